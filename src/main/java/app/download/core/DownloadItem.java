/*
 * Named download entry with an optional prefix, a name and a mutable size. Its next and thumbnail
 * fields link it to other items, so items can form chains.
 */
package app.download.core;

import androidx.annotation.NonNull;

import app.core.Named;

public class DownloadItem implements Named
{
    public final String prefix;
    public final String name;
    public long size;
    public DownloadItem next;
    public DownloadItem thumbnail;

    public final String getFullName()
    {
        // Null parts count as empty: prefix "img/" with a null name gives "img/", and both null
        // give "".
        return (prefix == null ? "" : prefix) + (this.name == null ? "" : name);
    }

    public long getSize()
    {
        return this.size;
    }

    public DownloadItem(String prefix, String name, long size)
    {
        this.prefix = prefix;
        this.size = size;
        this.name = name;
    }

    @Override
    public final String getName()
    {
        return name;
    }

    @Override
    @NonNull
    public String toString()
    {
        // The hex hash tells apart items that share a full name, unless a subclass overrides
        // hashCode.
        return " " + getFullName() + " " + Integer.toHexString(this.hashCode());
    }
}
