// Stand-in backend: the village area's routes.
package stubserver;

public class VillageRoutes {

	static void register(StubServer s) {
	}
}
