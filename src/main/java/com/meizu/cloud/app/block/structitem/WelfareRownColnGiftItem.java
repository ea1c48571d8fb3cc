/*
 * CommonRownColnItem subclass that adds an initially empty list of WelfareGiftStructItem entries
 * and nothing else.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.WelfareGiftStructItem;

import java.util.ArrayList;
import java.util.List;

public class WelfareRownColnGiftItem extends CommonRownColnItem {

    public List<WelfareGiftStructItem> appStructItems = new ArrayList<>();
}
