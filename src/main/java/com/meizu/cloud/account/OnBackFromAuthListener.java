/*
 * Callback for results coming back from a login screen.
 */
package com.meizu.cloud.account;

import android.content.Intent;

public interface OnBackFromAuthListener {
    void onBackFromLogin(int requestCode, int resultCode, Intent data);
}
