/*
 * Holds the log tag string for the SDK.
 */
package meizu.sdk.compaign.util;

public class Constants {
    /**
     * SDK日志tag
     */
    public static final String SDK_LOG_TAG = "CompaignSDK";
}
