package com.meizu.cloud.app.fragment;
public abstract class BaseSpecialConfigFragment extends com.meizu.cloud.base.fragment.BaseFragment {}
