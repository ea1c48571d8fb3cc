/*
 * Generic result holding a data list of type T with paging and recommendation fields; empty starts
 * false.
 */
package com.meizu.cloud.app.request.model;

import java.util.List;

public class DataReultModel<T> {
    public boolean more;
    public List<T> data;
    public int recom_type;
    public String recom_ver; // 请求数据的版本
    public String favorite_url;
    public boolean empty = false;
}
