/*
 * Holds a single test that points the app's server URLs and SDK hosts at servers on this machine,
 * opens the launcher activity and replays the scripted actions. The test keeps its own stack of
 * ActivityControllers: open pushes a controller, settle removes finished ones and pushes newly
 * started ones, and top reads the head. After every step, settle calls show, which prints the
 * visible texts and renders the screen to a numbered PNG. find also searches the latest showing
 * dialog.
 */
package com.renvozo.dreamavatar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import app.core.env.config.ServerUrls;
import wonderstub.WonderServerStub;

/**
 * The app's start under Robolectric, as a phone would run it (README: "Start the app").
 * The manifest's content providers and then its Application are created by the host (ProvidersFirstRunner), then
 * the launcher activity is started and every activity that the app starts is followed. Each screen is printed
 * (class and visible texts) and saved as a PNG under target/screens. User actions come from -Dactions, separated by ';':
 * tap:ID_NAME, type:ID_NAME=TEXT, back, wait:MILLIS.
 */
@RunWith(ProvidersFirstRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * ArrayDeque push and peek both work at the head, so the most recently opened activity is the
     * top screen.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * The counter is incremented before each file name is built, so the first image is numbered
     * 01.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        // The home list's server is the stand-in on 127.0.0.1; the app's own URL setting points at it.
        WonderServerStub wonder = WonderServerStub.start(WonderServerStub.DEFAULT_DATA);
        // This is set before the launch, so the app's first requests already go to the local
        // server.
        ServerUrls.apiUrl = wonder.baseUrl();
        // Crash reports (Bugly) go to this machine, where nothing listens.
        com.tencent.bugly.crashreport.CrashReport.setServerUrl("http://127.0.0.1:9/");
        // Uploads get their tokens from the token stand-in and store into the storage stand-in.
        standin.storage.StorageServer storage = new standin.storage.StorageServer(
                java.nio.file.Files.createTempDirectory("storage").toFile());
        puff.impl.HttpTokenFetcher.preStrategyUrl = new standin.storage.TokenServer(storage).baseUrl();
        // The account SDK's calls go to the account server's stand-in.
        account.session.AccountSession.session.apiHost = new standin.account.AccountServer().baseUrl();
        // The analytics SDK's collector and GID service are the analytics stand-in.
        analytics.context.SdkContext.serverHost = new standin.analytics.TeemoServer(app.getString(R.string.teemo_app_password)).url("");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A manifest without a launcher activity ends the test quietly instead of failing it.
        if (launch == null) {
            System.out.println("== no launcher activity in the manifest");
            return;
        }
        open(launch);
        settle();
        // With no property the string is empty, and split yields one empty entry that the loop
        // skips, so only the launch screen is shown.
        String actions = System.getProperty("actions", "");
        // For example, "tap:a; wait:120 ;back" gives three actions after trimming.
        for (String action : actions.split(";")) {
            action = action.trim();
            if (action.isEmpty()) continue;
            System.out.println("== action " + action);
            act(action);
            settle();
        }
    }

    private void act(String action) {
        Activity top = top();
        if (action.equals("back")) {
            // A back press may finish the activity, and the settle that follows then removes it
            // from the stack.
            if (top != null) top.onBackPressed();
        } else if (action.startsWith("wait:")) {
            // the app's clock and real time pass together, so replies of the stand-ins arrive meanwhile
            long ms = Long.parseLong(action.substring(5));
            // For wait:120 the steps are 50, 50 and 20 ms, and each advances the looper clock by
            // the same amount it sleeps.
            for (long done = 0; done < ms; done += 50) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - done)));
                try {
                    Thread.sleep(Math.min(50, ms - done));
                } catch (InterruptedException e) {
                    // The interrupt flag is restored, and the loop keeps going.
                    Thread.currentThread().interrupt();
                }
            }
        } else if (action.startsWith("tap:")) {
            View v = find(top, action.substring(4));
            if (v != null) v.performClick();
        } else if (action.startsWith("type:")) {
            // The limit of 2 keeps later '=' signs inside the text, so "type:x=a=b" sets "a=b",
            // and with no '=' the text is set to empty.
            String[] kv = action.substring(5).split("=", 2);
            View v = find(top, kv[0]);
            // Only TextViews, EditText included, accept text, and any other view is skipped
            // without a message.
            if (v instanceof TextView) ((TextView) v).setText(kv.length > 1 ? kv[1] : "");
        } else {
            System.out.println("   unknown action " + action);
        }
    }

    private View find(Activity activity, String idName) {
        if (activity == null) return null;
        // getIdentifier returns 0 when the app package has no id with this name.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View v = id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog is searched only when the id exists, the activity lacks the view and the
        // dialog is showing.
        if (v == null && id != 0 && dialog != null && dialog.isShowing()) v = dialog.findViewById(id);
        if (v == null) System.out.println("   no view with id " + idName);
        return v;
    }

    private void open(Intent intent) {
        try {
            // A missing class or a crash during setup is caught and printed, and the run goes on.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            // The controller is pushed before setup, so a screen whose setup throws still stays on
            // the stack as the top.
            stack.push(c);
            c.setup();
        } catch (Throwable t) {
            System.out.println("   could not start " + intent + ": " + t);
            t.printStackTrace(System.out);
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs what is due, follows started and finished activities, then shows the screen on top. */
    private void settle() {
        Application app = RuntimeEnvironment.getApplication();
        // The 20-round cap bounds chains of activities that start or finish one another.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each call consumes one started intent, so activities started together are opened in
            // successive rounds.
            Intent next = shadowOf(app).getNextStartedActivity();
            boolean changed = false;
            if (next != null && next.getComponent() != null) {
                open(next);
                changed = true;
            }
            // Iterating over a copy allows removal from the deque inside the loop.
            for (ActivityController<? extends Activity> c : stack.toArray(new ActivityController[0])) {
                if (c.get().isFinishing()) {
                    stack.remove(c);
                    // Errors while tearing down a finished activity are ignored, and the
                    // controller is already off the stack.
                    try { c.pause().stop().destroy(); } catch (Throwable ignored) { }
                    if (!stack.isEmpty() && c == stack.peek()) changed = true;
                    changed = true;
                }
            }
            // A round in which nothing started or finished ends the loop.
            if (!changed) break;
            if (!stack.isEmpty()) {
                // Resuming the top brings back the screen uncovered by a finished one.
                try { stack.peek().resume(); } catch (Throwable ignored) { }
            }
        }
        show();
    }

    private void show() {
        Activity a = top();
        if (a == null) {
            System.out.println("== no activity on screen");
            return;
        }
        System.out.println("== screen " + a.getClass().getName());
        View root = a.getWindow().getDecorView();
        texts(root, "   ");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog " + dialog.getClass().getName());
            texts(dialog.getWindow().getDecorView(), "     ");
        }
        try {
            // The decor view is measured and laid out at a fixed 1080x1920 so that drawing has a
            // size even without a real display.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            // The third screen of MainActivity, for example, becomes 03-MainActivity.png, and the
            // number stays used even if a later step fails.
            File out = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
            try (FileOutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("   png " + out.getPath());
        } catch (Throwable t) {
            System.out.println("   no png: " + t);
        }
    }

    private void texts(View v, String indent) {
        // A view that is not visible hides its whole subtree from the printout.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // An empty EditText falls back to its hint.
            if (t == null || t.length() == 0) t = v instanceof EditText ? ((EditText) v).getHint() : null;
            if (t != null && t.length() > 0) {
                // Only positive ids get a name, which leaves out NO_ID (-1).
                String id = v.getId() > 0 ? name(v) : "";
                System.out.println(indent + "\"" + t + "\"" + id);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), indent);
        }
    }

    private String name(View v) {
        try {
            // Ids without a resource entry make this throw, and then no name is appended.
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
