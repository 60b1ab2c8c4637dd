/*
 * Installs multidex support when the base context is attached, so later class loading can reach
 * secondary dex files. On creation it first runs a SafeDK hook, then the framework start-up, then
 * initializes NativeBridge with the application. On Android 8.0 and later it also registers a
 * notification channel.
 */
package com.evrovex;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class UnionApplication extends Application {

    public static boolean sIsInitSuccess;
    public static String oaid = "";
    public static String sUrl = "";
    public static final String pkg = "school";
    public static String appTag;
    public static String sAppID = "YOUR_APP_ID";

    public static String sPositionID = "YOUR_POSITION_ID";

    public static String sBuglyID = "YOUR_BUGLY_APP_ID";  //bugly

    public static String sUmengAppKey = "YOUR_UMENG_APP_KEY";

    public static String sInterID = "YOUR_INTERSTITIAL_ID";

    private void getGameOAID() {

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Both the AndroidX and legacy support installers run here, ahead of onCreate, so classes
        // in secondary dex files can load.
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/evrovex/UnionApplication;->onCreate()V");
        // Runs before super.onCreate, so this hook precedes all other start-up work in this
        // method.
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        NativeBridge.getInstance().init(this);
        setDefaultId();
        getGameOAID();
        // android8.0 适配消息渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = getSystemService(NotificationManager.class);
            // Low importance shows notifications without sound; re-creating an existing channel id
            // on each launch keeps its original importance.
            NotificationChannel mChannel = new NotificationChannel("channel_id", "google", NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    private void setDefaultId() {
    }

}
