// Stand-in backend: the user area's routes.
package stubserver;

public class UserRoutes {

	static void register(StubServer s) {
	}
}
