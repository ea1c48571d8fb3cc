package com.meizu.cloud.app.utils;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a list is scrolled near its end and nothing is loading.
 */
public class LoadMoreHandler {

    private static final int PRELOAD_COUNT = 2;

    public interface ILoadMore {
        boolean isLoading();

        void onLoadMore();
    }

    public static void attach(RecyclerView recyclerView, final ILoadMore loadMore) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                if (dy <= 0 || loadMore.isLoading()) {
                    return;
                }
                androidx.recyclerview.widget.RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (!(manager instanceof LinearLayoutManager)) {
                    return;
                }
                int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                if (last >= manager.getItemCount() - 1 - PRELOAD_COUNT) {
                    loadMore.onLoadMore();
                }
            }
        });
    }
}
