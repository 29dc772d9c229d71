package com.tortetix.gamesdk.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lanneria.EasefunActivity;
import com.lanneria.LanneRiaUnity;
import com.tortetix.gamesdk.FeedbackListener;
import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.GomoFeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private StubServer server;
    private final StringBuilder outcome = new StringBuilder();
    private final FeedbackListener listener = new FeedbackListener() {
        @Override
        public void onSuccess() {
            outcome.append("success;");
        }

        @Override
        public void onFailure(Exception e) {
            outcome.append("failure;");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void showFankuiOpensScreenThatSendsTypedEmailAndText() throws Exception {
        // The game activity must exist, because showFankui starts the feedback screen from it and
        // the test reads the started intent from its shadow.
        Activity game = Robolectric.buildActivity(EasefunActivity.class).create().get();
        LanneRiaUnity.showFankui();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(GomoFeedbackActivity.class.getName(), started.getComponent().getClassName());

        // Built from the started intent, so the screen gets what showFankui sent.
        GomoFeedbackActivity screen = Robolectric.buildActivity(GomoFeedbackActivity.class, started).setup().get();
        // The views are looked up by resource name in the app's package, since the test has no
        // generated ids for them.
        String pkg = screen.getPackageName();
        ((EditText) screen.findViewById(screen.getResources().getIdentifier("email", "id", pkg))).setText("player@example.com");
        ((EditText) screen.findViewById(screen.getResources().getIdentifier("content", "id", pkg))).setText("The race froze");
        screen.findViewById(screen.getResources().getIdentifier("send", "id", pkg)).performClick();

        // The screen finishes once the send is done; waiting for that makes sure the request has
        // reached the server before it is read.
        waitFor(screen::isFinishing);
        StubServer.Request sent = server.received("game-server.example/feedback").get(0);
        assertEquals("player@example.com", sent.param("email"));
        assertEquals("The race froze", sent.param("content"));
        assertEquals("feedback sent, thank you", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackSendsTheReadableFilesAndTellsListenerOfSuccessAndOfUnreachableServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameSdkApi.init(app);
        File shot = new File(app.getCacheDir(), "shot.png");
        Files.write(shot.toPath(), new byte[]{1, 2, 3, 4});

        String missing = new File(app.getCacheDir(), "missing.png").getPath();
        // The missing file is skipped and the readable one is sent as file0, not file1, so the
        // numbering counts only the files that were sent.
        GameSdkApi.feedback(Arrays.asList(missing, shot.getPath()), "a@example.com", "crash", listener);
        waitFor(() -> outcome.length() > 0);
        assertEquals("success;", outcome.toString());
        StubServer.Request sent = server.received("game-server.example/feedback").get(0);
        // Trimmed, so a trailing line break on the sent value does not fail the match against
        // java.util.Base64.
        assertEquals(Base64.getEncoder().encodeToString(new byte[]{1, 2, 3, 4}), sent.param("file0").trim());
        assertNull(sent.param("file1"));

        server.stop();
        server = null;
        // With the server stopped, even an empty file list ends in onFailure, which is appended
        // after the first outcome.
        GameSdkApi.feedback(Collections.<String>emptyList(), "a@example.com", "crash", listener);
        waitFor(() -> outcome.length() > "success;".length());
        assertEquals("success;failure;", outcome.toString());
    }
}
