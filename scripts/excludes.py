#!/usr/bin/env python3
"""Recomputes the pom's <excludes>: compiles every source with javac, leaves out each file with an
error, and repeats until the rest compiles. Run after `mvn generate-sources`, from the project root."""
import re, subprocess

subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'],
               check=True, stdout=subprocess.DEVNULL)
cp = open('target/cp.txt').read().strip() + ':target/classes'
files = set(subprocess.check_output(
    "find src/main/java target/generated-sources/r stubs -name '*.java'", shell=True, text=True).split())
excluded = set()
while True:
    r = subprocess.run(['javac', '-Xmaxerrs', '100000', '-nowarn', '-proc:none', '-d', 'target/excludes',
                        '-cp', cp] + sorted(files - excluded), capture_output=True, text=True)
    bad = set(re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    if not bad:
        break
    excluded |= bad
names = sorted(re.sub(r'^(src/main/java|stubs)/', '', e) for e in excluded if not e.startswith('target/'))
pom = open('pom.xml').read()
pom = re.sub(r'<excludes>.*?</excludes>', '<excludes>\n' + ''.join(
    '                        <exclude>%s</exclude>\n' % n for n in names) + '                    </excludes>', pom,
             flags=re.S)
open('pom.xml', 'w').write(pom)
print('%d of %d files left out' % (len(names), len(files)))
