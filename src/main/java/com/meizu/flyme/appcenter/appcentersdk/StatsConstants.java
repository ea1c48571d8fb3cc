/*
 * String keys for statistics payloads. AppCenterSdk.statistics uses PageName and ActionName as
 * top-level keys, while Action and PropertyName hold values and property keys that callers use to
 * build the properties object they pass in.
 */
package com.meizu.flyme.appcenter.appcentersdk;

import androidx.annotation.Keep;

@Keep
public class StatsConstants {
    public static final String PageName                 = "pageName";
    public static final String ActionName               = "actionName";

    @Keep
    public interface Action {
        @Keep
        String ClickCategory = "click_category";

        @Keep
        String ClickDetail = "click_detail";

        @Keep
        String ClickTag = "click_tag";
    }

    @Keep
    public interface PropertyName {
        @Keep
        String Name             = "name";
        @Keep
        String SourceApkName    = "source_apkname";
        @Keep
        String AppId = "appid";

        @Keep
        String SourceLauchWay    = "source_launch_way";

        @Keep
        String ApkName    = "apkname";
        @Keep
        String SourceInfo = "source_info";
        @Keep
        String RequestId = "requestId";
    }
}
