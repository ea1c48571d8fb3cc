/*
 * Decides which app entries count as cost-per-download apps and routes exposure, detail and
 * install notifications for them, marking each exposed item so it is reported once. A single
 * shared instance keeps the application context, and the private event methods check it to return
 * early in the game center. Block list items are unpacked into their one to four app slots, and
 * each non-null slot goes through the same exposure check.
 */
package com.meizu.cloud.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.Row1Col2AppItem;
import com.meizu.cloud.app.block.structitem.Row1Col3AppVerItem;
import com.meizu.cloud.app.block.structitem.Row1Col4AppVerItem;
import com.meizu.cloud.app.block.structitem.SingleRowAppItem;
import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.volley.BasicParamPair;

import java.util.ArrayList;
import java.util.List;

public class CpdAppAdManager {
    private static final String TAG = "CpdAppAdManager";
    /**
     * Application context from the first getInstance call; contexts passed by later callers are
     * ignored.
     */
    private Context mContext;
    private static CpdAppAdManager mInstance;

    protected CpdAppAdManager(Context context) {
        this.mContext = context;
    }

    /**
     * Synchronized so concurrent first calls build only one instance; keeping the application
     * context rather than the passed one stops the static instance from holding on to an activity.
     */
    public static synchronized CpdAppAdManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CpdAppAdManager(context.getApplicationContext());
        }
        return mInstance;
    }

    private void sendCpdExposureEvent(AppStructItem appStructItem) {
        if (XCenterContext.isGameCenter(mContext)) {
            return;
        }
    }

    private void sendCpdDetailEvent(AppStructItem appStructItem) {
        if (XCenterContext.isGameCenter(mContext)) {
            return;
        }
    }

    /**
     * Type codes for sendInstallRequest: 0 to 2 follow the install flow from click to installed, 4
     * to 6 the same steps for an update; no code 3 is defined here.
     */
    public static final int CLICK_INSTALL = 0;
    public static final int INSTALL_DOWNLOAD_SUCCEED = 1;
    public static final int INSTALL_SUCCEED = 2;
    public static final int CLICK_UPDATE = 4;
    public static final int UPDATE_DOWNLOAD_SUCCEED = 5;
    public static final int UPDATE_INSTALL_SUCCEED = 6;

    private void sendCpdInstallEvent(AppStructItem appStructItem, int type) {
        if (XCenterContext.isGameCenter(mContext)) {
            return;
        }
    }

    public static final String POSITIONID = "positionId";
    public static final String UNIT_ID = "unitId";
    public static final String APP_ID = "appId";
    public static final String TS = "ts";
    public static final String REQUEST_ID = "requestId";
    public static final String VERSION = "version";
    public static final String OP_TYPE = "opType";


    private List<BasicParamPair> buildParamsList(AppStructItem appStructItem) {
        List<BasicParamPair> params = new ArrayList<>();
        params.add(new BasicParamPair(POSITIONID, String.valueOf(appStructItem.position_id)));
        params.add(new BasicParamPair(UNIT_ID, String.valueOf(appStructItem.unit_id)));
        params.add(new BasicParamPair(APP_ID, String.valueOf(appStructItem.id)));
        params.add(new BasicParamPair(TS, String.valueOf(System.currentTimeMillis())));
        params.add(new BasicParamPair(REQUEST_ID, appStructItem.request_id));
        params.add(new BasicParamPair(VERSION, appStructItem.version));
        return params;
    }

    /**
     * Handles four block shapes: a single app row and rows of two, three or four apps; any other
     * block type does nothing. Empty slots are skipped, so a three-app row with only two apps set
     * makes two exposure calls.
     */
    public void handleBlockListCpdEvent(AbsBlockItem blockItem) {
        if (blockItem instanceof SingleRowAppItem) {
            SingleRowAppItem singleRowAppItem = (SingleRowAppItem) blockItem;
            if (singleRowAppItem.app != null) {
                sendExposureRequest(singleRowAppItem.app);
            }
        } else if (blockItem instanceof Row1Col2AppItem) {
            Row1Col2AppItem row1Col2AppItem = (Row1Col2AppItem) blockItem;
            if (row1Col2AppItem.app1 != null) {
                sendExposureRequest(row1Col2AppItem.app1);
            }
            if (row1Col2AppItem.app2 != null) {
                sendExposureRequest(row1Col2AppItem.app2);
            }
        } else if (blockItem instanceof Row1Col3AppVerItem) {
            Row1Col3AppVerItem row1Col3AppVerItem = (Row1Col3AppVerItem) blockItem;
            if (row1Col3AppVerItem.mAppStructItem1 != null) {
                sendExposureRequest(row1Col3AppVerItem.mAppStructItem1);
            }
            if (row1Col3AppVerItem.mAppStructItem2 != null) {
                sendExposureRequest(row1Col3AppVerItem.mAppStructItem2);
            }
            if (row1Col3AppVerItem.mAppStructItem3 != null) {
                sendExposureRequest(row1Col3AppVerItem.mAppStructItem3);
            }
        } else if (blockItem instanceof Row1Col4AppVerItem) {
            Row1Col4AppVerItem row1Col4AppVerItem = (Row1Col4AppVerItem) blockItem;
            if (row1Col4AppVerItem.mAppStructItem1 != null) {
                sendExposureRequest(row1Col4AppVerItem.mAppStructItem1);
            }
            if (row1Col4AppVerItem.mAppStructItem2 != null) {
                sendExposureRequest(row1Col4AppVerItem.mAppStructItem2);
            }
            if (row1Col4AppVerItem.mAppStructItem3 != null) {
                sendExposureRequest(row1Col4AppVerItem.mAppStructItem3);
            }
            if (row1Col4AppVerItem.mAppStructItem4 != null) {
                sendExposureRequest(row1Col4AppVerItem.mAppStructItem4);
            }
        }
    }

    /**
     * Only CPD apps are considered, and is_exposured is set after the event call, so the first
     * call for an item reports it and any later call on the same object returns early; non-CPD
     * items are never flagged.
     */
    public void sendExposureRequest(AppStructItem appStructItem) {
        if (isCpdApp(appStructItem)) {
            if (appStructItem.is_exposured)
                return;
            sendCpdExposureEvent(appStructItem);
            appStructItem.is_exposured = true;
        }
    }

    /**
     * Unlike exposure, detail requests keep no per-item flag, so every call for a CPD app is
     * forwarded.
     */
    public void sendDetailRequest(AppStructItem appStructItem) {
        if (isCpdApp(appStructItem)) {
            sendCpdDetailEvent(appStructItem);
        }
    }

    /**
     * type should be one of the install or update codes above; it is passed on without a check.
     */
    public void sendInstallRequest(AppStructItem appStructItem, int type) {
        if (isCpdApp(appStructItem)) {
            sendCpdInstallEvent(appStructItem, type);
        }
    }

    /**
     * A CPD app has a unit_id > 0 and a non-empty request_id.
     */
    public static boolean isCpdApp(AppStructItem appStructItem) {
        // The item must be non-null. Example: unit_id 5 with request_id "r1" is CPD; unit_id 0, or
        // a null or empty request_id, is not.
        return appStructItem.unit_id > 0 && !TextUtils.isEmpty(appStructItem.request_id);
    }

}
