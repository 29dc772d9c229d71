package stubserver;

/** The stand-in server's statistics endpoints (filled by the area that calls them). */
final class StatisticsEndpoints {
    private StatisticsEndpoints() {
    }

    static void register(StubServer server) {
    }
}
