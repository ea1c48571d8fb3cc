/*
 * Reuses the base history-version fragment as it is, adding no members.
 */
package com.meizu.flyme.gamecenter.fragment;

import com.meizu.cloud.app.fragment.BaseHistoryVersionFragment;

public class GameHistoryVersionFragment extends BaseHistoryVersionFragment {

}
