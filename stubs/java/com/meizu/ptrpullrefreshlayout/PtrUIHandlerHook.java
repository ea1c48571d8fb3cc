// Stand-in for the pull-to-refresh library's completion hook (com.meizu.ptrpullrefreshlayout.PtrUIHandlerHook): run() holds the completion until resume().
package com.meizu.ptrpullrefreshlayout;

public abstract class PtrUIHandlerHook implements Runnable {
    private Runnable resumeAction;

    void takeOver(Runnable resumeAction) {
        this.resumeAction = resumeAction;
        run();
    }

    /** Lets the held completion go on. */
    public void resume() {
        Runnable action = resumeAction;
        resumeAction = null;
        if (action != null) {
            action.run();
        }
    }
}
