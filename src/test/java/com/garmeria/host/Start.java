/*
 * Runs one scripted session of an app activity under the host and reports what the screen ends up
 * showing. run reads its arguments line by line and sorts option words (activity, intent,
 * location, permissions, grid, services) from every other line, which becomes an ordered list of
 * steps. It then starts the activity through Host, optionally shows a grid and starts services,
 * and performs each step through perform followed by Host.settle. It finishes with a screenshot
 * and a printout. perform turns each "verb:value" step into a view lookup via find and idOf, a
 * tap, typed text, a location fix or a Host call, and the print helpers walk each window's visible
 * view tree.
 */
package com.garmeria.host;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's runner (see ./start): launches an activity under the host with an optional
 * intent, performs the given steps as a user would, prints what the screen shows and writes a PNG
 * screenshot. Its arguments come one per line from the file named by -Dstart.args. It is not a
 * test and `mvn test` does not run it.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-mdpi")
public class Start {

    @Test
    public void run() throws Exception {
        // Each line of the file is one argument, so an argument may contain spaces. If the
        // start.args property is unset, Paths.get fails here before anything starts.
        List<String> args = Files.readAllLines(Paths.get(System.getProperty("start.args")), StandardCharsets.UTF_8);
        String activityName = "com.garmeria.shahrnama.module.MainActivity";
        String out = "target/screen.png";
        // ACTION_MAIN is used unless --view, --send, --search or --esup replaces the intent. An
        // --extra adds to whichever intent is current at that point, so an --extra given before
        // one of those options is lost with the replaced intent.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        List<String> steps = new ArrayList<>();
        List<String> services = new ArrayList<>();
        String grid = null;
        // Options that take a value consume the next line through ++i, so such an option on the
        // last line throws IndexOutOfBoundsException. Empty lines are skipped, and any
        // unrecognized line, such as "tap:@send", is kept as a step in the order given.
        for (int i = 0; i < args.size(); i++) {
            String arg = args.get(i);
            switch (arg) {
                case "--activity": activityName = args.get(++i); break;
                case "--out": out = args.get(++i); break;
                case "--deny": Host.allowPermissions = false; break;
                case "--view": intent = new Intent(Intent.ACTION_VIEW, Uri.parse(args.get(++i))); break;
                case "--send":
                    intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, args.get(++i).replace("\\n", "\n"));
                    break;
                case "--search": intent = searchIntent(args.get(++i)); break;
                case "--extra": putExtra(intent, args.get(++i)); break;
                case "--meta": {
                    String meta = args.get(++i);
                    // The key ends at the first '=', so "a=b=c" sets a to "b=c". A value without
                    // '=' makes indexOf return -1, and the substring call then throws.
                    Host.setMetaData(meta.substring(0, meta.indexOf('=')), meta.substring(meta.indexOf('=') + 1));
                    break;
                }
                case "--esup": { // USER:PASSWORD: the esupcommon example signs in and opens the messages screen
                    // The limit of 2 keeps any further colons in the password, so "ann:x:y" gives
                    // user "ann" and password "x:y".
                    String[] account = args.get(++i).split(":", 2);
                    intent = EsupHost.signIn(org.robolectric.RuntimeEnvironment.getApplication(), account[0], account[1]);
                    // The class to start comes from the component named by the returned intent,
                    // which replaces any earlier --activity; a later --activity still wins.
                    activityName = intent.getComponent().getClassName();
                    break;
                }
                case "--grid": grid = args.get(++i); break;
                case "--service": services.add(args.get(++i)); break;
                case "--location": setLocation(args.get(++i)); break;
                case "": break;
                default: steps.add(arg);
            }
        }
        // With --grid the started class is always plain android.app.Activity, whatever --activity
        // or --esup named, and the grid is placed in it after it starts.
        if (grid != null) {
            activityName = Activity.class.getName();
        }
        // A name without a dot is taken as a class in the module package, so "MainActivity"
        // becomes com.garmeria.shahrnama.module.MainActivity.
        if (activityName.indexOf('.') < 0) {
            activityName = "com.garmeria.shahrnama.module." + activityName;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(activityName);
        Activity activity = Host.start(activityClass, intent);
        if (grid != null) { // the data grid in a plain activity, with the cookie of --esup if given
            // Without that extra, getStringExtra returns null, and null is what parseCookie
            // receives.
            GridHost.show(activity, com.garmeria.util.HttpUtil.parseCookie(
                    intent.getStringExtra("com.garmeria.esup.EXTRA_COOKIE")), GridHost.columns(grid));
            Host.settle();
        }
        if (!services.isEmpty()) { // the host app starts its services, its permissions allowed earlier (unless --deny)
            if (Host.allowPermissions) {
                Host.grantPermissions();
            }
            for (String service : services) {
                // Each service intent copies the launch intent, action and extras included, and
                // only sets its component to the named class in the activity's package.
                activity.startService(new Intent(intent).setClassName(activity, service));
            }
            Host.settle();
        }
        // Each step is echoed with "> ", and Host.settle is called after it before the next step
        // runs.
        for (String step : steps) {
            System.out.println("> " + step);
            perform(step);
            Host.settle();
        }
        // A step such as back can leave no activity on top; in that case nothing is drawn or
        // printed.
        if (Host.top() == null) {
            System.out.println("== the app has closed");
            return;
        }
        // Drawn first: a view animates (e.g. a drawer opens) only as it is drawn, as on a display.
        Host.screenshot(out);
        print();
        System.out.println("screenshot: " + out);
    }

    private static Intent searchIntent(String query) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }

    /**
     * The device's location before the start: "off" turns the GPS and network providers off;
     * LAT,LNG makes it the GPS's last known fix.
     */
    private static void setLocation(String value) {
        // This runs while arguments are read, before Host.start, so the fix or the disabled
        // providers are already in place when the activity first asks for them.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
        if ("off".equals(value)) {
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        } else {
            // Only the GPS provider receives the fix; the network provider keeps its state.
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(value));
        }
    }

    private static Location location(String latLng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // "35.7,51.4" gives latitude 35.7 and longitude 51.4. Parts after the second are ignored,
        // and a value with no comma throws ArrayIndexOutOfBoundsException.
        location.setLatitude(Double.parseDouble(latLng.split(",")[0]));
        location.setLongitude(Double.parseDouble(latLng.split(",")[1]));
        // The fix is stamped with both the wall clock and the elapsed-realtime clock of the moment
        // it is made, so its age reads as zero at that point.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** key=value, or key:int=1, key:double=1.5, key:bool=true */
    private static void putExtra(Intent intent, String extra) {
        // As with --meta, the first '=' splits key from value. The type suffix is then removed by
        // its length: "zoom:int=12" stores Integer 12 under "zoom" (":int" is 4 characters), while
        // "a=1" stores the String "1".
        String key = extra.substring(0, extra.indexOf('='));
        String value = extra.substring(extra.indexOf('=') + 1);
        if (key.endsWith(":int")) {
            intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
        } else if (key.endsWith(":double")) {
            intent.putExtra(key.substring(0, key.length() - 7), Double.parseDouble(value));
        } else if (key.endsWith(":bool")) {
            // Boolean.parseBoolean yields true only for "true" in any case; anything else gives
            // false.
            intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    private static void perform(String step) throws Exception {
        // The verb ends at the first colon, and the value is the rest, colons included:
        // "type:@name=a:b" gives verb "type" and value "@name=a:b". A step with no colon, such as
        // "back", has an empty value.
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String value = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (verb) {
            case "menu": selectMenuItem(value); break;
            case "tap": tap(find(value), false); break;
            case "longtap": tap(find(value), true); break;
            case "type": {
                // The target is what comes before the first '=' and the text is what follows, so
                // "type:=hello" types into the first text field found. A target that is not a
                // TextView throws ClassCastException.
                TextView field = (TextView) find(value.substring(0, value.indexOf('=')));
                field.requestFocus(); // a user taps a field before typing into it
                field.setText(value.substring(value.indexOf('=') + 1));
                break;
            }
            case "done": ((TextView) find(value)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE); break;
            case "longpress": longPressMap(value); break;
            case "scroll": find(value).scrollBy(0, 1000000); break; // a list (RecyclerView) swiped to its end
            // The value is "x,y", parsed as two floats.
            case "touch": Host.touch(Float.parseFloat(value.split(",")[0]), Float.parseFloat(value.split(",")[1])); break;
            case "location": {
                // Unlike --location, which sets a last known fix before the start, this step
                // delivers a new fix through the front activity's location manager while the
                // activity runs.
                LocationManager manager = (LocationManager) Host.top().getSystemService(Activity.LOCATION_SERVICE);
                shadowOf(manager).simulateLocation(location(value));
                break;
            }
            // The search intent goes to Host.newIntent instead of starting a fresh activity.
            case "search": Host.newIntent(searchIntent(value)); break;
            case "result": {
                Intent data = new Intent();
                // The value uses the same key=value and type-suffix syntax as --extra, and it is
                // answered with RESULT_OK.
                putExtra(data, value);
                Host.answerExternal(Activity.RESULT_OK, data);
                break;
            }
            // An empty value passes no strings; otherwise the value is split on '&', so "a=1&b=2"
            // passes two.
            case "web": Host.browse(value.isEmpty() ? new String[0] : value.split("&")); break;
            case "back": Host.back(); break;
            case "rotate":
                Host.rotate("landscape".equals(value) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
                break;
            case "wait": // real time passes for background work (servers, the broker), and the host's clock moves on
                // The value is in seconds, fractions allowed: "1.5" gives 1500 ms on both clocks.
                // The cast truncates, so "0.0004" gives 0.
                Thread.sleep((long) (Double.parseDouble(value) * 1000));
                SystemClock.sleep((long) (Double.parseDouble(value) * 1000));
                break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /**
     * @name finds a view by its id name; an empty target finds the first text field of the front
     * window that has one; any other text finds the shown view with that text.
     */
    private static View find(String target) {
        View view = target.startsWith("@") ? Host.findById(idOf(target.substring(1)))
                : target.isEmpty() ? Host.find(true, v -> v instanceof EditText) : Host.findByText(target);
        // Every kind of target that matches nothing ends in this exception, so the script stops at
        // the first step whose view is not shown.
        if (view == null) {
            throw new IllegalArgumentException("nothing shown matches " + target);
        }
        return view;
    }

    static int idOf(String name) {
        Activity activity = Host.top();
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        // The app's package is tried first, and android's only when that gives 0, which
        // getIdentifier returns for an unknown name. A name found in neither package yields 0.
        return id != 0 ? id : activity.getResources().getIdentifier(name, "id", "android");
    }

    /** A row of a list is clicked through its list; any other view through its nearest clickable parent. */
    private static void tap(View view, boolean longTap) {
        // The loop climbs through every View ancestor. The first AdapterView found handles the tap
        // using the child directly below it, so a text deep inside a row acts on that row's
        // position.
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            ViewParent parent = child.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                if (longTap) {
                    // A long tap on a row opens the list's context menu for that row rather than
                    // performing a long click.
                    list.showContextMenuForChild(child);
                } else {
                    list.performItemClick(child, position, list.getItemIdAtPosition(position));
                }
                return;
            }
        }
        View target = view;
        // With no list above it, the climb stops at the first view that accepts this kind of
        // click. If no view does, it stops at the topmost View, which is clicked anyway.
        while (!(longTap ? target.isLongClickable() : target.isClickable()) && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (longTap) {
            target.performLongClick();
        } else {
            target.performClick();
        }
    }

    private static void selectMenuItem(String name) {
        // A menu item that cannot be selected is only reported and the run continues, whereas a
        // missing view throws.
        if (!Host.select(idOf(name))) {
            System.out.println("  (the menu shows no " + name + ")");
        }
    }

    /** Presses on the map at a latitude,longitude and holds until it counts as a long press. */
    private static void longPressMap(String latLng) {
        String[] parts = latLng.split(",");
        Host.longPress(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    }

    /** The page each shown web view has loaded. */
    private static void printPages(View view) {
        // A hidden view is skipped with its whole subtree, even if children inside it are
        // themselves visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            // A WebView is not searched further, even though it is itself a ViewGroup.
            System.out.println("  page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A field the app marked with an error (TextView.setError), as "! id: error". */
    private static void printErrors(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getError() != null) {
            // Each field is named by the entry name of its id, for example "! email: Required".
            System.out.println("! " + view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getError());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                printErrors(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void print() {
        Activity activity = Host.top();
        // The header gives the top activity's simple class name and its title. Each visible text
        // follows on its own line, with inner newlines shown as " / ".
        System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        for (String text : Host.visibleTexts()) {
            System.out.println("  " + text.replace("\n", " / "));
        }
        for (View window : Host.windows()) {
            printErrors(window);
            printPages(window);
        }
        Menu menu = shadowOf(activity).getOptionsMenu();
        if (menu != null) {
            List<String> items = new ArrayList<>();
            // Only visible items are listed, by title, joined with " | ".
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    items.add(String.valueOf(menu.getItem(i).getTitle()));
                }
            }
            System.out.println("menu: " + String.join(" | ", items));
        }
        MapView map = Host.map();
        if (map != null) {
            IGeoPoint center = map.getMapCenter();
            // Locale.US keeps the decimal separator a period whatever the host's locale; the
            // centre is printed to five decimal places.
            System.out.printf(java.util.Locale.US, "map: %s zoom %d centre %.5f,%.5f overlays %d%n",
                    map.getTileProvider().getTileSource().name(), map.getZoomLevel(),
                    center.getLatitude(), center.getLongitude(), map.getOverlays().size());
        }
        // Only the latest toast is printed, however many were shown.
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (Host.webPage != null) {
            System.out.println("web page: " + Host.webPage);
        }
        // Every broadcast recorded by the application's shadow is printed with its action and
        // extras.
        for (Intent broadcast : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            System.out.println("broadcast: " + broadcast.getAction() + " " + broadcast.getExtras());
        }
        // Each entry in Host.external is printed with its intent and extras.
        for (ShadowActivity.IntentForResult request : Host.external) {
            System.out.println("to another app: " + request.intent + " " + request.intent.getExtras());
        }
    }
}
