package com.meizu.open.pay.hybrid.ui;

/**
 * An activity that keeps its page hidden until the page asks to be shown.
 */
public interface IShowableActivity {
    void show();
}
