package app.resources.ids;

/**
 * android integer resource ids
 */
public abstract class IntegerIds {
    /**
     * Reassignable static fields; each must match the built integer resource id.
     */
    public static int integerIdA = 2131361794;

    public static int integerIdB = 2131361883;
}
