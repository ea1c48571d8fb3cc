package com.meizu.flyme.gamecenter.net.bean;

public class AppInfo {
}
