/*
 * Empty class with no members, used as a parameter type by ObjectList.ArgsHolder.
 */
package app.widget;

public class EmptyHolder
{
}
