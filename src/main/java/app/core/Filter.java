package app.core;

/**
 * Base filter.
 *
 */
public interface Filter<T> {
    /**
     * Test function for current usage.
     *
     * @return true if object should be accept.
     */
    boolean matches(T t);
}
