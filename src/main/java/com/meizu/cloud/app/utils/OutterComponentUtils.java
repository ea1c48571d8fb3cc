/*
 * Launches two system screens by intent: a low-storage dialog and the settings password
 * confirmation, whose result comes back to the given fragment.
 */
package com.meizu.cloud.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class OutterComponentUtils {

    public static final void showInsufficentSpaceDialog(Context context) throws ActivityNotFoundException {
        Intent intent = new Intent("com.meizu.intent.action.INSUFFICENT_SPACE_DIALOG");
        // NEW_TASK lets a non-Activity context start the dialog; CLEAR_TOP with SINGLE_TOP reuses
        // an existing instance instead of stacking another.
        int flags =  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.setFlags(flags);
        // With no handler for the action, ActivityNotFoundException reaches the caller.
        context.startActivity(intent);
    }

    public static final void startPasActivityForResult(Fragment fragment , int requestCode){
        if(fragment == null){
            return;
        }
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.meizu.settings.security.ConfirmPasswordMeizu");
        intent.putExtra("confirmSystemPassword", true);
        intent.putExtra("password_from", 2);
        try {
            // The result arrives in the fragment's onActivityResult with requestCode; if the
            // settings activity is missing, the exception is ignored and no result comes.
            fragment.startActivityForResult(intent,requestCode);
        }catch (ActivityNotFoundException e){}
    }
}
