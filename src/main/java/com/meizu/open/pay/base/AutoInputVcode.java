package com.meizu.open.pay.base;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox while a pay page waits for a verification code and sends the code found
 * by the config's pattern to the handler as message {@code what} with the code as obj.
 */
public class AutoInputVcode {
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    private final Context mContext;
    private final Handler mHandler;
    private final int mWhat;
    private VCodeConfig mConfig;
    private ContentObserver mObserver;

    public AutoInputVcode(Context context, Handler handler, int what) {
        mContext = context.getApplicationContext();
        mHandler = handler;
        mWhat = what;
    }

    public void startObserverSms(VCodeConfig config) {
        endObserverSms();
        mConfig = config;
        mObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                readLatestSms();
            }
        };
        try {
            mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mObserver);
        } catch (Exception e) {
            mObserver = null;
        }
    }

    public void endObserverSms() {
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    private void readLatestSms() {
        if (mConfig == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SMS_INBOX, new String[]{"address", "body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                String address = cursor.getString(0);
                String body = cursor.getString(1);
                if (!TextUtils.isEmpty(mConfig.sender) && (address == null || !address.contains(mConfig.sender))) {
                    return;
                }
                String code = findCode(body);
                if (!TextUtils.isEmpty(code)) {
                    mHandler.obtainMessage(mWhat, code).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    String findCode(String body) {
        if (body == null) {
            return null;
        }
        Matcher matcher = Pattern.compile(mConfig.pattern).matcher(body);
        if (matcher.find()) {
            return matcher.groupCount() > 0 ? matcher.group(1) : matcher.group();
        }
        return null;
    }
}
