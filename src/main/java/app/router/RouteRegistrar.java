/*
 * Lets a registrar fill the shared table of paths to route targets.
 */
package app.router;

import java.util.List;
import java.util.Map;

public interface RouteRegistrar {

    void process(Map<String, List<RouteTarget>> routeTable);

}
