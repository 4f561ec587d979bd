/*
 * A TaskTag whose constructor ignores the given tag and stores nothing.
 */
package app.task;

public final class TagHolder implements TaskTag {
    public TagHolder(Object tag) {
    }
}
