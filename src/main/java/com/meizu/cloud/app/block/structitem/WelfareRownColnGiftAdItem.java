/*
 * CommonRownColnItem subclass that adds an initially empty WelfareGiftAdStructItem list and sets
 * no style itself.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.WelfareGiftAdStructItem;

import java.util.ArrayList;
import java.util.List;

public class WelfareRownColnGiftAdItem extends  CommonRownColnItem {

    public List<WelfareGiftAdStructItem> appStructItems = new ArrayList<>();
}
