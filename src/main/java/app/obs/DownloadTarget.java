package app.obs;

import java.io.File;

import app.download.core.StringPair;
import app.download.core.TypedPair;

/** An object (bucket and key) and the local file it downloads into. */
public class DownloadTarget extends TypedPair<StringPair, File> {

    public DownloadTarget(StringPair object, File file) {
        super(object, file);
    }
}
