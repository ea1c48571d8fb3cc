/*
 * Turns a list response of featured apps into list items plus a page configuration for list
 * fragments built on this base. The list loader's parse hook goes to parseSpecialResult, while the
 * fallback hook goes to parseEmptyResult, which yields null here unless a subclass overrides it.
 * parseSpecialResult reads the detail block into a SpecialConfig and keeps it both on the returned
 * SpecialResult and on the shared specialConfig field. It then stamps each parsed app with
 * position, block and source data taken from that config and from the fragment arguments.
 */
package com.meizu.cloud.app.fragment;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;
import com.meizu.cloud.app.request.structitem.SpecialConfig;
import com.meizu.cloud.app.utils.ThemeUtils;
import com.meizu.cloud.base.fragment.BaseAppStructItemListFragment;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;

import java.util.ArrayList;

public abstract class BaseSpecialRequestFragment extends BaseAppStructItemListFragment<RecommendAppStructItem> {

    /**
     * Holds the last config read from a response that had a detail block; it outlives a single
     * parse, so a later response without detail still tags its apps with this earlier id and
     * title.
     */
    protected SpecialConfig specialConfig;

    @Override
    protected BaseMoreListFragment.LoadResult parseResult(String response) {
        return parseSpecialResult(response);
    }

    @Override
    protected BaseMoreListFragment.LoadResult parseFallback(String response) {
        return parseEmptyResult(response);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowDividerWhenScroll(false);
    }

    /**
     * Returns null when the body cannot be parsed into a result model, when the code is not 200,
     * or when the apps array is empty; otherwise the result holds every app that parsed, in
     * response order.
     */
    protected SpecialResult parseSpecialResult(String response) {
        ResultModel<JSONObject> json = JSONUtils.parseResultModel(response, new TypeReference<ResultModel<JSONObject>>() {
        });
        if (json != null) {
            SpecialResult specialResult = new SpecialResult();
            specialResult.dataList = new ArrayList<>();
            if (json.getCode() == 200) {
                JSONObject data = json.getValue();
                JSONArray array = data.getJSONArray("apps");
                if (data.containsKey("detail")) {
                    JSONObject detail = data.getJSONObject("detail");
                    if (detail != null) {
                        // Fields are copied only for keys present in detail, so absent keys leave
                        // the SpecialConfig defaults; the colors object is turned into theme
                        // colors using the current activity.
                        SpecialConfig _specialConfig = new SpecialConfig();
                        if (detail.containsKey("banner")) {
                            _specialConfig.banner = detail.getString("banner");
                        }
                        if (detail.containsKey("description")) {
                            _specialConfig.description = detail.getString("description");
                        }
                        if (detail.containsKey("id")) {
                            _specialConfig.id = detail.getIntValue("id");
                        }
                        if (detail.containsKey("name")) {
                            _specialConfig.title = detail.getString("name");
                        }
                        if (detail.containsKey("colors")) {
                            JSONObject colorsObject = detail.getJSONObject("colors");
                            _specialConfig.colors = ThemeUtils.parseConfig(getActivity(), colorsObject);
                        }
                        if (detail.containsKey("styleType")) {
                            _specialConfig.styleType = detail.getString("styleType");
                        }
                        specialResult.specialConfig = _specialConfig;
                        specialConfig = _specialConfig;
                    }
                }
                int size = array.size();
                // An empty apps array returns null even though the config above has already been
                // stored in the field.
                if (size == 0) return null;
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    TypeReference<RecommendAppStructItem> itemType = new TypeReference<RecommendAppStructItem>() {
                    };
                    RecommendAppStructItem uxipAppItem = JSONUtils.parseJSONObject(jsonObject.toString(), itemType);
                    if (uxipAppItem != null) {
                        // Positions are 1-based from the array index, so an entry that fails to
                        // parse leaves a gap: with three apps where the second fails, the list
                        // holds positions 1 and 3.
                        uxipAppItem.pos_ver = i + 1;
                        if (specialConfig != null) {
                            // Reads the field, not the local config, so the tagging also applies
                            // when this response had no detail block.
                            uxipAppItem.block_id = Long.valueOf(specialConfig.id).intValue();
                            uxipAppItem.block_name = specialConfig.title;
                        }
                        uxipAppItem.cur_page = mPageName;
                        if (getArguments() != null) {
                            // A missing push_message_id argument is passed on as -1.
                            uxipAppItem.uxipPageSourceInfo = StatisticsUtil.getUxipPageSourceInfo(getArguments().getLong("push_message_id", -1));
                            // A parcelled UxipPageSourceInfo takes precedence; only without it are
                            // the three separate source_block_* arguments read, each one only if
                            // present.
                            if (getArguments().containsKey("uxip_page_source_info")) {
                                UxipPageSourceInfo info = getArguments().getParcelable("uxip_page_source_info");
                                uxipAppItem.source_block_name = info.block_name;
                                uxipAppItem.source_block_type = info.block_type;
                                uxipAppItem.source_block_id = info.block_id;
                            } else {
                                if (getArguments().containsKey("source_block_name")) {
                                    uxipAppItem.source_block_name = getArguments().getString("source_block_name");
                                }
                                if (getArguments().containsKey("source_block_type")) {
                                    uxipAppItem.source_block_type = getArguments().getString("source_block_type");
                                }
                                if (getArguments().containsKey("source_block_id")) {
                                    uxipAppItem.source_block_id = getArguments().getInt("source_block_id");
                                }
                            }
                        }
                        specialResult.dataList.add(uxipAppItem);
                    }
                }
                return specialResult;
            }
        }
        return null;
    }

    /**
     * The default fallback parse yields no result; subclasses can override it to handle the
     * fallback response.
     */
    protected SpecialResult parseEmptyResult(String response) {
        return null;
    }

    /**
     * Load result that also carries the config parsed from the same response, so callers receive
     * it together with the items.
     */
    public static class SpecialResult extends BaseMoreListFragment.LoadResult<RecommendAppStructItem> {

        public SpecialConfig specialConfig;
    }
}
