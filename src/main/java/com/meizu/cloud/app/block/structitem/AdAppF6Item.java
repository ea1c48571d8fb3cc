/*
 * Wraps one app update item and picks a small or middle style by whether the app's version_status
 * equals SUBSCRIBE_TYPE; showDivider defaults to true.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.Constants;

public class AdAppF6Item extends AbsBlockItem {

    public AppUpdateStructItem app;
    public boolean showDivider = true;

    public AdAppF6Item(){
        needExtraMarginTop = true;
    }

    /**
     * The app must be assigned first because its version_status is read directly; for example,
     * subscribe gives 38 and any other status gives 29.
     */
    public void setSmallStyle(){
        if(app.version_status == Constants.Subscribe.SUBSCRIBE_TYPE){
            style=38;
        }else {
            style=29;
        }
    }

    public void setMiddleStyle(){
        if(app.version_status == Constants.Subscribe.SUBSCRIBE_TYPE){
            style = 37;
        }else{
            style = 30;
        }
    }

}
