/*
 * Declares a single getName method giving a String name for an object.
 */
package app.core;

public interface Named {
    String getName();
}
