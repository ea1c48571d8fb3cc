package com.meizu.gslb2;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

class GslbUtil {
    private GslbUtil() {
    }

    static String getSimType(Context context) {
        if (!GlobalConfiguration.getInstance().permissionChecker.isGranted(context, Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) return null;
            String operator = tm.getSimOperator();
            return TextUtils.isEmpty(operator) ? null : operator;
        } catch (Exception e) {
            return null;
        }
    }

    static String generateSign(Map<String, String> params) {
        if (params == null || params.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(sb.toString().hashCode());
        }
    }

    static PublicKey generatePublic(String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] encoded = Base64.decode(key, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    static void checkRSASign(String content, String sign, PublicKey publicKey)
            throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initVerify(publicKey);
        try {
            signature.update(content.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new SignatureException(e);
        }
        byte[] signBytes;
        try {
            signBytes = Base64.decode(sign, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new SignatureException("sign is not base64");
        }
        if (!signature.verify(signBytes)) {
            throw new SignatureException("sign check failed");
        }
    }
}
