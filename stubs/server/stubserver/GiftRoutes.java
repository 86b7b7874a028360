// Stand-in backend: the gift area's routes.
package stubserver;

public class GiftRoutes {

	static void register(StubServer s) {
	}
}
