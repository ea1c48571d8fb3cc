/*
 * Two-step loading contract for a parameter type P: loadData fetches the first page and
 * loadMoreData the next one. Each reports to a view through loading, response and error callbacks.
 */
package com.meizu.cloud.coupon.business;

import androidx.annotation.Nullable;

import java.util.List;

public interface RequestProxy<P> {

    void loadData(P param);
    void loadMoreData(P param);

    interface OnLoadMoreDataView<T> extends OnLoadDataView<T> {

        @Override
        void showLoadingUi();
        @Override
        void hideLoadingUi();
        /**
         * Adds a separate entry for appended pages beside the inherited showResponseUi.
         */
        void showMoreResponseUi(@Nullable List<T> data, boolean hasNextPage);
        @Override
        void showErrorUi();

    }

    interface OnLoadDataView<T> {

        void showLoadingUi();
        void hideLoadingUi();
        void showResponseUi(@Nullable List<T> data, boolean hasNextPage);
        void showErrorUi();

    }
}
