package com.evrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcel;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.vending.billing.PlayStoreBillingService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BillHelperTest {

    /**
     * Indexes handed to the reward listener, in call order. In these tests 80gem gives 7 and
     * monthly_pass gives 1.
     */
    private final List<Integer> rewarded = new CopyOnWriteArrayList<>();
    /**
     * The service bound for the current test. A test that installs its own subclass reassigns this
     * when it needs hold and holds on that one.
     */
    private PlayStoreService store;
    private BillHelper bill;

    /** The stand-in with the purchases that a test makes paid, held for this user. */
    static class PlayStoreService extends PlayStoreBillingService {
        PlayStoreService() throws Exception {
        }

        /**
         * Adds an unconsumed purchase (purchaseState 0) whose orderId is GPA. plus the token, so
         * t1 gives GPA.t1, the id later sent to the game in UpLoadPayment.
         */
        JSONObject hold(String productId, String token, boolean acknowledged) throws Exception {
            JSONObject purchase = new JSONObject().put("orderId", "GPA." + token).put("productId", productId)
                    .put("packageName", "com.zenbevia.school.an.gp").put("purchaseTime", 1765900000000L)
                    .put("purchaseState", 0).put("purchaseToken", token).put("acknowledged", acknowledged);
            held.add(purchase);
            return purchase;
        }

        boolean holds(String token) {
            return held.stream().anyMatch(p -> p.optString("purchaseToken").equals(token));
        }
    }

    @Before
    public void setUp() throws Exception {
        // Resets the static singleton so that getInstance builds a new helper rather than
        // returning the one an earlier test initialised.
        java.lang.reflect.Field instance = BillHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Default binding; a test that installs another service before init replaces it.
        store = PlayStore.install(new PlayStoreService());
        bill = BillHelper.getInstance();
    }

    private void init() {
        // Each call builds a new activity and passes rewarded::add as the reward listener.
        bill.init(Robolectric.buildActivity(Activity.class).setup().get(), rewarded::add);
    }

    private void connect() throws Exception {
        init();
        // Waits for the product prices and for the subscription currency to change to EUR, which
        // shows the subscription details have arrived too.
        PlayStore.await(() -> !bill.getPrice().isEmpty() && bill.getSubsSymbol().equals("EUR"));
    }

    private static List<String> unity() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void pricesFollowPriceArrAndSubscriptionsAreWeekThenMonth() throws Exception {
        connect();
        NativeBridge bridge = NativeBridge.getInstance();
        assertEquals("€2.99&€0.99&€4.99&€9.99&€19.99&€49.99&€6.99&€0.99&€4.99&€9.99&€19.99&€49.99&€99.99"
                + "&€3.99&€1.99&€2.99&€5.99&€7.99&€8.99&€4.49", bridge.getPrice());
        // Plain amounts joined with &, with the currency reported separately by getSubsSymbol.
        assertEquals("2.49&8.99", bridge.getSubsPrice());
        assertEquals("EUR", bridge.getSubsSymbol());
    }

    @Test
    public void googlePayBeforeTheConnectionAndBeforeTheListSaySo() throws Exception {
        // Installed before init so the client binds to it. Because 901 is refused, the connection
        // comes up but no product details ever arrive.
        PlayStore.install(new PlayStoreService() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                return code != 901 && super.onTransact(code, data, reply, flags); // product lists fail
            }
        });
        init();
        // Before the connection is up, a buy only shows the region toast.
        bill.googlePay(0);
        assertEquals("Current region does not support Google payments", ShadowToast.getTextOfLatestToast());
        // Waits for the helper's connection log under the PayDiamondActivity tag.
        PlayStore.await(() -> ShadowLog.getLogsForTag("PayDiamondActivity").stream()
                .anyMatch(log -> log.msg.equals("谷歌支付链接成功")));
        // Connected but without a product list, the same call shows Network error instead.
        bill.googlePay(0);
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidPurchasesAreCancelledForTheGame() throws Exception {
        connect();
        bill.googlePay(7);
        assertEquals("1:Current region does not support Google payments", ShadowToast.getTextOfLatestToast());
        PlayStore.await(() -> unity().contains("AdManager.PurchaseNativeToUnityFail(1)"));
        assertEquals("User cancel", ShadowToast.getTextOfLatestToast());
        // A subscription buy is cancelled the same way and sends the same failure as the second
        // Unity message.
        bill.purchaseSubs(1);
        PlayStore.await(() -> unity().size() == 2);
        assertEquals("AdManager.PurchaseNativeToUnityFail(1)", unity().get(1));
        // Cancelled buys never reach the reward listener.
        assertTrue(rewarded.isEmpty());
    }

    @Test
    public void paidProductIsConsumedAndRewardedOnce() throws Exception {
        // Assigned to store so that hold and holds act on this slowed service.
        store = PlayStore.install(new PlayStoreService() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                if (code == 12) { // a slow consume: whatever else the purchase sets off answers first
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return super.onTransact(code, data, reply, flags);
            }
        });
        connect();
        // Held before the update so that the consume transaction finds the token and removes it.
        JSONObject purchase = store.hold("80gem", "t1", false);
        // Delivers the purchase as if the client had reported a completed buy, with an empty
        // signature.
        bill.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(new Purchase(purchase.toString(), "")));
        // Waits for both effects, in either order: the token is gone and the upload message was
        // sent.
        PlayStore.await(() -> !store.holds("t1") && unity().contains("AdManager.UpLoadPayment(GPA.t1&80gem)"));
        // One reward of index 7 and a single upload show the purchase was handled once, even
        // though the consume answered late.
        assertEquals(Collections.singletonList(7), rewarded);
        assertEquals(Collections.singletonList("AdManager.UpLoadPayment(GPA.t1&80gem)"), unity());
    }

    @Test
    public void ownedUnacknowledgedSubscriptionIsHandledAtConnect() throws Exception {
        // Held before init, so the purchase can only be found by the query made at connect, not
        // through a purchase update.
        store.hold("monthly_pass", "s1", false);
        init();
        PlayStore.await(() -> !unity().isEmpty());
        assertEquals(Collections.singletonList(1), rewarded);
        assertEquals(Collections.singletonList("AdManager.UpLoadPayment(GPA.s1&monthly_pass)"), unity());
        assertTrue(store.holds("s1"));
    }

    @Test
    public void restoreSendsTheIndexesOfWhatWasBought() throws Exception {
        store.hold("500gem", "r1", true);
        store.hold("director", "r2", true);
        store.hold("week_pass", "r3", true);
        connect();
        NativeBridge.getInstance().purchaseRestore();
        PlayStore.await(() -> unity().size() == 2);
        // The two in-app products come back as indexes 8 and 17 in one message, and the
        // subscription comes back as index 0 in another.
        assertTrue(unity().contains("AdManager.PurchaseRestore(8,17)"));
        assertTrue(unity().contains("AdManager.SubsPurchaseRestore(0)"));
    }
}
