/*
 * Holds one ID, miscResId, as a public static non-final int.
 */
package resources;

public abstract class MiscResIds {
    public static int miscResId = 2130903052;
}
