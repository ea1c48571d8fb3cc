// Stand-in for the platform's lifecycle callback type (com.meizu.flyme.lifecycler.func.Func1).
package com.meizu.flyme.lifecycler.func;

import android.app.Activity;

public interface Func1<T extends Activity> {
    void run(T activity);
}
