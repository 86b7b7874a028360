// Stand-in backend: the life area's routes.
package stubserver;

public class LifeRoutes {

	static void register(StubServer s) {
	}
}
