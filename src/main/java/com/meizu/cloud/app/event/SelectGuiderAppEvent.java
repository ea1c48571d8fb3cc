package com.meizu.cloud.app.event;

import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;

import java.util.ArrayList;
import java.util.List;

public class SelectGuiderAppEvent {
    public List<RecommendAppStructItem> items;

    public SelectGuiderAppEvent(List<RecommendAppStructItem> items) {
        this.items = items;
    }

    public SelectGuiderAppEvent(RecommendAppStructItem item) {
        this.items = new ArrayList<>();
        this.items.add(item);
    }
}
