/*
 * Casts obj to class1 when it is an instance of that class, and yields null otherwise.
 */
package app.ixbevio;

public abstract class CastUtils {

    public static <T> T castIfInstance(Class<T> class1, Object obj) {
        if (obj != null && class1.isInstance(obj))
            return class1.cast(obj);
        else
            return null;
    }
}
