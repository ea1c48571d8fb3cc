/*
 * Loads a special configuration page from a URL in the arguments, 50 items per page, and opens
 * tapped items in the game details screen.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.fm.config.UrlConverter;
import com.meizu.cloud.app.fragment.BaseSpecialConfigFragment;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.util.NavigationBarUtil;

import io.reactivex.Observable;

public class GameSpecialFragment extends BaseSpecialConfigFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationBarUtil.setNavigationBlack(getActivity().getWindow());
    }

    @Override
    protected String getUrl() {
        // Returns an empty string when there are no arguments; a relative url such as /x gets the
        // API host prefixed, while one already starting with that host is kept.
        String url = "";
        if (getArguments() != null) {
            url = getArguments().getString("url", "");
            if (!url.startsWith("http://api.example")) {
                url = "http://api.example" + url;
            }
        }
        return url;
    }

    @Override
    protected Observable<String> getObservable() {
        String url = "https://api.example/" + UrlConverter.convertToRetrofitUrl(getArguments().getString("url", ""));
        // The page number comes from the base class field page, and the page size is fixed at 50.
        return Api.gameService().request2SpecialStrByUrl(url,
                String.valueOf(page), String.valueOf(50));
    }

    @Override
    protected void openDetail(FragmentActivity activity, Bundle bundle, int bannerPosition) {
        GameDetailsActivity.to(activity, bundle);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.search_menu);
        // The search menu entry is hidden here when present.
        if(menuItem != null) menuItem.setVisible(false);
    }
}
