/*
 * Tests the app's start under Robolectric with the shop server from Host: splash and library
 * setup, token refresh, the version-update dialog, onboarding, launch routing to login, zone
 * picker or dead end, and the main shell's tabs, category curtain and back handling. Tests start
 * MainActivity through launch, which keeps the controller so a test can destroy and relaunch, then
 * wait with until. Some tests sign a user in through Host first so the app starts signed in; the
 * rest start with no user. updateDialog sets the server's version numbers, runs
 * VersionUpdateService by hand and builds the dialog from the intent it starts, putting the
 * numbers back afterwards.
 */
package com.briririx.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.briririx.customer.activity.MainActivity;
import com.briririx.customer.dialog.UpdateDialogActivity;
import com.briririx.customer.fragment.page.ZoneSelectionFragment;
import com.briririx.customer.service.VersionUpdateService;
import com.briririx.customer.util.Storage;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import shopserver.ShopServer;

/** App start-up, splash, version check, onboarding, launch routing and the main shell (J1, J3-J6, J12). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A user the server already has, with a stored full name and a last address that the splash
     * and shell tests expect.
     */
    static final String ALI = "09121111111";
    /**
     * Host's server, so changes made here reach the running app.
     */
    final ShopServer server = Host.server();
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before public void log() { ShadowLog.stream = System.out; }

    @After public void close() { Host.close(); }

    // ---- J1, J3: start-up and splash (and J6 for a signed-in user)

    @Test public void appSetsUpItsLibrariesAndShowsTheSplash() throws Throwable {
        launch();
        // The splash shows the app's version name.
        assertNotNull(Host.text(activity, "5.8.1"));
        assertSame(App.INSTANCE, RuntimeEnvironment.getApplication());
        // An UndeliverableException must be swallowed by the Rx error handler, while any other
        // error is rethrown; if it returned, the AssertionError fails the test.
        RxJavaPlugins.getErrorHandler().accept(new UndeliverableException(new IllegalStateException()));
        try {
            RxJavaPlugins.getErrorHandler().accept(new IllegalStateException("rethrown"));
            throw new AssertionError("swallowed");
        } catch (IllegalStateException expected) { }
    }

    @Test public void splashRefreshesTheTokenStoresLaunchDataAndRestoresTheLastAddress() {
        String token = Host.signIn(ALI);
        // Revoking the tokens forces the splash to refresh, so the stored token must end up
        // differing from the one signIn returned.
        server.revokeAccessTokens();
        launch();
        until(() -> Host.text(activity, "فروشگاه گیشا") != null);
        assertNotNull(Host.text(activity, "خیابان نهم، گیشا")); // J6: a signed-in user gets the last address back
        Storage storage = Storage.Companion.getInstance();
        assertNotEquals(token, storage.getAuthInfo().orNull().getToken());
        assertEquals("علی رضایی", storage.getUserInfo().orNull().getFullName());
        assertTrue(storage.getAppSettings().isDefined() && storage.getBanners().isDefined());
    }

    @Test public void appClosesWhenTheSplashChecksFail() {
        String api = System.getProperty("shop.api");
        // Swaps the server's port for 1 so every API call fails, e.g. host:8080 becomes host:1;
        // the property is restored in finally.
        System.setProperty("shop.api", api.replace(":" + server.port(), ":1"));
        try {
            launch();
            until(activity::isFinishing);
        } finally {
            System.setProperty("shop.api", api);
        }
    }

    // ---- J4: version check

    @Test public void newerVersionAsksForAForcedUpdate() {
        // A forced minimum of 300 makes the update mandatory; 300 and 200 give an optional update
        // and 213 and 200 give none.
        UpdateDialogActivity dialog = updateDialog(300, 300);
        assertNotNull(Host.text(dialog, "Please update the app to keep using it."));
        dialog.findViewById(R.id.txtUpdateMarket).performClick();
        Intent chooser = shadowOf(dialog).getNextStartedActivity();
        // The market button starts a chooser wrapping a view intent whose data is the APK address.
        assertEquals(Uri.parse("https://www.shop.example/app.apk"), chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData());
        // Neither back nor ignore closes a forced dialog.
        dialog.onBackPressed();
        dialog.findViewById(R.id.txtIgnore).performClick();
        assertFalse(dialog.isFinishing());
    }

    @Test public void updateIsOptionalOrNoneAsTheServerSays() {
        UpdateDialogActivity dialog = updateDialog(300, 200);
        assertNotNull(Host.text(dialog, "A new version of the app is available."));
        dialog.findViewById(R.id.txtIgnore).performClick();
        assertTrue(dialog.isFinishing());
        // Null means no activity was started within the wait in updateDialog, so no dialog was
        // asked for.
        assertNull(updateDialog(213, 200));
    }

    // ---- J5, J6: onboarding and launch routing

    @Test public void onboardingShowsOnFirstLaunchOnly() {
        launch();
        until(() -> shown(R.id.viewPager));
        assertFalse(shown(R.id.btnStartShopping));
        until(() -> shown(R.id.btnStartShopping)); // the pages advance by themselves to the last one
        activity.findViewById(R.id.btnStartShopping).performClick();
        until(() -> shown(R.id.btnLogin));
        // A full teardown and relaunch; the walkthrough having been seen must survive it.
        controller.pause().stop().destroy();
        launch();
        until(() -> shown(R.id.btnLogin));
        assertNull(activity.findViewById(R.id.viewPager));
        // From the login page, start shopping goes on to the zone picker.
        activity.findViewById(R.id.btnStartShopping).performClick();
        until(() -> shown(R.id.btnSelect));
    }

    @Test public void firstLaunchReachesTheMainShellThroughLoginOrZone() {
        launch();
        until(() -> shown(R.id.viewPager));
        ViewPager walkthrough = activity.findViewById(R.id.viewPager);
        activity.onBackPressed(); // skips the walkthrough
        // The page is recorded right after the skip and compared four seconds later to prove the
        // auto-advance stopped.
        int page = walkthrough.getCurrentItem();
        until(() -> shown(R.id.btnLogin));
        activity.findViewById(R.id.btnLogin).performClick();
        until(() -> Host.text(activity, "Enter your mobile number to get a code") != null);
        activity.onBackPressed(); // an abandoned login goes on to the zone picker
        until(() -> shown(R.id.btnSelect));
        // A one-element array so the map callback inside the lambda can hand the map out.
        GoogleMap[] map = new GoogleMap[1];
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag(ZoneSelectionFragment.class.getName());
        // The map fragment may be added later, so getMapAsync is asked again on every check until
        // its callback has run.
        until(() -> {
            Fragment f = picker.getChildFragmentManager().findFragmentById(R.id.mapContainer);
            if (f != null) ((SupportMapFragment) f).getMapAsync(m -> map[0] = m);
            return map[0] != null;
        });
        Host.rest(0.5);
        // A click in the picker; its address line must be filled before select is pressed.
        map[0].performMapClick(new LatLng(35.7444803, 51.3748957));
        until(() -> ((TextView) activity.findViewById(R.id.tvGoogleAddressLine)).length() > 0);
        activity.findViewById(R.id.btnSelect).performClick();
        until(() -> Host.text(activity, "فروشگاه گیشا") != null && shown(R.id.llHome));
        Host.rest(4);
        assertEquals(page, walkthrough.getCurrentItem()); // the skipped walkthrough's pages stopped turning
    }

    @Test public void cancelledZoneLeadsToTheDeadEnd() {
        // A new number, e.g. a nanoTime remainder of 234 gives 09351000234, so the user has no
        // address and lands on the zone picker.
        String phone = "0935" + (1000000 + System.nanoTime() % 9000000);
        Host.signIn(phone);
        launch();
        until(() -> shown(R.id.btnSelect));
        // Cancelling the picker with no address leads to the dead-end page, which shows the user's
        // phone.
        activity.onBackPressed();
        until(() -> shown(R.id.btnReselectZone));
        assertEquals(phone, ((TextView) activity.findViewById(R.id.tvPhone)).getText().toString());
        activity.findViewById(R.id.btnReselectZone).performClick();
        until(() -> shown(R.id.btnSelect));
    }

    // ---- J12: main shell

    @Test public void mainShellSwitchesTabsOpensCategoriesAndCountsTheBasket() {
        Host.signIn(ALI);
        launch();
        until(() -> Host.text(activity, "فروشگاه گیشا") != null);
        activity.findViewById(R.id.llFavorites).performClick();
        // Index 2 of the main pager is the favourites tab.
        until(() -> tab() == 2);
        activity.findViewById(R.id.cvCategories).performClick();
        View window = activity.findViewById(R.id.cvCategoriesWindow);
        // The categories curtain is open while its translationY is negative and closed at 0.
        until(() -> window.getTranslationY() < 0);
        RecyclerView categories = window.findViewById(R.id.rvMainCategories);
        until(() -> categories.getChildCount() > 2);
        categories.findViewHolderForAdapterPosition(2).itemView.performClick(); // the first category after the two lists
        // Picking a category closes the curtain and moves to tab 0, where its products show.
        until(() -> window.getTranslationY() == 0 && tab() == 0 && shown(R.id.imgKartPlus));
        activity.findViewById(R.id.imgKartPlus).performClick();
        until(() -> shown(R.id.txtBasketQty));
        assertEquals("1", ((TextView) activity.findViewById(R.id.txtBasketQty)).getText().toString());
    }

    @Test public void backClosesTheCurtainThenGoesHomeThenExitsOnADoublePress() {
        Host.signIn(ALI);
        launch();
        until(() -> Host.text(activity, "فروشگاه گیشا") != null);
        activity.findViewById(R.id.llSearch).performClick();
        until(() -> tab() == 1);
        activity.findViewById(R.id.cvCategories).performClick();
        View window = activity.findViewById(R.id.cvCategoriesWindow);
        until(() -> window.getTranslationY() < 0);
        // The first back only closes the curtain and leaves the tab unchanged.
        activity.onBackPressed();
        until(() -> window.getTranslationY() == 0);
        assertEquals(1, tab());
        // The second back returns to tab 0, and the third only shows the exit toast.
        activity.onBackPressed();
        until(() -> tab() == 0);
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(MainActivity.EXIT_TIMEOUT_MILLIS)); // the press expires on the app's clock
        // After the timeout the press counts as a first press again, so only the next one
        // finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // ---- helpers

    private void launch() {
        controller = Host.launch("");
        activity = controller.get();
    }

    /** Launches with the server's version numbers, runs the service the splash starts as Android would, and opens the dialog it asks for. */
    private UpdateDialogActivity updateDialog(int latest, int forced) {
        server.setAndroidVersion(latest, forced);
        try {
            launch();
            Intent[] service = new Intent[1];
            until(() -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
            // Starts the service as Android would, with flags 0 and start id 1.
            Robolectric.buildService(VersionUpdateService.class, service[0]).create().startCommand(0, 1);
            Intent started = null;
            // Checks for a started activity up to 30 times, 0.1 seconds apart, about three seconds
            // in all.
            for (int i = 0; i < 30 && started == null; i++, Host.rest(0.1)) started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started == null ? null : Robolectric.buildActivity(UpdateDialogActivity.class, started).setup().get();
        } finally {
            // Puts back 213 and 200, the numbers that ask for no update, even if launching failed.
            server.setAndroidVersion(213, 200);
        }
    }

    private int tab() {
        return ((ViewPager) activity.findViewById(R.id.mainPager)).getCurrentItem();
    }

    private boolean shown(int id) {
        View v = activity.findViewById(id);
        // isShown also needs every ancestor visible, so views on a hidden page read as not shown.
        return v != null && v.isShown();
    }

    private static void until(BooleanSupplier condition) { Host.until(condition); }
}
