package com.meizu.flyme.gamecenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import standin.GameServer;

/**
 * Job E3: the category tab (GameCategoryFragment) makes a row of every category set of the
 * stand-in; a tag opens the category pager on that tag, whose tabs are the category's tags and
 * whose lists hold the category's games.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h2000dp")
public class E3_CategoryTest {
    private StartHost host;

    @Before
    public void setUp() {
        GameServer.start();
        host = new StartHost();
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    private static androidx.recyclerview.widget.RecyclerView list() {
        return (androidx.recyclerview.widget.RecyclerView) ScreenHost.findKind(androidx.recyclerview.widget.RecyclerView.class);
    }

    @Test
    public void E3_categoryTabMakesOneRowPerCategorySet() throws Exception {
        host.launch(ScreenHost.screen("GameCategoryFragment", ScreenHost.API + "/games/public/category/layout"));
        host.run(4000);
        assertTrue(ScreenHost.hits("/public/category/layout") >= 1);
        assertNotNull("no list", list());
        // the tag grid, then the four category sets of the stand-in
        assertEquals(5, list().getAdapter().getItemCount());
        String texts = ScreenHost.texts();
        // each set with its name and its tags
        assertTrue(texts, texts.contains("Racing"));
        assertTrue(texts, texts.contains("Top rated"));
    }

    @Test
    public void E3_categoryPagerOpensOnTheTagTapped() throws Exception {
        // as a category's tag opens it: the category's tags and the one tapped
        java.util.ArrayList<com.meizu.cloud.app.request.structitem.PropertyTag> tags = new java.util.ArrayList<>();
        String[] names = {"Hot", "Top rated", "New"};
        for (int i = 0; i < 3; i++) {
            com.meizu.cloud.app.request.structitem.PropertyTag tag = new com.meizu.cloud.app.request.structitem.PropertyTag();
            tag.id = 300 + 11 + i;
            tag.name = names[i];
            tag.url = "/games/public/category/3/rank/" + (11 + i) + "/apps";
            tags.add(tag);
        }
        Intent intent = ScreenHost.screen("GameCategoryPagerFragment", null);
        intent.putExtra("category_tag_id", 313);
        intent.putParcelableArrayListExtra("category_tag_struct", tags);
        intent.putExtra("title_name", "Strategy");
        host.launch(intent);
        host.run(4000);
        androidx.viewpager.widget.ViewPager pager =
                (androidx.viewpager.widget.ViewPager) ScreenHost.findKind(androidx.viewpager.widget.ViewPager.class);
        assertNotNull("no pager", pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("New", String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem())));
        String texts = ScreenHost.texts();
        // the category's games only
        assertTrue(texts, texts.contains("Tiny Kingdom"));
        assertTrue(texts, texts.contains("Sky Farm"));
        assertTrue(texts, !texts.contains("Star Miner"));
    }
}
