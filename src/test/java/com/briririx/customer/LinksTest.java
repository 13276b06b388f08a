package com.briririx.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.briririx.customer.activity.MainActivity;
import com.briririx.customer.dialog.NoNetworkDialog;
import com.briririx.customer.fragment.page.ProductDetailsFragment;
import com.briririx.customer.fragment.page.PromotionFragment;
import com.briririx.customer.fragment.page.PromotionsFragment;
import com.briririx.customer.fragment.page.TraceOrderFragment;
import com.briririx.customer.http.NetGuard;
import com.briririx.customer.util.Interaction;
import com.pushwoosh.Pushwoosh;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import shopserver.ShopServer;

/** Promotions, help, support links, deep links, no-network handling, push registration and the event bus (J40-J44, J7, J2). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LinksTest {
    /**
     * The counter is seeded from the clock in steps of a thousand, so numbers from one run differ
     * from those of the last run on the shared server. For example, a seed of 417 starts at
     * 417000, and the first test formats 417001 as the seven-digit suffix 0417001.
     */
    private static final AtomicInteger USERS = new AtomicInteger((int) (System.nanoTime() % 1000) * 1000);
    private final ShopServer server = Host.server();
    private Application app;
    private String phone, token;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** A fresh user, signed in, with an address the default stores serve. */
    @Before public void signIn() {
        // Robolectric's log goes to standard output, while logged() still reads the captured items
        // from ShadowLog.
        ShadowLog.stream = System.out;
        app = (Application) Host.application();
        phone = String.format("0939%07d", USERS.incrementAndGet());
        token = Host.signIn(phone);
        // The address is added through the API before launch, so the home page finds stores for it
        // as soon as it loads.
        Host.call("address/v1/AddNewAddress", token, "Latitude=35.7452&Longitude=51.3761&Address=Gisha+9");
    }

    @After public void close() { Host.close(); }

    // ---- J40: promotions

    @Test public void promotionsFromHomeIcon() {
        // An empty link makes Host.launch build a launcher intent instead of a view intent.
        launch("");
        click(R.id.imgPromotion);
        until(() -> text("جشنواره لبنیات") && text("اولین خرید"));
        assertEquals(3, this.<RecyclerView>view(R.id.rvPromotions).getAdapter().getItemCount());
        // The promotion's title is a plain TextView. tap climbs to the nearest ancestor that has a
        // click listener, which is the row.
        tap(Host.text(activity, "جشنواره لبنیات"));
        until(() -> text("تا ۱۵٪ تخفیف روی لبنیات"));
        assertEquals("جشنواره لبنیات", this.<TextView>view(R.id.promoTitle).getText().toString());
        Spanned description = (Spanned) this.<TextView>view(R.id.promoDesc).getText();
        // The description's text is expected to carry exactly one inline image span.
        assertEquals(1, description.getSpans(0, description.length(), ImageSpan.class).length);
    }

    // ---- J41, J42: help hub and support links, from the profile

    @Test public void helpHubPages() {
        launch("");
        click(R.id.imgProfile);
        click(R.id.rlHelp);
        // Each pair holds a row to click and the string resource its page should show.
        int[][] pages = {{R.id.rlFaq, R.string.faq_text}, {R.id.rlAboutUs, R.string.about_us_text}, {R.id.rlLicenseAgreement, R.string.license_text}};
        for (int[] page : pages) {
            click(page[0]);
            // Only the first line of the resource is searched, because text() matches a substring
            // within a single TextView.
            until(() -> text(activity.getString(page[1]).split("\n")[0]));
            activity.onBackPressed();
            // Going back must bring the hub back before the next row is clicked. Otherwise the
            // click could land on the page being closed.
            until(() -> view(R.id.rlContactUs) != null);
        }
        click(R.id.rlContactUs);
        click(R.id.btnContctUsAction);
        // chosen() unwraps the chooser, so the dial intent itself is compared.
        assertEquals(Intent.ACTION_DIAL, chosen().getAction());
        assertEquals("tel:" + activity.getString(R.string.contact_us_content_phone_number), chosen().getDataString());
    }

    @Test public void supportAndSocialLinksOpenThroughAChooser() {
        launch("");
        click(R.id.imgProfile);
        List<String> opened = new ArrayList<>();
        // Every id here opens a chooser. The data of each wrapped intent is collected in click
        // order and compared with the expected list below.
        for (int id : new int[]{R.id.rlOnlineSupport, R.id.rlCallToSupport, R.id.imgSocialInstagram, R.id.imgSocialMail, R.id.imgSocialTelegram}) {
            click(id);
            opened.add(chosen().getDataString());
        }
        assertEquals(Arrays.asList("https://t.me/sample_shop_support", "tel:" + activity.getString(R.string.contact_us_content_phone_number),
                "http://www.instagram.com/sample_shop/", "mailto:support@sample-shop.example", "https://t.me/sample_shop"), opened);
    }

    // ---- J7: deep links, at launch and while running

    @Test public void deepLinksLandOnTheirScreens() {
        // The order is placed over the API before launch, so its tracking link has a code to
        // resolve.
        String code = order();
        launch("https://www.shop.example/Product/101");
        until(() -> top() instanceof ProductDetailsFragment && text("شیر کم‌چرب"));
        // Later links go to the running activity through newIntent, not through a new launch.
        link("https://www.shop.example/Category/2");
        until(() -> tab("نوشیدنی"));
        link("https://www.shop.example/Home/DiscountProducts");
        until(() -> tab(activity.getString(R.string.category_title_dicounted)));
        link("https://www.shop.example/Home/PopularProducts");
        until(() -> tab(activity.getString(R.string.category_title_best_selling)));
        link("https://www.shop.example/Order/OrderDetails?orderCode=" + code);
        until(() -> top() instanceof TraceOrderFragment && text("ثبت شده"));
        link("https://www.shop.example/Promotion/3");
        until(() -> top() instanceof PromotionFragment && text("FIRST20"));
        // Going back from the promotion must land on the promotions list, which shows that the
        // link opened the promotion on top of the list.
        activity.onBackPressed();
        until(() -> top() instanceof PromotionsFragment);

        // Payment return links produce no page of their own. The app turns them into broadcasts,
        // which broadcast() finds among those sent.
        link("briririx://onlinepayment?success=true&journalId=77");
        Intent credit = broadcast("com.briririx.customer.RETURN_FROM_CREDIT_GATEWAY");
        assertEquals("77", credit.getStringExtra("journal_id"));
        assertTrue(credit.getBooleanExtra("payment_result", false));
        // Here success=false must reach the extra as false; the default of true would hide a
        // missing extra. orderid 5012 must arrive as a long and deliverycode 4321 as a string.
        link("briririx://onlinepayment?success=false&orderid=5012&deliverycode=4321");
        Intent purchase = broadcast("com.briririx.customer.RETURN_FROM_PURCHASE_GATEWAY");
        assertEquals(5012L, purchase.getLongExtra("order_id", 0));
        assertEquals("4321", purchase.getStringExtra("delivery_code"));
        assertFalse(purchase.getBooleanExtra("payment_result", true));
    }

    // ---- J43: no network

    @Test public void noNetworkDialogHoldsUntilTheNetworkIsBack() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // The connected info is kept so it can be restored after the app is launched offline.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        launch("");
        DialogFragment dialog = await(() -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(NoNetworkDialog.class.getName()));
        until(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        // A back press must not close the dialog. Half a second later it is checked as still
        // showing.
        dialog.getDialog().onBackPressed();
        Host.rest(0.5);
        assertTrue(dialog.getDialog().isShowing());
        shadowOf(cm).setActiveNetworkInfo(connected);
        // Restoring the network info alone does not tell the app. The connectivity broadcast makes
        // it check again, remove the dialog and load home.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(() -> activity.getSupportFragmentManager().findFragmentByTag(NoNetworkDialog.class.getName()) == null);
        until(() -> text("لبنیات"));
    }

    /** A failed load of the promotions shows the retry bar; retry loads them. */
    @Test public void retryBarLoadsAgain() {
        launch("");
        until(() -> view(R.id.imgPromotion) != null && text("لبنیات"));
        // The finally block brings the shared server back up even if the wait fails. Without it,
        // every later test in the JVM would see errors.
        server.setDown(true);
        try {
            click(R.id.imgPromotion);
            until(() -> view(R.id.retryBar) != null);
        } finally {
            server.setDown(false);
        }
        assertFalse(text("جشنواره لبنیات"));
        click(R.id.btnRetry);
        until(() -> view(R.id.retryBar) == null && text("جشنواره لبنیات"));
    }

    /** RetryInterval resubscribes after each failure, no sooner than its interval. */
    @Test public void retryIntervalWaitsBetweenTries() {
        launch("");
        List<Long> tries = new ArrayList<>();
        // defer runs the lambda on each subscription. Tries one and two fail with IOException, and
        // try three, with three timestamps logged, emits "ok".
        Single<String> flaky = Single.defer(() -> {
            tries.add(System.currentTimeMillis());
            return tries.size() < 3 ? Single.<String>error(new IOException()) : Single.just("ok");
        });
        // The interval of 1000 is checked below as at least 1000 ms between consecutive tries.
        TestObserver<String> result = new NetGuard.RetryInterval(Interaction.Companion.invoke(activity), 1000).invoke(flaky).test();
        until(() -> result.valueCount() == 1);
        assertEquals(3, tries.size());
        assertTrue(tries.get(1) - tries.get(0) >= 1000 && tries.get(2) - tries.get(1) >= 1000);
    }

    // ---- J2, J44: push registration and the event bus

    @Test public void loginSendsThePushTokenToTheServer() {
        // The 0934 prefix and the next counter value give a number that has never signed in.
        String fresh = String.format("0934%07d", USERS.incrementAndGet());
        // Removing the stored session makes the launch start at the login flow instead of home.
        signOut();
        launch(null);
        // tap always returns true, so its negation is false. Each round taps "start shopping" if
        // it is shown, until the login button appears.
        until(() -> view(R.id.btnLogin) != null || !tap("btnStartShopping"));
        click(R.id.btnLogin);
        type(R.id.editPhonenumber, fresh);
        click(R.id.btnStep1Proceed);
        Host.askForCode(activity, R.id.btnResendCode);
        // the cooldown bar shows once the page has the server's answer and listens to the code
        until(() -> server.lastLoginCode(fresh) != null && view(R.id.vCooldownBar) != null);
        // The code is taken from the server's log of login codes, as a user would read it from an
        // SMS.
        type(R.id.editCode, server.lastLoginCode(fresh));
        String[] pushToken = new String[1];
        // The push library's own token is asked for, so it can be compared with what the app sent
        // after login.
        Pushwoosh.getInstance().registerForPushNotifications(r -> pushToken[0] = r.getData());
        until(() -> pushToken[0].equals(server.deviceId(fresh)));
    }

    @Test public void addToCartReachesTheAnalytics() {
        launch("https://www.shop.example/Product/101");
        // The button is visible before its listener is attached, so the wait also requires the
        // listener.
        until(() -> top() instanceof ProductDetailsFragment && view(R.id.rlAddToBasket) != null && view(R.id.rlAddToBasket).hasOnClickListeners());
        click(R.id.rlAddToBasket);
        // Each analytics library writes to its own log tag. The event counts as reached once every
        // tag holds a message with the event name or product id.
        until(() -> logged("FirebaseAnalytics", "add_to_cart") && logged("Answers", "101") && logged("Branch", "ADD_TO_CART"));
        // The signed-in phone number must appear in the analytics log, which ties the event to the
        // user.
        assertTrue(logged("FirebaseAnalytics", phone));
    }

    // ---- helpers

    private void launch(String uri) {
        controller = Host.launch(uri);
        activity = controller.get();
        // One second on the main looper lets the first pages and their calls settle.
        Host.rest(1);
    }

    private void signOut() {
        app.getSharedPreferences("Settings", 0).edit().remove("auth_info").commit();
    }

    private void link(String uri) {
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        Host.rest(0.5);
    }

    /** Places a cash order of three low-fat milks at store 1 for tomorrow, as checkout would. */
    private String order() {
        // The last address is the one signIn added. Its id is reused so the store serves the
        // order.
        long address = Host.call("address/v1/GetLastAddress", token, "").getAsJsonObject("Data").get("AddressId").getAsLong();
        // The delivery date is tomorrow in the server's time zone, so the date is valid whatever
        // the machine's zone.
        String form = "AddressId=" + address + "&StoreId=1&Products[0].ProductId=101&Products[0].Quantity=3&PaymentType=0&DeliveryType=1&DeliveryDate="
                + java.time.LocalDate.now(java.time.ZoneId.of("Asia/Tehran")).plusDays(1) + "&DeliveryTimeSlot=15";
        // Verifying first yields the order id, which registration needs together with the same
        // form.
        long id = Host.call("order/v1/VerifyOrder", token, form).getAsJsonObject("Data").get("OrderId").getAsLong();
        return Host.call("order/v1/RegisterOrder", token, form + "&OrderId=" + id).getAsJsonObject("Data").get("OrderCode").getAsString();
    }

    /** The intent the last chooser offered. */
    private Intent chosen() {
        // The chooser may have been started from the application or from the activity, so both are
        // checked without consuming the intent.
        Intent chooser = shadowOf(app).peekNextStartedActivity();
        if (chooser == null) chooser = shadowOf(activity).peekNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private Intent broadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The search runs from the newest broadcast backwards, so a repeated action returns its
        // latest intent.
        for (int i = sent.size() - 1; i >= 0; i--) if (action.equals(sent.get(i).getAction())) return sent.get(i);
        throw new AssertionError("no broadcast " + action);
    }

    private static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(part)) return true;
        return false;
    }

    private Fragment top() {
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        // Dialogs and hidden pages are skipped, so the result is the visible page added last.
        for (int i = pages.size() - 1; i >= 0; i--) if (!(pages.get(i) instanceof DialogFragment) && pages.get(i).isVisible()) return pages.get(i);
        return null;
    }

    /** The topmost shown view with the id. */
    private <T extends View> T view(int id) { return Host.view(activity, id); }

    /** Whether the categories pager is shown on the tab with the title. */
    private boolean tab(String title) {
        ViewPager pager = view(R.id.pager);
        // The page title is read from the adapter at the current item and compared as a string.
        return pager != null && title.equals(String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem())));
    }

    private boolean text(String text) { return Host.text(activity, text) != null; }

    /** Taps the shown view with the id name, if any; always true, for use in until(). */
    private boolean tap(String idName) {
        View v = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        if (v != null && v.isShown()) v.performClick();
        return true;
    }

    private static void tap(TextView t) {
        // The walk moves up through each parent that is a View. It stops at the first view with a
        // click listener and rests after clicking it.
        for (View v = t; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) { v.performClick(); Host.rest(0.5); return; }
        }
        throw new AssertionError("nothing to tap at " + t.getText());
    }

    private void type(int id, String text) {
        until(() -> view(id) != null);
        // The edit text's text is set directly, so its watchers run as if typed. The rest lets any
        // resulting call land.
        this.<EditText>view(id).setText(text);
        Host.rest(0.5);
    }

    private void click(int id) { Host.click(activity, id); }

    private <T> T await(Supplier<T> value) {
        until(() -> value.get() != null);
        // The supplier is called a second time after the wait. It returns whatever that call
        // yields.
        return value.get();
    }

    private static void until(BooleanSupplier condition) { Host.until(condition); }
}
