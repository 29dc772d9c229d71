package stubserver;

/** The stand-in server's feedback endpoints (filled by the area that calls them). */
final class FeedbackEndpoints {
    private FeedbackEndpoints() {
    }

    static void register(StubServer server) {
    }
}
