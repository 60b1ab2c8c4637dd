/*
 * Checks NativeBridge's answers and the app's start-up on the Robolectric device: the application
 * is UnionApplication, the SafeDK hook ran, and the notification channel exists. It also checks
 * the channel, position id, android id and config URL, the signature digest, the advertising id
 * lookup, and the review flow. Results come from return values and from log tags that the stubs
 * write.
 */
package com.evrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.Signature;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NativeBridge bridge = NativeBridge.getInstance();

    @Test
    public void startRunsTheHookAndCreatesTheChannel() {
        assertTrue(app instanceof UnionApplication);
        // The SafeDK stub writes this line with the application's class name when the hook is
        // called during start-up.
        assertTrue(logged("SafeDK", "appClassOnCreateBefore com.evrovex.UnionApplication"));
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel("channel_id");
        assertEquals("google", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
    }

    @Test
    public void identifiersComeFromTheResourceAndSettings() {
        // A device moves android_id from System to Secure on read; Robolectric keeps the tables apart.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // sUrl is static and shared by every test, so the finally block puts back the empty value.
        // The last assertion shows that GetUrl reads the field each time.
        UnionApplication.sUrl = "https://cfg.test/1";
        try {
            assertEquals("GP", bridge.getChannel());
            assertEquals("a1b2c3", bridge.getAndroidID());
            assertEquals("https://cfg.test/1", bridge.GetUrl());
            assertEquals("YOUR_POSITION_ID", bridge.getPositionID());
        } finally {
            UnionApplication.sUrl = "";
        }
        assertEquals("", bridge.GetUrl());
    }

    @Test
    public void signIsTheDigestOfTheSha1Fingerprint() {
        // The package has no signature yet, so GetSign gives an empty string rather than null.
        assertEquals("", bridge.GetSign());
        // Writes a signature straight into Robolectric's package record, so the next GetSign
        // hashes these four bytes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        // MD5 of "12:DA:DA:1F:FF:4D:47:87:AD:E3:33:31:47:20:2C:3B:44:3E:37:6F", SHA1 of those bytes
        assertEquals("ddcc84cccc08133ebb214bd846db6d0b", bridge.GetSign());
    }

    @Test
    public void gaidIsAskedOffTheMainThreadAndStaysEmptyWithoutPlayServices() throws InterruptedException {
        bridge.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // Polls up to 100 times at 50 ms, about five seconds, because the lookup runs off the main
        // thread and only logs once it ends.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("getGAID").isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Robolectric has no Play Services, so the lookup fails and logs the exception's name.
        assertTrue(logged("getGAID", "GooglePlayServicesNotAvailableException"));
        assertEquals("", bridge.GetGAID());
    }

    @Test
    public void openRatingLaunchesTheReviewFlow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge.setActivity(activity);
        bridge.openRating();
        // The ReviewManager stub logs the activity it was launched for, which shows that the
        // activity given to setActivity reached the flow.
        assertTrue(logged("PlayCore", "review flow shown for " + activity));
    }

    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }
}
