#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar (classes into target/classes, res/ to aapt)
# and compiles the manifest and src/main/res with Debian's aapt into com.android.gamekee.R and
# target/gamekee.ap_ (with the AARs' assets), which Robolectric loads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/assets
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/unpacked $t/assets
res_args=()
packages=()
for aar in $t/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/unpacked/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." $t/assets/
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes -x 'META-INF/*' 2>/dev/null || true
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # Debian's aapt reads no <id/> tag: write those ids as items.
        find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in $t/test-aar/*.aar; do
    dir=$t/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d $t/test-classes -x 'META-INF/*'
done
extra=$(IFS=:; echo "${packages[*]:-}")
aapt package -f -m --auto-add-overlay --extra-packages "androidx.databinding.library${extra:+:$extra}" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A $t/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/gamekee.ap_
mkdir -p $t/test-classes/com/android/tools
echo "android_resource_apk=$(pwd)/$t/gamekee.ap_" > $t/test-classes/com/android/tools/test_config.properties
