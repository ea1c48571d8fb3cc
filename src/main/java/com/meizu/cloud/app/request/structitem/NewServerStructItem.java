/*
 * One server entry with a long id, a display name and a time stored as a long.
 */
package com.meizu.cloud.app.request.structitem;

public class NewServerStructItem {


    /**
     * time : 1500458400000
     * id : 522
     * name : 7月19
     */

    public long time;
    public long id;
    public String name;
}
