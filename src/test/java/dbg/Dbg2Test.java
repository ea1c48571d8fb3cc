package dbg;

import com.meizu.flyme.gamecenter.gamedetail.InBuildRunner;
import com.meizu.flyme.gamecenter.net.Api;
import com.ruiwei.rv.gamecenter.StartHost;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InBuildRunner.class)
public class Dbg2Test {
    @Test
    public void run() throws Exception {
        StartHost.startServerIfPresent();
        StartHost.signInIfPresent(StartHost.app());
        try {
            Object r = Api.gameService().request2MyCouponList("standin-token-10001", "10001", 1, 0, 10, null).blockingFirst();
            System.out.println("DBG2 " + com.alibaba.fastjson.JSON.toJSONString(r));
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }
}
