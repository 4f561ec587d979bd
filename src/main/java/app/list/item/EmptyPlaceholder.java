/*
 * Declares no members; AppMetaHolder's constructor takes it as a parameter type.
 */
package app.list.item;

public class EmptyPlaceholder {
}
