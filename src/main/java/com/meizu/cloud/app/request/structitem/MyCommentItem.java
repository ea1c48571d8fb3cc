/*
 * Carries one comment on an app, with the app's name, icon and version plus star, like, tread and
 * reply counts, as a block item.
 */
package com.meizu.cloud.app.request.structitem;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;

public class MyCommentItem extends AbsBlockItem {

    /**
     * comment : 二傻就
     * id : 00000008
     * app_status : 0
     * create_time : 1482127756570
     * app_name : 测试
     * icon : Http://www.baidu.com
     * like : 12
     * version_name : 1.0.0
     * tread : 23
     * star : 34
     * app_id : 000078
     * reply_count : 23
     */

    public String comment;
    public int id;
    public int app_status;
    public long create_time;
    public String app_name;
    public String icon;
    public int like;
    public String version_name;
    public int tread;
    public int star;
    public int app_id;
    public int reply_count;

    /**
     * Returns the runtime class, so a subclass reports itself rather than MyCommentItem.
     */
    @Override
    public Class getBlockClass() {
        return getClass();
    }
}
