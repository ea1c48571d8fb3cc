package scratch;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchGlideTest {
    @Test
    public void load() throws Exception {
        StartHost.startServerIfPresent();
        StartHost.prepareDevice();
        StartHost host = new StartHost();
        host.launch(StartHost.launcherIntent().addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
        host.run(8000);
        StartHost.tap("Agree");
        host.run(8000);
        StartHost.tap("Skip");
        host.run(9000);
        Activity top = host.top();
        dump(top.getWindow().getDecorView(), "");
        host.close();
    }

    static void dump(View v, String indent) {
        if (v instanceof ImageView) {
            Object req = v.getTag(com.ruiwei.rv.gamecenter.R.id.glide_tag);
            String rm = "";
            try { rm = "paused=" + Glide.with(v).isPaused(); } catch (Throwable t) { rm = t.toString(); }
            System.out.println("SCRATCH " + v.getResources().getResourceEntryName(v.getId() == View.NO_ID ? android.R.id.empty : v.getId()) + " att=" + v.isAttachedToWindow() + " " + ((ImageView) v).getDrawable() + " req=" + req + (req instanceof com.bumptech.glide.request.Request ? (" running=" + ((com.bumptech.glide.request.Request) req).isRunning() + " complete=" + ((com.bumptech.glide.request.Request) req).isComplete() + " cleared=" + ((com.bumptech.glide.request.Request) req).isCleared()) : "") + " " + rm);
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ");
    }
}
