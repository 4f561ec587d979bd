package app.core.obs;

import java.io.File;

import app.download.core.FileEntry;
import app.download.core.TargetPath;

/** A local file and where it is stored. */
public class UploadTarget extends FileEntry<TargetPath> {

    public UploadTarget(File file, TargetPath target) {
        super(file, target);
    }
}
