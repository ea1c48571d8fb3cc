package com.meizu.cloud.app.fragment;
public abstract class BaseHistoryVersionFragment extends com.meizu.cloud.base.fragment.BaseFragment {}
