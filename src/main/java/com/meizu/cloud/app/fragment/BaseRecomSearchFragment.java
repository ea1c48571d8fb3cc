package com.meizu.cloud.app.fragment;
public abstract class BaseRecomSearchFragment extends com.meizu.cloud.base.fragment.BaseFragment {}
