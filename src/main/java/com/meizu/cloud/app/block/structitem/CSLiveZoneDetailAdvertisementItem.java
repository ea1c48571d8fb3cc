/*
 * Wraps a single zone-detail advertisement struct item in a block of style 43; structItem starts
 * null until a caller assigns it.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.CSLiveZoneDetailAdvertisementStructItem;

public class CSLiveZoneDetailAdvertisementItem extends AbsBlockItem {

    public CSLiveZoneDetailAdvertisementStructItem structItem;

    public CSLiveZoneDetailAdvertisementItem(){
        style=43;
    }
}
