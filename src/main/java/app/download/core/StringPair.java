/*
 * Immutable pair of two strings, either of which may be null.
 */
package app.download.core;

public class StringPair
{
    public final String first;
    public final String second;

    public StringPair(String mFirst, String mSecond)
    {
        this.first = mFirst;
        this.second = mSecond;
    }
}
