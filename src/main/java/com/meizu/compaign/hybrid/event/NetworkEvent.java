/*
 * Reports network state from SdkNetworkManager to the page, both on demand through the getters and
 * as a stream of events. Listening sends a NetworkBean snapshot of type, name and mode first, then
 * registers so that each onChange arrives as a new NetworkBean. removeListen and onDestroy both
 * unregister.
 */
package com.meizu.compaign.hybrid.event;

import androidx.annotation.Keep;

import com.meizu.compaign.hybrid.method.HandlerMethod;
import com.meizu.compaign.sdkcommon.utils.SdkNetworkManager;

public class NetworkEvent extends EventBase implements SdkNetworkManager.INetworkChangeListener {

    @HandlerMethod
    public int getNetworkType() {
        return SdkNetworkManager.getInstance(activity).getNetworkType();
    }

    @HandlerMethod
    public String getNetworkName() {
        return SdkNetworkManager.getInstance(activity).getNetworkName();
    }

    @HandlerMethod
    public String getNetworkMode() {
        return SdkNetworkManager.getInstance(activity).getNetworkMode();
    }

    @HandlerMethod
    public String getShortNetworkMode() {
        return SdkNetworkManager.getInstance(activity).getShortNetworkMode();
    }

    @HandlerMethod
    public boolean isNetworkAvailable() {
        return SdkNetworkManager.getInstance(activity).isNetworkAvailable();
    }

    @HandlerMethod
    public boolean isMobileNetwork() {
        return SdkNetworkManager.getInstance(activity).isMobileNetwork();
    }

    @HandlerMethod
    public boolean isWlanNetwork() {
        return SdkNetworkManager.getInstance(activity).isWlanNetwork();
    }

    @Override
    protected void onListen() {
        // Fetched once so that the snapshot and the registration use the same manager.
        final SdkNetworkManager sdkNetworkManager = SdkNetworkManager.getInstance(activity);

        // first feedback the current network info
        onEvent(new NetworkBean(sdkNetworkManager.getNetworkType(), sdkNetworkManager.getNetworkName(), sdkNetworkManager.getNetworkMode()));

        // Registering after the snapshot means the page always has a starting state before any
        // change event.
        sdkNetworkManager.addListener(this);
    }

    @Override
    protected void onRemoveListen() {
        SdkNetworkManager.getInstance(activity).removeListener(this);
    }

    @Override
    public void onChange(int networkType, String networkName, String networkMode) {
        // Each change is wrapped in a new bean and not in a reused one, so an event the listener
        // still holds is never overwritten.
        onEvent(new NetworkBean(networkType, networkName, networkMode));
    }

    @Override
    public void onDestroy() {
        // Removes the listener on destroy even if the page never called removeListen, so the
        // manager does not keep a destroyed handler.
        SdkNetworkManager.getInstance(activity).removeListener(this);
    }

    @Keep
    static class NetworkBean {
        private int networkType;
        private String networkName;
        private String networkMode;

        public NetworkBean(int type, String name, String mode) {
            this.networkType = type;
            this.networkName = name;
            this.networkMode = mode;
        }

        public int getNetworkType() {
            return this.networkType;
        }

        public void setNetworkType(int type) {
            this.networkType = type;
        }

        public String getNetworkName() {
            return this.networkName;
        }

        public void setNetworkName(String name) {
            this.networkName = name;
        }

        public String getNetworkMode() {
            return this.networkMode;
        }

        public void setNetworkMode(String mode) {
            this.networkMode = mode;
        }
    }

}
