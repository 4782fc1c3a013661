package stubserver;

/**
 * Server methods of the stand-in for one area of the app (see api.md).
 */
class HeadlineAskApi {
	static void register(StubServer s) {
	}
}
