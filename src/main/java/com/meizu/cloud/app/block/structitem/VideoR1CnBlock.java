/*
 * CommonRownColnItem subclass holding an AdAppBigItem list, with its constructor setting style
 * 200.
 */
package com.meizu.cloud.app.block.structitem;

import java.util.ArrayList;
import java.util.List;

public class VideoR1CnBlock extends CommonRownColnItem {
    public List<AdAppBigItem> data = new ArrayList<>();
    public VideoR1CnBlock() {
        style = 200;
    }
}
