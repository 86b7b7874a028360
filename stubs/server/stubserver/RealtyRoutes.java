// Stand-in backend: the realty area's routes.
package stubserver;

public class RealtyRoutes {

	static void register(StubServer s) {
	}
}
