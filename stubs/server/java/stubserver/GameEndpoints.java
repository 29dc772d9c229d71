package stubserver;

/** The stand-in server's game endpoints (filled by the area that calls them). */
final class GameEndpoints {
    private GameEndpoints() {
    }

    static void register(StubServer server) {
    }
}
