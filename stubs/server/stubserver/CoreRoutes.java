// Stand-in backend: the core area's routes.
package stubserver;

public class CoreRoutes {

	static void register(StubServer s) {
	}
}
