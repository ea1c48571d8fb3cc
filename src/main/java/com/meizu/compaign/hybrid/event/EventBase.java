/*
 * Base class for handlers that push events to the page. listen stores a single listener and calls
 * onListen, and removeListen clears it and calls onRemoveListen. Subclasses send data through
 * onEvent. A second listen replaces the first listener.
 */
package com.meizu.compaign.hybrid.event;

import com.meizu.compaign.hybrid.handler.base.BaseUrlHandler;
import com.meizu.compaign.hybrid.method.EventListener;
import com.meizu.compaign.hybrid.method.HandlerMethod;
import com.meizu.compaign.hybrid.method.HandlerMethodInfo;

public class EventBase extends BaseUrlHandler {

    protected HandlerMethodInfo.EventSourceListener listener;

    @HandlerMethod
    public final void listen(@EventListener HandlerMethodInfo.EventSourceListener listener) {
        this.listener = listener;
        onListen();
    }

    @HandlerMethod
    public final void removeListen() {
        this.listener = null;
        onRemoveListen();
    }

    /**
     * Returns whether a listener received the data. MBack relies on this to decide whether a back
     * press was handled.
     */
    protected final boolean onEvent(Object data) {
        // Reading the field once means a removeListen between the null check and the call cannot
        // cause a null dereference.
        HandlerMethodInfo.EventSourceListener listener = this.listener;
        if (listener != null) {
            listener.onEvent(data);
            return true;
        }
        return false;
    }

    protected void onListen() {}

    protected void onRemoveListen() {}
}
