/*
 * The page result: the server's current time in milliseconds and its list of blocks.
 */
package com.meizu.cloud.app.request.structitem;

import java.util.List;

public class NewServerPageResultModel {


    /**
     * current_millis : 1501830495737
     */

    public long current_millis;
    public List<NewServerDetailItem> blocks;

}
