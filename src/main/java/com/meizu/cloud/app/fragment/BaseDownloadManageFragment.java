package com.meizu.cloud.app.fragment;
public abstract class BaseDownloadManageFragment extends com.meizu.cloud.base.fragment.BaseFragment {}
