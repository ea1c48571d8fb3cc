package com.meizu.flyme.quickcardsdk.view.listener;

import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;

public interface IOnCloseListener {
    void onClose(CombineTemplateView view);
}
