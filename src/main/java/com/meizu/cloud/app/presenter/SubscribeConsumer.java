/*
 * Consumer that holds a context, two ids, a name and an extra string. On each emission it casts
 * the item to Boolean and passes it, together with the held values, to
 * SubscribeUtil$4._lambda$accept$0.
 */
package com.meizu.cloud.app.presenter;

import android.content.Context;

import io.reactivex.functions.Consumer;

public final class SubscribeConsumer implements Consumer<Object>{

    private final Context context;
    private final long firstId;
    private final long secondId;
    private final String name;
    private final String extra;

    public SubscribeConsumer(Context context, long firstId, long secondId, String name, String extra){
        this.context = context;
        this.firstId = firstId;
        this.secondId = secondId;
        this.name = name;
        this.extra = extra;
    }

    @Override
    public final void accept(Object it) throws Exception {
        // Any emission that is not a Boolean throws ClassCastException here.
        SubscribeUtil$4._lambda$accept$0(this.context, this.firstId, this.secondId, this.name, this.extra, (Boolean)it);
    }
}
