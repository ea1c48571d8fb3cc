/*
 * Turns each discovery layout entry into the matching screen. The page data comes from the game
 * service's discovery request, and getUrl supplies the layout address, taken from the arguments or
 * a default. When an entry is tapped, its type string picks a fragment class, and some types add a
 * forward_type. A shared tail then fills in url and title_name and starts the fragment. The bbs
 * and game_server types open their page directly and skip that tail.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.adapter.BaseDiscoveryAdapter;
import com.meizu.cloud.app.fragment.BaseDiscoveryFragment;
import com.meizu.cloud.app.fragment.BaseGiftDetailsFragment;
import com.meizu.cloud.app.request.structitem.DiscoveryStructItem;
import com.meizu.cloud.app.utils.param.BlockGotoPageInfo;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.util.GameBlockGotoPageUtil;

import io.reactivex.Observable;

public class GameDiscoveryFragment extends BaseDiscoveryFragment {
    @Override
    protected String getUrl() {
        // Falls back to the default discovery layout address when the arguments carry no "url"
        // entry.
        return getArguments().getString("url", "http://content.service.example/games/public/discovery/layout");
    }

    @Override
    protected Observable<String> getObservable() {
        // pageIndex is inherited paging state, and both values are sent as strings, asking for
        // page pageIndex with 50 items per page.
        return Api.gameService().request2Discovery(String.valueOf(pageIndex), String.valueOf(50));
    }

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        final BaseDiscoveryAdapter adapter = new BaseDiscoveryAdapter(getActivity());
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                Fragment fragment = null;

                // Looks the entry up by view position, which is what the click listener reports,
                // rather than by data index.
                DiscoveryStructItem item = adapter.getDataItemByViewPosition(position);
                // Each branch compares item.type with a fixed string. An unmatched type leaves
                // fragment null, so the tap does nothing.
                if("specials".equals(item.type) || "activities".equals(item.type)){
                    fragment = new GameSpecialListFragment();
                }else if("special".equals(item.type) || "special_details".equals(item.type)){
                    // Any non-empty special_type other than "common" picks the indie layout. An
                    // empty or "common" value falls back to the regular special page.
                    if(!TextUtils.isEmpty(item.special_type) && !"common".equals(item.special_type)){
                        fragment = new IndieGameSpecialFragment();
                    }else{
                        fragment = new GameSpecialFragment();
                    }
                } else if("activity".equals(item.type)){
                    fragment = new GameEventWebviewFragment();

                }else if("strategy".equals(item.type)){
                    fragment = new HotGameTabFragment();
                    // strategy, news, review and video all open the same tab fragment, so
                    // forward_type carries item.type to tell it which one the entry came from.
                    bundle.putString("forward_type", item.type);
                }else if("news".equals(item.type)){
                    fragment =new HotGameTabFragment();
                    bundle.putString("forward_type", item.type);
                }else if("review".equals(item.type)){
                    fragment =new HotGameTabFragment();
                    bundle.putString("forward_type", item.type);
                }else if("video".equals(item.type)){
                    fragment =new HotGameTabFragment();
                    bundle.putString("forward_type", item.type);

                }else if("gift_details".equals(item.type)) {
                    fragment = new BaseGiftDetailsFragment();
                }else if("gift".equals(item.type)) {
                    fragment = new GameGiftCenterFragment();
                }else if("best".equals(item.type)) {
                    fragment = new GameBestBlockFragment();
                }else if("bbs".equals(item.type)) {
                    // bbs entries bypass the fragment path. The entry url and name go into a
                    // BlockGotoPageInfo, the util opens the page, and fragment stays null, so the
                    // tail below is skipped.
                    BlockGotoPageInfo pageInfo = new BlockGotoPageInfo();
                    pageInfo.type = "bbs";
                    pageInfo.url = item.url;
                    pageInfo.title = item.name;
                    GameBlockGotoPageUtil.gotoPageByType(getActivity(),pageInfo);
                }else if("category".equals(item.type)) {
                    fragment = new GameMultiRankFragment();
                }else if("game_server".equals(item.type)) {
                    fragment =  new GameNewServerPagerFragment();
                    // Started here with an empty bundle. fragment is then reset to null so the
                    // shared tail neither adds url and title nor starts it a second time.
                    fragment.setArguments(bundle);
                    BaseFragment.startFragment(getActivity(),fragment);
                    fragment = null;
                }else if("rank".equals(item.type)) {
                    fragment = new GameRankFragment();
                    // Unlike the tab types, rank uses the fixed forward_type "rank" instead of
                    // item.type.
                    bundle.putString("forward_type", "rank");
                }
                if (fragment != null){
                    // No branch above stores a url, so each fragment reaching here gets the
                    // content host prepended to item.url. item.url is therefore expected to be a
                    // path such as "/x".
                    if (!bundle.containsKey("url")) {
                        String url = "http://content.service.example" + item.url;
                        bundle.putString("url", url);
                    }
                    // title_name passes the entry name on as the opened page's title.
                    bundle.putString("title_name", item.name);
                    fragment.setArguments(bundle);
                    BaseFragment.startFragment(getActivity(), fragment);
                }
            }
        });
        return adapter;
    }

}
