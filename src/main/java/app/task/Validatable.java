/*
 * Reports whether an object currently holds valid data.
 */
package app.task;

public interface Validatable {
    boolean isValid();
}
