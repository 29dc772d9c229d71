/*
 * Stand-in for the game server's feedback endpoint: takes in feedback (email, content and files
 * file0, file1, ... in Base64); feedback without content is refused. The server keeps every request,
 * so what arrived can be read back with StubServer.received("game-server.example/feedback").
 */
package stubserver;

import org.json.JSONObject;

final class FeedbackEndpoints {
    private FeedbackEndpoints() {
    }

    static void register(StubServer server) {
        server.on("game-server.example/feedback", FeedbackEndpoints::feedback);
    }

    private static StubServer.Response feedback(StubServer.Request request) throws Exception {
        String content = request.param("content");
        if (content == null || content.isEmpty()) {
            return StubServer.Response.status(400);
        }
        int files = 0;
        while (request.param("file" + files) != null) {
            files++;
        }
        return StubServer.Response.json(new JSONObject().put("received", true).put("files", files));
    }
}
