/*
 * Marker interface with two type parameters and no methods.
 */
package app.download.core;

public interface Source<T, M>
{
}
