/*
 * One block on a new-server page: name, type, id, rank id and url, plus data_offset positions and
 * its app items.
 */
package com.meizu.cloud.app.request.structitem;

import java.util.ArrayList;

public class NewServerDetailItem {


    /**
     * data_offset : [0]
     * name : 游戏列表
     * type : list_0
     * id : 55142
     * rank_id : 60291819633639424
     */

    public String name;
    public String type;
    public int id;
    public long rank_id;
    public String url;
    public int[] data_offset;
    public ArrayList<RecommendAppStructItem> data;


}
