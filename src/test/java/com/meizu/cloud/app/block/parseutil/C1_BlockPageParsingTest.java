package com.meizu.cloud.app.block.parseutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdvertiseItem;
import com.meizu.cloud.app.block.structitem.RollingPlayItem;
import com.meizu.cloud.app.block.structitem.Row1Col4AppVerItem;
import com.meizu.cloud.app.block.structitem.SingleRowAppItem;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.statistics.pojo.AppSubscribedEventSourceParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * C1: a page's blocks, as the server sends them, become the rows the block lists show.
 */
@RunWith(RobolectricTestRunner.class)
public class C1_BlockPageParsingTest {

    private static final String PAGE = "{\"code\":200,\"value\":{\"current_millis\":1700000000000,\"more\":true,\"blocks\":["
            + "{\"id\":11,\"type\":\"banner\",\"name\":\"\",\"data\":["
            + "  {\"content_id\":501,\"name\":\"Spring event\",\"type\":\"activity\",\"img_url\":\"http://127.0.0.1/img/1.png\",\"url\":\"/activity/501\"},"
            + "  {\"content_id\":7,\"name\":\"Star Raiders\",\"type\":\"app\",\"img_url\":\"http://127.0.0.1/img/2.png\"}]},"
            + "{\"id\":12,\"type\":\"row1_col4\",\"name\":\"Hot games\",\"more\":true,\"url\":\"/rank/hot\",\"data\":["
            + "  {\"id\":7,\"name\":\"Star Raiders\",\"package_name\":\"com.example.star\",\"version_code\":3,\"size\":1024},"
            + "  {\"id\":8,\"name\":\"Pixel Farm\",\"package_name\":\"com.example.farm\",\"version_code\":1,\"size\":2048},"
            + "  {\"id\":9,\"name\":\"Deep Dive\",\"package_name\":\"com.example.dive\",\"version_code\":5,\"size\":4096}]},"
            + "{\"id\":13,\"type\":\"row3_col1\",\"name\":\"New\",\"change\":true,\"data\":["
            + "  {\"id\":10,\"name\":\"Moon Chess\",\"package_name\":\"com.example.chess\",\"recommend_desc\":\"Play the moon\"}]},"
            + "{\"id\":14,\"type\":\"advertise\",\"data\":["
            + "  {\"content_id\":21,\"name\":\"Ad one\",\"type\":\"special\"},{\"content_id\":22,\"name\":\"Ad two\",\"type\":\"special\"},"
            + "  {\"content_id\":23,\"name\":\"Ad three\",\"type\":\"special\"}]},"
            + "{\"id\":15,\"type\":\"no_such_block\",\"name\":\"Unknown\",\"data\":[{\"id\":1}]}"
            + "]}}";

    @Test
    public void pageBlocksBecomeRowsOfTheirStyle() {
        JSONObject value = JSON.parseObject(PAGE).getJSONObject("value");
        JSONArray blocks = value.getJSONArray("blocks");
        AppSubscribedEventSourceParam source = new AppSubscribedEventSourceParam();
        source.setCurrent_page("Page_featured");

        ArrayList<AbsBlockItem> rows = JsonParserUtils.parseBlockList(RuntimeEnvironment.getApplication(), blocks,
                value.getLongValue("current_millis"), source);

        // banner (no title), title + row1_col4, title + row3_col1, two advertise rows; the unknown
        // block is left out.
        assertEquals(7, rows.size());

        RollingPlayItem banner = (RollingPlayItem) rows.get(0);
        assertEquals(1, banner.style);
        assertEquals(2, banner.rollingPlayItem.mSubItems.size());
        AppAdStructItem firstAd = (AppAdStructItem) banner.rollingPlayItem.mSubItems.get(0);
        assertEquals("Spring event", firstAd.name);
        assertEquals(501, firstAd.content_id);
        assertEquals("http://127.0.0.1/img/1.png", firstAd.img_url);
        assertEquals(11, firstAd.block_id);
        assertEquals("Page_featured", firstAd.cur_page);

        TitleItem hotTitle = (TitleItem) rows.get(1);
        assertEquals(0, hotTitle.style);
        assertEquals("Hot games", hotTitle.name);
        assertTrue(hotTitle.more);
        assertFalse(hotTitle.change);
        assertEquals("/rank/hot", hotTitle.url);
        assertEquals(12, hotTitle.id);

        Row1Col4AppVerItem hot = (Row1Col4AppVerItem) rows.get(2);
        assertEquals("Star Raiders", hot.mAppStructItem1.name);
        assertEquals("com.example.farm", hot.mAppStructItem2.package_name);
        assertEquals(5, hot.mAppStructItem3.version_code);
        assertEquals(4096, hot.mAppStructItem3.size);
        assertNull(hot.mAppStructItem4);
        assertEquals(3, hot.mAppStructItem3.pos_hor);
        assertEquals("row1_col4", hot.mAppStructItem1.block_type);
        assertEquals(12, hot.blockId);

        TitleItem newTitle = (TitleItem) rows.get(3);
        assertTrue(newTitle.change);
        SingleRowAppItem single = (SingleRowAppItem) rows.get(4);
        assertEquals("Moon Chess", single.app.name);
        assertEquals("Play the moon", single.app.recommend_desc);

        AdvertiseItem pair = (AdvertiseItem) rows.get(5);
        assertEquals("Ad one", pair.advertise1.name);
        assertEquals("Ad two", pair.advertise2.name);
        AdvertiseItem last = (AdvertiseItem) rows.get(6);
        assertEquals(23, last.advertise1.content_id);
        assertNull(last.advertise2);
    }

    @Test
    public void rowBlocksGetTheStyleOfTheirHolder() {
        // type -> the style VHBuilder builds the block's holder for
        String[] types = {"multi_r1_cn_ad", "individuation_gift_rn_c1_f8", "info_r1_cn_expand",
                "info_rn_c1_big_img_expand", "rank_r3_c1_expand", "rank_live_rown_col2_f6"};
        int[] styles = {207, 211, 204, 205, 206, 42};
        for (int i = 0; i < types.length; i++) {
            JSONArray blocks = JSON.parseArray("[{\"id\":5,\"type\":\"" + types[i] + "\",\"data\":[{\"id\":1}]}]");
            ArrayList<AbsBlockItem> rows = JsonParserUtils.parseBlockList(RuntimeEnvironment.getApplication(), blocks, 0L);
            assertEquals(types[i], 1, rows.size());
            assertEquals(types[i], styles[i], rows.get(0).style);
        }
    }

    @Test
    public void missingBlocksGiveNoList() {
        assertNull(JsonParserUtils.parseBlockList(RuntimeEnvironment.getApplication(), null, 0L));
    }

    @Test
    public void blockWithoutItemsShowsNothing() {
        JSONArray blocks = JSON.parseArray("[{\"id\":3,\"type\":\"row1_col4\",\"name\":\"Empty\",\"data\":[]}]");
        ArrayList<AbsBlockItem> rows = JsonParserUtils.parseBlockList(RuntimeEnvironment.getApplication(), blocks, 0L);
        assertNotNull(rows);
        assertTrue(rows.isEmpty());
    }
}
