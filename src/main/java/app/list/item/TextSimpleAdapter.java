/*
 * String-typed list adapter that inherits the empty-state row and every base default.
 */
package app.list.item;

public class TextSimpleAdapter extends EmptyStateAdapter<String> {
}
