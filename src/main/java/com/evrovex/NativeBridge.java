/*
 * Exposes device, app and purchase information to the Unity side through a shared instance. It
 * covers identifiers such as the Android ID and the advertising ID, a digest of the app signature,
 * the time zone, the channel, and values kept in static fields of UnionApplication. Price getters
 * and restore requests are passed to the BillHelper instance. init must supply a Context before
 * the getters that read mContext, and setActivity must run before openRating. setActivity also
 * starts a background thread that fills gaid, so GetGAID returns an empty string until that lookup
 * finishes.
 */
package com.evrovex;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.unity3d.player.R;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.TimeZone;

public class NativeBridge {

    private static final String TAG = "NativeBridge";
    private String sign;
    private Context mContext;
    private String mTz;
    private volatile String gaid;
    private ReviewManager manager;
    private ReviewInfo reviewInfo;
    private Activity activity;
    private static NativeBridge sInstance;

    public static NativeBridge getInstance()
    {
        if (sInstance == null)
        {
            synchronized (NativeBridge.class)
            {
                if (sInstance == null)
                {
                    sInstance = new NativeBridge();
                }
            }
        }
        return sInstance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // The advertising ID lookup blocks, so it runs off the calling thread. gaid is volatile,
        // so readers on other threads see the value once it is set.
        new Thread(){
            @Override
            public void run() {
                getGAID(activity);
            }
        }.start();

    }

    public void init(Context context) {
        mContext = context;
    }

    public String getChannel()
    {
        return mContext.getString(R.string.channel);
    }

    public String getPositionID() {
        return UnionApplication.sPositionID;
    }


    public String getAndroidID()
    {
        // Reads ANDROID_ID through Settings.System. A null or empty result becomes an empty
        // string.
        String androidId = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (TextUtils.isEmpty(androidId))
        {
            return "";
        }
        Log.e("androidId", androidId);
        return androidId;
    }

    public String getImei(){
        return "";
    }

    public String getOaid() {
        if(TextUtils.isEmpty(UnionApplication.oaid)){
            return "";
        }
        Log.e(TAG,UnionApplication.oaid);
        return UnionApplication.oaid;
    }

    public String getDeviceID() {
        return "";
    }

    public void sendUmengEvent(String eventID) {}


    /**
     * MD5摘要，返回小写十六进制字符串
     */
    public static String digest(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Converts the input with the platform default charset.
            byte[] result = digest.digest(input.getBytes());
            StringBuilder sb = new StringBuilder();

            for (byte b : result) {
                int number = (b & 0xff);
                String str = Integer.toHexString(number);

                if (str.length() < 2)
                {
                    sb.append(0);
                }

                sb.append(str);
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String GetSign()
    {
        // The digest is computed on first use and cached. An empty result is computed again on the
        // next call.
        if (TextUtils.isEmpty(sign))
        {
            sign = digest(AppInfoUtils.getSignInfo(mContext, mContext.getPackageName(), "SHA1"));
        }

        return sign;
    }

    public boolean IsDebug() {
        return false;
    }

    public String GetUrl() {
        if(!TextUtils.equals(UnionApplication.sUrl, ""))
        {
            return UnionApplication.sUrl;
        }
        else
        {
            return "";
        }
    }

    public String GetAppId() {
        return UnionApplication.sAppID;
    }

    public String GetInterId() {
        return UnionApplication.sInterID;
    }

    public String GetTimeZone()
    {
        if (TextUtils.isEmpty(mTz))
        {
            TimeZone tz = TimeZone.getDefault();

            // Concatenates the short standard-time display name with the zone id, and caches the
            // result after the first call.
            mTz = tz.getDisplayName(false, TimeZone.SHORT) + tz.getID();
        }
        return mTz;
    }

    public String GetGAID()
    {
        if(TextUtils.isEmpty(gaid)){
            return "";
        }
        return gaid;
    }

    /**
     * 获取商品价格
     */
    public String getPrice() {
        return BillHelper.getInstance().getPrice();
    }

    /**
     * 获取订阅商品价格
     */
    public String getSubsPrice() {
        return BillHelper.getInstance().getSubsPrice();
    }

    /**
     * 获取订阅商品货币符号
     */
    public String getSubsSymbol() {
        return BillHelper.getInstance().getSubsSymbol();
    }

    public void openRating() {
        Log.e("Native", "openRating");
        // Needs activity from setActivity. The review flow is requested and, if that succeeds,
        // launched, and the final result is not used.
        manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task->{
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task2 ->{

                });
            }
        });

    }

    // 获取GAID
    public String getGAID(Context context){
        // Any failure leaves gaid unchanged, so the method returns the previous value, or null if
        // none was ever set.
        AdvertisingIdClient.Info adInfo;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch(IOException e) {
            Log.e("getGAID", "IOException");
            adInfo = null;
        } catch(GooglePlayServicesNotAvailableException e) {
            Log.e("getGAID", "GooglePlayServicesNotAvailableException");
            // Google Play services is not available entirely.
            adInfo = null;
        } catch (Exception e) {
            Log.e("getGAID", "Exception:"+e.toString());
            adInfo = null;
        }
        if(adInfo != null){
            gaid = adInfo.getId();
            Log.w("getGAID", "gaid:"+gaid);
        }
        return gaid;
    }

    public void purchaseRestore(){
        BillHelper.getInstance().purchaseHistory();
    }
}
