/*
 * Wraps suggestion data: word strings plus app and game lists, typed to AppUpdateStructItem
 * through the inner Data class.
 */
package com.meizu.cloud.app.request.model;

import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;

import java.util.List;

public class SearchSuggestModel {

    public Data<AppUpdateStructItem> data;

    public class Data<T> {
        public List<String> words;

        public List<T> apps;

        public List<T> games;
    }
}
