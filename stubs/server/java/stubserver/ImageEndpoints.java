package stubserver;

/** The stand-in server's image endpoints (filled by the area that calls them). */
final class ImageEndpoints {
    private ImageEndpoints() {
    }

    static void register(StubServer server) {
    }
}
