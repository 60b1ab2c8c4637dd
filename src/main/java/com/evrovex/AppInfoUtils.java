/*
 * Reads the first signing certificate of an installed package and returns its digest under the
 * named algorithm, as uppercase hex pairs joined by colons. It returns null when the package is
 * not found, when it has no signature, or when the algorithm is unknown.
 */
package com.evrovex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppInfoUtils {

    /**
     * 签名证书指纹（与 keytool 相同：大写十六进制，以":"分隔），读不到时返回 null
     */
    public static String getSignInfo(Context context, String packageName, String type) {
        try {
            Signature[] signs = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signs == null || signs.length == 0) {
                return null;
            }
            // Only signs[0] is hashed, even if the package has several signatures. A SHA-1 digest
            // is 20 bytes, so it gives 20 pairs.
            byte[] hash = MessageDigest.getInstance(type).digest(signs[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Masking to 0–255 makes each byte print as exactly two digits, so -1 gives FF and
                // 10 gives 0A.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
