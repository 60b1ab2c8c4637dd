/*
 * Wraps the Play Billing client for a Unity game. init builds the client and starts connecting,
 * and once setup succeeds it loads in-app and subscription product details and replays open
 * subscription purchases. Unity calls googlePay or purchaseSubs with an index into the fixed
 * product id lists, and the billing flow answers through onPurchasesUpdated. That callback hands
 * each purchase to handlePurchase and then to postPay, which maps the product id back to its list
 * position for the reward listener and reports the order to the Unity object AdManager. Price
 * strings built from the loaded details are cached in fields for getPrice, getSubsPrice and
 * getSubsSymbol to read.
 */
package com.evrovex;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own purchase, connection and purchase-query listener, so every billing callback
 * lands on the one shared instance and works on its fields.
 */
public class BillHelper implements
        PurchasesUpdatedListener,
        BillingClientStateListener,
        PurchasesResponseListener {

    private static final String TAG = "BillHelper";
    private BillingClient mBillingClient;
    private Activity mContext;
    /**
     * Set true only by a successful setup, and cleared on a failed setup or a disconnect. Both
     * purchase entry points check it before anything else.
     */
    private boolean mIsConnect;
    /**
     * Holds the in-app details from the latest successful non-empty query and is null until then.
     * googlePay treats null or empty as not yet loaded.
     */
    private List<SkuDetails> mSkuDetailList;
    private List<SkuDetails> mSubsSkuDetailList;
    /**
     * Set by googlePay to the details whose id matches the requested index, and kept between
     * calls.
     */
    private SkuDetails mSkuDetail;
    private SkuDetails mSubsSkuDetail;
    private List<String> mSkuList = new ArrayList<>();
    private List<String> mSubsList = new ArrayList<>();
    /**
     * In-app product ids. A position in this list is the index Unity passes to googlePay, the
     * index postPay reports to OnBuy, the index sent on restore, and the order of the joined price
     * string.
     */
    private List<String> priceArr = Arrays.asList("ad_shredder", "offer_for_subsidy", "offer_for_build", "offer_for_beginner",
            "offer_for_experts", "offer_for_pros", "all_under_control", "80gem", "500gem", "1200gem", "2500gem",
            "6500gem", "14000gem", "ads_board", "observatory", "golden_statue", "vice_principal", "director",
            "educational_expert", "safety_supervisor");
    /**
     * Subscription ids. A position here is the index for purchaseSubs, for subscription restores,
     * and for OnBuy when the id is not found in priceArr.
     */
    private List<String> subsId = Arrays.asList("week_pass", "monthly_pass");

    private Double[] priceNumArr = {0.99, 4.99, 9.99, 19.99, 49.99, 89.99, 6.99, 19.99, 9.99, 3.99, 89.99,
            9.99, 9.99, 19.99, 1.99, 2.99, 5.99};
    /**
     * Localized price strings in the order the in-app query returned them, index-aligned with
     * mSkuDetailList. priceSort reads them by that shared position.
     */
    private List<String> prices = new ArrayList<>();
    private List<String> subsPrices = new ArrayList<>();
    private static BillHelper instance;
    /**
     * Empty until the first in-app query succeeds, then holds the '&'-joined prices in priceArr
     * order.
     */
    private String priceStr = "";
    /**
     * Returned by getSubsPrice until getSubsList succeeds, then replaced by the amounts built
     * there.
     */
    private String subsPriceStr = "3.99&7.99";
    /**
     * Overwritten by the currency code of each subscription detail in turn, so the last one read
     * wins.
     */
    private String subsSymbolStr = "USD";
    /**
     * Reward callback given to init. postPay checks it for null before each call.
     */
    private OnRewardListener mListener;

    /**
     * Creates the instance lazily under the class lock, and takes that lock on every call.
     */
    public static BillHelper getInstance() {
        synchronized (BillHelper.class) {
            if (instance == null) {
                instance = new BillHelper();
            }
        }
        return instance;
    }

    /**
     * Must run before any method that touches mBillingClient, since it is the only place the
     * client is created. Connecting is asynchronous, so mIsConnect and the product details are
     * only set later in onBillingSetupFinished.
     */
    public void init(Activity activity, OnRewardListener listener) {
        mSkuList.addAll(priceArr);
        mContext = activity;
        mListener = listener;
        mBillingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                //需要创建购买结果的监听器PurchasesUpdatedListener，用户的每一笔购买，都会触发该监听器
                .setListener(this)
                .build();
        //初始化成功连接到Google服务器
        mBillingClient.startConnection(this);
    }

    /**
     * 用来处理支付结果的任务
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        //响应码：responseCode =0 支付成功；=1 用户取消
        Log.e(TAG, "" + billingResult.getDebugMessage());
        // Only an OK code with a non-null list counts as success. A cancel also shows a toast, and
        // both a cancel and every other code send the numeric response code to
        // PurchaseNativeToUnityFail.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            //购买成功，处理具体购买内容
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Toast.makeText(mContext, "User cancel", Toast.LENGTH_SHORT).show();
            UnityPlayer.UnitySendMessage("AdManager", "PurchaseNativeToUnityFail", Integer.toString(billingResult.getResponseCode()));
        } else {
            // Handle any other error codes.
            UnityPlayer.UnitySendMessage("AdManager", "PurchaseNativeToUnityFail", Integer.toString(billingResult.getResponseCode()));
        }
    }

    /**
     * 根据产品类型处理购买结果
     */
    private void handlePurchase(Purchase purchase) {
        // Purchases in any other state, such as pending, are skipped here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {//确认用户是否真正支付成功了
            // Every unacknowledged purchase is sent to consume, whatever its product type. postPay
            // runs only when the consume result is OK.
            if (!purchase.isAcknowledged()) {//消耗掉支付的东西，让用户可以再次购买
                //2、 调用ConsumeParams，通过PurchaseToken进行消耗操作，并使用ConsumeResponseListener监听操作结果
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            // Handle the success of the consume operation.
                            //发送orderid、skuid给Unity
                            postPay(purchase);
                        }
                        Log.e(TAG, "onConsumeResponse" + billingResult.getDebugMessage() + billingResult.getResponseCode());
                    }
                };
                //3、 通过BillingClient对象，调用ConsumeAsync()方法，手动提交消耗结果，给Google后台确认这次购买完成，并把所有参数传给Google Play
                mBillingClient.consumeAsync(consumeParams, listener);
            }
            // Only the first product id of the purchase is checked against subsId. An OK
            // acknowledge result also calls postPay.
            if (!purchase.isAcknowledged() && subsId.contains(purchase.getSkus().get(0))) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        // Handle the success of the acknowledge operation.
                        //发送orderid、skuid给Unity
                        postPay(purchase);
                    }
                    Log.e(TAG, "onAcknowledgePurchaseResponse " + billingResult.getDebugMessage() + billingResult.getResponseCode());
                });
            }
        }
    }

    /**
     * 发放奖励，并把订单号和商品id以"orderId&productId"的形式发送给Unity
     */
    private void postPay(Purchase purchase) {
        // Any exception from reading the purchase or from the listener is caught and printed, so
        // it never propagates into the billing callback that called this method.
        try {
            String orderId = purchase.getOrderId();
            for (String sku : purchase.getSkus()) {
                Log.e(TAG, "sku = " + sku);
            }
            // Only the first product id decides the reward and is the one reported to Unity.
            String productId = purchase.getSkus().get(0);
            // In-app ids are looked up first. For example, '500gem' is at position 8 of priceArr,
            // so OnBuy(8) is called.
            int index = priceArr.indexOf(productId);
            Log.e(TAG, "purchase index = " + index);
            if (index > -1) {
                if(mListener != null){
                    mListener.OnBuy(index);
                }
            }else {
                // Reached only for ids not in priceArr, so 'monthly_pass' gives 1. An id in
                // neither list calls no listener, but it is still sent to Unity below.
                index = subsId.indexOf(productId);
                Log.e(TAG, "purchase index1 = " + index);
                if (index > -1) {
                    if(mListener != null){
                        mListener.OnBuy(index);
                    }
                }
            }
            Log.e(TAG, "DeveloperPayload = " + purchase.getDeveloperPayload());
            Log.e(TAG, "PackageName = " + purchase.getPackageName());
            Log.e(TAG, "PurchaseState = " + purchase.getPurchaseState());
            Log.e(TAG, "PurchaseTime = " + purchase.getPurchaseTime());
            Log.e(TAG, "Signature = " + purchase.getSignature());
            Log.e(TAG, "OrderId = " + orderId + "productId = " + productId);
            UnityPlayer.UnitySendMessage("AdManager", "UpLoadPayment", orderId + "&" + productId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取订阅商品信息列表
     */
    private void getSubsList() {
        // Queries details for the subscription ids. On a non-empty OK result it stores them,
        // records each localized price in subsPrices in result order, and rebuilds subsPriceStr
        // and subsSymbolStr.
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        // The list is cleared first, so repeated calls from setup and from purchaseSubs never send
        // duplicate ids.
        mSubsList.clear();
        mSubsList.addAll(subsId);
        builder.setSkusList(mSubsList)
                .setType(BillingClient.SkuType.SUBS);
        mBillingClient.querySkuDetailsAsync(builder.build(),
                (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) {
                        if (skuDetailsList.size() > 0) {
                            mSubsSkuDetailList = skuDetailsList;
                            subsPrices.clear();
                            StringBuilder stringBuilder = new StringBuilder();
                            for (SkuDetails skuDetails : mSubsSkuDetailList) {
                                subsPrices.add(skuDetails.getPrice());
                                // Micros are millionths of the currency unit, so 3990000 micros
                                // becomes 3.99.
                                double money = Double.valueOf(skuDetails.getPriceAmountMicros()) / 1000000;
                                // 月卡价格排在后面，其余排在前面
                                if("monthly_pass".equals(skuDetails.getSku())){
                                    stringBuilder.append(money).append("&");
                                }else{
                                    // Non-monthly amounts are pushed onto the front and the
                                    // monthly one is appended. With week_pass at 3.99 and
                                    // monthly_pass at 7.99, the builder ends as '3.99&7.99&'
                                    // whichever order the results arrive in.
                                    stringBuilder.insert(0, "&").insert(0,money);
                                }
                                subsSymbolStr =  skuDetails.getPriceCurrencyCode();
                                Log.e(TAG, subsSymbolStr);
                                Log.e(TAG, skuDetails.toString());
                            }
                            // Drops the trailing '&'. The size check above guarantees at least one
                            // '&' was appended.
                            subsPriceStr = stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();
                            Log.e(TAG, subsPriceStr);
                            subsPriceSort();
                        }
                    } else {
                        Log.e(TAG, "getSubsList:" + billingResult.getDebugMessage());
                    }
                }
        );
    }

    /**
     * 获取商品信息列表
     */
    private void getSkuList() {
        // Queries in-app details for every priceArr id. On a non-empty OK result it replaces
        // mSkuDetailList and prices together, keeping them index-aligned, then rebuilds priceStr
        // through priceSort. A failure only logs and leaves the earlier details and priceStr in
        // place.
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        mSkuList.clear();
        mSkuList.addAll(priceArr);
        builder.setSkusList(mSkuList)
                .setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(builder.build(),
                (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) {
                        if (skuDetailsList.size() > 0) {
                            mSkuDetailList = skuDetailsList;
                            prices.clear();
                            for (SkuDetails skuDetails : mSkuDetailList) {
                                prices.add(skuDetails.getPrice());
                            }
                            priceSort();
                        }
                    } else {
                        Log.e(TAG, "getSkuList:" + billingResult.getDebugMessage());
                    }
                }
        );
    }

    /**
     * 购买入口
     * （1）构建BillingFlowParams，传入商品信息
     * （2）调用当前的launchBillingFlow方法，将合成的对象传递给BillingClient对象。
     * （3）返回结果：此方法将立即返回，订单处理信息在PurchasesUpdatedListener里处理
     */
    public void googlePay(int index) {
        //如果Google后台连接服务连接成功，否则，重新连接Google服务器
        if (mIsConnect) {
            // A missing or empty detail list means no query has succeeded yet. In that case the
            // call only starts a new query, and the player has to try again.
            if (mSkuDetailList != null && mSkuDetailList.size() > 0) {
                for (SkuDetails skuDetails : mSkuDetailList) {
                    Log.e(TAG, skuDetails.toString());
                    // index must lie in 0 to 19, or get throws. When several details match, the
                    // last one is kept.
                    if (TextUtils.equals(skuDetails.getSku(), priceArr.get(index))) {
                        mSkuDetail = skuDetails;
                    }
                }
                // Rebuilds priceStr from the current details. The purchase below does not read it.
                priceSort();
                if (mSkuDetail != null) {
                    //1、调用BillingFlowParams，传入商品信息，并通过Build()方法，创建支付参数对象
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(mSkuDetail).build();
                    //2、通过BillingClient对象，调用LaunchBillingFlow启动谷歌的原生支付页面，将支付对象传递到支付界面
                    int responseCode = mBillingClient.launchBillingFlow(mContext, billingFlowParams).getResponseCode();
                    // Only the launch result is checked here. The outcome of the purchase itself
                    // arrives later in onPurchasesUpdated.
                    if (responseCode != BillingResponseCode.OK) {
                        Toast.makeText(mContext, responseCode + ":Current region does not support Google payments", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                getSkuList();
                Toast.makeText(mContext, "Network error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "Current region does not support Google payments", Toast.LENGTH_SHORT).show();
            // The purchase is not queued while reconnecting, so the caller must ask again after
            // setup succeeds.
            if (mBillingClient != null) {
                //消费项目需要在这里重新连接
                mBillingClient.startConnection(this);
            }
        }
    }

    /**
     * 购买订阅项目入口
     */
    public void purchaseSubs(int index) {
        //如果Google后台连接服务连接成功，否则，重新连接Google服务器
        if (mIsConnect) {
            // Follows the same steps as googlePay for subscriptions. index must be 0 for week_pass
            // or 1 for monthly_pass, and with no loaded details the call only starts a new query.
            if (mSubsSkuDetailList != null && mSubsSkuDetailList.size() > 0) {
                for (SkuDetails skuDetails : mSubsSkuDetailList) {
                    Log.e(TAG, skuDetails.toString());
                    if (TextUtils.equals(skuDetails.getSku(), subsId.get(index))) {
                        mSubsSkuDetail = skuDetails;
                    }
                }
                if (mSubsSkuDetail != null) {
                    //1、调用BillingFlowParams，传入商品信息，并通过Build()方法，创建支付参数对象
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(mSubsSkuDetail).build();
                    //2、通过BillingClient对象，调用LaunchBillingFlow启动谷歌的原生支付页面，将支付对象传递到支付界面
                    int responseCode = mBillingClient.launchBillingFlow(mContext, billingFlowParams).getResponseCode();
                    if (responseCode != BillingResponseCode.OK) {
                        Toast.makeText(mContext, responseCode + ":Current region does not support Google payments", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                getSubsList();
                Toast.makeText(mContext, "Network error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "Current region does not support Google payments", Toast.LENGTH_SHORT).show();
            if (mBillingClient != null) {
                //消费项目需要在这里重新连接
                mBillingClient.startConnection(this);
            }
        }
    }

    /**
     * 查询购买记录
     */
    public void purchaseHistory() {
        // Does nothing until init has created the client. It sends two independent history
        // queries, in-app and subscription, whose callbacks may arrive in either order.
        if (mBillingClient != null) {
            mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                    new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(
                                @NonNull BillingResult billingResult,
                                @Nullable List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                            if (billingResult.getResponseCode() == BillingResponseCode.OK && purchaseHistoryRecordList != null) {
                                StringBuilder stringBuilder = new StringBuilder();
                                if (purchaseHistoryRecordList.size() > 0) {
                                    for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                                        for(String sku : purchaseHistoryRecord.getSkus()){
                                            // Each history product id becomes its position in
                                            // priceArr, and ids not in the list are dropped.
                                            // Records of '80gem', '80gem' and 'ad_shredder', in
                                            // that order, give '7,7,0'.
                                            for(int index = 0; index < priceArr.size();index++){
                                                if (TextUtils.equals(sku, priceArr.get(index))) {
                                                    stringBuilder.append(index +",");
                                                    Log.e(TAG, "purchaseHistory: " + purchaseHistoryRecord.toString());
                                                }
                                            }
                                        }
                                    }
                                    // Unity is messaged only when at least one known id was found,
                                    // after the trailing comma is removed.
                                    if (stringBuilder.length() >= 1) {
                                        String skuStr = stringBuilder.deleteCharAt(stringBuilder.length()-1).toString();
                                        Log.e(TAG, "purchaseHistory: " + skuStr);
                                        UnityPlayer.UnitySendMessage("AdManager", "PurchaseRestore", skuStr);
                                    }
                                }
                            }
                        }
                    }
            );
            mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS,
                    new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(
                                @NonNull BillingResult billingResult,
                                @Nullable List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                            if (billingResult.getResponseCode() == BillingResponseCode.OK && purchaseHistoryRecordList != null) {
                                StringBuilder stringBuilder = new StringBuilder();
                                if (purchaseHistoryRecordList.size() > 0) {
                                    for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                                        for(String sku : purchaseHistoryRecord.getSkus()){
                                            // Uses the same mapping against subsId, so week_pass
                                            // is 0 and monthly_pass is 1. The result goes to
                                            // SubsPurchaseRestore instead.
                                            for(int index = 0; index < subsId.size();index++){
                                                if (TextUtils.equals(sku, subsId.get(index))) {
                                                    stringBuilder.append(index +",");
                                                    Log.e(TAG, "purchaseHistory: " + purchaseHistoryRecord.toString());
                                                }
                                            }
                                        }
                                    }
                                    if (stringBuilder.length() >= 1) {
                                        String skuStr = stringBuilder.deleteCharAt(stringBuilder.length()-1).toString();
                                        Log.e(TAG, "purchaseHistory: " + skuStr);
                                        UnityPlayer.UnitySendMessage("AdManager", "SubsPurchaseRestore", skuStr);
                                    }
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * 连接设置结束，调用BillingClientStateListener，
     * 当谷歌服务器连接操作结束后的回调，在这里可以进行一些后续操作，如查看购买历史、查看商品列表等。
     */
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // On success the detail queries and the open-purchase query are started before mIsConnect
        // is set. Their results arrive asynchronously, so right after connecting googlePay may
        // still see no details and only trigger another query.
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            getSkuList();
            getSubsList();
            queryPurchases();
            mIsConnect = true;
            Log.e("PayDiamondActivity", "谷歌支付链接成功");
        } else {
            Log.e("PayDiamondActivity", "" + billingResult.getResponseCode());
            mIsConnect = false;
        }
    }

    public void queryPurchases(){
        if (!mBillingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        // Query for existing subscription products that have been purchased.
        Log.d(TAG, "queryPurchases: SUBS");
        // Only subscription purchases are queried. Results go to onQueryPurchasesResponse, which
        // passes each one through handlePurchase.
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, this);
    }

    //停止服务联接
    @Override
    public void onBillingServiceDisconnected() {
        // Only clears the flag. Reconnection happens the next time googlePay or purchaseSubs is
        // called.
        mIsConnect = false;
    }

    /**
     * Returns the cached string and triggers no query. It is empty before the first successful
     * in-app query.
     */
    public String getPrice() {
        return priceStr;
    }

    public String getSubsPrice() {
        Log.e(TAG, subsPriceStr);
        return subsPriceStr;
    }

    public String getSubsSymbol() {
        Log.e(TAG, subsSymbolStr);
        return subsSymbolStr;
    }

    /**
     * 通过product刷选对应价格
     */
    public void priceSort() {
        // Puts the query results into priceArr order. For each id in turn it finds the matching
        // detail positions and takes the price at that position from prices. Ids with no detail
        // are left out, so the string can be shorter than priceArr. If the details come back as
        // [500gem, 80gem] with prices [P1, P2], the walk reaches 80gem (position 7) first and
        // yields 'P2&P1'.
        if (priceArr != null && priceArr.size() > 0) {
            List<Integer> pricePos = new ArrayList<>();
            for (int posX = 0; posX < priceArr.size(); posX++) {
                for (int posY = 0; posY < mSkuDetailList.size(); posY++) {
                    if (priceArr.get(posX).equals(mSkuDetailList.get(posY).getSku())) {
                        pricePos.add(posY);
                    }
                }
            }
            List<String> priceList = new ArrayList<>();
            for (Integer x : pricePos) {
                priceList.add(prices.get(x));
            }
            StringBuilder price = new StringBuilder();
            for (int i = 0; i < priceList.size(); i++) {
                price.append(priceList.get(i).trim()).append("&");
            }
            priceStr = price.substring(0, price.length() - 1);
        }
    }

    /**
     * 订阅刷选对应价格
     */
    public void subsPriceSort(){
        if (subsId != null && subsId.size() > 0) {
            List<Integer> pricePos = new ArrayList<>();
            for (int posX = 0; posX < subsId.size(); posX++) {
                for (int posY = 0; posY < mSubsSkuDetailList.size(); posY++) {
                    if (subsId.get(posX).equals(mSubsSkuDetailList.get(posY).getSku())) {
                        pricePos.add(posY);
                    }
                }
            }
            List<String> priceList = new ArrayList<>();
            for (Integer x : pricePos) {
                priceList.add(subsPrices.get(x));
            }
            StringBuilder price = new StringBuilder();
            for (int i = 0; i < priceList.size(); i++) {
                price.append(priceList.get(i).trim()).append("&");
            }
        }
    }

    /**
     * Each returned purchase takes the same path as a fresh one, and handlePurchase skips those
     * already acknowledged.
     */
    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
        for (Purchase purchase : list) {
            handlePurchase(purchase);
        }
    }

    /**
     * Implemented by the caller of init. OnBuy receives the product's position in priceArr, or in
     * subsId for ids found only there.
     */
    public interface OnRewardListener  {
        void OnBuy(int index);
    }
}
