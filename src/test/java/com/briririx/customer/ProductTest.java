/*
 * Drives the app end to end under Robolectric against the shop server reached through Host,
 * covering text and voice search, the product page with its basket stepper and similar products,
 * and favourites. Each test gets a new phone number and an address in signIn, starts MainActivity
 * through launch, then acts on views and waits with until, since the looper is paused and server
 * replies arrive later. The helpers view, find, shows and heart read the visible view tree, while
 * favourite asks the server directly so the screen can be checked against it. Host.close runs
 * after every test.
 */
package com.briririx.customer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.briririx.customer.activity.MainActivity;
import com.briririx.customer.event.Event;
import com.briririx.customer.fragment.page.ProductDetailsFragment;
import com.briririx.customer.viewmodel.FavoredProductsVM;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search by text and voice, product details and similar products, favourites (J16, J17, J38, J39). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProductTest {
    /**
     * Seeded from the clock so separate runs start at different numbers; each test increments it
     * before use, so within one run every test signs in a distinct user.
     */
    private static int users = (int) (System.nanoTime() % 9000000);
    private String token;
    private MainActivity activity;

    /** A fresh user of its own, signed in, with an address the default stores serve (store 1 first). */
    @Before public void signIn() {
        // Sends Robolectric's log output to standard output so app logs appear in the test run.
        ShadowLog.stream = System.out;
        // The phone is 0937 followed by the counter padded to seven digits, e.g. a counter of 1234
        // gives 09370001234.
        token = Host.signIn(String.format("0937%07d", ++users));
        // The address is added over the API before any launch, so the app finds it already on the
        // server when it starts.
        Host.call("address/v1/AddNewAddress", token, "Latitude=35.7452&Longitude=51.3761&Address=Gisha+9");
    }

    @After public void close() { Host.close(); }

    // ---- J16: search

    @Test public void searchByTextAddsAndOpensDetails() {
        // An empty uri is a launcher start, so launch also waits for the home page to show the
        // store.
        launch("");
        click(R.id.llSearch);
        // Setting the text starts the search without any key press; results arrive later, hence
        // the wait below.
        this.<EditText>view(R.id.editSearch).setText("پنیر");
        RecyclerView grid = view(R.id.rvProducts);
        // Both matching products must be listed and an unrelated one absent, which shows the grid
        // holds filtered results rather than the whole catalogue.
        until(() -> find(grid, "پنیر سفید") != null && find(grid, "پنیر خامه‌ای") != null && find(grid, "شیر") == null);
        // The plus button of whichever item is first adds one unit, so the basket badge goes from
        // empty to 1.
        grid.getChildAt(0).findViewById(R.id.imgKartPlus).performClick();
        until(() -> shows(R.id.txtBasketQty, "1"));
        find(grid, "پنیر خامه‌ای").performClick();
        // Opening a result pushes ProductDetailsFragment as the last fragment, which top returns.
        until(() -> top() instanceof ProductDetailsFragment && shows(R.id.txtName, "پنیر خامه‌ای"));
    }

    /** The mic asks the recognizer (in Persian) and searches its first phrase; with none installed it asks to type. */
    @Test public void searchByVoice() throws Exception {
        launch("");
        click(R.id.llSearch);
        click(R.id.imgMic);
        // No recognizer activity is registered yet, so the first tap can only show the type-it-in
        // toast.
        assertEquals(activity.getString(R.string.enter_manual), ShadowToast.getTextOfLatestToast());
        ComponentName recognizer = new ComponentName("org.speech", "org.speech.Recognizer");
        IntentFilter filter = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(recognizer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(recognizer, filter);
        click(R.id.imgMic);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("fa", asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // Two phrases are returned; only the first is searched, so a product that only the second
        // phrase would match must not appear.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("آبمیوه", "آب"))));
        until(() -> find(view(R.id.rvProducts), "آب پرتقال") != null && find(view(R.id.rvProducts), "آب معدنی") == null);
        assertEquals("آبمیوه", this.<EditText>view(R.id.editSearch).getText().toString());
    }

    /** Twenty products a page, the next on scrolling to the end; clearing the box (an empty term) searches nothing. */
    @Test public void searchPagesAndIgnoresEmptyTerm() {
        launch("");
        click(R.id.llSearch);
        // A single letter matches many products, so there is more than one page of twenty.
        this.<EditText>view(R.id.editSearch).setText("ی");
        RecyclerView grid = view(R.id.rvProducts);
        until(() -> grid.getAdapter().getItemCount() == 20);
        // Scrolling far past the end reaches the last row, which asks for the next page.
        grid.scrollBy(0, 100000);
        until(() -> grid.getAdapter().getItemCount() > 20);
        click(R.id.imgClearSearch);
        // Gives any search the cleared box might start a second to run; the grid still holding
        // more than twenty items shows that no new search replaced the results.
        Host.rest(1);
        assertEquals("", this.<EditText>view(R.id.editSearch).getText().toString());
        assertTrue(grid.getAdapter().getItemCount() > 20);
    }

    /** A failed search offers the retry bar rather than an empty list; retry shows the results. */
    @Test public void failedSearchOffersRetry() {
        launch("");
        click(R.id.llSearch);
        // The server goes down before typing, so the search request fails.
        Host.server().setDown(true);
        try {
            this.<EditText>view(R.id.editSearch).setText("پنیر");
            until(() -> view(R.id.retryBar) != null);
        } finally {
            Host.server().setDown(false);
        }
        // Retry runs with the server back up, so this time the results load and the retry bar goes
        // away.
        click(R.id.btnRetry);
        until(() -> view(R.id.retryBar) == null && find(view(R.id.rvProducts), "پنیر سفید") != null);
    }

    // ---- J17: details

    @Test public void productLinkShowsDetailsStepperAndSimilar() {
        // A product link opens the details page directly; launch does not wait for home because
        // the uri is not empty.
        launch("https://www.shop.example/Product/111");
        until(() -> top() instanceof ProductDetailsFragment && find(top().getView(), "پنیر سفید") != null);
        // Each value is its own assertion message so a failure names the missing text; 15% off
        // 48,000 is 40,800, the price shown after discount.
        for (String shown : new String[]{"۵۰۰ گرمی", "48,000", "40,800 Toman", "-15%"}) assertNotNull(shown, find(top().getView(), shown));
        // Adding the product swaps the add button for the stepper at a count of 1.
        click(R.id.rlAddToBasket);
        click(R.id.rlIncrease);
        until(() -> shows(R.id.txtCount, "2"));
        click(R.id.rlDecrease);
        until(() -> shows(R.id.txtCount, "1"));
        // Decreasing from 1 takes the product out of the basket, which brings back the add button
        // and removes the stepper.
        click(R.id.rlDecrease);
        until(() -> view(R.id.rlAddToBasket) != null && view(R.id.llCount) == null);
        until(() -> find(view(R.id.rvSimilarProducts), "ماست پرچرب") != null);
        find(view(R.id.rvSimilarProducts), "ماست پرچرب").performClick();
        // The similar product is out of stock, so its page shows the out-of-stock label and no add
        // button.
        until(() -> shows(R.id.txtName, "ماست پرچرب") && view(R.id.txtOutOfStock) != null);
        assertNull(view(R.id.rlAddToBasket));
    }

    // ---- J38, J39: favourites

    /** The heart shows the server's state, flips once the server confirms, and the favourites tab follows. */
    @Test public void markAndUnmarkFavourite() {
        launch("https://www.shop.example/Product/112");
        // The heart is judged by the resource id its drawable was created from, so this waits for
        // the server's unmarked state to be drawn.
        until(() -> heart(R.mipmap.product_unfavorite));
        click(R.id.imgFavorite);
        // Both the server and the icon must agree before going on, since the icon flips only after
        // the server confirms.
        until(() -> favourite(112) && heart(R.mipmap.product_favorite));
        // Back leaves the details page for the shell, where the favourites tab is then opened.
        activity.onBackPressed();
        click(R.id.llFavorites);
        RecyclerView grid = view(R.id.rvFavorite);
        until(() -> find(grid, "پنیر خامه‌ای") != null);
        find(grid, "پنیر خامه‌ای").performClick();
        until(() -> heart(R.mipmap.product_favorite));
        click(R.id.imgFavorite);
        until(() -> !favourite(112) && heart(R.mipmap.product_unfavorite));
        // The user had no other favourites, so after unmarking the tab shows its empty header.
        activity.onBackPressed();
        until(() -> view(R.id.txtNoFavHeader) != null);
    }

    @Test public void favouritesTabListsAndRemoves() {
        // Favourites are set on the server before launch, so the tab must load both when it opens.
        Host.call("product/v1/ChangeFavoriteStatus", token, "ProductId=101&IsInFavorite=true");
        Host.call("product/v1/ChangeFavoriteStatus", token, "ProductId=221&IsInFavorite=true");
        launch("");
        click(R.id.llFavorites);
        RecyclerView grid = view(R.id.rvFavorite);
        until(() -> find(grid, "شیر کم‌چرب") != null && find(grid, "نوشابه کولا") != null && view(R.id.txtNoFavHeader) == null);
        grid.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        // Waits for both the adapter count and the laid-out rows to drop to one, so the next
        // delete hits the remaining row rather than a stale one.
        until(() -> grid.getAdapter().getItemCount() == 1 && grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        until(() -> view(R.id.txtNoFavHeader) != null);
        // Both deletes must have reached the server, not only the list.
        assertFalse(favourite(101) || favourite(221));
    }

    /** A favourite marked after an event whose handling failed (the shop down as an edited address is refetched) is still kept on the device. */
    @Test public void favouriteIsKeptAfterAFailedEvent() {
        launch("https://www.shop.example/Product/112");
        until(() -> heart(R.mipmap.product_unfavorite));
        Host.server().setDown(true);
        try {
            // Raising AddressEdited while the server is down makes its handling fail; an EventBus
            // log entry is taken as the sign that the failure was handled.
            activity.eventBus().raise(new Event.AddressEdited(1));
            until(() -> !ShadowLog.getLogsForTag("EventBus").isEmpty());
        } finally {
            Host.server().setDown(false);
        }
        click(R.id.imgFavorite);
        until(() -> favourite(112) && heart(R.mipmap.product_favorite));
        // The view model's latest set must hold the product id as a long, so the mark was kept on
        // the device after the earlier failure.
        until(() -> activity.getViewModels().get(FavoredProductsVM.class).latest().contains(112L));
    }

    private boolean favourite(long id) {
        // Reads Data.ItsFavorite from the server's JSON answer for this user.
        return Host.call("product/v1/ProductIsInFavorite", token, "ProductId=" + id).getAsJsonObject("Data").get("ItsFavorite").getAsBoolean();
    }

    /** Launches the app; from the launcher, waits for home to show the store, which searches depend on. */
    private void launch(String uri) {
        // Host.launch returns the activity controller; only the activity is kept.
        activity = Host.launch(uri).get();
        Host.rest(1);
        // Only a launcher start waits for home; a product link goes straight to details.
        if (uri.isEmpty()) until(() -> Host.text(activity, "فروشگاه گیشا") != null);
    }

    private Fragment top() {
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the page on top.
        return pages.get(pages.size() - 1);
    }

    /** The topmost shown view with the id: the page added last is searched first. */
    private <T extends View> T view(int id) { return Host.view(activity, id); }

    private boolean heart(int icon) {
        ImageView v = view(R.id.imgFavorite);
        // Null when no favourite button is shown, so a missing page reads as a mismatch rather
        // than an error.
        return v != null && shadowOf(v.getDrawable()).getCreatedFromResId() == icon;
    }

    private boolean shows(int id, String text) {
        TextView v = view(id);
        return v != null && v.getText().toString().equals(text);
    }

    /** The first shown TextView under the view whose text contains the text, or null. */
    private static TextView find(View v, String text) {
        // Hidden views are skipped, and since isShown is false under a hidden parent, whole hidden
        // subtrees are too.
        if (v == null || !v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        // Depth first in child order, so the first match found is the earliest in layout order;
        // non-group views skip the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private void click(int id) { Host.click(activity, id); }

    /**
     * Every wait in these tests goes through Host.until.
     */
    private static void until(BooleanSupplier condition) { Host.until(condition); }
}
