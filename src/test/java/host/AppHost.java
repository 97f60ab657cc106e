package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.dralato.release.YYReleaseSDK;
import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.ui.dialog.PushDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.LogcatHelper;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The system side of the app under Robolectric, as a device would be: starts the server stand-in, launches the
 * activities the app starts, finishes the ones it finishes, hands back activity results, runs the main looper in
 * step with the clock, and lets a user tap, type, press back and answer permission requests.
 */
public class AppHost {

    /**
     * Parallel to callers: entry i is the launched activity, and callers' entry i is the activity
     * that started it (null for the launcher). Both lists are always added to and removed from
     * together.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Activity> callers = new ArrayList<>();
    /**
     * getLastRequestedPermission keeps returning the latest request even after it is answered, so
     * answered requests are kept here to avoid answering one twice.
     */
    private final List<Object> answered = new ArrayList<>();
    private Activity asked;

    /**
     * Everything printed to System.out since the last newProcess, not only the server's lines. It
     * is static because the Tee is installed once per JVM.
     */
    private static final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();

    /**
     * Whether an earlier start ran in this JVM, whose leftovers must run out before statics are
     * reset.
     */
    private static boolean earlier;

    /**
     * Order matters: the server first, then the earlier run's background work drained, then the
     * statics reset, and only then the launch. The final idle(300) lets the launcher's first posts
     * run.
     */
    public static AppHost start(Class<? extends Activity> launcher) {
        stub.StubServer.start();
        if (earlier) {
            endEarlierProcess();
        }
        earlier = true;
        newProcess();
        AppHost host = new AppHost();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), launcher), null);
        host.idle(300);
        return host;
    }

    /** Lets what an earlier start left running in the background end, before its process is dropped. */
    private static void endEarlierProcess() {
        // 20 rounds, each advancing the looper 100 ms and sleeping 50 ms of real time: about 2 s
        // of clock and at least 1 s of real time for threads to finish.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // getNextStartedActivity removes what it returns, so the empty loop drains the queue and
        // the new host does not launch the earlier run's activities.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what it started belongs to it
        }
    }

    /**
     * A new start of the app, as in a new process: under Robolectric statics outlive a test, so the singletons that
     * keep the first activity they were given, the login session and the union host's state are dropped here.
     */
    private static void newProcess() {
        // The fields are set by name through reflection, so renaming one in the SDK fails here at
        // run time, not at compile time.
        for (Class<?> c : new Class<?>[]{GameSDKApi.class, FloatManager.class, LogcatHelper.class, YYReleaseSDK.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(GameSDKApi.class, "sActivity", null);
        ReflectionHelpers.setStaticField(DialogUtil.class, "dialog", null);
        ReflectionHelpers.setStaticField(GetDataImpl.class, "getdataImpl", null);
        ReflectionHelpers.setStaticField(GetDataImpl.class, "ctx", null);
        ReflectionHelpers.setStaticField(HuoUnionAppFetcher.class, "initialized", false);
        // The union singleton itself is kept; only the listener it holds from the earlier activity
        // is dropped.
        HuoUnionSDK.getInstance().setActivityListener(null);
        GameSDKApi.currAct = null;
        JSUtils.isExit = false;
        PushDialog.isLock = false;
        SDKAppService.clean();
        SDKAppService.isAutomatic = false;
        // FileProvider caches path strategies in a static map; clearing it makes them be read
        // again for this run's application.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        synchronized (serverLog) {
            // The instanceof check keeps System.out from being wrapped again on each start, which
            // would copy every byte into serverLog more than once.
            if (!(System.out instanceof Tee)) {
                System.setOut(new Tee(System.out));
            }
            // Cleared under the same lock the Tee writes under, so a background thread's line
            // never straddles the reset.
            serverLog.reset();
        }
    }

    /** What the server stand-in logged (each request, reply and code it sent) since the app started. */
    public static String serverLog() {
        synchronized (serverLog) {
            return new String(serverLog.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Copies each byte written to System.out both to the console and to serverLog. It flushes
     * automatically so console output keeps its order.
     */
    private static final class Tee extends PrintStream {
        Tee(PrintStream console) {
            super(new OutputStream() {
                @Override
                public void write(int b) {
                    // Single bytes go through the array write so both targets get them.
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    console.write(b, off, len);
                    synchronized (serverLog) {
                        serverLog.write(b, off, len);
                    }
                }
            }, true);
        }
    }

    /** The system's hold on an activity it launched, to move it through its lifecycle. */
    public ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            // Matched by identity; an activity this host did not launch gives an AssertionError.
            if (c.get() == activity) {
                return c;
            }
        }
        throw new AssertionError("not launched: " + activity);
    }

    /** The demo game, initialised and logged in with an account registered on the login screen's third tab. */
    public static AppHost demoLoggedIn() {
        AppHost host = start(test.TestMainAct.class);
        host.tap("init").tap("login").answerPermissions(true);
        host.registerOnLoginScreen();
        if (!host.waitFor("loginSuccess")) {
            throw new AssertionError("no login\n" + screenText());
        }
        return host;
    }

    /** On the login screen, registers the account its third tab offers, with a password, and so logs in. */
    public AppHost registerOnLoginScreen() {
        if (!waitFor("快速注册")) {
            throw new AssertionError("no login screen\n" + screenText());
        }
        // The tap waits for the register form's button text before typing into it.
        tap("login_topbar_ll3").waitFor("注册并登录");
        return type("reg_pwd", "abc123").tap("btn_register");
    }

    private void launch(Intent intent, Activity caller) {
        try {
            // Only intents naming a component reach here; an unknown class becomes an
            // IllegalStateException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> under = stack.get(stack.size() - 1);
                // A finishing activity is not paused here, because idle pauses, stops and destroys
                // it; pausing it twice would be out of order.
                if (!under.get().isFinishing()) {
                    under.pause();
                }
            }
            // setup runs create, start, postCreate, resume and visible, so the new activity is on
            // screen at once.
            stack.add(Robolectric.buildActivity(type, intent).setup());
            callers.add(caller);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
    }

    /** Lets the main looper, background tasks and the clock run for the given milliseconds. */
    public AppHost idle(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        // The deadline is in real time, but each round advances the looper by 50 ms and sleeps
        // only 20 ms. So idle(300) runs at most about 15 rounds, or up to about 750 ms of looper
        // time. Even idle(0) runs one round.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            // The activity on top when the intent was seen is taken as its caller, and will get
            // its result.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    continue; // an outside app or the system (browser, installer): nothing to launch here
                }
                launch(next, top());
                // Lets the new activity's startup posts run before the next queued one is launched
                // over it.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Walks from the top down so removing entry i does not shift entries not yet visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    stack.remove(i);
                    Activity caller = callers.remove(i);
                    c.pause().stop().destroy();
                    // A result goes only to a caller that is still alive, with the intent it
                    // started the child with.
                    if (caller != null && !caller.isFinishing()) {
                        shadowOf(caller).receiveResult(c.getIntent(), shadowOf(c.get()).getResultCode(),
                                shadowOf(c.get()).getResultIntent());
                    }
                    // i equals the new size only when the removed activity was the top one, so
                    // only then does the one beneath resume.
                    if (i == stack.size() && !stack.isEmpty() && !top().isFinishing()) {
                        stack.get(stack.size() - 1).resume();
                    }
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return this;
    }

    /** Waits, up to ten seconds, until the text shows in a window. */
    public boolean waitFor(String text) {
        // 100 rounds of idle(100): at least 10 s of real time before giving up.
        for (int i = 0; i < 100; i++) {
            if (screenText().contains(text)) {
                return true;
            }
            idle(100);
        }
        return false;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View v : (List<View>) views.get(instance)) {
                if (v.getVisibility() == View.VISIBLE) {
                    shown.add(v);
                }
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static View topWindow() {
        List<View> all = windows();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The view with this id name, looked for from the top window down. */
    public View view(String idName) {
        // getIdentifier gives 0 for an unknown name; then no view matches and the AssertionError
        // below follows.
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> all = windows();
        // Searches from the top window down, so a dialog's view wins over an activity view with
        // the same id.
        for (int i = all.size() - 1; i >= 0; i--) {
            View v = id == 0 ? null : all.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no view shown with id " + idName + "\n" + screenText());
    }

    /** Whether a view with this id shows in a window. */
    public static boolean shown(String idName) {
        try {
            // view() reads no instance state, so a fresh host is enough.
            new AppHost().view(idName);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    public AppHost tap(String idName) {
        view(idName).performClick();
        return idle(300);
    }

    public AppHost type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        return idle(100);
    }

    public AppHost back() {
        // The key goes to the topmost window, so an open dialog gets it before the activity
        // beneath.
        View root = topWindow();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return idle(300);
    }

    /**
     * Answers, as the system dialog would, the newest unanswered permission request of an open activity, waiting for
     * it up to ten seconds (the SDK asks from a thread, so another screen may open first).
     */
    public AppHost answerPermissions(boolean allow) {
        // Up to 100 rounds of idle(100), about 10 s, because the request may come from a
        // background thread.
        for (int wait = 0; wait < 100; wait++) {
            // The newest activity is asked first.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request == null || answered.contains(request)) {
                    continue;
                }
                answered.add(request);
                asked = activity;
                int[] results = new int[request.requestedPermissions.length];
                for (int j = 0; j < results.length; j++) {
                    results[j] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                if (allow) {
                    // Granting only on allow keeps later checkSelfPermission calls in line with
                    // the result delivered.
                    shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                }
                // Clears the pending-request flag the system clears when it delivers a result, so
                // the activity can ask again.
                ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                return idle(300);
            }
            idle(100);
        }
        throw new AssertionError("no permission request\n" + screenText());
    }

    /** The activity whose permission request was answered last. */
    public Activity asked() {
        return asked;
    }

    /** The texts shown in every window, the top one last, and the latest toast. */
    public static String screenText() {
        StringBuilder out = new StringBuilder();
        for (View root : windows()) {
            // Each window is headed by its LayoutParams title; a root without
            // WindowManager.LayoutParams throws here.
            out.append("[").append(((WindowManager.LayoutParams) root.getLayoutParams()).getTitle()).append("]\n");
            collect(root, out);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            out.append("[toast] ").append(toast).append('\n');
        }
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // An empty field shows its hint, as the screen would.
            if (t.length() == 0 && v instanceof EditText) {
                t = ((EditText) v).getHint();
            }
            if (t != null && t.length() > 0) {
                out.append("  ").append(t).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Draws every window as the screen shows it, dimming below a dialog that dims, into target/NAME.png. */
    public static File screenshot(String name) throws Exception {
        List<View> all = windows();
        // The bottom window sets the image size; with no window at all, get(0) throws.
        View base = all.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(base.getWidth(), 1), Math.max(base.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : all) {
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    // Dims what is drawn so far, as the dialog does: dimAmount 0.6 gives alpha 153
                    // of black.
                    canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
                }
            }
            int[] at = new int[2];
            // Offsets each root by its screen position, so a dialog is drawn where it sits.
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        // The folder comes from the system property screenshots (default target) and must already
        // exist.
        File file = new File(System.getProperty("screenshots", "target"), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
