package com.meizu.cloud.app.fragment;
public abstract class BaseSpecialListFragment extends com.meizu.cloud.base.fragment.BaseFragment {}
