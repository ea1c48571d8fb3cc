/*
 * Base for card items: a type tag that subclasses fix in their constructors, plus width and height
 * whose setters return this for chaining.
 */
package com.meizu.flyme.quickcardsdk.data;

public abstract class BaseItem {

    private String type;
    private int width;
    private int height;


    public void setType(String type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public BaseItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public BaseItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
