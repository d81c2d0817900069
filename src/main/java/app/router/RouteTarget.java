package app.router;

import java.lang.reflect.Method;

/**
 * One route entry: the method to invoke and the class that supplies its receiver.
 */
public class RouteTarget {
    /**
     * class of route target
     */
    public Class targetClass;
    /**
     * method of route target
     */
    public Method targetMethod;
}
