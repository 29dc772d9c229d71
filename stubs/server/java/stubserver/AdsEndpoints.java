package stubserver;

/** The stand-in server's ads endpoints (filled by the area that calls them). */
final class AdsEndpoints {
    private AdsEndpoints() {
    }

    static void register(StubServer server) {
    }
}
