package com.meizu.pay_base_channel;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of the pay channels that are in the app, and of the loading view they show.
 */
public class PayChannelManager {
    private static final Map<String, ThirdPartyBasePayFactory> sFactories = new HashMap<>();
    private static IPayChannelLoadingBuilder sLoadingBuilder;

    public static synchronized void registerFactory(String payType, ThirdPartyBasePayFactory factory) {
        sFactories.put(payType, factory);
    }

    public static synchronized ThirdPartyBasePayFactory getFactory(String payType) {
        if (payType == null) {
            return null;
        }
        return sFactories.get(payType);
    }

    public static synchronized List<String> getCurChannels() {
        return new ArrayList<>(sFactories.keySet());
    }

    public static synchronized void setPayLoadingBuilder(IPayChannelLoadingBuilder builder) {
        sLoadingBuilder = builder;
    }

    public static synchronized IPayChannelLoadingBuilder getPayLoadingBuilderInstance() {
        if (sLoadingBuilder == null) {
            sLoadingBuilder = new IPayChannelLoadingBuilder() {
                @Override
                public IPayChannelLoading instancePayChannelLoading(Context context) {
                    return new DefaultLoading(context);
                }
            };
        }
        return sLoadingBuilder;
    }

    private static class DefaultLoading extends ProgressDialog implements IPayChannelLoading {
        DefaultLoading(Context context) {
            super(context);
        }
    }
}
