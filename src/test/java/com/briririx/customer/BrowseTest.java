/*
 * Drives the customer app under Robolectric with a paused main looper. Before each test it signs
 * in a new phone number through Host and gives that account a delivery address, then opens
 * MainActivity with launch, optionally with a deep link. Tests tap views and then wait with until,
 * which re-checks a condition between short Host.rest pauses and counts any RuntimeException from
 * a half-built screen as "not yet". The helpers tab, list, titles and details read what is on
 * screen: the selected pager title, a list on the topmost page of that tab, its row texts, and the
 * product-details name. One test builds the tab order and the discount flag directly and launches
 * no activity.
 */
package com.briririx.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import arrow.core.Option;
import com.briririx.customer.activity.MainActivity;
import com.briririx.customer.fragment.page.CategoriesPagerFragment.CategoryRootPath;
import com.briririx.customer.fragment.page.HomeFragment;
import com.briririx.customer.fragment.page.ProductDetailsFragment;
import com.briririx.customer.fragment.page.ProfileFragment;
import com.briririx.customer.http.CompoundRequest;
import com.briririx.customer.model.StoreCategories;
import com.briririx.customer.model.response.data.MainCategories.MainCategory;
import com.briririx.customer.model.response.data.MainCategoryPresentable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The home dashboard, the tutorial video and browsing categories (J13-J15), each as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BrowseTest {
    /**
     * Seeds the counter at the low three digits of System.nanoTime times 1000, so each run starts
     * in its own block of a thousand. incrementAndGet then gives every test a fresh seven-digit
     * suffix: a seed of 417 gives 417001, formatted as 0417001.
     */
    private static final AtomicInteger USERS = new AtomicInteger((int) (System.nanoTime() % 1000) * 1000);
    /**
     * Set by launch; a test that never calls launch leaves both fields null.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** A fresh user of its own, signed in, with an address that store 1 (گیشا) serves. */
    @Before public void signIn() {
        // Sends the app's Log output to standard out, so it shows up with the test's output.
        ShadowLog.stream = System.out;
        // The counter keeps phone numbers from repeating across tests, so each signIn creates a
        // new account with no earlier basket or orders.
        String token = Host.signIn(String.format("0935%07d", USERS.incrementAndGet()));
        // Adds the address through the same form-encoded endpoint the app calls, so the dashboard
        // has an address and a serving store as soon as it launches.
        Host.call("address/v1/AddNewAddress", token, "Latitude=35.7452&Longitude=51.3761&Address=Gisha+9");
    }

    /**
     * Runs after every test, passed or failed, so what Host opened for it is closed before the
     * next signIn.
     */
    @After public void close() { Host.close(); }

    // ---- J13: home dashboard

    @Test public void homeShowsZoneStoreBannersTeasersAndCategories() {
        launch("");
        // Each of these texts comes from a different request (address, store, teasers), so the
        // dashboard is fully loaded only when all four are drawn.
        until(() -> text("Gisha 9") && text("فروشگاه گیشا") && text("شیر کم‌چرب") && text("آب معدنی"));
        RecyclerView discounted = activity.findViewById(R.id.rvDiscountedTeaser), best = activity.findViewById(R.id.rvBestSellerTeaser);
        // Adapter counts are checked rather than child counts, because a horizontal teaser only
        // lays out the rows that fit on screen.
        assertEquals(9, discounted.getAdapter().getItemCount());
        assertEquals(20, best.getAdapter().getItemCount());
        // the home grid comes before the curtain's list of the same id: the two lists, then the store's categories
        assertEquals(6, this.<RecyclerView>view(R.id.rvMainCategories).getAdapter().getItemCount());

        RecyclerView banners = activity.findViewById(R.id.rvBanner);
        LinearLayoutManager slides = (LinearLayoutManager) banners.getLayoutManager();
        // A one-slot array, because the lambda in until cannot assign a local variable.
        int[] first = {-1};
        until(() -> (first[0] = slides.findFirstVisibleItemPosition()) >= 0);
        // Waits with no input at all, so only the carousel's own timer can make this hold.
        until(() -> slides.findFirstVisibleItemPosition() == first[0] + 1); // the carousel moves on by itself
        tap(banners.findViewHolderForAdapterPosition(first[0] + 1).itemView);
        List<String> links = Arrays.asList("https://www.shop.example/Product/101", "https://www.shop.example/Promotion/1",
                "https://www.shop.example/Home/DiscountProducts");
        // The carousel's positions wrap over the three banners: if the first visible slide is 2,
        // the tapped position 3 gives 3 % 3 = 0, the product link.
        assertEquals(links.get((first[0] + 1) % 3), shadowOf(activity).getNextStartedActivity().getDataString());

        tap(view(R.id.imgProfile));
        until(() -> top() instanceof ProfileFragment);
        // Each onBackPressed pops the page just opened, so the next tap lands on the dashboard
        // again.
        activity.onBackPressed();
        tap(discounted.getChildAt(0));
        until(() -> "شیر کم‌چرب".equals(details()));
        activity.onBackPressed();
        tap(activity.findViewById(R.id.cvGoToBestSeller));
        // The best-seller card opens the categories pager with the best-selling tab selected.
        until(() -> activity.getString(R.string.category_title_best_selling).equals(tab()));
    }

    // ---- J14: tutorial video

    @Test public void tutorialVideoOpensInAPlayerOrToastsAndIsMarkedWatched() {
        launch("");
        String watch = activity.getString(R.string.tutorial_video_link);
        until(() -> text(watch));
        // With checkActivities on, startActivity throws when no activity can handle the intent, so
        // the tap goes down the toast path.
        shadowOf(activity.getApplication()).checkActivities(true); // no video player installed
        tap(Host.text(activity, watch));
        assertEquals(activity.getString(R.string.video_player_not_found), ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).checkActivities(false);
        // With checking off, the same tap starts the player intent, and Robolectric records it for
        // getNextStartedActivity.
        tap(Host.text(activity, watch));
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());
        assertEquals(HomeFragment.URI_VIDEO_TUTORIAL, video.getDataString());
        // Pausing and resuming stands in for coming back from the player; the link then gives way
        // to the invite link, which shows it was marked watched.
        controller.pause().resume(); // back from the player
        until(() -> text(activity.getString(R.string.invite_friends_link)));
        assertFalse(text(watch));
    }

    // ---- J15: browse categories

    @Test public void categoryFromHomeShowsItsTabChipsAndProducts() {
        launch("");
        until(() -> this.<RecyclerView>view(R.id.rvMainCategories).getChildCount() == 6);
        // Position 3 of the home grid; the check below expects the tab it opens to carry the same
        // name.
        tap(this.<RecyclerView>view(R.id.rvMainCategories).findViewHolderForAdapterPosition(3).itemView); // نوشیدنی
        // the chips listen once the first page of products is drawn
        until(() -> "نوشیدنی".equals(tab()) && titles(list(R.id.rvSubCategories)).equals(Arrays.asList("آب معدنی", "نوشابه", "آبمیوه"))
                && !titles(list(R.id.rvProducts)).isEmpty());
        // Tapping the second chip narrows the chips to that one and the products to its own.
        tap(list(R.id.rvSubCategories).getChildAt(1));
        until(() -> titles(list(R.id.rvSubCategories)).equals(Collections.singletonList("نوشابه"))
                && titles(list(R.id.rvProducts)).equals(Arrays.asList("نوشابه کولا", "نوشابه لیمویی")));
        View row = list(R.id.rvProducts).getChildAt(0);
        // The first + press adds one; the badge and the row's own count must both show 1.
        tap(row.findViewById(R.id.imgKartPlus));
        until(() -> "1".equals(this.<TextView>view(R.id.txtBasketQty).getText().toString())
                && "1".equals(((TextView) row.findViewById(R.id.tvQty)).getText().toString()));
        tap(row.findViewById(R.id.icPlus));
        until(() -> "2".equals(this.<TextView>view(R.id.txtBasketQty).getText().toString()));
        tap(row.findViewById(R.id.icMinus));
        until(() -> "1".equals(this.<TextView>view(R.id.txtBasketQty).getText().toString())
                && "1".equals(((TextView) row.findViewById(R.id.tvQty)).getText().toString()));
        tap(row.findViewById(R.id.tvProductTitle));
        until(() -> "نوشابه کولا".equals(details()));
        // Three presses, because the chip's list and the details page each sit above the pager.
        for (int i = 0; i < 3; i++) activity.onBackPressed(); // the details, the chip's list, then the pager
        // tab() returns null once the pager is hidden, and the shown banner confirms the dashboard
        // is back.
        until(() -> tab() == null && activity.findViewById(R.id.rvBanner).isShown());
    }

    @Test public void bestSellersLoadTheNextPageAtTheEndOfTheList() {
        // The deep link opens the pager straight on the best-selling tab, with no tap on the
        // dashboard.
        launch("https://www.shop.example/Home/PopularProducts");
        until(() -> activity.getString(R.string.category_title_best_selling).equals(tab()) && list(R.id.rvProducts).getAdapter().getItemCount() == 20);
        RecyclerView products = list(R.id.rvProducts);
        // Scrolling far past the end reaches the last row, which asks for the next page of 20.
        products.scrollBy(0, 100000);
        until(() -> products.getAdapter().getItemCount() == 24); // store 1 has 24 available products
        products.scrollBy(0, 100000);
        // Gives any further request time to land; the count staying at 24 shows that reaching the
        // end after the last page loads nothing more.
        Host.rest(2);
        assertEquals(24, products.getAdapter().getItemCount());
    }

    @Test public void subcategoryLinkOpensItsMainTabAndThePathBelow() {
        // A link to a subcategory opens its main tab with the chain below it already chosen; each
        // back press then climbs one level.
        launch("https://www.shop.example/Category/311");
        until(() -> "خواربار".equals(tab()) && titles(list(R.id.rvSubCategories)).equals(Collections.singletonList("برنج"))
                && titles(list(R.id.rvProducts)).equals(Arrays.asList("برنج هندی", "برنج ایرانی طارم")));
        activity.onBackPressed();
        until(() -> titles(list(R.id.rvSubCategories)).equals(Arrays.asList("برنج", "حبوبات")));
        activity.onBackPressed();
        until(() -> titles(list(R.id.rvSubCategories)).equals(Arrays.asList("برنج و حبوبات", "روغن")));
    }

    /** Tabs run from the last category to the lists; Discounted is there only when the store has discounted products. */
    @Test public void tabsRunReversedWithDiscountedOnlyForAStoreWithDiscounts() {
        // Only Host.server is touched here; this test launches no activity.
        Host.server();
        List<MainCategory> cats = Arrays.asList(new MainCategory(1, "a", 0, ""), new MainCategory(2, "b", 0, ""));
        // With hasDiscount true the tabs are the categories reversed, then -1, then -2; the
        // selected id -2 is at index 3.
        CategoryRootPath with = new CategoryRootPath(new StoreCategories(true, cats), -2, Collections.emptyList());
        assertEquals(Arrays.asList(2, 1, -1, -2), ids(with.getMainCategoryPresentables()));
        assertEquals(3, with.getPosition());
        // With hasDiscount false there is no -2 tab, and the selected id 1 sits at index 1.
        CategoryRootPath without = new CategoryRootPath(new StoreCategories(false, cats), 1, Collections.emptyList());
        assertEquals(Arrays.asList(2, 1, -1), ids(without.getMainCategoryPresentables()));
        assertEquals(1, without.getPosition());
        // A copy that selects -2, which this store lacks, gives position -1.
        assertEquals(-1, without.copy(without.getStoreRootCats(), -2, Collections.emptyList()).getPosition());
        // A store id yields a response with hasDiscount set; an empty store yields hasDiscount
        // false.
        assertTrue(CompoundRequest.INSTANCE.mainAndDiscountedCategories(Option.Companion.just(1L)).blockingGet().getHasDiscount());
        assertFalse(CompoundRequest.INSTANCE.mainAndDiscountedCategories(Option.Companion.<Long>empty()).blockingGet().getHasDiscount());
    }

    // ---- helpers

    private void launch(String uri) {
        // An empty uri opens the app with no deep link.
        controller = Host.launch(uri);
        activity = controller.get();
    }

    private static List<Integer> ids(List<MainCategoryPresentable> tabs) {
        List<Integer> ids = new ArrayList<>();
        for (MainCategoryPresentable p : tabs) ids.add(p.id());
        return ids;
    }

    /** The selected tab of the categories pager, or null when no pager is shown. */
    private String tab() {
        ViewPager pager = view(R.id.pager);
        // String.valueOf keeps the page title comparable with equals whatever CharSequence the
        // adapter returns.
        return pager == null ? null : String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }

    /** The list with the id on the topmost page of the selected tab. */
    private RecyclerView list(int id) {
        ViewPager pager = view(R.id.pager);
        // The adapter's getItem at the current index is taken as the selected tab's fragment.
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        List<Fragment> pages = tab.getChildFragmentManager().getFragments();
        // The last child fragment is the page pushed most recently, so a chip's list is found
        // above the tab's root list.
        return pages.get(pages.size() - 1).requireView().findViewById(id);
    }

    /** The titles of a list's rows: chips, or product titles. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i), title = row.findViewById(R.id.tvProductTitle);
            // A chip row has no product title view and is itself the TextView, so its own text is
            // used.
            titles.add(((TextView) (title != null ? title : row)).getText().toString());
        }
        return titles;
    }

    /** The name on the product details page when it is on top, or null. */
    private String details() {
        // Returns null while any other page is on top, so until keeps waiting.
        return top() instanceof ProductDetailsFragment ? ((TextView) top().requireView().findViewById(R.id.txtName)).getText().toString() : null;
    }

    private Fragment top() {
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        // The fragment added last to the activity's manager is the page on top.
        return pages.get(pages.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        View v = activity.findViewById(id);
        // A view that exists but is not shown counts as absent, so a hidden screen with the same
        // id is ignored.
        return v != null && v.isShown() ? (T) v : null;
    }

    /**
     * True when Host.text finds a view showing this text.
     */
    private boolean text(String text) { return Host.text(activity, text) != null; }

    /** Taps the view, or the row or link it is drawn in, as a finger would. */
    private static void tap(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        // Clicks the nearest ancestor with a click listener, since an inner TextView often has
        // none; the rest lets the posted work run under the paused looper.
        v.performClick();
        Host.rest(0.5);
    }

    private static void until(BooleanSupplier condition) {
        // Tries at most 200 times with Host.rest(0.075) between, 15 in all, and then asserts once
        // more so a timeout fails the test.
        for (int i = 0; i < 200 && !holds(condition); i++) Host.rest(0.075);
        assertTrue(holds(condition));
    }

    private static boolean holds(BooleanSupplier condition) {
        // Only RuntimeException is caught, such as a null view or a failed cast, so an
        // AssertionError still escapes.
        try { return condition.getAsBoolean(); } catch (RuntimeException e) { return false; }
    }
}
