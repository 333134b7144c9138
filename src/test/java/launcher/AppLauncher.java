package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Plays Android's part for the app under Robolectric: creates the application from the manifest,
 * starts the launcher activity, starts every activity the app asks for, runs the main looper in real
 * time, reports the network as available to each callback the app registers, prints each screen's
 * visible texts and the toasts, saves screenshots to target/screens/, and takes input lines:
 * {@code click <id name>}, {@code key BACK|DPAD_CENTER|BUTTON_A}, {@code launch}, {@code wait <ms>},
 * {@code quit}. Input comes from the file named in -Dapp.input, or standard input when it is "-".
 * -Dapp.videoLengthMs tells the media player each video's length (a device's decoder would know it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final String EOF = "\u0000eof";

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<ConnectivityManager.NetworkCallback> notified = new HashSet<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();
    private final Set<View> surfaces = new HashSet<>();
    private final LinkedBlockingQueue<String> input = new LinkedBlockingQueue<>();
    private String lastScreen = "";
    private Toast lastToast;
    private int screenshots;
    private long lastStep;
    private int serviceStarts;
    /** The user's answer to permission dialogs and settings screens: allow, unless -Dapp.permissions=deny. */
    private final boolean allow = !"deny".equals(System.getProperty("app.permissions"));

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("app.input", args[0]);
        org.junit.runner.Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(failure -> System.out.println("[launcher] " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what a device has and Robolectric leaves unset: an id, mounted storage
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e7a1c0ffee0d00d");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int videoLength = Integer.getInteger("app.videoLengthMs", 120_000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(videoLength, 0));
        ShadowEnvironment.addExternalDir("sdcard"); // a device's primary external storage, with free space
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        // all-files access is off, as on a device, until the user turns it on in settings (answerSettings)
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        readInput(System.getProperty("app.input", "-"));
        launch(app);
        lastStep = System.currentTimeMillis();
        long eofAt = 0;
        long linger = Long.getLong("app.lingerMs", 3000);
        while (true) {
            step(app);
            long now = lastStep;
            if (stack.isEmpty() && eofAt != 0) break;
            String line = input.poll();
            if (line == EOF) {
                eofAt = now;
            } else if (line != null) {
                if (!handle(app, line.trim())) break;
                continue;
            }
            if (eofAt != 0 && now - eofAt > linger) break;
            Thread.sleep(20);
        }
        System.out.println("[launcher] done");
    }

    /** Runs the main looper for the real time since the last step, then plays Android's part once. */
    private void step(Application app) {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastStep)));
        lastStep = now;
        connectNetworks(app);
        startRequestedActivities(app);
        answerPermissionRequests(app);
        createSurfaces(roots());
        reapFinished();
        printScreen();
    }

    private void readInput(String source) {
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    "-".equals(source) ? System.in : new FileInputStream(source)))) {
                for (String line; (line = in.readLine()) != null; ) input.put(line);
            } catch (Exception e) {
                System.out.println("[launcher] input: " + e);
            }
            input.add(EOF);
        }, "launcher-input");
        reader.setDaemon(true);
        reader.start();
    }

    private boolean handle(Application app, String line) throws InterruptedException {
        if (line.isEmpty() || line.startsWith("#")) return true;
        System.out.println("> " + line);
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "click": {
                View view = findView(app, arg);
                if (view == null) System.out.println("[launcher] no view with id " + arg);
                else view.performClick();
                break;
            }
            case "link": { // link <id name>: a tap on the first link (ClickableSpan) of that text
                View view = findView(app, arg);
                CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
                ClickableSpan[] links = text instanceof Spanned
                        ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : new ClickableSpan[0];
                if (links.length == 0) System.out.println("[launcher] no link in " + arg);
                else links[0].onClick(view);
                break;
            }
            case "js": { // js <json>: the top web page's script sends json to its bridge handler "onMsg" (Robolectric runs no JS)
                List<View> roots = roots();
                WebView web = roots.isEmpty() ? null : findWebView(roots.get(roots.size() - 1));
                Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface(BridgeWebView.NATIVE_NAME);
                if (bridge == null) System.out.println("[launcher] no bridge web page on top");
                else ((BridgeWebView.NativeBridge) bridge).callHandler("onMsg", arg, null);
                break;
            }
            case "key": {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
                // each half goes to the window on top at that moment, as Android's input dispatch does
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    List<View> roots = roots();
                    if (!roots.isEmpty()) roots.get(roots.size() - 1).dispatchKeyEvent(new KeyEvent(action, code));
                }
                break;
            }
            case "launch":
                launch(app);
                break;
            case "wait": {
                long until = System.currentTimeMillis() + Long.parseLong(arg);
                while (System.currentTimeMillis() < until) {
                    Thread.sleep(20);
                    step(app);
                }
                break;
            }
            case "quit":
                return false;
            default:
                System.out.println("[launcher] unknown input: " + line);
        }
        return true;
    }

    private void launch(Application app) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            intent.setComponent(new ComponentName(app,
                    app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name));
        }
        start(intent);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("[launcher] start " + cls.getSimpleName());
            ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (previous != null && !previous.get().isFinishing()) previous.pause();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            controller.setup();
            if (previous != null && !previous.get().isFinishing()) previous.stop();
        } catch (ClassNotFoundException e) {
            System.out.println("[launcher] no activity " + intent);
        }
    }

    private void startRequestedActivities(Application app) {
        startRequestedServices(app);
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Objects.equals(intent.getPackage(), "org.robolectric.permissioncontroller")) {
                continue; // answered by answerPermissionRequests
            } else if (Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(intent.getAction())
                    || Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(intent.getAction())) {
                answerSettings(app, intent);
            } else if (intent.getComponent() == null) {
                System.out.println("[launcher] the app asked Android for " + intent);
            } else {
                start(intent);
            }
        }
    }

    /** Android's part for services: the app's started service is created once, then gets each start command. */
    @SuppressWarnings("unchecked")
    private void startRequestedServices(Application app) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    System.out.println("[launcher] start service " + name);
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, service);
                }
                service.withIntent(intent).startCommand(0, ++serviceStarts);
            } catch (ClassNotFoundException | NullPointerException e) {
                System.out.println("[launcher] no service " + intent);
            }
        }
    }

    /** The permission dialog's part: the user allows what the app asks for (-Dapp.permissions=deny refuses). */
    private void answerPermissionRequests(Application app) {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            Activity activity = controller.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || !answered.add(request)) continue;
            System.out.println("[launcher] " + (allow ? "allowed " : "denied ") + String.join(", ", request.requestedPermissions));
            int[] results = new int[request.requestedPermissions.length];
            if (allow) shadowOf(app).grantPermissions(request.requestedPermissions);
            java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** The settings screen's part: the user turns on what it is opened for (-Dapp.permissions=deny leaves it off). */
    private void answerSettings(Application app, Intent intent) {
        System.out.println("[launcher] settings " + intent.getAction() + (allow ? ": turned on" : ": left off"));
        if (allow && Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(intent.getAction())) {
            shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                    app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        } else if (allow) {
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        }
        shadowOf(stack.get(stack.size() - 1).get()).receiveResult(intent, Activity.RESULT_CANCELED, null);
    }

    /** The window manager's part: each SurfaceView shown in a window gets its surface, created and then sized. */
    private void createSurfaces(List<View> views) {
        for (View view : views) {
            if (view instanceof SurfaceView && view.isShown() && surfaces.add(view)) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
                holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            } else if (view instanceof ViewGroup) {
                List<View> children = new ArrayList<>();
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) children.add(((ViewGroup) view).getChildAt(i));
                createSurfaces(children);
            }
        }
    }

    private void reapFinished() {
        boolean topGone = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                System.out.println("[launcher] finished " + activity.getClass().getSimpleName());
                if (!activity.isDestroyed()) controller.pause().stop().destroy();
                stack.remove(i);
                topGone |= i == stack.size();
            }
        }
        if (topGone && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
    }

    private void connectNetworks(Application app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (notified.add(callback)) callback.onAvailable(cm.getActiveNetwork());
        }
    }

    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> all = new ArrayList<>();
            for (View view : (List<View>) views.get(instance)) {
                if (view.getVisibility() != View.VISIBLE) continue;
                // Android stacks an activity's own window below the other windows on its token (its dialogs)
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
                int at = all.size();
                for (int i = 0; i < all.size() && lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION; i++) {
                    if (((WindowManager.LayoutParams) all.get(i).getLayoutParams()).token == lp.token) { at = i; break; }
                }
                all.add(at, view);
            }
            return all;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View findView(Application app, String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android");
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        return null;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return view.isShown() ? (WebView) view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = findWebView(((ViewGroup) view).getChildAt(i));
            if (web != null) return web;
        }
        return null;
    }

    private void printScreen() {
        StringBuilder screen = new StringBuilder();
        if (!stack.isEmpty()) {
            screen.append("== ").append(stack.get(stack.size() - 1).get().getClass().getSimpleName()).append(" ==\n");
        }
        for (View root : roots()) collectTexts(root, screen);
        if (!screen.toString().equals(lastScreen)) {
            lastScreen = screen.toString();
            System.out.print(lastScreen);
            saveScreenshot();
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            String text = ShadowToast.getTextOfLatestToast();
            StringBuilder custom = new StringBuilder();
            if ((text == null || text.isEmpty()) && toast.getView() != null) collectTexts(toast.getView(), custom);
            System.out.println("[toast] " + (custom.length() == 0 ? text : custom.toString().trim()));
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) out.append("  [web page] ").append(((WebView) view).getUrl()).append('\n');
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.append("  ").append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    private void saveScreenshot() {
        List<View> roots = roots();
        if (roots.isEmpty()) return;
        View top = roots.get(roots.size() - 1);
        if (top.getWidth() <= 0 || top.getHeight() <= 0) return;
        try {
            Bitmap bitmap = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
            top.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d.png", ++screenshots)))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception | LinkageError e) {
            System.out.println("[launcher] no screenshot: " + e);
        }
    }
}
