package com.briririx.customer;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.briririx.customer.activity.MainActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Credit, top-up, invitations, order history, tracking and rating (J32-J37), each as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrdersTest {
    /**
     * Seeded from the clock in steps of a thousand, like the other suites, but the 0936 prefix
     * keeps these numbers apart from theirs.
     */
    private static final AtomicInteger USERS = new AtomicInteger((int) (System.nanoTime() % 1000) * 1000);
    /**
     * The counter spreads orders over delivery slots. n gives the day tomorrow plus (n / 6 % 2)
     * and the slot 9 + 2 * (n % 6). So n 0 to 5 use slots 9 to 19 tomorrow, and n 7 uses slot 11
     * the day after.
     */
    private static final AtomicInteger ORDERS = new AtomicInteger();
    private final ShopServer server = Host.server();
    private String phone, token;
    private long address;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** A fresh user of its own for each test, signed in, with an address the default stores serve. */
    @Before public void signIn() {
        phone = String.format("0936%07d", USERS.incrementAndGet());
        token = Host.signIn(phone);
        // The address id is kept for order(), which needs it in every form.
        address = Host.call("address/v1/AddNewAddress", token, "Latitude=35.7452&Longitude=51.3761&Address=Gisha+9")
                .getAsJsonObject("Data").get("AddressId").getAsLong();
    }

    /** Ends the app as leaving it would, so its polling stops before the next test. */
    @After public void close() {
        Host.close();
    }

    // ---- J32, J33: credit

    @Test public void creditPageShowsBalanceAndPagesHistory() {
        // Thirty paid charges of 1000 give a balance of 30,000 and thirty history entries.
        for (int i = 0; i < 30; i++) charge(1000, true);
        launch("");
        click(R.id.imgProfile);
        click(R.id.rlCreditManagement);
        until(() -> text("30,000 Toman"));
        RecyclerView list = view(R.id.rvTransactionsHistory);
        // The first page holds 24 entries. Scrolling near its end, to position 22, loads the rest,
        // bringing the count to 30.
        assertEquals(24, list.getAdapter().getItemCount());
        list.scrollToPosition(22);
        until(() -> list.getAdapter().getItemCount() == 30);
    }

    @Test public void topUpChargesThroughTheGateway() {
        openTopUp();
        // The 50k preset writes its amount into the custom field, formatted with a comma.
        click(R.id.tvIncreaseCredit50k);
        assertEquals("50,000", this.<EditText>view(R.id.etCustomCreditAmount).getText().toString());
        click(R.id.tvSubmit);
        // Submitting opens the gateway URL as a started activity, and await consumes that intent.
        String gateway = await(() -> started()).getDataString();
        // The gateway reports paid only while the flag is set. It is cleared at once so later
        // redirects on the shared server fail.
        server.setGatewayPaid(true);
        String back = Host.redirect(gateway);
        server.setGatewayPaid(false);
        // The gateway's Location header is the app's return link, delivered as a browser would
        // deliver it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(back)));
        // After a paid return, the top-up page closes and the balance of 20,000 plus 50,000 shows
        // as 70,000.
        until(() -> view(R.id.tvSubmit) == null && text("70,000 Toman"));
        assertEquals(70000, server.credit(phone));
    }

    @Test public void failedPaymentIsNotReportedAsCharged() {
        openTopUp();
        click(R.id.tvIncreaseCredit10k);
        click(R.id.tvSubmit);
        String gateway = await(() -> started()).getDataString();
        // The flag is left unset, so the gateway returns unpaid. The page must stay open and the
        // server credit remain at 20,000.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(Host.redirect(gateway))));
        Host.rest(2);
        assertNotNull(view(R.id.tvSubmit));
        assertEquals(20000, server.credit(phone));
    }

    /** Empty and zero are refused without a call; typed amounts keep seven digits, formatted. */
    @Test public void topUpAmountRules() {
        openTopUp();
        EditText amount = view(R.id.etCustomCreditAmount);
        for (String refused : new String[]{"", "0"}) {
            amount.setText(refused);
            click(R.id.tvSubmit);
            assertEquals(activity.getString(R.string.increase_credit_please_enter_amount), amount.getError().toString());
            // started() consumes, so a null here means nothing was launched for this attempt.
            assertNull(started());
            // The error is cleared so the next amount's check sees an error set afresh.
            amount.setError(null);
        }
        // Nine digits are typed and the first seven are kept, so 1234567 is formatted as
        // 1,234,567.
        amount.setText("123456789");
        assertEquals("1,234,567", amount.getText().toString());
    }

    /** The top-up page of a user holding 20,000, once it shows the fetched credit. */
    private void openTopUp() {
        // Charging 20,000 before launch lets the page's fetched balance be waited on below.
        charge(20000, true);
        launch("");
        click(R.id.imgProfile);
        click(R.id.rlCreditManagement);
        click(R.id.rlIncreaseCredit);
        until(() -> this.<TextView>view(R.id.tvCurrentCreditAmount).getText().toString().contains("20,000"));
    }

    // ---- J34: invite friends

    @Test public void inviteFriendsFromHome() {
        launch("");
        // The home video is dismissed so the actionable link underneath can be clicked.
        click(R.id.dismissVideo);
        until(() -> text(activity.getString(R.string.invite_friends_link)));
        this.<ViewGroup>view(R.id.frameActionableLink).getChildAt(0).performClick();
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        Host.rest(0.5);
        // The invitation data is read from the server to compare with what the dialog shows.
        JsonObject invitation = Host.call("user/v1/GetInvitationData", token, "").getAsJsonObject("Data");
        String link = invitation.get("InvitationLink").getAsString();
        assertEquals(link, ((EditText) dialog.findViewById(R.id.etInvitationReferralLink)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tvInvitationGiftMessages)).getText().toString()
                .contains(invitation.get("InviteeGiftAmountText").getAsString()));
        dialog.findViewById(R.id.imgCopyInvitationLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text ends with a newline followed by the link, after the message text.
        assertTrue(clipboard.getText().toString().endsWith("\n" + link));
        dialog.findViewById(R.id.imgShareInvitationLink).performClick();
        Intent chooser = started();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        EditText target = dialog.findViewById(R.id.etPhoneOrEmail);
        dialog.findViewById(R.id.imgSmsInvitation).performClick();
        // In SMS mode, four digits are refused with the invalid phone toast.
        target.setText("0912");
        dialog.findViewById(R.id.tvSendInvitation).performClick();
        assertEquals(activity.getString(R.string.general_phone_number_isnt_valid), ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.imgEmailInvitation).performClick();
        // In email mode, an address with nothing after the @ is refused. The valid address that
        // follows includes the phone, so it differs for each test.
        target.setText("friend@");
        dialog.findViewById(R.id.tvSendInvitation).performClick();
        assertEquals(activity.getString(R.string.general_email_address_isnt_valid), ShadowToast.getTextOfLatestToast());
        target.setText("friend" + phone + "@example.com");
        dialog.findViewById(R.id.tvSendInvitation).performClick();
        until(() -> !dialog.isShowing());
    }

    // ---- J35: order history and reorder

    @Test public void orderHistoryExpandsAndReorders() {
        // Status 5 is the stage whose details offer both tracking and reorder, as checked below.
        String code = order(5);
        launch("");
        click(R.id.imgProfile);
        click(R.id.rlOrdersArchive);
        until(() -> text(code));
        click(R.id.txtShowDetails);
        until(() -> text("شیر کم‌چرب"));
        RecyclerView products = view(R.id.rvPurchase);
        // The first product row must span the full list width.
        assertEquals(products.getWidth(), products.getChildAt(0).getWidth()); // a product's row spans the list
        click(R.id.txtOrderRated);
        until(() -> view(R.id.btnSubmitReceived) != null && text("در حال ارسال"));
        activity.onBackPressed();
        // Reordering asks for confirmation first. Accepting puts the order's three milks into the
        // stored basket.
        click(R.id.imgAddToBasket);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnAcceptDialog).performClick();
        until(() -> !confirm.isShowing() && com.briririx.customer.util.Storage.Companion.getInstance().getBasket().totalCount() == 3);
        // Two back presses return to home, where the basket badge shows the count of three.
        activity.onBackPressed();
        Host.rest(0.5);
        activity.onBackPressed();
        until(() -> view(R.id.txtBasketQty) != null && "3".equals(this.<TextView>view(R.id.txtBasketQty).getText().toString()));
    }

    /** A total of ten million or more shows in full, and an order expanded after another lists its own products. */
    @Test public void orderHistoryRowsShowTheirOwnTotalAndProducts() {
        order(5);
        // The second order is eleven of product 3111, whose total of 10,450,000 must show without
        // being shortened.
        order(5, 3111, 11);
        launch("");
        click(R.id.imgProfile);
        click(R.id.rlOrdersArchive);
        until(() -> text("10,450,000 Toman"));
        RecyclerView rows = view(R.id.rvOrders);
        // Row 0 lists the second order's product, so newer orders come first. A second click
        // collapses the row again.
        rows.getChildAt(0).findViewById(R.id.txtShowDetails).performClick();
        until(() -> text("برنج ایرانی طارم"));
        rows.getChildAt(0).findViewById(R.id.txtShowDetails).performClick();
        until(() -> !text("برنج ایرانی طارم"));
        // Expanding row 1 after row 0 must show only row 1's products, never the rows left from
        // row 0.
        rows.getChildAt(1).findViewById(R.id.txtShowDetails).performClick();
        until(() -> text("شیر کم‌چرب") && !text("برنج ایرانی طارم"));
    }

    // ---- J36: tracking

    @Test public void homeLinkTracksOrderOnTheMap() {
        // Status 1 leaves the order as registered, so tracking starts at the first stage with one
        // marker.
        String code = order(1);
        launch("");
        until(() -> text(activity.getString(R.string.trace_order_link)));
        this.<ViewGroup>view(R.id.frameActionableLink).getChildAt(0).performClick();
        until(() -> stage() == R.drawable.tracking01_recieve && text("ثبت شده"));
        GoogleMap map = map();
        until(() -> map.getMarkers().size() == 1);
        // The page keeps polling, so a status change on the server moves it to the sending stage.
        // The map then gains a second marker and a route line.
        server.setOrderStatus(code, 5);
        until(() -> stage() == R.drawable.tracking03_sending && text("در حال ارسال"));
        until(() -> map.getMarkers().size() == 2 && map.getPolylines().size() == 1);
    }

    // ---- J37: confirm delivery and rate

    @Test public void deepLinkConfirmsDeliveryWithRating() {
        String code = order(5);
        launch("https://www.shop.example/Order/OrderDetails?orderCode=" + code);
        until(() -> view(R.id.btnSubmitReceived) != null && view(R.id.btnSubmitReceived).hasOnClickListeners());
        click(R.id.btnSubmitReceived);
        // Three stars are fewer than five, so reason choices show and one of them is picked before
        // the note.
        this.<RatingBar>await(() -> view(R.id.ratingBar)).setRating(3);
        click(R.id.rlChoose2);
        this.<EditText>view(R.id.editNote).setText("late");
        click(R.id.rlOk);
        until(() -> view(R.id.btnSubmitReceived) == null);
        assertEquals("از ثبت نظر شما سپاسگزاریم", ShadowToast.getTextOfLatestToast());
        // Status 13 is what the server records after a confirmed delivery with a rating.
        assertEquals(13, status(code));
    }

    @Test public void notReceivedIsReported() {
        String code = order(5);
        launch("https://www.shop.example/Order/OrderDetails?orderCode=" + code);
        until(() -> view(R.id.btnSubmitNotReceived) != null && view(R.id.btnSubmitNotReceived).hasOnClickListeners());
        click(R.id.btnSubmitNotReceived);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.your_order_track),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogTiltle)).getText().toString());
        // Reporting non-delivery moves the order to status 14 and shows the tracking dialog.
        assertEquals(14, status(code));
    }

    /** Home asks to rate the last delivered order: no stars is refused, reasons show only below five. */
    @Test public void homePromptsForLastUnratedOrder() {
        // Status 6 makes the order the last delivered one, which home asks the user to rate.
        String code = order(6);
        launch("");
        RatingBar stars = await(() -> view(R.id.ratingBar));
        assertTrue(text(code));
        // Submitting with no stars is refused with a toast and no call.
        click(R.id.rlOk);
        assertEquals(activity.getString(R.string.min_rating_one), ShadowToast.getTextOfLatestToast());
        stars.setRating(4);
        click(R.id.rlChoose1);
        assertNotNull(view(R.id.imgCheck1));
        stars.setRating(5);
        // At five stars the reason choices are hidden.
        assertNull(view(R.id.llChooses));
        stars.setRating(2);
        // Dropping back to two stars shows the reasons again with the earlier choice cleared.
        assertNull(view(R.id.imgCheck1));
        click(R.id.rlOk);
        until(() -> view(R.id.ratingBar) == null);
        assertEquals(13, status(code));
    }

    // ---- helpers

    private void launch(String uri) {
        controller = Host.launch(uri);
        activity = controller.get();
        Host.rest(1);
    }

    /** Charges the user's credit through the gateway, paid or not, as the top-up page would. */
    private void charge(long amount, boolean paid) {
        // The server returns a gateway URL for the amount. Following its redirect with the flag
        // set is what credits the user.
        String url = Host.call("user/v1/IncreaseCredit", token, "Credit=" + amount).getAsJsonObject("Data").get("IncreaseCreditUrl").getAsString();
        server.setGatewayPaid(paid);
        Host.redirect(url);
        server.setGatewayPaid(false);
    }

    /** Places a cash order of three low-fat milks at store 1, as checkout would, and moves it to the status. */
    private String order(int status) {
        return order(status, 101, 3);
    }

    /** Places a cash order of the quantity of the product at store 1, as checkout would, and moves it to the status. */
    private String order(int status, long product, int quantity) {
        // Each order takes its own counter value, so two orders in a run never share a day and
        // slot.
        int n = ORDERS.getAndIncrement();
        LocalDate day = LocalDate.now(ZoneId.of("Asia/Tehran")).plusDays(1 + n / 6 % 2);
        String form = "AddressId=" + address + "&StoreId=1&Products[0].ProductId=" + product + "&Products[0].Quantity=" + quantity + "&PaymentType=0"
                + "&DeliveryType=1&DeliveryDate=" + day + "&DeliveryTimeSlot=" + (9 + 2 * (n % 6));
        long id = Host.call("order/v1/VerifyOrder", token, form).getAsJsonObject("Data").get("OrderId").getAsLong();
        String code = Host.call("order/v1/RegisterOrder", token, form + "&OrderId=" + id).getAsJsonObject("Data").get("OrderCode").getAsString();
        // Status 1 is the status a new order is left at, so the server is only asked to move it
        // for any other status.
        if (status != 1) server.setOrderStatus(code, status);
        return code;
    }

    private int status(String code) {
        // The status is read back from the server, not from the screen.
        return Host.call("order/v1/GetOrderDetails", token, "OrderCode=" + code).getAsJsonObject("Data")
                .getAsJsonObject("OrderDetails").get("CurrentStatus").getAsInt();
    }

    /** The stage image the tracking page shows. */
    private int stage() {
        ImageView image = view(R.id.orderStatImg);
        // The stage is the resource id the drawable was made from, or 0 while no image or drawable
        // is shown.
        return image == null || image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private GoogleMap map() {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) await(() -> top().getChildFragmentManager().findFragmentById(R.id.map))).getMapAsync(m -> map[0] = m);
        return await(() -> map[0]);
    }

    private Fragment top() {
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        // The last fragment added is taken, with no check for visibility.
        return pages.get(pages.size() - 1);
    }

    /** The topmost shown view with the id: the page added last is searched first. */
    private <T extends View> T view(int id) { return Host.view(activity, id); }

    /** The next activity the app started (a browser, a share sheet), or null. */
    private static Intent started() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }

    private boolean text(String text) { return Host.text(activity, text) != null; }

    private void click(int id) { Host.click(activity, id); }

    private void until(BooleanSupplier condition) { Host.until(condition); }

    @SuppressWarnings("unchecked")
    private <T> T await(java.util.function.Supplier<T> value) {
        T[] got = (T[]) new Object[1];
        // The value that ends the wait is kept and returned, so the supplier is not called again
        // after a non-null result.
        until(() -> (got[0] = value.get()) != null);
        return got[0];
    }
}
