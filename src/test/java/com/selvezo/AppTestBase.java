package com.selvezo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvezo.Activities.Home;
import com.selvezo.Utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the server stand-in once per test JVM, on a free port, and points the app's base URL setting at it
 * before any app class reads it; helpers to drive the app's real screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Where the server stand-in writes the SMS it sends, a line "mobile code" each. */
    private static final File SMS_OUTBOX = new File(System.getProperty("java.io.tmpdir"), "selvezo-sms-" + System.nanoTime());

    static {
        if (System.getProperty("selvezo.baseUrl") == null) {
            try {
                int port;
                try (ServerSocket socket = new ServerSocket(0)) {
                    port = socket.getLocalPort();
                }
                String script = System.getProperty("stubServer", new File("stubs/server.py").getAbsolutePath());
                ProcessBuilder builder = new ProcessBuilder("python3", script, String.valueOf(port)).redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.INHERIT);
                SMS_OUTBOX.deleteOnExit();
                builder.environment().put("SMS_OUTBOX", SMS_OUTBOX.getAbsolutePath());
                final Process server = builder.start();
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                long end = System.currentTimeMillis() + 10000;
                while (true) {
                    try (Socket s = new Socket()) {
                        s.connect(new InetSocketAddress("127.0.0.1", port), 200);
                        break;
                    } catch (java.io.IOException e) {
                        if (System.currentTimeMillis() > end) throw e;
                        Thread.sleep(100);
                    }
                }
                System.setProperty("selvezo.baseUrl", "http://127.0.0.1:" + port + "/");
                // As on Android, URL.getContent() of an image is its byte stream (the JVM would hand back an AWT image source).
                java.net.URLConnection.setContentHandlerFactory(mime -> !mime.startsWith("image/") ? null : new java.net.ContentHandler() {
                    @Override
                    public Object getContent(java.net.URLConnection connection) throws java.io.IOException {
                        return connection.getInputStream();
                    }
                });
            } catch (Exception e) {
                throw new IllegalStateException("server stand-in did not start", e);
            }
        }
    }

    @Before
    public void resetAppState() {
        // The app keeps these in static fields, which outlive one test's activities.
        Constants.isFromAnotherActivity = false;
        Constants.showAddCounter = 1;
        Home.isShown = false;
        // Picasso finds its context through its provider, which Android starts from the manifest.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /** The server addresses in Constants, which a test may point at a server of its own. */
    private final java.util.Map<java.lang.reflect.Field, Object> addresses = new java.util.HashMap<>();
    private static final java.util.List<com.sun.net.httpserver.HttpServer> ownServers = new java.util.ArrayList<>();

    @Before
    public void keepTheServerAddresses() throws IllegalAccessException {
        for (java.lang.reflect.Field field : Constants.class.getFields()) {
            if (field.getType() == String.class) addresses.put(field, field.get(null));
        }
    }

    @After
    public void restoreTheServerAddresses() throws IllegalAccessException {
        for (java.util.Map.Entry<java.lang.reflect.Field, Object> address : addresses.entrySet()) {
            address.getKey().set(null, address.getValue());
        }
        for (com.sun.net.httpserver.HttpServer server : ownServers) server.stop(0);
        ownServers.clear();
    }

    /** The base URL of a server on this machine that answers every request with this status and body. */
    protected static String answering(int status, String body) throws java.io.IOException {
        return answering(status, body, 0);
    }

    /** As answering(status, body), each answer this many milliseconds late. */
    protected static String answering(int status, String body, long lateBy) throws java.io.IOException {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                Thread.sleep(lateBy);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        ownServers.add(server);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Lets answers still on their way (Volley, Picasso, AsyncTask) land in their own test, not in the next one's set-up. */
    @After
    public void letLateAnswersLand() throws InterruptedException {
        for (int quietRounds = 0; quietRounds < 5; ) {
            Thread.sleep(50);
            quietRounds = shadowOf(Looper.getMainLooper()).isIdle() ? quietRounds + 1 : 0;
            idle();
        }
    }

    /** The code in the last SMS sent to this mobile number. */
    protected static String smsCode(String mobile) throws java.io.IOException {
        String code = null;
        for (String line : java.nio.file.Files.readAllLines(SMS_OUTBOX.toPath())) {
            if (line.startsWith(mobile + " ")) code = line.substring(mobile.length() + 1);
        }
        assertTrue("no SMS to " + mobile, code != null);
        return code;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("puja", Context.MODE_PRIVATE);
    }

    protected static void logIn(String userId, String name) {
        prefs().edit().putBoolean("isLoggedIn", true).putString("userId", userId).putString("name", name).commit();
    }

    /** Starts Home from the manifest's launcher entry, as a phone would. */
    protected static Home launchHome() {
        return homeController().get();
    }

    /** Home started as a phone would, with the controller that turns the phone and ends the activity. */
    protected static ActivityController<Home> homeController() {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage("com.selvezo");
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class, launcher).setup();
        idle();
        return controller;
    }

    /**
     * Opens a screen of Home by this tap and turns the phone before the screen's answer comes, then lets the answer
     * land in the screen that was left; anything that answer throws fails the test.
     */
    protected static void turnedBeforeTheAnswer(ActivityController<Home> controller, Runnable tap) throws InterruptedException {
        tap.run();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        controller.recreate();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (AsyncTask, Volley, Picasso) finish and deliver, until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        idle();
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertTrue("no view to click", view != null);
        view.performClick();
        idle();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Taps the visible view showing exactly this text: its nearest clickable ancestor, or its row in a list. */
    protected static void clickText(View root, String text) {
        tapText(root, text);
        idle();
    }

    /** Taps as clickText does, and lets nothing that the tap posts run yet. */
    protected static void tapText(View root, String text) {
        View view = find(root, text);
        assertTrue("nothing shows " + text, view != null);
        while (view != null) {
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        throw new AssertionError(text + " cannot be tapped");
    }

    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What the fragment container of Home shows once it shows this text. */
    protected static String waitForScreen(Activity home, String text) {
        final View container = home.findViewById(R.id.homeFragment);
        waitFor(text, () -> find(container, text) != null);
        return shownText(container);
    }

    /** All the text a view tree shows, one visible TextView a line. */
    protected static String shownText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String alertMessage() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : shadowOf(dialog).getMessage().toString();
    }

    /** The activity that the given one started last, or fails when it started none. */
    protected static Intent started(Activity activity, Class<? extends Activity> expected) {
        Intent intent = nextStarted(activity);
        assertTrue("nothing started", intent != null);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Makes another app answer this intent, as an installed app would. */
    protected static void answeredBy(Intent intent, String packageName) {
        android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Main";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** The next intent started, past Home's permission request. */
    protected static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : shownText(dialog.getWindow().getDecorView());
    }
}
