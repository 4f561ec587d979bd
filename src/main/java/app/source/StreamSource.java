/*
 * Content that callers can read as a stream by calling open.
 */
package app.source;

import java.io.InputStream;

public interface StreamSource {
    InputStream open() throws Exception;
}
