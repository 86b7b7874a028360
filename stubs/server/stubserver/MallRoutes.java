// Stand-in backend: the mall area's routes.
package stubserver;

public class MallRoutes {

	static void register(StubServer s) {
	}
}
