/*
 * Robolectric tests of the coin purchase screen against the test backend. They wait for the coin
 * pack list, tap a pack, and then tap a payment method in the chooser dialog. Each test then
 * compares the shown balance with the backend's coinsCount and purchases list. Web payment opens
 * WebViewActivity, whose loaded URL the test fetches itself. The Google Play case gets its
 * purchase by calling onPurchasesUpdated by hand. The last test opens the terms and privacy pages
 * from the profile menu and flips the setting behind the privacy page's switch.
 */
package com.alvira.datingapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alvira.datingapp.AppTest;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.model.CoinProduct;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.enums.Gender;
import com.alvira.datingapp.state.AppState;
import com.alvira.datingapp.views.adapters.CoinPackAdapter;
import com.alvira.datingapp.widgets.ObservableWebView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.appogee.mdates.R;
import com.google.gson.JsonArray;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PurchaseTest extends AppTest {

    /**
     * The backend is expected to offer three packs, the second of 250 coins. Choosing method 0,
     * Google Play, must end with the list shown again, the balance unchanged and no purchase
     * stored.
     */
    @Test
    public void packsShowFromBackendAndGooglePlayEndsUnpaid() throws Exception {
        User me = signUp("Emil", Gender.MALE);
        int coins = coinsOf(me);
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        List<CoinProduct> packs = waitForPacks(purchase);
        assertEquals(3, packs.size());
        // Index 1 is the 250-coin pack that the web payment test below buys.
        assertEquals(250, packs.get(1).getNumCoins());
        assertEquals(String.valueOf(coins), text(purchase, ViewIds.coins));

        // Google Play: the library reports billing unavailable; choosing it adds nothing
        choose(purchase, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the fade animations
        // After the failed attempt the pack list is back and the loading view is gone.
        assertEquals(View.VISIBLE, purchase.findViewById(ViewIds.listView).getVisibility());
        assertEquals(View.GONE, purchase.findViewById(ViewIds.loading).getVisibility());
        assertEquals(coins, coinsOf(me));
        // inspect() reports the backend's global state; an empty purchases array proves nothing
        // was credited.
        assertEquals(0, backend.inspect().getAsJsonArray("purchases").size());
        assertEquals(String.valueOf(coins), text(purchase, ViewIds.coins));
    }

    /**
     * Reaches the purchase screen the way a user does, from the profile's coin container, so the
     * purchase result can be handed back to the profile at the end.
     */
    @Test
    public void webPaymentCreditsThePackAndTheBalanceRises() throws Exception {
        User me = signUp("Frida", Gender.FEMALE);
        int coins = coinsOf(me);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitUntil("own coins", () -> String.valueOf(coins).equals(text(profile, ViewIds.coinText)));
        profile.findViewById(ViewIds.containerCoins).performClick();
        Intent buyCoins = shadowOf(profile).getNextStartedActivity();
        // The controller is kept so the activity can later be paused and resumed like a user
        // coming back from the payment page.
        ActivityController<PurchaseActivity> controller = Robolectric.buildActivity(PurchaseActivity.class, buyCoins).setup();
        PurchaseActivity purchase = controller.get();
        waitForPacks(purchase);

        // Pack 1 (250 coins) with method 1, which is expected to open the web payment page.
        choose(purchase, 1, 1);
        // The page is started only after an asynchronous step, so the test waits for a started
        // activity before taking it.
        waitUntil("payment page opened", () -> shadowOf(purchase).peekNextStartedActivity() != null);
        Intent page = shadowOf(purchase).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The URL the web view last loaded is fetched over HTTP directly, because the Robolectric
        // WebView does not fetch pages.
        String url = shadowOf((android.webkit.WebView) web.findViewById(ViewIds.webView)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) { // what the web view shows: the payment page
            assertTrue(new String(in.readAllBytes()).contains("250 coins were added"));
        }
        web.finish();

        // Pause then resume, as on return from the payment page; the test then expects the shown
        // balance to rise by the pack's 250 coins.
        controller.pause().resume();
        waitUntil("balance rises by the pack", () -> String.valueOf(coins + 250).equals(text(purchase, ViewIds.coins)));
        purchase.onBackPressed();
        // The purchase screen's result reaches the profile, which must show coins + 250 at once,
        // with no wait.
        shadowOf(profile).receiveResult(buyCoins, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
        assertEquals(String.valueOf(coins + 250), text(profile, ViewIds.coinText));
        assertEquals(coins + 250, coinsOf(me));
    }

    /**
     * The store's answers are fed in by hand. Pack 0 gets SkuDetails for coins_100, and after
     * choosing Google Play a completed purchase with token token-abc is passed to
     * onPurchasesUpdated. The backend must then hold exactly one purchase and the balance must
     * rise by 100, once.
     */
    @Test
    public void ownCompletedGooglePurchaseIsCreditedOnce() throws Exception {
        User me = signUp("Gero", Gender.MALE);
        int coins = coinsOf(me);
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        List<CoinProduct> packs = waitForPacks(purchase);
        // what Play's querySkuDetailsAsync would have answered for the pack
        packs.get(0).setSkuDetails(new SkuDetails("{\"productId\":\"coins_100\",\"type\":\"inapp\",\"price\":\"4,99 €\","
                + "\"price_amount_micros\":4990000,\"price_currency_code\":\"EUR\",\"title\":\"100 coins\",\"description\":\"\"}"));
        choose(purchase, 0, 0);
        // the store completes the purchase (before the library's own 'service disconnected' answer runs)
        Purchase completed = new Purchase("{\"orderId\":\"GPA.1234\",\"packageName\":\"com.appogee.mdates\",\"productId\":\"coins_100\","
                + "\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"token-abc\",\"acknowledged\":false}", "signature");
        // Called straight on the activity with an OK result, the way the billing library reports a
        // finished purchase.
        purchase.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(completed));

        waitUntil("new balance shown", () -> String.valueOf(coins + 100).equals(text(purchase, ViewIds.coins)));
        // A pause after the balance shows, so that a second credit of the same purchase would have
        // reached the backend before it is counted.
        Thread.sleep(500);
        waitUntil("settled", () -> true);
        JsonArray purchases = backend.inspect().getAsJsonArray("purchases");
        assertEquals(1, purchases.size());
        // The purchase token is stored as the transactionId.
        assertEquals("token-abc", purchases.get(0).getAsJsonObject().get("transactionId").getAsString());
        assertEquals(coins + 100, coinsOf(me));
    }

    /**
     * The terms and privacy menu items each open WebViewActivity with their own title and a URL
     * under /static/terms/ or /static/privacy/. On the privacy page, scrolling down shows a button
     * that flips the adjust setting.
     */
    @Test
    public void termsAndPrivacyPagesOpenAndTheAdjustSwitchChangesTheSetting() throws Exception {
        signUp("Hanna", Gender.FEMALE);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Toolbar toolbar = profile.findViewById(ViewIds.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.termsOfService, 0);
        // Built from the intent the menu item started on the profile.
        WebViewActivity terms = Robolectric.buildActivity(WebViewActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals(terms.getString(R.string.terms_of_service), ((Toolbar) terms.findViewById(ViewIds.toolbar)).getTitle().toString());
        assertTrue(shadowOf((android.webkit.WebView) terms.findViewById(ViewIds.webView)).getLastLoadedUrl().contains("/static/terms/"));

        toolbar.getMenu().performIdentifierAction(R.id.privacyPolicy, 0);
        WebViewActivity privacy = Robolectric.buildActivity(WebViewActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf((android.webkit.WebView) privacy.findViewById(ViewIds.webView)).getLastLoadedUrl().contains("/static/privacy/"));
        View adjust = privacy.findViewById(ViewIds.btAdjust);
        ((ObservableWebView) privacy.findViewById(ViewIds.webView)).scrollTo(0, 5000);
        // The button is expected to be visible once the web view is scrolled down to y = 5000.
        assertEquals(View.VISIBLE, adjust.getVisibility());
        boolean before = AppState.Companion.get(app).isAdjustEnabled();
        adjust.performClick();
        AppState.setInstance(null); // read the stored setting back
        // The value read back must be the opposite of before.
        assertNotEquals(before, AppState.Companion.get(app).isAdjustEnabled());
        // The label offers the next action. For example, if the setting was on before, it is now
        // off and the button reads enable_adjust.
        assertEquals(privacy.getString(before ? R.string.enable_adjust : R.string.disable_adjust), ((TextView) adjust).getText().toString());
    }

    /**
     * Waits until the list's adapter holds at least one pack, then returns the adapter's pack
     * list.
     */
    private List<CoinProduct> waitForPacks(PurchaseActivity purchase) throws InterruptedException {
        RecyclerView list = purchase.findViewById(ViewIds.listView);
        waitUntil("coin packs", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return ((CoinPackAdapter) list.getAdapter()).getPacks();
    }

    /** Taps a pack, then a payment method in the chooser dialog. */
    private static void choose(PurchaseActivity purchase, int pack, int method) {
        // A RecyclerView outside a real window has no children, so both lists are measured and
        // laid out in a 1000 by 3000 box before a child is tapped by index.
        RecyclerView list = purchase.findViewById(ViewIds.listView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(pack).performClick();
        // The chooser is the latest dialog shown, and its list is found by R.id.methodsListView
        // inside that dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView methods = dialog.findViewById(R.id.methodsListView);
        methods.measure(0, 0);
        methods.layout(0, 0, 1000, 3000);
        methods.getChildAt(method).performClick();
    }

    private int coinsOf(User user) {
        // Reads the balance as the backend stores it, independent of what any screen shows.
        return backend.inspectUser(user.getUserId()).get("coinsCount").getAsInt();
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
