package com.meizu.cloud.app.fragment;
public abstract class BaseMineFragment<T> extends com.meizu.cloud.base.fragment.BaseFragment {}
