/*
 * Plain holder for one category tag's id, texts, links, style type and list of property tags.
 */
package com.meizu.cloud.app.request.structitem;

import java.util.ArrayList;

public class CategoryTagInfo {
    public long id;
    public String name;
    public String logo;
    public String description;
    public String url;
    public String styleType;
    public ArrayList<PropertyTag> propertyTags;
}
