package com.garmeria.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.samsung.android.sdk.look.cocktailbar.SlookCocktailSubWindow;

import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part around the app under Robolectric: it answers permission requests as a user
 * who taps Allow (or Deny), starts the app's own activities that the app starts and delivers their
 * results back, creates started services and feeds them their intents, lets Paho's MqttService be
 * bound for real, and idles the main looper until background work settles. Intents for other apps
 * are kept in {@link #external}. It draws the window in front as frames pass.
 */
public final class Host {
    /** How long the app must stay quiet before {@link #settle()} returns. */
    private static final long QUIET_MILLIS = 800;
    private static final long SETTLE_MILLIS = 30000;

    /** Intents the app sent to other apps (share targets, settings, installer, account chooser). */
    public static final List<ShadowActivity.IntentForResult> external = new ArrayList<>();
    /** Whether permission requests are allowed; a test may set it to false before a request. */
    public static boolean allowPermissions = true;

    private static final Deque<Entry> stack = new ArrayDeque<>();
    private static final Map<Class<?>, Service> services = new HashMap<>();
    private static ShadowActivity.PermissionsRequest answeredRequest;
    private static Activity anyActivity;
    private static int startId;
    private static Bitmap frame;
    private static View drawn;

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry parent;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry parent, Intent intent, int requestCode) {
            this.controller = controller;
            this.parent = parent;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private Host() {
    }

    /** Grants every permission the manifest asks for, as if the user had allowed them earlier. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches an activity as Android would and waits until its start-up work has settled. */
    public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        System.setProperty("robolectric.bindRealServices", "true");
        stack.clear();
        services.clear();
        external.clear();
        answeredRequest = null;
        webPage = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installSignature();
        installApps();
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN);
        }
        intent.setClass(RuntimeEnvironment.getApplication(), activityClass);
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        anyActivity = controller.get();
        stack.push(new Entry(controller, null, intent, -1));
        settle();
        return activityClass.isInstance(top()) ? activityClass.cast(top()) : controller.get();
    }

    /**
     * Android gives every installed app its signing certificate (PackageInfo.signatures); Robolectric
     * gives none. The host's certificate is fixed bytes: the app only digests them.
     */
    private static void installSignature() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("host signing certificate".getBytes(StandardCharsets.US_ASCII))};
    }

    /**
     * Sets a meta-data value of the installed app, as a build whose manifest says so would have it
     * (e.g. setting.update.repositoryurl). Call before {@link #start}.
     */
    public static void setMetaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(key, value);
    }

    /** The page last loaded by {@link #browse} (status, URL, text) or the URL the app took over, or null. */
    public static String webPage;

    /**
     * Plays the browser for the WebView shown in a window, which under Robolectric loads nothing: it
     * loads the page the app asked for from its server and, given field values ("name=value"),
     * fills the page's form with them and submits it. As WebView does, a navigation (the submit, a
     * redirect) goes first to the WebViewClient's shouldOverrideUrlLoading, a URL the app loads
     * instead is followed, and a failed connection goes to onReceivedError.
     */
    public static void browse(String... fieldValues) throws IOException {
        WebView view = findWebView();
        String html = load(view, shadowOf(view).getLastLoadedUrl());
        Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"[^>]*>(.*?)</form>", Pattern.DOTALL)
                .matcher(html == null ? "" : html);
        if (fieldValues.length > 0 && form.find()) {
            Map<String, String> fields = new java.util.LinkedHashMap<>();
            Matcher input = Pattern.compile("<input[^>]*>").matcher(form.group(2));
            while (input.find()) {
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(input.group());
                Matcher value = Pattern.compile("value=\"([^\"]*)\"").matcher(input.group());
                if (name.find()) {
                    fields.put(name.group(1), value.find() ? value.group(1) : "");
                }
            }
            for (String fieldValue : fieldValues) {
                fields.put(fieldValue.substring(0, fieldValue.indexOf('=')), fieldValue.substring(fieldValue.indexOf('=') + 1));
            }
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            navigate(view, new URL(new URL(shadowOf(view).getLastLoadedUrl()), form.group(1)) + query.toString());
        }
        settle();
    }

    private static WebView findWebView() {
        View view = find(false, v -> v instanceof WebView);
        if (view == null) {
            throw new IllegalStateException("no web view is shown");
        }
        return (WebView) view;
    }

    /** A navigation the page starts: the app may take it over; else, or if it loads a URL instead, that loads. */
    private static void navigate(WebView view, String url) throws IOException {
        WebViewClient client = shadowOf(view).getWebViewClient();
        String before = shadowOf(view).getLastLoadedUrl();
        if (client == null || !client.shouldOverrideUrlLoading(view, url)) {
            view.loadUrl(url);
        } else {
            webPage = "the app took over " + url;
        }
        if (!java.util.Objects.equals(before, shadowOf(view).getLastLoadedUrl())) {
            load(view, shadowOf(view).getLastLoadedUrl());
        }
    }

    /** Fetches a URL as the web view's page; a redirect is a navigation. Returns the page, or null. */
    private static String load(WebView view, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        int status;
        try {
            status = connection.getResponseCode();
        } catch (IOException e) {
            webPage = "error " + url + ": " + e;
            shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url);
            return null;
        }
        if (status / 100 == 3) {
            navigate(view, new URL(new URL(url), connection.getHeaderField("Location")).toString());
            return null;
        }
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        String html = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        webPage = status + " " + url + ": " + html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        return html;
    }

    /**
     * The device's other apps: a maps app that views geo places, a chat app that takes shared text
     * and a navigator that does both.
     */
    private static void installApps() {
        try {
            RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.example.chat", 0);
            return; // installed by an earlier start
        } catch (PackageManager.NameNotFoundException e) {
            // a new device
        }
        installApp("com.google.android.apps.maps", "Maps", true, false);
        installApp("com.example.chat", "Chat", false, true);
        installApp("com.example.navigator", "Navigator", true, true);
    }

    private static void installApp(String packageName, String label, boolean geo, boolean text) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
        packageManager.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        if (geo) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addDataScheme("geo");
            packageManager.addIntentFilterForActivity(component, filter);
        }
        if (text) {
            packageManager.addIntentFilterForActivity(component,
                    IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
        }
    }

    /** The activity in front. */
    public static Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** The running instance of a service the app started, or null. */
    public static <T extends Service> T service(Class<T> serviceClass) {
        return serviceClass.cast(services.get(serviceClass));
    }

    /** Sends a new intent to the activity in front, as a singleTop activity receives it. */
    public static void newIntent(Intent intent) {
        stack.peek().controller.newIntent(intent);
        settle();
    }

    /**
     * Picks an item of the options menu of the activity in front, as a user would; false when the
     * menu does not show it (hidden, disabled, or in the submenu of a hidden item).
     */
    public static boolean select(int itemId) {
        Menu menu = shadowOf(top()).getOptionsMenu();
        MenuItem item = menu == null ? null : menu.findItem(itemId);
        for (int i = 0; item != null && i < menu.size(); i++) {
            MenuItem parent = menu.getItem(i);
            if (parent.hasSubMenu() && parent.getSubMenu().findItem(itemId) == item && !parent.isVisible()) {
                item = null;
            }
        }
        if (item == null || !item.isVisible() || !item.isEnabled()) {
            return false;
        }
        top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        settle();
        return true;
    }

    /** Presses on the map in front at a point and holds until it counts as a long press. */
    public static void longPress(double latitude, double longitude) {
        MapView map = map();
        Point point = map.getProjection().toPixels(new GeoPoint(latitude, longitude), null);
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, point.x, point.y, 0));
        settle();
    }

    /** Presses back on the activity in front. */
    public static void back() {
        top().onBackPressed();
        settle();
    }

    /** Rotates the activity in front to the given orientation (a Configuration constant). */
    public static void rotate(int orientation) {
        android.content.res.Configuration configuration =
                new android.content.res.Configuration(top().getResources().getConfiguration());
        configuration.orientation = orientation;
        stack.peek().controller.configurationChange(configuration);
        stack.peek().controller.visible(); // Robolectric leaves the recreated activity's window unshown
        settle();
    }

    /** Answers the newest request to another app that expects a result, e.g. the account chooser. */
    public static void answerExternal(int resultCode, Intent data) {
        for (int i = external.size() - 1; i >= 0; i--) {
            ShadowActivity.IntentForResult request = external.get(i);
            if (request.requestCode >= 0) {
                external.remove(i);
                shadowOf(top()).receiveResult(request.intent, resultCode, data);
                settle();
                return;
            }
        }
        throw new IllegalStateException("no request for a result is pending");
    }

    /**
     * Runs the main looper, the started services and the activity stack until nothing has happened
     * for a while. Delayed messages are let through by advancing the clock a frame at a time.
     */
    public static void settle() {
        long deadline = System.currentTimeMillis() + SETTLE_MILLIS;
        long quietSince = System.currentTimeMillis();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < deadline) {
            boolean busy = !main.isIdle();
            main.idle();
            busy |= runServices();
            busy |= answerPermissions();
            busy |= updateStack();
            busy |= focusFrontDialog();
            busy |= backgroundBusy();
            busy |= drawFrame();
            main.idleFor(Duration.ofMillis(16));
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > QUIET_MILLIS) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Draws the window in front when it comes to the front or has changed, as the screen's next
     * frame would: views that move while they draw (the drawer sliding open, the map loading its
     * tiles) go on. Busy while the map is still moving to a point.
     */
    private static boolean drawFrame() {
        View decor = top() == null ? null : top().getWindow().peekDecorView();
        if (decor != null && (decor != drawn || decor.isDirty()) && decor.getWidth() > 0 && decor.getHeight() > 0) {
            if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
                frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            }
            drawn = decor;
            decor.draw(new Canvas(frame));
        }
        return map() != null && !map().getScroller().isFinished();
    }

    /** Touches the window in front at x,y pixels, as a finger does: down, then up. */
    public static void touch(float x, float y) {
        View decor = top().getWindow().getDecorView();
        long down = android.os.SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** AsyncTasks running or queued, or map tiles still being fetched. */
    private static boolean backgroundBusy() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        MapView map = map();
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                || map != null && map.getTileProvider() instanceof MapTileProviderArray
                && ((MapTileProviderArray) map.getTileProvider()).getQueueSize() > 0;
    }

    private static boolean runServices() {
        Application app = RuntimeEnvironment.getApplication();
        boolean ran = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ran = true;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> serviceClass =
                        (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Service service = services.get(serviceClass);
                if (service == null) {
                    service = Robolectric.buildService(serviceClass, intent).create().get();
                    services.put(serviceClass, service);
                }
                service.onStartCommand(intent, 0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return ran;
    }

    /** Gives the newest shown dialog window focus, as the window manager does (Robolectric does not). */
    private static boolean focusFrontDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        Dialog front = dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
        if (front == null || !front.isShowing() || front.getWindow().getDecorView().hasWindowFocus()
                || front.getWindow().getDecorView().getViewRootImpl() == null) {
            return false;
        }
        ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(
                front.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        return true;
    }

    private static boolean answerPermissions() {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answeredRequest) {
            return false;
        }
        answeredRequest = request;
        int[] results = new int[request.requestedPermissions.length];
        if (allowPermissions) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private static boolean updateStack() {
        boolean changed = false;
        while (!stack.isEmpty() && stack.peek().controller.get().isFinishing()) {
            Entry entry = stack.pop();
            Activity finished = entry.controller.get();
            // Android sends the result as it stood when finish() was called, before onPause.
            int resultCode = shadowOf(finished).getResultCode();
            Intent resultIntent = shadowOf(finished).getResultIntent();
            entry.controller.pause().stop().destroy();
            if (entry.parent != null && stack.peek() == entry.parent) {
                Activity parent = entry.parent.controller.get();
                if (entry.requestCode >= 0) {
                    shadowOf(parent).receiveResult(entry.intent, resultCode, resultIntent);
                }
                entry.parent.controller.restart().resume();
            }
            changed = true;
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(anyActivity).getNextStartedActivityForResult()) != null) {
            changed = true;
            Class<? extends Activity> activityClass = ownActivity(started.intent);
            Entry parent = stack.peek();
            if (activityClass == null) {
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
                    external.add(started);
                }
            } else if (parent != null && parent.controller.get().getClass() == activityClass
                    && !parent.controller.get().isFinishing() && isSingleTop(activityClass, started.intent)) {
                parent.controller.newIntent(started.intent);
            } else {
                if (parent != null) {
                    parent.controller.pause().stop();
                }
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(activityClass, started.intent).setup();
                anyActivity = controller.get();
                stack.push(new Entry(controller, parent, started.intent, started.requestCode));
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> ownActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        Application app = RuntimeEnvironment.getApplication();
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static boolean isSingleTop(Class<? extends Activity> activityClass, Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            return true;
        }
        try {
            Application app = RuntimeEnvironment.getApplication();
            ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, activityClass), 0);
            return info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The windows a user sees, back to front: the activity in front, its edge panel (the edge SDK
     * stand-in's sub-window, when it has content), then its open dialogs and popups.
     */
    public static List<View> windows() {
        List<View> windows = new ArrayList<>();
        Activity activity = top();
        if (activity != null) {
            windows.add(activity.getWindow().getDecorView());
            View edge = SlookCocktailSubWindow.getSubWindow(activity).peekDecorView();
            View panel = edge == null ? null : edge.findViewById(android.R.id.content);
            if (panel instanceof ViewGroup && ((ViewGroup) panel).getChildCount() > 0) {
                windows.add(edge);
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            windows.add(popup.getContentView());
        }
        return windows;
    }

    /** The texts a user sees: the shown text views of every window, in order. */
    public static List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            collectTexts(window, texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The first view that matches, looking through the windows front first; with shownOnly, hidden
     * views and what they hold are passed over. Null when none matches.
     */
    public static View find(boolean shownOnly, Predicate<View> match) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), shownOnly, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, boolean shownOnly, Predicate<View> match) {
        if (shownOnly && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), shownOnly, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown view of any window with this text, or null. */
    public static View findByText(String text) {
        return find(true, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The map view of the activity in front, or null. */
    public static MapView map() {
        return top() == null ? null : (MapView) find(top().getWindow().getDecorView(), false, v -> v instanceof MapView);
    }

    /** The first shown view with this id in any window, front first, else the first hidden one, or null. */
    public static View findById(int id) {
        View found = find(true, v -> v.getId() == id);
        return found != null ? found : find(false, v -> v.getId() == id);
    }

    /**
     * Draws the activity in front into a PNG file. A map asks for its tiles only when it draws, so
     * the screen is drawn and the host settles until the map has stopped moving and its tiles have
     * arrived; then the screen is drawn for real.
     */
    public static void screenshot(String path) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 5; i++) {
            String before = mapState();
            decor.draw(new Canvas(bitmap));
            settle();
            if (i > 0 && before.equals(mapState())) {
                break;
            }
        }
        bitmap.eraseColor(0);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String mapState() {
        MapView map = map();
        return map == null ? "" : map.getMapCenter() + " " + map.getZoomLevel();
    }
}
