/*
 * Base fragment for pay screens. It routes Handler messages to an overridable onMessage and caches
 * the host activity in onCreate. It also starts activities through the parent activity when one
 * exists. On destroy it dismisses any showing alertDialog and drops the message dialog builder.
 * getStringSafe returns "" instead of throwing.
 */
package com.meizu.open.pay.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meizu.open.pay.sdk.util.MessageDialogBuilder;

public class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";

    /**
     * Created during field initialization, so it uses the looper of the thread that constructs the
     * fragment. Every message goes to onMessage, which does nothing by default.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            onMessage(msg);
        }
    };

    protected AlertDialog alertDialog;
    protected Activity activity;
    protected MessageDialogBuilder messageDialogBuilder;

    protected void onMessage(Message msg) {

    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity field stays null until onCreate runs, so initDialogBuilder should only be
        // called after this point.
        activity = getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        messageDialogBuilder = null;

    }

    @Override
    public void startActivity(Intent intent){
        try{
            Activity activity=this.getActivity();
            // If the host activity is embedded in a parent, the parent starts the intent. Any
            // exception is printed and swallowed, so the caller sees no error.
            Activity parentActivity = activity.getParent();
            if(parentActivity!=null)
                parentActivity.startActivity(intent);
            else
                activity.startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    protected void initDialogBuilder() {
        messageDialogBuilder = MessageDialogBuilder.from(activity);
    }

    /**
     * Returns the string, or an empty string if the fragment is not added or the lookup fails.
     */
    public String getStringSafe(int resId) {
        // getString needs an attached fragment, so the isAdded check returns "" with a log entry
        // instead of calling it while detached.
        try {
            if (isAdded()) {
                return getString(resId);
            }else{
                Log.e(TAG, "getStringSafe while fragment not add.");
            }
        } catch (Exception e) {
            Log.e(TAG, "getStringSafe exception : ", e);
        }
        return "";
    }
}
