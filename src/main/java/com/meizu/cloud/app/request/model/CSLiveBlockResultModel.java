/*
 * Extends BlockResultModel with live video fields; mixture_live starts true and getMixtureLive
 * returns it unchanged.
 */
package com.meizu.cloud.app.request.model;

public class CSLiveBlockResultModel<T> extends BlockResultModel<T> {
    public boolean mixture_live = true;
    public String video_type;
    public String game_zone_url;

    public boolean getMixtureLive() {
        return mixture_live;
    }


}
