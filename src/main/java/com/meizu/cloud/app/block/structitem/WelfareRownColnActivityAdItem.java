/*
 * CommonRownColnItem subclass that adds an initially empty list of WelfareActivityAdStructItem and
 * sets no style of its own.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.WelfareActivityAdStructItem;

import java.util.ArrayList;
import java.util.List;

public class WelfareRownColnActivityAdItem extends CommonRownColnItem {

    public List<WelfareActivityAdStructItem> appStructItems = new ArrayList<>();
}
