package com.briririx.customer;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.briririx.customer.activity.MainActivity;
import com.briririx.customer.http.GsonDeserializerOf14;
import com.briririx.customer.http.RequestSecuredRxResponseobjectGsonDeserializerOf1;
import com.briririx.customer.http.RxResponseDeserializer;
import com.briririx.customer.http.RxResponseObjectDeserializer2;
import com.briririx.customer.http.RxResponseObjectGsonDeserializer6;
import com.briririx.customer.model.response.data.Address;
import com.github.kittinunf.fuel.core.ResponseDeserializable;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in, session, profile, saved addresses, add or edit an address (J27-J31), each as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountTest {
    /**
     * Seeds the per-test counter with a block of 1000 taken from the clock, so each test's
     * incremented value gives it a number of its own; for a clock remainder of 42 the first user
     * is 42001.
     */
    private static final AtomicInteger USERS = new AtomicInteger((int) (System.nanoTime() % 1000) * 1000);
    private static final String NAME = "مریم کریمی";
    /**
     * GISHA and VANAK are the map points pick() taps.
     */
    private static final LatLng GISHA = new LatLng(35.7444803, 51.3748957), VANAK = new LatLng(35.7575, 51.4100);
    /**
     * One server for the whole JVM; the first call starts it and points the app's system
     * properties at it.
     */
    private final ShopServer server = Host.server();
    private String phone, token;
    private MainActivity activity;

    /** A user of their own, named, with one saved address, signed in on a device that has shown the walkthrough. */
    @Before public void setUp() {
        ShadowLog.stream = System.out;
        // Pads the counter to seven digits after the 0937 prefix, for example 42001 gives
        // 09370042001, an eleven-digit mobile number.
        phone = String.format("0937%07d", USERS.incrementAndGet());
        // Stores auth_info in the Settings preferences before any launch and keeps the access
        // token for the test's own server calls.
        token = Host.signIn(phone);
        Host.call("user/v1/ChangeFullName", token, "FullName=" + enc(NAME));
        // This first saved address, with its description, is the one later tests find at index 0
        // and edit.
        Host.call("address/v1/AddNewAddress", token, "Latitude=35.7452&Longitude=51.3761&Address=" + enc("گیشا ۹") + "&Description=" + enc("زنگ دوم"));
        // commit() writes synchronously, so the flag is already stored when a test launches the
        // app.
        prefs().edit().putBoolean("onBoardingShown", true).commit();
    }

    @After public void close() { Host.close(); }

    // ---- J27: log in

    /** A signed-out shopper taps the profile: the login gate asks for the phone and the SMS code, then the profile opens. */
    @Test public void profileAsksSignedOutUserToLogInBySms() {
        // Only the local session is dropped; the server still knows the user and name made in
        // setUp.
        prefs().edit().remove("auth_info").commit();
        launch();
        click(R.id.btnStartShopping);
        pick(GISHA);
        click(R.id.imgProfile);
        // The number is given in international form, with +98 replacing the leading 0, for example
        // 09370042001 becomes +989370042001; step 1 must still accept it.
        type(R.id.editPhonenumber, "+98" + phone.substring(1));
        click(R.id.btnStep1Proceed);
        Host.askForCode(activity, R.id.btnResendCode);
        // Both ways of asking for a code lock while the tapped button shows a two-digit countdown.
        until(() -> !view(R.id.btnResendCode).isEnabled() && !view(R.id.btnVoip).isEnabled()
                && this.<TextView>view(R.id.btnResendCode).getText().toString().matches("\\d\\d"));
        // The real code is read from the server's log, as the SMS would deliver it.
        type(R.id.editCode, server.lastLoginCode(phone));
        // The profile must show the name and the app version, and the server must have recorded a
        // device for the phone.
        until(() -> text(NAME) && text(activity.getString(R.string.profile_app_version, "5.8.1")) && server.deviceId(phone) != null);
        assertTrue(prefs().getString("auth_info", "").contains("refreshToken"));
    }

    /** Step 1 goes on only with a valid number; one that is no mobile is refused at the code request, and Back returns to it. */
    @Test public void phoneNumberRules() {
        prefs().edit().remove("auth_info").commit();
        launch();
        click(R.id.btnLogin);
        type(R.id.editPhonenumber, "0912111");
        // Seven digits are too few, so proceed stays disabled.
        assertFalse(view(R.id.btnStep1Proceed).isEnabled());
        // A full eleven-digit landline passes the client check; only the server's code request
        // refuses it.
        type(R.id.editPhonenumber, "02188776655");
        click(R.id.btnStep1Proceed);
        Host.askForCode(activity, R.id.btnVoip);
        until(() -> activity.getString(R.string.invalid_phone_format).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view(R.id.btnVoip).isEnabled() && view(R.id.btnResendCode).isEnabled());
        activity.onBackPressed();
        until(() -> view(R.id.editPhonenumber) != null);
        // Back keeps the typed number on step 1.
        assertEquals("02188776655", this.<EditText>view(R.id.editPhonenumber).getText().toString());
    }

    /** A voice call locks both ways for the countdown; a wrong code shows the server's message and keeps the page. */
    @Test public void voiceCallCodeAndWrongCode() {
        prefs().edit().remove("auth_info").commit();
        launch();
        click(R.id.btnLogin);
        type(R.id.editPhonenumber, phone);
        click(R.id.btnStep1Proceed);
        Host.askForCode(activity, R.id.btnVoip);
        until(() -> !view(R.id.btnResendCode).isEnabled() && !view(R.id.btnVoip).isEnabled()
                && this.<TextView>view(R.id.btnVoip).getText().toString().matches("\\d\\d"));
        // Picks a code that surely differs from the real one.
        type(R.id.editCode, server.lastLoginCode(phone).equals("0000") ? "1111" : "0000");
        until(() -> "کد وارد شده صحیح نیست".equals(ShadowToast.getTextOfLatestToast()));
        // The code page stays, and no session is stored.
        assertTrue(view(R.id.editCode) != null && prefs().getString("auth_info", null) == null);
    }

    // ---- J28: session

    /** The token is refreshed at launch, and again when the server answers that it has expired. */
    @Test public void sessionRefreshesAtLaunchAndOnExpiredToken() {
        launch();
        // Launch has refreshed the session once the stored auth_info no longer contains setUp's
        // token.
        until(() -> view(R.id.imgProfile) != null && !prefs().getString("auth_info", "").contains(token));
        String launched = prefs().getString("auth_info", "");
        // Added with the old token before revoking, so the list can show it only if the app
        // refreshes after the server's expiry answer.
        Host.call("address/v1/AddNewAddress", token, "Latitude=35.7575&Longitude=51.41&Address=" + enc("ونک ۳"));
        server.revokeAccessTokens();
        click(R.id.imgProfile);
        click(R.id.rlMyAddresses);
        until(() -> text("ونک ۳"));
        // A second refresh must have replaced the tokens stored at launch.
        assertFalse(prefs().getString("auth_info", "").equals(launched));
    }

    @Test public void logoutClearsLocalDataAndReplaysSplash() {
        launch();
        click(R.id.imgProfile);
        click(R.id.rlExit);
        // The exit asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAcceptDialog).performClick();
        until(() -> view(R.id.btnLogin) != null);
        assertNull(prefs().getString("auth_info", null));
        // The cached user JSON must go as well as the tokens.
        assertNull(activity.getSharedPreferences("UserInfo", 0).getString("json", null));
    }

    // ---- J29: profile

    @Test public void profileRenamesUser() {
        launch();
        click(R.id.imgProfile);
        until(() -> text(NAME));
        click(R.id.imgEditName);
        type(R.id.editFullName, "مریم رضایی");
        click(R.id.imgSaveFullName);
        until(() -> text("مریم رضایی") && view(R.id.editFullName) == null);
        // The server, not only the screen, must hold the new name.
        assertEquals("مریم رضایی", userInfo().get("FullName").getAsString());
    }

    /** Only Persian letters stay in the name (with a notice), and a name under three letters is not sent. */
    @Test public void nameRules() {
        launch();
        click(R.id.imgProfile);
        click(R.id.imgEditName);
        EditText name = view(R.id.editFullName);
        // The filter keeps the space and the Persian letters and drops the Latin ones.
        name.setText("Ali علی");
        assertEquals(" علی", name.getText().toString());
        // An emoji is dropped too, and a notice asks for Persian.
        name.setText("😀 علی");
        assertEquals(" علی", name.getText().toString());
        assertEquals(activity.getString(R.string.general_type_persian), ShadowToast.getTextOfLatestToast());
        // Only two letters once the spaces are ignored, so saving shows the field error instead of
        // sending.
        name.setText(" عل ");
        click(R.id.imgSaveFullName);
        assertEquals(activity.getString(R.string.profile_full_name_error), this.<com.google.android.material.textfield.TextInputLayout>view(R.id.tilFullName).getError().toString());
        // Gives any request that was sent time to land before the server's copy is checked.
        Host.rest(1);
        assertEquals(NAME, userInfo().get("FullName").getAsString());
    }

    // ---- J30: saved addresses

    /** The address in use is marked; deleting another asks first (right to left), and the server forgets it. */
    @Test public void addressesMarkTheOneInUseAndDeleteAfterConfirmation() {
        // Added before launch so the list loads two rows; the assertions expect this later
        // address, not setUp's, to be the one marked in use.
        Host.call("address/v1/AddNewAddress", token, "Latitude=35.7575&Longitude=51.41&Address=" + enc("ونک ۳"));
        launch();
        click(R.id.imgProfile);
        click(R.id.rlMyAddresses);
        RecyclerView list = view(R.id.rvAddresses);
        until(() -> list.getChildCount() == 2);
        assertTrue(row(list, "ونک ۳").findViewById(R.id.wraperAddress).isSelected());
        assertFalse(row(list, "گیشا ۹").findViewById(R.id.wraperAddress).isSelected());
        row(list, "گیشا ۹").findViewById(R.id.imgDeleteAddress).performClick();
        // Lets the confirmation dialog show before its direction is read.
        Host.rest(0.5);
        assertEquals(View.LAYOUT_DIRECTION_RTL, ShadowDialog.getLatestDialog().getWindow().getDecorView().getLayoutDirection());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAcceptDialog).performClick();
        until(() -> list.getChildCount() == 1);
        // The server keeps only the address that was not deleted.
        assertEquals(1, userInfo().getAsJsonArray("Addresses").size());
    }

    /** Home's zone opens the chooser: an unserved address brings a notice, a served one becomes the delivery address. */
    @Test public void chooserChecksServiceAndSetsDeliveryAddress() {
        // The test relies on this point being outside every served zone.
        Host.call("address/v1/AddNewAddress", token, "Latitude=35.6997&Longitude=51.338&Address=" + enc("آزادی"));
        Host.call("address/v1/AddNewAddress", token, "Latitude=35.7575&Longitude=51.41&Address=" + enc("ونک ۳"));
        launch();
        until(() -> text("فروشگاه ونک"));
        click(R.id.imgZone);
        RecyclerView list = await(() -> view(R.id.rvAddresses));
        // Three rows: setUp's address and the two added here.
        until(() -> list.getChildCount() == 3);
        row(list, "آزادی").performClick();
        // Closing the out-of-service notice must leave the same list usable for the next tap.
        click(R.id.imgClose);
        until(() -> view(R.id.imgClose) == null);
        row(list, "گیشا ۹").performClick();
        until(() -> text("فروشگاه گیشا") && this.<TextView>view(R.id.tvZoneAddressLine).getText().toString().equals("گیشا ۹"));
    }

    // ---- J31: add or edit an address

    /** A point on the map, then the form: the description is required, the rest optional; the server keeps them. */
    @Test public void newAddressFromMapAndForm() {
        launch();
        click(R.id.imgProfile);
        click(R.id.rlMyAddresses);
        click(R.id.btnNewAddress);
        pick(VANAK);
        // The reverse-geocoded line must name the square before the form opens.
        until(() -> text("میدان ونک") && view(R.id.editAddressDescription) != null);
        click(R.id.rlAddressSave);
        // Saving with an empty description is stopped by a field error.
        assertEquals(activity.getString(R.string.cb_empty), this.<EditText>view(R.id.editAddressDescription).getError().toString());
        type(R.id.editAddressDescription, "کوچه دوم");
        type(R.id.editAddressFloorNum, "3");
        click(R.id.rlAddressSave);
        until(() -> text("کوچه دوم") && view(R.id.rlAddressSave) == null);
        // Index 1, since setUp's address is index 0.
        JsonObject added = userInfo().getAsJsonArray("Addresses").get(1).getAsJsonObject();
        assertEquals("3", added.get("Floor").getAsString());
        // The apartment field was left empty, so the server keeps null.
        assertTrue(added.get("AptNumber").isJsonNull());
        // VANAK's longitude 51.4100 is stored as 51.41, within 0.001.
        assertEquals(51.41, added.get("Longitude").getAsDouble(), 0.001);
    }

    /** A failed load of the saved addresses is toasted and leaves the new-address button working. */
    @Test public void newAddressAfterAFailedLoad() {
        launch();
        click(R.id.imgProfile);
        // Counts toasts first, so only a new one satisfies the wait.
        int toasts = ShadowToast.shownToastCount();
        server.setDown(true);
        try {
            click(R.id.rlMyAddresses);
            until(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            // Restored in finally, since the server is shared by every later test in the JVM.
            server.setDown(false);
        }
        click(R.id.btnNewAddress);
        pick(VANAK);
        until(() -> view(R.id.editAddressDescription) != null);
    }

    /** Editing starts from the saved point and fields, and the server keeps the change. */
    @Test public void editAddressKeepsItsFields() {
        launch();
        click(R.id.imgProfile);
        click(R.id.rlMyAddresses);
        click(R.id.imgEditAddress);
        until(() -> Math.abs(map().getCameraPosition().target.latitude - 35.7452) < 0.0001); // the map moves to the saved point
        // Taps the same saved point, so the address line, and the fields after it, stay as saved.
        pick(new LatLng(35.7452, 51.3761));
        until(() -> view(R.id.editAddressDescription) != null);
        assertEquals("زنگ دوم", this.<EditText>view(R.id.editAddressDescription).getText().toString());
        type(R.id.editAddressDoorNum, "5");
        click(R.id.rlAddressSave);
        until(() -> view(R.id.rlAddressSave) == null);
        JsonObject edited = userInfo().getAsJsonArray("Addresses").get(0).getAsJsonObject();
        // Only the door number changes; the description and point are kept.
        assertEquals("5", edited.get("DoorNumber").getAsString());
        assertEquals("زنگ دوم", edited.get("Description").getAsString());
        assertEquals(35.7452, edited.get("Latitude").getAsDouble(), 0.0001);
    }

    /** Each generic reader reads the saved address from the server's answer as an Address. */
    @Test public void genericReadersReadTheTypeTheyAreGiven() {
        // Raw JSON of setUp's address as the server returns it.
        String json = userInfo().getAsJsonArray("Addresses").get(0).toString();
        // Every reader must yield an Address with setUp's description.
        for (ResponseDeserializable<Address> reader : java.util.Arrays.<ResponseDeserializable<Address>>asList(
                new GsonDeserializerOf14<>(Address.class), new RxResponseDeserializer<>(Address.class),
                new RxResponseObjectDeserializer2<>(Address.class), new RxResponseObjectGsonDeserializer6<>(Address.class),
                new RequestSecuredRxResponseobjectGsonDeserializerOf1<>(Address.class))) {
            assertEquals("زنگ دوم", reader.deserialize(new java.io.StringReader(json)).getDescription());
        }
    }

    // ---- helpers

    private void launch() {
        // An empty uri launches from the launcher intent; the one-second rest lets startup calls
        // land.
        activity = Host.launch("").get();
        Host.rest(1);
    }

    /**
     * Mode 0 is MODE_PRIVATE; the app keeps auth_info and onBoardingShown in this file.
     */
    private static SharedPreferences prefs() { return Host.application().getSharedPreferences("Settings", 0); }

    /**
     * The Data object of the server's answer, read with the test's own token.
     */
    private JsonObject userInfo() { return Host.call("user/v1/GetUserInfo", token, "").getAsJsonObject("Data"); }

    private static String enc(String s) {
        // UTF-8 is always supported, so the catch only rethrows.
        try { return URLEncoder.encode(s, StandardCharsets.UTF_8.name()); } catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    private GoogleMap map() {
        // Waits until the map fragment is attached, searching nested pages.
        SupportMapFragment f = await(() -> find(activity.getSupportFragmentManager(), SupportMapFragment.class));
        GoogleMap[] map = new GoogleMap[1];
        // The callback runs on the main looper, so await drives the looper until it has set the
        // map.
        f.getMapAsync(m -> map[0] = m);
        return await(() -> map[0]);
    }

    /** Taps the point on the zone map, waits for its address line, and selects it. */
    private void pick(LatLng point) {
        // The wait also needs a non-empty address line, so the select button is tapped only after
        // geocoding.
        map().performMapClick(point);
        until(() -> view(R.id.btnSelect) != null && view(R.id.btnSelect).isEnabled()
                && this.<TextView>view(R.id.tvGoogleAddressLine).getText().length() > 0);
        click(R.id.btnSelect);
    }

    /**
     * Only rows currently attached are searched; a missing text fails the test at once.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvAddress)).getText().toString().contains(text)) return row;
        }
        throw new AssertionError("no row with " + text);
    }

    /**
     * Searches the last-added fragment first, descending into the child managers of added
     * fragments, and returns null when none matches.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        List<Fragment> all = fm.getFragments();
        for (int i = all.size() - 1; i >= 0; i--) {
            Fragment f = all.get(i);
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The topmost shown view with the id: the page added last is searched first. */
    private <T extends View> T view(int id) { return Host.view(activity, id); }

    /**
     * True when any shown view's text contains the given text.
     */
    private boolean text(String text) { return Host.text(activity, text) != null; }

    /**
     * Waits for the field to show, sets its text, then rests half a second so the page's text
     * watchers and validation run.
     */
    private void type(int id, String text) {
        until(() -> view(id) != null);
        this.<EditText>view(id).setText(text);
        Host.rest(0.5);
    }

    /**
     * Host waits for the view to show and be laid out, clicks it and rests.
     */
    private void click(int id) { Host.click(activity, id); }

    /**
     * Fails the test after 60 seconds of running the looper.
     */
    private static void until(BooleanSupplier condition) { Host.until(condition); }

    /**
     * The one-element array lets the lambda keep the first non-null value, which is then returned;
     * it fails like until after 60 seconds.
     */
    private <T> T await(java.util.function.Supplier<T> value) {
        Object[] got = new Object[1];
        until(() -> (got[0] = value.get()) != null);
        @SuppressWarnings("unchecked") T t = (T) got[0];
        return t;
    }
}
