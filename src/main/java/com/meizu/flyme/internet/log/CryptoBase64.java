package com.meizu.flyme.internet.log;

import android.util.Base64;

class CryptoBase64 {
    String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
