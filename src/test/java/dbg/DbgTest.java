package dbg;

import com.meizu.flyme.gamecenter.gamedetail.InBuildRunner;
import com.ruiwei.rv.gamecenter.StartHost;
import android.content.Intent;
import android.os.Bundle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.LooperMode;

@RunWith(InBuildRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DbgTest {
    static void dump(android.view.View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println("DBGV " + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  ");
        }
    }

    @Test
    public void run() throws Exception {
        StartHost.startServerIfPresent();
        String what = System.getProperty("dbg.what", "com.meizu.flyme.gamecenter.activity.MyCouponActivity");
        if (!"out".equals(System.getProperty("dbg.sign"))) StartHost.signInIfPresent(StartHost.app());
        else Class.forName("standin.StandInAccount").getMethod("signOut", android.content.Context.class).invoke(null, StartHost.app());
        String pre = System.getProperty("dbg.pre");
        if (pre != null) {
            Class<?> c = Class.forName("com.meizu.flyme.gamecenter.user.UserScreens");
            java.lang.reflect.Method m = c.getDeclaredMethod("earlier", String.class);
            m.setAccessible(true);
            System.out.println("DBG pre " + m.invoke(null, pre));
        }
        StartHost host = new StartHost();
        Intent intent = new Intent();
        String frag = System.getProperty("dbg.frag");
        intent.setClassName(StartHost.app(), what);
        if (frag != null) intent.putExtra("fragment_name", frag);
        String extras = System.getProperty("dbg.extras");
        if (extras != null) for (String kv : extras.split(",")) { String[] p = kv.split("="); intent.putExtra(p[0], p[1]); }
        host.launch(intent);
        host.run(Long.getLong("dbg.wait", 4000L));
        String post = System.getProperty("dbg.post");
        if (post != null) {
            Class<?> c = Class.forName("com.meizu.flyme.gamecenter.user.UserScreens");
            java.lang.reflect.Method m = c.getDeclaredMethod("earlier", String.class);
            m.setAccessible(true);
            System.out.println("DBG post " + m.invoke(null, post));
        }
        String hits = System.getProperty("dbg.hits");
        if (hits != null) {
            Object srv = Class.forName("standin.GameServer").getMethod("start").invoke(null);
            for (String h : hits.split(",")) System.out.println("DBG hits " + h + " " + srv.getClass().getMethod("hits", String.class).invoke(srv, h));
        }
        System.out.println("DBG log " + host.log());
        System.out.println("DBG top " + host.top());
        System.out.println("DBG texts " + StartHost.texts());
        if (host.top() != null) dump(host.top().getWindow().getDecorView(), "");
        StartHost.savePng(new java.io.File("target/dbg.png"));
        host.close();
    }
}
