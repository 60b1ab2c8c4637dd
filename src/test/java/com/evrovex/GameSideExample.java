package com.evrovex;

import android.app.Activity;

import com.android.vending.billing.PlayStoreBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric creates UnionApplication from the manifest, and this plays the game's C# side,
 * which calls NativeBridge and BillHelper and hands in the activity and an OnRewardListener (as Unity's
 * AndroidJavaProxy does). The Play Store's billing service is the stand-in in stubs/. Not a test: the
 * README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSideExample {

    @Test
    public void play() throws Exception {
        PlayStore.install(new PlayStoreBillingService());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeBridge bridge = NativeBridge.getInstance();
        bridge.setActivity(activity);
        print("getChannel", bridge.getChannel());
        print("getPositionID", bridge.getPositionID());
        print("GetAppId", bridge.GetAppId());
        print("GetInterId", bridge.GetInterId());
        print("GetUrl", bridge.GetUrl());
        print("getAndroidID", bridge.getAndroidID());
        print("getOaid", bridge.getOaid());
        print("getImei", bridge.getImei());
        print("getDeviceID", bridge.getDeviceID());
        print("IsDebug", bridge.IsDebug());
        print("GetSign", bridge.GetSign());
        print("GetTimeZone", bridge.GetTimeZone());
        PlayStore.await(() -> !ShadowLog.getLogsForTag("getGAID").isEmpty());
        print("GetGAID", bridge.GetGAID());
        bridge.openRating();
        print("openRating", ShadowLog.getLogsForTag("PlayCore").get(0).msg);

        BillHelper bill = BillHelper.getInstance();
        bill.init(activity, index -> print("OnBuy", index));
        // The stand-in's prices are in euros: the symbol turns from the default USD once they are in.
        PlayStore.await(() -> !bridge.getPrice().isEmpty() && bridge.getSubsSymbol().equals("EUR"));
        print("getPrice", bridge.getPrice());
        print("getSubsPrice", bridge.getSubsPrice());
        print("getSubsSymbol", bridge.getSubsSymbol());
        bill.googlePay(8);
        PlayStore.await(() -> ShadowLog.getLogsForTag("Unity").size() == 1);
        print("googlePay(8)", ShadowToast.getTextOfLatestToast() + " / " + ShadowLog.getLogsForTag("Unity").get(0).msg);
        bill.purchaseSubs(0);
        PlayStore.await(() -> ShadowLog.getLogsForTag("Unity").size() == 2);
        print("purchaseSubs(0)", ShadowToast.getTextOfLatestToast() + " / " + ShadowLog.getLogsForTag("Unity").get(1).msg);
        bridge.purchaseRestore(); // nothing was bought, so nothing is restored
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        ShadowLog.getLogsForTag("Unity").forEach(log -> print("to the game", log.msg));
    }

    private static void print(String call, Object value) {
        System.out.println(call + " -> " + value);
    }
}
