/*
 * Stand-in for the Play Store's billing service (package com.android.vending), which the Robolectric
 * device lacks: a Binder that answers the billing client's IInAppBillingService transactions.
 * Products come from products.tsv beside it, in its order. Nothing is ever bought through it: a buy intent answers
 * USER_CANCELED, and it holds no purchase unless a test puts one in held.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayStoreBillingService extends Binder {

    public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    // BillingClient.BillingResponseCode values
    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_NOT_OWNED = 8;

    /** Columns of products.tsv: id, type, title, price, price_amount_micros, currency. */
    private final Map<String, String[]> products = new LinkedHashMap<>();
    /** Purchase JSONs held for this user. */
    protected final List<JSONObject> held = new CopyOnWriteArrayList<>();

    public PlayStoreBillingService() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PlayStoreBillingService.class.getResourceAsStream("products.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] columns = line.split("\t");
                products.put(columns[0], columns);
            }
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(DESCRIPTOR);
        data.readInt(); // API version
        data.readString(); // caller's package
        String arg = data.readString(); // the type, or a purchase token for consume and acknowledge
        try {
            switch (code) {
                case 1: // isBillingSupported(type)
                    reply.writeNoException();
                    reply.writeInt("inapp".equals(arg) || "subs".equals(arg) ? OK : BILLING_UNAVAILABLE);
                    return true;
                case 901: // getSkuDetailsExtraParams(type, {ITEM_ID_LIST}, extras)
                    return write(reply, skuDetails(arg, readBundle(data).getStringArrayList("ITEM_ID_LIST")));
                case 8: // getBuyIntentExtraParams(sku, type, payload, extras): the user does not pay
                    return write(reply, result(USER_CANCELED));
                // Answers history with the purchases held now. The Play Store's history also lists
                // purchases that were already consumed.
                case 9: // getPurchaseHistory(type, continuation, extras)
                case 11: // getPurchasesExtraParams(type, continuation, extras)
                    return write(reply, purchases(arg));
                case 12: { // consumePurchaseExtraParams(token, extras)
                    JSONObject purchase = find(arg);
                    boolean owned = purchase != null && "inapp".equals(typeOf(purchase));
                    if (owned) {
                        held.remove(purchase);
                    }
                    return write(reply, result(owned ? OK : ITEM_NOT_OWNED));
                }
                case 902: { // acknowledgePurchaseExtraParams(token, extras)
                    JSONObject purchase = find(arg);
                    boolean owned = purchase != null && !purchase.optBoolean("acknowledged");
                    if (owned) {
                        purchase.put("acknowledged", true);
                    }
                    return write(reply, result(owned ? OK : ITEM_NOT_OWNED));
                }
                default:
                    return false;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Bundle skuDetails(String type, List<String> ids) throws JSONException {
        ArrayList<String> details = new ArrayList<>();
        for (String[] p : products.values()) {
            if (ids.contains(p[0]) && p[1].equals(type)) {
                details.add(new JSONObject().put("productId", p[0]).put("type", p[1]).put("title", p[2])
                        .put("description", p[2]).put("price", p[3])
                        .put("price_amount_micros", Long.parseLong(p[4])).put("price_currency_code", p[5])
                        .toString());
            }
        }
        Bundle bundle = result(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    private Bundle purchases(String type) {
        ArrayList<String> skus = new ArrayList<>(), jsons = new ArrayList<>(), signatures = new ArrayList<>();
        for (JSONObject purchase : held) {
            if (type.equals(typeOf(purchase))) {
                skus.add(purchase.optString("productId"));
                jsons.add(purchase.toString());
                // Signatures are empty in this stub, whereas the Play Store sends a signature of
                // each purchase's data.
                signatures.add("");
            }
        }
        Bundle bundle = result(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", jsons);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    private JSONObject find(String token) {
        for (JSONObject purchase : held) {
            if (purchase.optString("purchaseToken").equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private String typeOf(JSONObject purchase) {
        String[] p = products.get(purchase.optString("productId"));
        return p == null ? null : p[1];
    }

    private static Bundle result(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
    }

    private static boolean write(Parcel reply, Bundle bundle) {
        reply.writeNoException();
        reply.writeInt(1);
        bundle.writeToParcel(reply, 0);
        return true;
    }
}
