package com.briririx.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.briririx.customer.activity.MainActivity;
import com.briririx.customer.model.AuthInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start: one stand-in server for the JVM with the app pointed at
 * it, the package signed as an installed app is, the app launched as Android would, and a way to let
 * it rest.
 */
public final class Host {
    private static ShopServer server;
    private static final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    public static synchronized ShopServer server() {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("shop.api", server.baseUrl());
            System.setProperty("shop.google", server.baseUrl());
        }
        return server;
    }

    /** Launches MainActivity from the launcher, or from the given deep link when it isn't empty. */
    public static ActivityController<MainActivity> launch(String uri) {
        server();
        Context app = application();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] { new Signature("30820122") };
        Intent intent = uri == null || uri.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        launched.add(controller);
        return controller;
    }

    /** Ends each app the test launched as leaving it would, so its timers and polling stop before the next test. */
    public static void close() {
        for (ActivityController<MainActivity> c : launched) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        launched.clear();
    }

    /**
     * The test's application, made on first use (package-info.java makes it lazy) after the statics
     * the app keeps for its process are cleared, as a new process would have them: Picasso's
     * singleton (set once by App.onCreate), Storage's instance (holding the last test's preferences)
     * and Fuel's manager (App.onCreate adds its logging interceptor to it).
     */
    public static Context application() {
        if (RuntimeEnvironment.application == null) {
            try {
                for (Object[] f : new Object[][] { { com.squareup.picasso.Picasso.class, "singleton" }, { com.briririx.customer.util.Storage.class, "_instance" } }) {
                    java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
                    field.setAccessible(true);
                    field.set(null, null);
                }
            } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
            com.github.kittinunf.fuel.core.FuelManager.Companion.setInstance(new com.github.kittinunf.fuel.core.FuelManager());
        }
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, letting background calls land, for the given time. */
    public static void rest(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
    }

    /**
     * Signs the phone in as the login page leaves a session: a login code is asked for, the code
     * from the server's log is exchanged for tokens, and they are stored where the app keeps them.
     * Returns the access token, for calls a test makes to the server as the app would.
     */
    public static String signIn(String phone) {
        call("user/v1/GetLoginCode", null, "PhoneNumber=" + phone);
        JsonObject t = call("v1/token", null, "grant_type=password&username=" + phone + "&code=" + server().lastLoginCode(phone));
        String token = t.get("access_token").getAsString();
        application().getSharedPreferences("Settings", 0).edit().putString("auth_info",
                new Gson().toJson(new AuthInfo(token, t.get("refresh_token").getAsString()))).commit();
        return token;
    }

    /** Posts a form to the stand-in server (with the bearer token when given) and returns the JSON answer. */
    public static JsonObject call(String path, String token, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (token != null) c.setRequestProperty("Authorization", "bearer " + token);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** Opens a gateway page as the browser would and returns where its redirect leads (the app's return link). */
    public static String redirect(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            c.getResponseCode();
            return c.getHeaderField("Location");
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** Runs the main looper until the condition holds, failing after 60 s. */
    public static void until(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean(); rest(0.1)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("waited 60 s");
        }
    }

    /** The topmost shown view with the id: the page added last is searched first, then the activity. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, int id) {
        List<Fragment> pages = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        for (int i = pages.size() - 1; i >= 0; i--) {
            View v = pages.get(i).getView() == null ? null : pages.get(i).getView().findViewById(id);
            if (v != null && v.isShown()) return (T) v;
        }
        View v = activity.findViewById(id);
        return v != null && v.isShown() ? (T) v : null;
    }

    /** Waits for the view with the id to show and be laid out, as a finger finds it, clicks it and lets the app rest. */
    public static void click(Activity activity, int id) {
        until(() -> view(activity, id) != null && view(activity, id).isLaidOut());
        view(activity, id).performClick();
        rest(0.5);
    }

    /** Taps a button of the login code page once the page has drawn its frame, which it does as it starts listening to it. */
    public static void askForCode(Activity activity, int button) {
        until(() -> view(activity, button) != null && view(activity, button).getBackground() != null);
        click(activity, button);
    }

    /** The first visible view whose text contains the given text, or null. */
    public static TextView text(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
