/*
 * Immutable record of a host name, domain, folder and file name, none of which is checked, so each
 * may be null.
 */
package app.download.core;

public class TargetPath
{
    public final String domain;
    public final String folder;
    public final String name;
    public final String hostName;

    public TargetPath(String mHostName, String mDomain, String mFolder, String mName)
    {
        this.hostName = mHostName;
        this.domain = mDomain;
        this.folder = mFolder;
        this.name = mName;
    }

    @Override
    public String toString()
    {
        // The labels use m-prefixed field names, and null fields print as "null".
        return "TargetPath{mDomain='" + domain + '\'' + ", mFolder='" + folder + '\'' + ", mName='" + name + '\'' + ", mHostName='" + hostName + '\'' + '}';
    }
}
