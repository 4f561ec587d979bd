/*
 * Abstract immutable pair whose subclasses fix the types of both values.
 */
package app.download.core;

public abstract class TypedPair<T, M>
{
    public final T first;
    public final M second;

    public TypedPair(T mFirst, M mSecond)
    {
        this.first = mFirst;
        this.second = mSecond;
    }
}
