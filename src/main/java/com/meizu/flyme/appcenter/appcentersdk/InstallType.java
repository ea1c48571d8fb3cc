/*
 * Source-only int constants for the download install mode; the chosen value goes into every
 * package and app id request as installType.
 */
package com.meizu.flyme.appcenter.appcentersdk;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定义下载安装模式
 */
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface InstallType{
    @Keep
    int InstallNormal = 1;

    @Keep
    int InstallHalfSilence = 2;
}
