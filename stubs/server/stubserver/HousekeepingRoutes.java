// Stand-in backend: the housekeeping area's routes.
package stubserver;

public class HousekeepingRoutes {

	static void register(StubServer s) {
	}
}
