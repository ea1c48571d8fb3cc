/*
 * Callback with one method, onClickMore, for a more-games click.
 */
package com.meizu.flyme.quickcardsdk.view.listener;

public interface IOnClickMoreGameListener {

    void onClickMore();
}
