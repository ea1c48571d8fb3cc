/*
 * Plain data holder for one version of an app: a version code, id and name, a smartbar flag, a
 * sale time, a description, a size and a page info array. Unlike most of its neighbours it is not
 * Parcelable. Its getters and setters only read and write the private fields.
 */
package com.meizu.flyme.gamecenter.net.bean;

public class Version {
    private int version_code;
    private long version_id;
    private String version_name;
    private boolean smartbar;
    /**
     * sale_time is a long, while size below is an int.
     */
    private long sale_time;
    private String description;
    private int size;
    private int[] page_info;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getSale_time() {
        return sale_time;
    }

    public void setSale_time(long sale_time) {
        this.sale_time = sale_time;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isSmartbar() {
        return smartbar;
    }

    public void setSmartbar(boolean smartbar) {
        this.smartbar = smartbar;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public long getVersion_id() {
        return version_id;
    }

    public void setVersion_id(long version_id) {
        this.version_id = version_id;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    /**
     * Returns the stored array itself, so changes a caller makes are seen by this object.
     */
    public int[] getPage_info() {
        return page_info;
    }

    public void setPage_info(int[] page_info) {
        this.page_info = page_info;
    }

}
