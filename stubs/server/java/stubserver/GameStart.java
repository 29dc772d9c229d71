/*
 * The start: runs the game under Robolectric (standing in for the Android device) and plays Unity's part.
 * It starts the stand-in server, launches EasefunActivity (onCreate runs initSDK, onResume the guest login),
 * then makes the Unity calls given in -Dcalls, separated by ';', in order, letting the main looper and the
 * background work settle after each. After each step it prints what Unity received (UnityPlayer prints each
 * message), toasts, dialogs, started activities and the visible texts of the screen.
 * Calls: pay ARG, feedback, exit, usrid, channel, reward ARG (Unity's calls of LanneRiaUnity);
 * click TEXT (presses the view showing TEXT, in the top dialog or else the screen), back, wait MS,
 * shot FILE (a PNG of the screen; needs -Drobolectric.graphicsMode=NATIVE, which Robolectric has for Linux
 * x86-64, macOS and Windows only).
 * Not a test (the name does not end in Test): mvn -B -q test -Dtest=GameStart
 *   -Dsurefire.failIfNoSpecifiedTests=false -Dcalls="pay 3;pay free;click Exchange now;exit;click YES"
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanneria.EasefunActivity;
import com.lanneria.LanneRiaUnity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
    private static final long TICK = 50;
    private static final String[] APP_PACKAGES = {"com.lanneria.", "com.tortetix.", "com.evrotia.", "com.jb.",
            "com.gau.", "com.facebook.", "com.android.vending."};

    /** An activity on the screen's stack, with the one that started it for a result. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final List<Screen> mStack = new ArrayList<>();
    private int mToasts;
    private int mDialogs;

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            System.out.println("> launch");
            push(Robolectric.buildActivity(EasefunActivity.class), null, -1);
            step();
            for (String call : System.getProperty("calls", "").split(";")) {
                if (!call.trim().isEmpty()) {
                    System.out.println("> " + call.trim());
                    perform(call.trim());
                    step();
                }
            }
        } finally {
            server.stop();
        }
    }

    private void perform(String call) throws Exception {
        int space = call.indexOf(' ');
        String name = space < 0 ? call : call.substring(0, space);
        String arg = space < 0 ? "" : call.substring(space + 1).trim();
        switch (name) {
            case "pay": LanneRiaUnity.pay(arg); break;
            case "feedback": LanneRiaUnity.showFankui(); break;
            case "exit": LanneRiaUnity.onExit(); break;
            case "usrid": System.out.println("getUsrId: " + LanneRiaUnity.getUsrId()); break;
            case "channel": System.out.println("getChannel: " + LanneRiaUnity.getChannel()); break;
            case "reward": LanneRiaUnity.showRewardTab(arg); break;
            case "click": click(arg); break;
            // Back goes straight to the top activity here, even while a dialog shows; on a device
            // the Back key reaches the showing dialog first.
            case "back": top().onBackPressed(); break;
            case "wait": settle(Long.parseLong(arg)); break;
            case "shot": shot(arg); break;
            default: System.out.println("unknown call: " + call
                    + " (pay ARG, feedback, exit, usrid, channel, reward ARG, click TEXT, back, wait MS, shot FILE)");
        }
    }

    /** Settles, follows started and finished activities, then prints what happened and the screen. */
    private void step() throws Exception {
        do {
            settle(0);
        } while (followActivities());
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = 0; i < dialogs.size(); i++) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing()) {
                System.out.println("dialog " + describe(dialog));
            } else if (i >= mDialogs) {
                System.out.println("dialog (shown and closed) " + describe(dialog));
            }
        }
        mDialogs = dialogs.size();
        System.out.println("screen " + top().getClass().getSimpleName() + ": " + texts(top().getWindow().getDecorView()));
    }

    private static String describe(Dialog dialog) {
        return dialog.getClass().getSimpleName() + ": " + texts(dialog.getWindow().getDecorView());
    }

    /** Runs the main looper until no app thread has been busy and nothing new shown for a while. */
    private void settle(long atLeast) throws Exception {
        long start = System.currentTimeMillis();
        long quietSince = start;
        String last = "";
        while (System.currentTimeMillis() - start < 20000) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(TICK));
            Thread.sleep(TICK);
            long now = System.currentTimeMillis();
            String signature = UnityPlayer.sMessages.size() + "/" + ShadowToast.shownToastCount() + "/"
                    + ShadowDialog.getShownDialogs().size();
            if (busy() || !signature.equals(last)) {
                quietSince = now;
                last = signature;
            } else if (now - quietSince >= 500 && now - start >= atLeast) {
                return;
            }
        }
    }

    /** True while a thread other than this one runs or sleeps in the app's (or its libraries') code. */
    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread thread = e.getKey();
            StackTraceElement[] stack = e.getValue();
            if (thread == Thread.currentThread() || stack.length == 0) {
                continue;
            }
            boolean sleeping = stack[0].getClassName().equals("java.lang.Thread")
                    && stack[0].getMethodName().startsWith("sleep");
            if (thread.getState() != Thread.State.RUNNABLE && !sleeping) {
                continue;
            }
            for (StackTraceElement frame : stack) {
                for (String prefix : APP_PACKAGES) {
                    if (frame.getClassName().startsWith(prefix)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Launches the activities started since the last step and closes the finished ones; true if any. */
    private boolean followActivities() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = false;
        Activity caller = top();
        ShadowActivity.IntentForResult forResult = shadowOf(caller).getNextStartedActivityForResult();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
            System.out.println("started activity: " + intent);
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (name == null && info != null && info.activityInfo != null) {
                name = info.activityInfo.name;
            }
            Class<?> type = null;
            try {
                type = name == null ? null : Class.forName(name);
            } catch (ClassNotFoundException e) {
                // not an activity of this app
            }
            if (type == null || !Activity.class.isAssignableFrom(type)) {
                System.out.println("  (not an activity of this app)");
                continue;
            }
            boolean isForResult = forResult != null && forResult.intent == intent && forResult.requestCode >= 0;
            push(Robolectric.buildActivity(type.asSubclass(Activity.class), intent),
                    isForResult ? caller : null, isForResult ? forResult.requestCode : -1);
        }
        while (mStack.size() > 1 && top().isFinishing()) {
            Screen screen = mStack.remove(mStack.size() - 1);
            Activity finished = screen.controller.get();
            System.out.println("finished activity: " + finished.getClass().getSimpleName());
            screen.controller.pause().stop().destroy();
            if (screen.caller != null) {
                ShadowActivity shadow = shadowOf(finished);
                shadowOf(screen.caller).callOnActivityResult(screen.requestCode, shadow.getResultCode(),
                        shadow.getResultIntent());
            }
            mStack.get(mStack.size() - 1).controller.restart().resume();
            changed = true;
        }
        return changed;
    }

    private void push(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
        ActivityController<?> below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).controller;
        if (below != null) {
            below.pause();
        }
        mStack.add(new Screen(controller, caller, requestCode));
        controller.setup();
        if (below != null) {
            below.stop();
        }
    }

    private Activity top() {
        return mStack.get(mStack.size() - 1).controller.get();
    }

    /** Clicks the first visible view showing the text, in the top showing dialog, else on the screen. */
    private void click(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                View view = find(dialogs.get(i).getWindow().getDecorView(), text);
                if (view != null) {
                    // performClick runs the click listener even for a disabled view, unlike a real
                    // tap, so a disabled button still acts when clicked here.
                    view.performClick();
                    return;
                }
            }
        }
        View view = find(top().getWindow().getDecorView(), text);
        if (view == null) {
            System.out.println("click: nothing shows \"" + text + "\"");
        } else {
            view.performClick();
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The non-empty texts (or else hints) of the visible views, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                texts.add(text.getText().toString());
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                texts.add("(hint) " + text.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Saves the screen, with the showing dialogs dimmed over it, as a PNG. */
    private void shot(String file) throws Exception {
        if (!ShadowView.useRealGraphics()) {
            System.out.println("shot: needs -Drobolectric.graphicsMode=NATIVE (Linux x86-64, macOS, Windows)");
            return;
        }
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View view = dialog.getWindow().getDecorView();
                canvas.drawColor(0x99000000);
                canvas.save();
                canvas.translate((screen.getWidth() - view.getWidth()) / 2f, (screen.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot: " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
