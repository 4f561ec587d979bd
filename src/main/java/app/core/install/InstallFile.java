package app.core.install;

import app.core.Named;

/** A file that an install task installs; InstallApkFile is one. */
public interface InstallFile extends Named {
}
