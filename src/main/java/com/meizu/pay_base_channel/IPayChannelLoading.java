package com.meizu.pay_base_channel;

public interface IPayChannelLoading {
    void setMessage(CharSequence message);

    void setCancelable(boolean cancelable);

    boolean isShowing();

    void show();

    void dismiss();
}
