// Stand-in backend: the car area's routes.
package stubserver;

public class CarRoutes {

	static void register(StubServer s) {
	}
}
