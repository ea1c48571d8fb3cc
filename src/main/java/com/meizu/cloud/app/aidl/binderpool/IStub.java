/*
 * Cleanup contract for pooled binders, invoked by BinderPoolImpl.onDestroy on each binder it
 * handed out.
 */
package com.meizu.cloud.app.aidl.binderpool;

public interface IStub {
    void onDestroy();
}
