/*
 * Holds a list of info items in a block of style 204; the list is created empty so it can be
 * filled directly.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.InfoR1C1Item;

import java.util.ArrayList;
import java.util.List;

public class InfoR1CnExpandBlock extends AbsBlockItem {

    public List<InfoR1C1Item> data;

    public InfoR1CnExpandBlock(){
        style = 204;
        data = new ArrayList<>();
    }

}
