package stubserver;

/** The stand-in server's pay endpoints (filled by the area that calls them). */
final class PayEndpoints {
    private PayEndpoints() {
    }

    static void register(StubServer server) {
    }
}
