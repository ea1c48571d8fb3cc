package com.meizu.flyme.quickcardsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.meizu.flyme.quickcardsdk.activity.InstallCardActivity;
import com.meizu.flyme.quickcardsdk.cache.CardCacheHandler;
import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.config.CardCustomHelper;
import com.meizu.flyme.quickcardsdk.models.BaseData;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.receiver.RemoteViewReceiver;
import com.meizu.flyme.quickcardsdk.utils.TextViewUtil;
import com.meizu.flyme.quickcardsdk.utils.quickapp.InstallManager;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.MultiCardView;
import com.meizu.flyme.quickcardsdk.view.net.CreateMultiViewListNet;
import com.meizu.flyme.quickcardsdk.view.remote.RemoteCardModelData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.GameServer;

/**
 * H7: quick cards from the SDK's init to the card list, a card's items loaded from the server
 * stand-in and refreshed from the cache, the install-platform prompt, a remote card's close and
 * the stats they report. The card list call itself and the opening of a quick app need the
 * hidden signing key (README), so the list answer is fetched here as that call would get it.
 */
@RunWith(RobolectricTestRunner.class)
public class H7_QuickCardsTest {

    @After
    public void tearDown() {
        GameServer.stop();
    }

    /** The stand-in's card list, as the list call hands it to its CreateMultiViewListNet. */
    private static List<QuickCardModel> cardListFromServer() throws Exception {
        String server = System.getProperty(GameServer.PROPERTY);
        Request request = new Request.Builder()
                .url("http://" + server + "/api/public/zr/game/card/common/fetchByPlaces")
                .header("Host", "card-api.example")
                .post(new FormBody.Builder().add("services", "{}").build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            BaseData<List<QuickCardModel>> data = JSON.parseObject(response.body().string(),
                    new TypeReference<BaseData<List<QuickCardModel>>>() {
                    });
            assertEquals(200, data.getCode());
            return data.getValue();
        }
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static CombineTemplateView findCard(View view, CardType type) {
        if (view instanceof CombineTemplateView
                && type == ((CombineTemplateView) view).getQuickCardModel().getCardStyleUniqueId()) {
            return (CombineTemplateView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CombineTemplateView found = findCard(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static void runUntil(View root, String text) throws InterruptedException {
        runUntil(() -> showsText(root, text));
    }

    private static TextView shownText(View root, int id) throws InterruptedException {
        runUntil(() -> root.findViewById(id) != null);
        return root.findViewById(id);
    }

    @Test
    @Config(qualifiers = "h2400dp")
    public void H7_cardsLoadFromTheServerAndRefreshFromTheCache() throws Exception {
        GameServer server = GameServer.start();
        // the app's start sets the SDK up
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app, QuickCardManager.getInstance().getContext());
        assertEquals(CardCustomType.FLYME_DEFAULT, CardCustomHelper.getInstance().getDefaultCardCustom());

        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<QuickCardModel> models = cardListFromServer();
        assertEquals(CardType.MULTI_WELL, models.get(0).getCardStyleUniqueId());

        final MultiCardView[] created = new MultiCardView[1];
        CreateMultiViewListNet listNet = new CreateMultiViewListNet(activity, null, new CreateCallBack<MultiCardView>() {
            @Override
            public void onCreated(MultiCardView multiCardView) {
                created[0] = multiCardView;
                activity.setContentView(multiCardView);
                multiCardView.onCreate();
            }

            @Override
            public void onFailure(String error) {
            }
        });
        listNet.setCardStyle(CardCustomType.FLYME_GAMECENTER);
        listNet.onSuccess(models);
        assertNotNull(created[0]);
        View root = activity.getWindow().getDecorView();

        // the card that brings its items shows them; the other one gets them from its higher url
        runUntil(root, "New quick games");
        assertTrue(showsText(root, "Star Miner"));
        runUntil(root, "Quick games");
        assertTrue(showsText(root, "Quick games"));
        runUntil(root, "Play next");
        assertTrue(showsText(root, "Play next"));
        for (int i = 0; i < 200 && (server.hits("card/higher/1") == 0 || server.hits("card/higher/3") == 0); i++) {
            Thread.sleep(25);
        }
        assertEquals(1, server.hits("card/higher/1"));
        assertEquals(1, server.hits("card/higher/3"));
        // the colour, slide recommend and limitless find cards (all on this tall screen) show their items
        assertTrue(shownText(root, R.id.tv_multi_game_color_title).length() > 0);
        assertTrue(shownText(root, R.id.tv_slide_recommend_title).length() > 0);
        assertTrue(shownText(root, R.id.tv_title_game_find_image).length() > 0);

        // a refresh within the card's cache time is answered from the cache (the other card's
        // refresh is a signed list call, which the hidden key stops)
        CombineTemplateView well = findCard(root, CardType.MULTI_WELL);
        assertNotNull(well);
        well.onUpdate();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, server.hits("card/higher/1"));
        assertTrue(showsText(root, "Star Miner"));
    }

    @Test
    public void H7_installPlatformPromptAsksAndCanBeDeclined() {
        Application app = RuntimeEnvironment.getApplication();
        InstallManager.getInstance().showInstallPrompt(app, null, "test.standin.quickapp");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InstallCardActivity.class.getName(), intent.getComponent().getClassName());

        InstallCardActivity activity = Robolectric.buildActivity(InstallCardActivity.class, intent).setup().get();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) dialog;
        assertEquals(app.getString(R.string.install_button_cancel),
                prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void H7_remoteCardIsBuiltFromTheServerAndItsCloseReported() throws Exception {
        GameServer server = GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        RemoteViews built = remoteCard(app, cardListFromServer().get(2));
        assertEquals(1, server.hits("card/higher/3"));

        // the host shows the remote card; its close goes to RemoteViewReceiver, which reports it
        android.widget.FrameLayout host = new android.widget.FrameLayout(app);
        View card = built.apply(app, host);
        assertTrue(showsTextAnywhere(card, "Play next"));
        card.findViewById(R.id.web_qc_remote_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UsageStats")) {
            reported |= item.msg.contains("close_onclick") && item.msg.contains("standin.card.slide");
        }
        assertTrue(reported);
    }

    @Test
    public void H7_remoteCardCloseIsHandedToTheHost() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> closed = new ArrayList<>();
        RemoteViewReceiver receiver = new RemoteViewReceiver() {
            @Override
            protected void onClose(android.content.Context context, String placeId, int containerId) {
                closed.add(placeId + "/" + containerId);
            }
        };
        Intent close = new Intent()
                .putExtra("remote_event_action", "game_large_click_close")
                .putExtra("extra_card_packagename", "standin.card.games")
                .putExtra("extra_card_longplaceid", 1639470386540L)
                .putExtra("extra_container_xml_id", 7);
        receiver.onReceive(app, close);
        assertEquals(1, closed.size());
        assertEquals("standin.card.games/7", closed.get(0));
    }

    @Test
    public void H7_eachRemoteCardClosesItself() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        List<QuickCardModel> models = cardListFromServer();
        RemoteViews slide = remoteCard(app, models.get(2));
        remoteCard(app, models.get(3));
        // the first card's close reports the first card, not the one built after it
        slide.apply(app, new android.widget.FrameLayout(app)).findViewById(R.id.web_qc_remote_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> closed = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UsageStats")) {
            if (item.msg.contains("close_onclick")) {
                closed.add(item.msg);
            }
        }
        assertEquals(1, closed.size());
        assertTrue(closed.get(0).contains("standin.card.slide"));
    }

    private static RemoteViews remoteCard(Application app, QuickCardModel model) throws InterruptedException {
        final RemoteViews[] built = new RemoteViews[1];
        QuickCardManager.getInstance().getRemoteViews(app, new RemoteCardModelData(model), new CreateCallBack<RemoteViews>() {
            @Override
            public void onCreated(RemoteViews views) {
                built[0] = views;
            }

            @Override
            public void onFailure(String error) {
            }
        });
        runUntil(() -> built[0] != null);
        assertNotNull(built[0]);
        return built[0];
    }

    private static boolean showsTextAnywhere(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsTextAnywhere(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void H7_aCardAnswerRepeatingAGameStillFillsTheCard() throws Exception {
        final List<String> outcomes = new ArrayList<>();
        final CardCacheHandler cache = cardCache(CardType.MULTI_TWO_IMAGE, outcomes);
        final QuickCardModel answer = new QuickCardModel();
        answer.setContent(new ArrayList<>(Arrays.asList(cardItem("Star Miner"), cardItem("Star Miner"))));
        Thread load = new Thread(() -> cache.onSuccess(answer));
        load.setDaemon(true);
        load.start();
        load.join(5000);
        assertFalse(load.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success 1"), outcomes);
    }

    @Test
    public void H7_aCardAnswerWithoutContentIsAFailure() {
        List<String> outcomes = new ArrayList<>();
        QuickCardModel answer = new QuickCardModel();
        answer.setContent(null);
        cardCache(CardType.MULTI_WELL, outcomes).onSuccess(answer);
        assertEquals(Arrays.asList("failure"), outcomes);
    }

    @Test
    public void H7_aCalendarCardRestyledForGamesTakesTheDefaultButtonText() {
        CardConfig config = new CardConfig(CardCustomType.FLYME_CALENDAR);
        CardCustomHelper.getInstance().setCardCustom(config, CardCustomType.FLYME_GAME);
        assertEquals(new CardConfig().getTxt_btn_color(), config.getTxt_btn_color());
    }

    @Test
    public void H7_aDescriptionWithABlankFirstPartShowsItsSecondPart() {
        Application app = RuntimeEnvironment.getApplication();
        TextView first = new TextView(app);
        TextView second = new TextView(app);
        TextViewUtil.fillTwoLines(first, second, " <\\\\>Played by 30 friends");
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("Played by 30 friends", second.getText().toString());
    }

    private static CardCacheHandler cardCache(CardType type, final List<String> outcomes) {
        QuickCardModel card = new QuickCardModel();
        card.setPackageName("standin.card." + type);
        card.setLongPlaceId(1L);
        card.setCardStyleUniqueId(type);
        return new CardCacheHandler(card, new INet<QuickCardModel>() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onSuccess(QuickCardModel model) {
                outcomes.add("success " + model.getContent().size());
            }

            @Override
            public void onFailure(String errorMsg) {
                outcomes.add("failure");
            }
        });
    }

    private static CardItemModel cardItem(String title) {
        CardItemModel item = new CardItemModel();
        item.setTitle(title);
        item.setRpkPackageName("test.standin.quickapp");
        return item;
    }
}
