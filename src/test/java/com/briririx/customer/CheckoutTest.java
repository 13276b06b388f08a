/*
 * Drives basket and checkout under Robolectric, from picking a zone on the map and filling the
 * basket through login, the checkout steps, online payment and the confirmation, plus plain tests
 * of Basket, delivery timing and the default payment. The path helpers build on one another:
 * pickedZone launches and taps the map, add searches and presses +, openBasket waits for the
 * store's check, toStep2 logs in a new phone at the checkout gate, toStep3FromStep2 enters name
 * and address, and toStep4 picks a slot and payment. Each helper waits for the screen the next one
 * needs. view searches the activity window and any showing dialog and keeps the last shown match,
 * so the page on top wins. controller, activity and token are set by launch and toStep2 and read
 * by all the helpers.
 */
package com.briririx.customer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import arrow.core.None;
import arrow.core.Option;
import arrow.core.Some;
import com.briririx.customer.activity.MainActivity;
import com.briririx.customer.fragment.CheckoutFragmentStep3;
import com.briririx.customer.model.Basket;
import com.briririx.customer.model.legacy.server_requests.DeliveryTiming;
import com.briririx.customer.model.legacy.server_requests.PaymentType;
import com.briririx.customer.model.legacy.server_requests.TimeFrame;
import com.briririx.customer.model.response.data.NearestStore;
import com.briririx.customer.model.response.data.Product;
import com.briririx.customer.viewmodel.BasketVM;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import kotlin.Pair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The basket and checkout: J18 add/remove, J19 step 1, J20 alternatives, J21-J24 steps, J25 online payment, J26 confirmation. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CheckoutTest {
    /**
     * A phone whose account already has a name, which step two is expected to fill in.
     */
    static final String ALI = "09121111111";
    /**
     * HOME is a point store 1 serves; VANAK_ONLY is a point only store 2 serves, which
     * basketFromAnotherZone uses.
     */
    static final LatLng HOME = new LatLng(35.7444803, 51.3748957), VANAK_ONLY = new LatLng(35.7575, 51.44);
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Set only by toStep2; the server calls that read back the profile and orders use it.
     */
    String token;

    @Before public void log() {
        // Sends the app's Log output to standard out, so it shows up with the test's output.
        ShadowLog.stream = System.out;
    }

    @After public void close() { Host.close(); }

    // ---- J18: add and remove

    @Test public void addingMergesCountsAndRemovingDecrementsWithTheBadge() {
        pickedZone();
        // The two presses on the same product must merge into one row with count 2, so the badge
        // shows 3 for two rows.
        add("شیر", "شیر کم‌چرب", "شیر کم‌چرب", "شیر پرچرب");
        until(() -> shows(R.id.txtBasketQty, "3"));
        openBasket();
        RecyclerView rows = view(R.id.rvSideBasket);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("2", ((TextView) rows.getChildAt(0).findViewById(R.id.txtProductCount)).getText().toString());
        // The first row goes from 2 to 1; a second decrement at 1 removes the row, leaving one.
        rows.getChildAt(0).findViewById(R.id.imgDecrease).performClick();
        until(() -> rows.getChildAt(0) != null && "1".contentEquals(((TextView) rows.getChildAt(0).findViewById(R.id.txtProductCount)).getText()));
        rows.getChildAt(0).findViewById(R.id.imgDecrease).performClick();
        until(() -> rows.getAdapter().getItemCount() == 1);
        // Closing the basket returns to the screen whose badge must now show the one item left.
        activity.onBackPressed();
        until(() -> shows(R.id.txtBasketQty, "1"));
    }

    // ---- J19, J20: step 1 at the store

    @Test public void basketFlagsWhatTheStoreLacksAndExcludingItEnablesCheckout() {
        basketFromAnotherZone();
        // One of the two items is unavailable at the home store, so the pane names one item and
        // the order button stays disabled.
        assertEquals(activity.getString(R.string.items_not_available, 1), text(R.id.txtBasketInfoPane));
        assertFalse(view(R.id.btnDynamicBasketAction).isEnabled());
        RecyclerView rows = view(R.id.rvSideBasket);
        assertTrue(rows.getChildAt(0).findViewById(R.id.sideItemWarningSign).isShown());
        // Excluding the flagged item removes it, hides the pane and enables the order button.
        rows.getChildAt(0).findViewById(R.id.excludeItem).performClick();
        until(() -> rows.getAdapter().getItemCount() == 1 && view(R.id.btnDynamicBasketAction).isEnabled() && view(R.id.basketInfoPane) == null);
        assertEquals(activity.getString(R.string.side_basket_order_btn), text(R.id.txtDynamicBasketAction));
    }

    @Test public void unavailableItemIsSwappedForTheChosenAlternative() {
        basketFromAnotherZone();
        RecyclerView rows = view(R.id.rvSideBasket);
        rows.getChildAt(0).findViewById(R.id.pickAlt).performClick();
        until(() -> view(R.id.altConfirmed) != null && ((RecyclerView) view(R.id.rvAlternatives)).getChildCount() > 0);
        // find with an empty string returns the first non-empty TextView in the row, because
        // contains("") holds for any text.
        String first = ((TextView) find(((RecyclerView) view(R.id.rvAlternatives)).getChildAt(0), "")).getText().toString();
        view(R.id.altConfirmed).performClick();
        until(() -> view(R.id.altConfirmed) == null && view(R.id.btnDynamicBasketAction).isEnabled() && view(R.id.basketInfoPane) == null);
        assertNull(find(rows, "ماست پرچرب"));
        assertNotNull(first, find(rows, first));
        // The swap keeps the original count of 2 but puts the alternative after the water row, as
        // Basket.replace does in basketMergesAddsDecrementsDropsAndReplaces.
        assertEquals("2", ((TextView) rows.getChildAt(1).findViewById(R.id.txtProductCount)).getText().toString());
    }

    // ---- J21, J22: checkout gates, step 2

    @Test public void checkoutLogsInThenAsksForTheMinimumThenOpensStepTwo() {
        pickedZone();
        add("شیر", "شیر کاکائو");
        openBasket();
        // Checking out while signed out opens the login page first.
        click(R.id.btnDynamicBasketAction);
        logIn(ALI);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "۵۰")); // 50 thousand, in Persian digits
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAcceptDialog).performClick();
        // Raises the count from 1 to 5 one tap at a time, waiting for each count, so no tap lands
        // before the last one is drawn.
        for (int i = 2; i <= 5; i++) {
            click(R.id.imgIncrease);
            String count = String.valueOf(i);
            until(() -> shows(R.id.txtProductCount, count));
        }
        // the store has checked the basket of five
        until(() -> shows(R.id.txtProductCount, "5") && shows(R.id.txtDynamicBasketAction, activity.getString(R.string.side_basket_order_btn))
                && view(R.id.pbDynamicBasketAction) == null);
        // With the minimum met, the same button now opens step two.
        click(R.id.btnDynamicBasketAction);
        until(() -> view(R.id.editReceiverName) != null && view(R.id.rlSummary) != null);
        assertEquals("علی رضایی", text(R.id.editReceiverName));
        assertNotNull(view(R.id.editAddressDescription)); // a map point asks for the rest of the address
    }

    @Test public void stepTwoTakesNameFormAndCodeAndSavesThemOnNext() {
        toStep2();
        // Step two opens on the full basket price, 72,000, before any discount.
        assertEquals("72,000 Toman", text(R.id.tvPayablePrice));
        click(R.id.rlRegisterOrderStep1);
        // Without a name and address, pressing next leaves step two on screen, so step three's
        // payment group is absent.
        assertNull(view(R.id.rgPaymentType)); // no name or address yet
        click(R.id.cbDiscount);
        this.<EditText>view(R.id.etDiscountCode).setText("OFF10");
        click(R.id.tvCheckDiscountCode);
        // The code takes 10%: 72,000 less 7,200 gives 64,800.
        until(() -> shows(R.id.tvPayablePrice, "64,800 Toman") && view(R.id.tvDiscountAmount2) != null);
        assertEquals("7,200 Toman", text(R.id.tvDiscountAmount2));
        toStep3FromStep2();
        String user = Host.call("user/v1/GetUserInfo", token, "").toString();
        // The name and address entered in step two are saved to the server's profile on next.
        assertTrue(user, user.contains("مریم احمدی") && user.contains("پلاک ۷"));
    }

    // ---- J23, J24, J26: steps 3 and 4, confirmation

    @Test public void stepThreeTakesTheSlotPaymentAndNoteAndTheServerVerifiesThem() {
        toStep3();
        // The store offers all three payments, so none of the buttons may be disabled.
        for (int id : new int[]{R.id.rbtnPayInPlace, R.id.rbtnPayOnline, R.id.rbtPayViaCredit}) assertTrue(view(id).isEnabled());
        chooseTomorrow1315(R.id.rbtnPayInPlace);
        this.<EditText>view(R.id.editNote).setText("زنگ نزنید");
        // Gives the note time to reach the step's state before the step is submitted.
        Host.rest(1);
        click(R.id.rlRegisterOrderStep2);
        until(() -> view(R.id.rlOk) != null);
        String summary = text(R.id.tvDeliveryTimeAndPaymentMethod);
        // The summary on step four joins the chosen slot and the payment label.
        assertTrue(summary, summary.contains("(13–15)") && summary.contains(activity.getString(R.string.show_factor_payment_type_cash)));
    }

    @Test public void stepFourShowsTheOrderAndPlacesItAndTheConfirmationHandsOverToTracking() {
        toStep4(R.id.rbtnPayInPlace);
        assertEquals("مریم احمدی", text(R.id.txtReceiver));
        assertEquals("فروشگاه گیشا", text(R.id.txtStoreName));
        assertNotNull(find(view(R.id.rvProducts), "شیر کم‌چرب"));
        click(R.id.rlOk);
        until(() -> view(R.id.rlGoToHome) != null);
        JsonObject order = latestOrder();
        // No code was entered, so the order is placed at the full 72,000.
        assertEquals(72000, order.get("TotalPrice").getAsLong());
        // The badge goes once the order empties the basket.
        assertNull(view(R.id.txtBasketQty));
        click(R.id.rlGoToHome);
        until(() -> view(R.id.traceStatusText) != null && view(R.id.rlGoToHome) == null && Host.text(activity, "ثبت شده") != null);
    }

    // ---- J25: online payment

    @Test public void onlinePaymentCompletesTheOrderOnlyWhenTheGatewaySaysPaidAgainAfterAnUnpaidTry() {
        toStep4(R.id.rbtnPayOnline);
        click(R.id.rlOk);
        // Delivers the gateway's return link as a new VIEW intent, just as a browser would hand it
        // back; this try is unpaid.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(Host.redirect(gatewayOpened()))));
        Host.rest(2);
        // An unpaid return leaves step four on screen with the place-order button.
        assertNotNull(view(R.id.rlOk));
        click(R.id.rlOk); // "Place order" again opens the gateway for the same order
        String gateway = gatewayOpened();
        // The gateway reports paid only for the second return; finally resets it, so later tests
        // see unpaid again.
        Host.server().setGatewayPaid(true);
        try {
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(Host.redirect(gateway))));
        } finally {
            Host.server().setGatewayPaid(false);
        }
        until(() -> view(R.id.tvDeliveryCode) != null && text(R.id.tvDeliveryCode).length() > 0);
        // The confirmation shows a four-digit delivery code.
        assertTrue(text(R.id.tvDeliveryCode), text(R.id.tvDeliveryCode).matches("Delivery code: \\d{4}"));
        // The gateway's result goes to the app as broadcasts that only the app itself receives
        assertFalse(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
        for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) assertEquals(activity.getPackageName(), sent.getPackage());
        // A paid order empties the basket held by BasketVM.
        assertTrue(activity.getViewModels().get(BasketVM.class).latest().getItems().isEmpty());
        JsonArray orders = Host.call("order/v1/GetOrderArchive", token, "PageIndex=0&PageSize=10").getAsJsonObject("Data").getAsJsonArray("OrderArchives");
        // Two gateway tries still give a single order, so the second try reused the first order.
        assertEquals(1, orders.size());
        assertEquals(72000, orders.get(0).getAsJsonObject().get("TotalPrice").getAsLong());
    }

    String gatewayOpened() {
        Intent[] browser = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call waits for
        // a launch it has not seen before.
        until(() -> (browser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        return browser[0].getData().toString();
    }

    // ---- the rules the jobs rest on

    @Test public void basketMergesAddsDecrementsDropsAndReplaces() {
        Product milk = product(101, 22500), cola = product(221, 22000), milk2 = product(101, 20000);
        // Adding id 101 again merges into one row of 5 and keeps the newer product at 20,000;
        // adding cola with 0 changes nothing.
        Basket b = Basket.Companion.empty().plus(milk, 2).plus(cola, 1).plus(milk2, 3).plus(cola, 0);
        assertEquals(Arrays.asList(new Basket.BasketItem(milk2, 5), new Basket.BasketItem(cola, 1)), b.getItems());
        // 5 × 20,000 + 22,000 = 122,000, priced from the product stored last.
        assertEquals(5 * 20000 + 22000, b.totalPriceFinal());
        assertEquals(6, b.totalCount());
        // Removing as many as the row holds drops the row; removing fewer leaves the rest, 5 − 1 =
        // 4.
        assertEquals(Collections.singletonList(new Basket.BasketItem(cola, 1)), b.minus(milk, 5).getItems());
        assertEquals(4, b.minus(milk, 1).countOf(101));
        // Removing an id not in the basket, or a count of 0, returns an equal basket.
        assertEquals(b, b.minus(product(424, 1), 1).minus(milk, 0));
        Product yogurt = product(121, 39900);
        assertEquals(Arrays.asList(new Basket.BasketItem(cola, 1), new Basket.BasketItem(yogurt, 5)),
                b.replace(i -> i.getProduct().getProductId() == 101, yogurt).getItems());
    }

    @Test public void deliveryOffersAsapOnlyInsideTheHoursAndOtherwiseTheFirstFreeSlot() {
        LocalDateTime now = LocalDateTime.of(2025, 3, 1, 12, 0);
        java.util.List<Pair<LocalDate, java.util.List<TimeFrame>>> days = Arrays.asList(
                new Pair<>(now.toLocalDate(), Collections.<TimeFrame>emptyList()),
                new Pair<>(now.toLocalDate().plusDays(1), Arrays.asList(TimeFrame.S13T15, TimeFrame.S15T17)));
        CheckoutFragmentStep3.TimingBounds open = new CheckoutFragmentStep3.TimingBounds(true, now, days, LocalTime.of(8, 0), LocalTime.of(22, 0));
        // At 12:00, inside 08:00–22:00 with ASAP allowed, the fastest choice is today ASAP.
        assertEquals(new Some<>(DeliveryTiming.TodayAsap.INSTANCE), open.fastestDelivery());
        CheckoutFragmentStep3.TimingBounds closed = new CheckoutFragmentStep3.TimingBounds(true, now, days, LocalTime.of(12, 0), LocalTime.of(22, 0));
        // Hours that start at 12:00 exactly do not admit ASAP at 12:00; a false first argument
        // rules it out at any hour.
        assertFalse(closed.isAsapEligible());
        assertFalse(new CheckoutFragmentStep3.TimingBounds(false, now, days, LocalTime.of(8, 0), LocalTime.of(22, 0)).isAsapEligible());
        // With ASAP ruled out, the fastest choice looks only at the first day listed, and today's
        // empty list gives none.
        assertEquals(None.INSTANCE, closed.fastestDelivery()); // today is listed first but has no frame
        CheckoutFragmentStep3.TimingBounds later = new CheckoutFragmentStep3.TimingBounds(false, now, days.subList(1, 2), LocalTime.of(8, 0), LocalTime.of(22, 0));
        // With tomorrow listed first, the fastest choice is its first frame, 13–15.
        assertEquals(new Some<>(new DeliveryTiming.Scheduled(now.toLocalDate().plusDays(1), TimeFrame.S13T15)), later.fastestDelivery());
        // The day-after-tomorrow button maps to nothing when only one day is listed.
        assertEquals(None.INSTANCE, later.deliveryIdToFastestSchedule(R.id.rbDeliverDayAfterTomorrow));
    }

    @Test public void defaultPaymentIsTheFirstTheStoreOffersOfCashOnlineCredit() {
        // The default is the first the store offers in the order cash, online, credit, and none
        // when it offers none.
        assertEquals(new Some<>(new PaymentType.Cash(true)), payment(true, true, true));
        assertEquals(new Some<>(new PaymentType.Online(com.briririx.customer.model.legacy.server_requests.PaymentGateway.SAMAN)), payment(false, true, true));
        assertEquals(new Some<>(PaymentType.Credit.INSTANCE), payment(false, false, true));
        assertEquals(None.INSTANCE, payment(false, false, false));
    }

    // ---- paths

    /** State.default, which Java names only by reflection. */
    Option<PaymentType> payment(boolean cash, boolean online, boolean credit) {
        // NearestStore takes online before cash, so the flags are passed in a different order than
        // this method's.
        NearestStore s = new NearestStore(1L, "s", "a", 0.0, online, cash, credit, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0, 0, 0, null, 0.0, 0.0);
        try {
            // default is a reserved word in Java, so the companion's method is found and invoked
            // by reflection with the store, an empty option and 1.
            return ((CheckoutFragmentStep3.State) CheckoutFragmentStep3.State.Companion.getClass().getMethod("default", Option.class, Option.class, long.class)
                    .invoke(CheckoutFragmentStep3.State.Companion, new Some<>(s), None.INSTANCE, 1L)).getPaymentType();
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }

    static Product product(long id, long price) {
        // The same price fills both price arguments, so totals read the same whichever one Basket
        // uses.
        return new Product(id, "p" + id, null, price, 1, null, price, 0, null, null, 1);
    }

    /** A signed-out first launch: past the walkthrough, "start shopping", and the point tapped on the map. */
    void pickedZone() {
        pickedZone(true, HOME);
    }

    void pickedZone(boolean first, LatLng point) {
        launch();
        // Only the first launch shows the walkthrough pager; back skips it.
        if (first) {
            until(() -> view(R.id.viewPager) != null);
            activity.onBackPressed();
        }
        click(R.id.btnStartShopping);
        until(() -> view(R.id.btnSelect) != null);
        GoogleMap[] map = new GoogleMap[1];
        // getMapAsync is asked again on each try until its callback has handed over the map; the
        // array holds it for the lambda.
        until(() -> {
            SupportMapFragment f = find(activity.getSupportFragmentManager(), SupportMapFragment.class);
            if (f != null) f.getMapAsync(m -> map[0] = m);
            return map[0] != null;
        });
        // Simulates a tap at the point; the address line fills in once the app has looked the
        // point up.
        map[0].performMapClick(point);
        until(() -> text(R.id.tvGoogleAddressLine).length() > 0);
        click(R.id.btnSelect);
        // The search bar shows once the dashboard for the chosen zone is on screen.
        until(() -> view(R.id.llSearch) != null);
    }

    /** Yoghurt put in the basket in a zone only store 2 serves; the next launch delivers home, where store 1 lacks it. */
    void basketFromAnotherZone() {
        pickedZone(true, VANAK_ONLY);
        add("ماست", "ماست پرچرب", "ماست پرچرب");
        until(() -> shows(R.id.txtBasketQty, "2"));
        // Destroying the activity ends this launch, but the basket is expected to last into the
        // next one.
        controller.pause().stop().destroy();
        pickedZone(false, HOME);
        // Adds an item the home store has, so the basket holds one available and one unavailable
        // product.
        add("آب", "آب معدنی");
        openBasket(R.string.side_basket_order_btn);
    }

    void launch() {
        controller = Host.launch("");
        activity = controller.get();
    }

    /** Searches the term and presses + on the result with each given name. */
    void add(String term, String... names) {
        click(R.id.llSearch);
        this.<EditText>view(R.id.editSearch).setText(term);
        // Counts presses per name, so the expected row count is 1 on the first press of a product
        // and 2 on its second.
        java.util.Map<String, Integer> added = new java.util.HashMap<>();
        for (String name : names) {
            until(() -> row(name) != null);
            row(name).findViewById(R.id.imgKartPlus).performClick();
            // the row draws the basket's new count before the next tap reads the basket
            String count = String.valueOf(added.merge(name, 1, Integer::sum));
            until(() -> row(name) != null && count.contentEquals(((TextView) row(name).findViewById(R.id.tvQty)).getText()));
        }
        // Returns to the dashboard so the next search or the cart button starts from it.
        click(R.id.llHome);
    }

    View row(String name) {
        RecyclerView grid = view(R.id.rvProducts);
        // Only rows that are shown are matched, and the first row with a matching text is
        // returned.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) if (find(grid.getChildAt(i), name) != null) return grid.getChildAt(i);
        return null;
    }

    void openBasket() {
        openBasket(R.string.side_basket_order_btn);
    }

    /** The cart button, then waits for the check at the store to end. */
    void openBasket(int label) {
        click(R.id.llCart);
        // The progress bar goes and the label settles once the store has checked the basket.
        until(() -> shows(R.id.txtDynamicBasketAction, activity.getString(label)) && view(R.id.pbDynamicBasketAction) == null);
    }

    /** The login page the gate opens: the phone, then the code the server sent. */
    String logIn(String phone) {
        until(() -> view(R.id.editPhonenumber) != null);
        this.<EditText>view(R.id.editPhonenumber).setText(phone);
        Host.rest(0.5);
        click(R.id.btnStep1Proceed);
        Host.askForCode(activity, R.id.btnResendCode);
        // the cooldown bar shows once the page has the server's answer and listens to the code
        until(() -> view(R.id.vCooldownBar) != null && Host.server().lastLoginCode(phone) != null);
        // Types the code the fake server last issued for this phone; typing it alone completes the
        // login.
        this.<EditText>view(R.id.editCode).setText(Host.server().lastLoginCode(phone));
        Host.rest(0.5);
        // The login page is closed once neither field is on screen.
        until(() -> view(R.id.editPhonenumber) == null && view(R.id.editCode) == null);
        // Returns the token the app stored after login.
        return com.briririx.customer.util.Storage.Companion.getInstance().getAuthInfo().orNull().getToken();
    }

    /** A new customer picks the zone, fills the basket (72,000) and logs in at the checkout gate. */
    void toStep2() {
        pickedZone();
        add("شیر", "شیر کم‌چرب", "شیر کم‌چرب", "شیر پرچرب");
        openBasket();
        click(R.id.btnDynamicBasketAction);
        // The low seven digits of System.nanoTime give a number unlikely to exist, so each run
        // checks out as a new customer.
        token = logIn(String.format("0938%07d", (int) (System.nanoTime() % 10000000)));
        until(() -> view(R.id.editAddressDescription) != null && view(R.id.rlSummary) != null);
    }

    void toStep3FromStep2() {
        this.<EditText>view(R.id.editReceiverName).setText("مریم احمدی");
        // the field loses its error frame once the name is in the step's state
        until(() -> shadowOf(view(R.id.editReceiverName).getBackground()).getCreatedFromResId() == R.drawable.profile_input_default_bkg);
        this.<EditText>view(R.id.editAddressDescription).setText("پلاک ۷");
        // Gives the address text time to reach the step's state before next is pressed.
        Host.rest(1.5);
        click(R.id.rlRegisterOrderStep1);
        // The step draws its loaded state (a checked delivery type) just before it listens to taps.
        until(() -> view(R.id.rgPaymentType) != null && this.<RadioGroup>view(R.id.rgDeliveryTimeType).getCheckedRadioButtonId() != View.NO_ID);
    }

    void toStep3() {
        toStep2();
        toStep3FromStep2();
    }

    void toStep4(int payment) {
        toStep3();
        chooseTomorrow1315(payment);
        click(R.id.rlRegisterOrderStep2);
        until(() -> view(R.id.rlOk) != null);
    }

    void chooseTomorrow1315(int payment) {
        click(R.id.rbtnCustomTime);
        click(R.id.rbDeliverTomorrow);
        // Custom time, tomorrow, then the 13–15 frame, in the order the step expects them.
        click(R.id.tvDeliver13To15);
        click(payment);
    }

    JsonObject latestOrder() {
        // The first entry of the archive's first page is taken as the order just placed.
        return Host.call("order/v1/GetOrderArchive", token, "PageIndex=0&PageSize=10").getAsJsonObject("Data").getAsJsonArray("OrderArchives").get(0).getAsJsonObject();
    }

    // ---- views

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // Depth-first: a fragment is checked before its children, and the first match anywhere
        // wins.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (T) f;
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Host.until, printing the screen's views when the wait runs out. */
    void until(BooleanSupplier condition) {
        try {
            Host.until(condition);
        } catch (AssertionError e) {
            // Prints the whole view tree before rethrowing, so the failure shows what was on
            // screen.
            AppLauncher.print(activity.getWindow().getDecorView(), "");
            throw e;
        }
    }

    void click(int id) {
        // Waits for layout too, since a click on a view not yet laid out may not reach its
        // listener.
        until(() -> view(id) != null && view(id).isLaidOut());
        view(id).performClick();
        Host.rest(0.5);
    }

    /** The shown view with the id that comes last in the window (the page or dialog on top). */
    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        View found = null;
        // A dialog root comes after the window, so a dialog's view with the same id beats one
        // behind it.
        for (View root : roots()) { View v = last(root, id); if (v != null) found = v; }
        return (T) found;
    }

    java.util.List<View> roots() {
        java.util.List<View> roots = new java.util.ArrayList<>(Collections.singletonList(activity.getWindow().getDecorView()));
        // A dialog is searched only while it is showing.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) roots.add(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        return roots;
    }

    static View last(View v, int id) {
        // A hidden view hides its whole subtree, so none of its children can match.
        if (!v.isShown()) return null;
        View found = v.getId() == id ? v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View inner = last(((ViewGroup) v).getChildAt(i), id);
            // Later children replace earlier matches, so the view drawn last is returned.
            if (inner != null) found = inner;
        }
        return found;
    }

    String text(int id) {
        TextView v = view(id);
        // An absent view gives an empty string, so shows returns false instead of throwing.
        return v == null ? "" : v.getText().toString();
    }

    boolean shows(int id, String text) {
        return text.equals(text(id));
    }

    /** The first shown TextView under the view whose text contains the text, or null. */
    static TextView find(View v, String text) {
        if (v == null || !v.isShown()) return null;
        // Empty TextViews never match, so an empty search text returns the first TextView with any
        // text.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
