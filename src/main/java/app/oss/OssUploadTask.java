/*
 * Pairs a local file with the target path it should be uploaded to.
 */
package app.oss;

import app.download.core.FileEntry;
import app.download.core.TargetPath;

import java.io.File;

public class OssUploadTask extends FileEntry<TargetPath> {

    public OssUploadTask(File file, TargetPath target) {
        super(file, target);
    }
}
