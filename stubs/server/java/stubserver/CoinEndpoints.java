package stubserver;

/** The stand-in server's coin endpoints (filled by the area that calls them). */
final class CoinEndpoints {
    private CoinEndpoints() {
    }

    static void register(StubServer server) {
    }
}
