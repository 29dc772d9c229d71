/*
 * On send, the current text of both fields goes to FeedbackManager.submit, with an empty list as
 * the first argument. On success a toast is shown and the screen closes; on failure a toast is
 * shown and the fields keep their text, so the user can send again.
 */
package com.tortetix.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tortetix.gamesdk.feedback.FeedbackManager;

import java.util.ArrayList;

/**
 * The feedback screen: an email field, a content field and a send button. Its layout and ids are
 * looked up by name in the app package, as PatcherDialog does.
 */
public class GomoFeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier returns 0 when the layout name is not in the app package, and
        // setContentView then throws, so the app must ship a layout with exactly this name.
        setContentView(getResources().getIdentifier("gogame_feedback_activity", "layout", getPackageName()));
        final EditText email = findViewById(getResourceId("email"));
        final EditText content = findViewById(getResourceId("content"));
        // A missing send id makes findViewById return null, which fails here when the listener is
        // set.
        findViewById(getResourceId("send")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The texts are read at the moment of the click, not when the screen opens.
                FeedbackManager.submit(new ArrayList<String>(), email.getText().toString(),
                        content.getText().toString(), new FeedbackListener() {
                            @Override
                            public void onSuccess() {
                                Toast.makeText(GomoFeedbackActivity.this, "feedback sent, thank you", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            @Override
                            public void onFailure(Exception e) {
                                Toast.makeText(GomoFeedbackActivity.this, "feedback failed, please try again", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    /**
     * Looks up a resource of type "id" in this app's own package, giving 0 for an unknown name.
     */
    private int getResourceId(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }
}
