// Stand-in backend: the tmall area's routes.
package stubserver;

public class TmallRoutes {

	static void register(StubServer s) {
	}
}
