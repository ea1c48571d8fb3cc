/*
 * Carries one reply with the app's name, icon and version, the replying user's name, and, in
 * evaluation, the earlier comment it answers.
 */
package com.meizu.cloud.app.request.structitem;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;

public class MyReplyItem extends AbsBlockItem {


    /**
     * comment : null
     * id : 00000010
     * app_status : 0
     * create_time : 1482128058939
     * app_name : 测试
     * icon : Http://www.baidu.com
     * evaluation : {"comment":"二傻就","id":"00000008","star":4}
     * version_name : 1.0.0
     * app_id : 000078
     */

    public String comment;
    public int id;
    public int app_status;
    public long create_time;
    public String app_name;
    public String icon;
    public Evaluation evaluation;
    public String version_name;
    public String user_name;
    public int app_id;

    /**
     * Returns the runtime class, so a subclass reports itself rather than MyReplyItem.
     */
    @Override
    public Class getBlockClass() {
        return getClass();
    }


    /**
     * Holds the answered comment: its text, author, id and star count. It is static, so it can be
     * built without a MyReplyItem.
     */
    public static class Evaluation {
        /**
         * comment : 二傻就
         * id : 00000008
         * star : 4
         */

        public String comment;
        public String user_name;
        public int id;
        public int star;

    }
}
