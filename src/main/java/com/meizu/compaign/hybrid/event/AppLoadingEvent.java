/*
 * Lets the page download and install apps through the FileLoader returned by
 * getInstance(activity), and streams load states to a listener. The page starts loads by package
 * name and version, optionally from an address, and can cancel them or poll the state map.
 * Listening first pushes the current state map and then registers for updates, and each update is
 * forwarded unchanged through onEvent.
 */
package com.meizu.compaign.hybrid.event;

import com.meizu.compaign.hybrid.method.HandlerMethod;
import com.meizu.compaign.hybrid.method.Parameter;
import com.meizu.compaign.sdkcommon.utils.FileLoader;

import java.util.Map;

@Deprecated
public class AppLoadingEvent extends EventBase implements FileLoader.IFileLoaderListener {

    @HandlerMethod
    public boolean loadInstallApp(@Parameter("packageName") String packageName, @Parameter("versionCode") int versionCode) {
        return FileLoader.getInstance(activity).loadAndInstallApp(packageName, versionCode);
    }

    @HandlerMethod
    public boolean loadInstallAppWithAddress(@Parameter("packageName") String packageName, @Parameter("versionCode") int versionCode, @Parameter("address") String address) {
        return FileLoader.getInstance(activity).loadAndInstallApp(packageName, versionCode, address);
    }

    @HandlerMethod
    public void cancelApp(@Parameter("packageName") String packageName) {
        FileLoader.getInstance(activity).cancel(packageName);
    }

    @HandlerMethod
    public Map<String, FileLoader.LoadState> getStatus() {
        return FileLoader.getInstance(activity).getLoadStatus();
    }

    @Override
    protected void onListen() {
        // first feedback all current load states
        onEvent(FileLoader.getInstance(activity).getLoadStatus());

        // Registering only after the snapshot means the page sees the full state before any
        // incremental update.
        FileLoader.getInstance(activity).addListener(this);
    }

    @Override
    protected void onRemoveListen() {
        FileLoader.getInstance(activity).removeListener(this);
    }

    @Override
    public void onUpdate(Map<String, FileLoader.LoadState> alllLoadState) {
        onEvent(alllLoadState);
    }

    @Override
    public void onDestroy() {
        // Unregisters even when removeListen was never called, so FileLoader stops calling back
        // into a destroyed handler.
        FileLoader.getInstance(activity).removeListener(this);
    }
}
