/*
 * Lets a registrar add its lifecycle classes to the shared list.
 */
package app.router;

import java.util.List;

public interface LifecycleRegistrar {
    void process(List<Class> lifecycleClasses);
}
