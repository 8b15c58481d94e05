// Stand-in for the app's REST server, written for this project: one module's routes. Each module
// has one class (CommonRoutes, OrderRoutes, ...) listed in BackendServer.MODULES, and its data in
// one JSON file of stubs/server/data/.
package backend;

public interface Routes {

    /** Adds this module's routes, e.g. router.get("categories/{id}", this::category). */
    void register(Router router);
}
