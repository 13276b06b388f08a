package com.briririx.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.briririx.customer.activity.MainActivity;
import com.briririx.customer.fragment.page.ZoneSelectionFragment;
import com.briririx.customer.model.UserExperience;
import com.briririx.customer.model.response.data.NearestStore;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import io.reactivex.observers.TestObserver;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** J8-J11: the delivery point on the map, a place searched by name, the nearest store and its categories, another store. */
@RunWith(RobolectricTestRunner.class)
public class ZoneTest {
    static final LatLng VANAK = new LatLng(35.757, 51.4097), TAJRISH = new LatLng(35.804, 51.4337), AZADI = new LatLng(35.6997, 51.338);
    MainActivity activity;
    GoogleMap map;

    @Before public void launch() {
        activity = Host.launch(null).get();
    }

    @After public void close() { Host.close(); }

    /** J8: a tap on the map shows the address line there, and "deliver here" makes it the delivery zone. */
    @Test public void tappedPointBecomesTheDeliveryZone() {
        openPicker();
        map.performMapClick(VANAK);
        until(() -> !line().isEmpty());
        assertEquals("خیابان ولیعصر, میدان ونک", line());
        view(R.id.btnSelect).performClick();
        until(() -> view(R.id.tvZoneAddressLine) != null && text(R.id.tvZoneAddressLine).equals("خیابان ولیعصر, میدان ونک"));
    }

    /** J8: the map asks for the location at once; refused, "my location" asks again and, allowed, goes to the device's location. */
    @Test public void myLocationAsksPermissionAndFollowsTheDevice() {
        openPicker();
        answerPermission(false);
        Host.rest(1);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.738);
        here.setLongitude(51.379);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        view(R.id.cardviewMyLocation).performClick();
        answerPermission(true);
        until(() -> line().endsWith("پل گیشا"));
        assertEquals(new LatLng(35.738, 51.379), map.getCameraPosition().target);
    }

    /** J8: a point no store serves is refused with the out-of-service notice; "choose another area" returns to the map. */
    @Test public void unserviceablePointIsRefused() {
        openPicker();
        map.performMapClick(AZADI);
        until(() -> !line().isEmpty());
        view(R.id.btnSelect).performClick();
        until(() -> Host.text(activity, activity.getString(R.string.out_of_service)) != null);
        view(R.id.btnReselectZone).performClick();
        until(() -> view(R.id.btnSelect) != null && view(R.id.btnSelect).isShown());
        assertTrue(view(R.id.tvZoneAddressLine) == null);
    }

    /** J8: a user who logs in after the walkthrough is offered the saved addresses on the map page. */
    @Test public void savedAddressCanBePicked() {
        until(() -> view(R.id.btnLogin) != null || !click(R.id.btnStartShopping));
        click(R.id.btnLogin);
        until(() -> view(R.id.editPhonenumber) != null);
        ((TextView) view(R.id.editPhonenumber)).setText("09121111111");
        until(() -> view(R.id.btnStep1Proceed).isEnabled()); // enabled once the valid number is heard
        view(R.id.btnStep1Proceed).performClick();
        Host.askForCode(activity, R.id.btnResendCode);
        until(() -> !view(R.id.btnResendCode).isEnabled());
        ((TextView) view(R.id.editCode)).setText(Host.server().lastLoginCode("09121111111"));
        until(() -> Host.text(activity, "خیابان نهم، گیشا") != null);
        tap(Host.text(activity, "خیابان نهم، گیشا"));
        until(() -> line().equals("خیابان نهم، گیشا"));
        view(R.id.btnSelect).performClick();
        until(() -> view(R.id.btnSelect) == null);
    }

    /** J9: a place typed by name is suggested, and a tap on the suggestion moves the map there. */
    @Test public void searchedPlaceMovesTheMap() {
        openPicker();
        view(R.id.cardviewSearch).performClick();
        until(() -> view(R.id.editSearch) != null);
        ((TextView) view(R.id.editSearch)).setText("تجریش");
        until(() -> Host.text(activity, "میدان تجریش - خیابان شریعتی، میدان تجریش") != null);
        tap(Host.text(activity, "میدان تجریش - "));
        until(() -> !line().isEmpty());
        assertEquals("خیابان شریعتی, میدان تجریش", line());
        assertEquals(TAJRISH, map.getCameraPosition().target);
    }

    /** J10: the store nearest the chosen point is resolved with its categories, again when home's zone is changed. */
    @Test public void nearestStoreFollowsTheChosenPoint() {
        deliverTo(VANAK);
        until(() -> text(R.id.tvStoreName).equals("فروشگاه ونک") && Host.text(activity, "لبنیات") != null);
        view(R.id.imgZone).performClick();
        deliverTo(TAJRISH);
        until(() -> text(R.id.tvStoreName).equals("فروشگاه تجریش") && Host.text(activity, "لبنیات") != null);
    }

    /** J11: home's store card lists the stores serving the point, each with its map, and a tap on one makes it the shop. */
    @Test public void anotherStoreCanBeChosen() {
        deliverTo(VANAK);
        until(() -> text(R.id.tvStoreName).equals("فروشگاه ونک"));
        view(R.id.btnSwitchStore).performClick();
        until(() -> Host.text(activity, "فروشگاه گیشا") != null);
        until(() -> ((ImageView) view(R.id.imgStoreLocation)).getDrawable() != null);
        assertNotSame(activity.getDrawable(R.drawable.unavailable).getConstantState(), ((ImageView) view(R.id.imgStoreLocation)).getDrawable().getConstantState());
        tap(Host.text(activity, "فروشگاه گیشا"));
        until(() -> view(R.id.rvStores) == null && text(R.id.tvStoreName).equals("فروشگاه گیشا"));
    }

    /** Stores come nearest first; a chosen store holds while it serves the point, else the nearest; no store serves outside the zones. */
    @Test public void nearestStoreRules() {
        List<NearestStore> vanak = stores(VANAK), tajrish = stores(TAJRISH);
        assertEquals(Arrays.asList(2L, 1L), vanak.stream().map(NearestStore::getStoreId).collect(Collectors.toList()));
        UserExperience chosen = UserExperience.getINITIAL().resetStores(vanak).resetSelectedStore(1L);
        assertEquals(1L, (long) chosen.getStoreId().orNull());
        assertEquals(3L, (long) chosen.resetStores(tajrish).getStoreId().orNull());
        assertTrue(stores(AZADI).isEmpty());
    }

    List<NearestStore> stores(LatLng point) {
        TestObserver<ZoneSelectionFragment.LocationInfo> info = ZoneSelectionFragment.Companion.locationInfo(activity, point).test();
        until(() -> info.valueCount() == 1);
        assertEquals(!info.values().get(0).getStores().isEmpty(), info.values().get(0).getServiceable());
        return info.values().get(0).getStores();
    }

    void deliverTo(LatLng point) {
        openPicker();
        map.performMapClick(point);
        until(() -> !line().isEmpty());
        view(R.id.btnSelect).performClick();
        until(() -> view(R.id.btnSelect) == null && view(R.id.tvStoreName) != null);
    }

    /** Walks a signed-out user past the walkthrough and "start shopping" (or takes the open picker) to the map. */
    void openPicker() {
        map = null;
        until(() -> {
            ZoneSelectionFragment zone = fragment(activity.getSupportFragmentManager(), ZoneSelectionFragment.class);
            SupportMapFragment f = zone == null ? null : fragment(zone.getChildFragmentManager(), SupportMapFragment.class);
            if (f != null) f.getMapAsync(m -> map = m);
            else click(R.id.btnStartShopping);
            return map != null;
        });
        Host.rest(0.5);
    }

    void answerPermission(boolean granted) {
        ShadowActivity.IntentForResult[] ask = new ShadowActivity.IntentForResult[1];
        until(() -> (ask[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask[0].intent.getAction());
        if (granted) shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(activity).receiveResult(ask[0].intent, granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    String line() {
        return text(R.id.tvGoogleAddressLine);
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    boolean click(int id) {
        if (view(id) != null && view(id).isShown()) view(id).performClick();
        return true;
    }

    static void tap(TextView t) {
        View v = t;
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (found != null) return found;
        }
        return null;
    }

    void until(BooleanSupplier condition) { Host.until(condition); }
}
