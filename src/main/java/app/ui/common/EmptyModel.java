/*
 * Declares a model type that has no fields and no behavior.
 */
package app.ui.common;

public class EmptyModel {}
