/*
 * Gives page script two device tools: copying text to the system clipboard, and writing a Base64
 * payload to a file in the runtime cache. The file work runs in an AsyncTask and reports the
 * absolute path, or null on a rejected name or bad input, through the page callback.
 */
package com.meizu.compaign.hybrid.handler;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.meizu.compaign.hybrid.handler.base.BaseUrlHandler;
import com.meizu.compaign.hybrid.method.CallBack;
import com.meizu.compaign.hybrid.method.HandlerMethod;
import com.meizu.compaign.hybrid.method.HandlerMethodInfo;
import com.meizu.compaign.hybrid.method.Parameter;
import com.meizu.compaign.sdkcommon.utils.CommonUtils;

import java.io.File;

/**
 * 系统工具相关
 */
public class SystemToolUrlHandler extends BaseUrlHandler {

    /**
     * 复制文本内容到剪切板
     */
    @HandlerMethod
    public void copyToClipboard(@Parameter("content") String content) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(content);
    }

    @HandlerMethod
    public void base64ToFile(@Parameter("base64Str") final String base64Str, @Parameter("flag") final int flag,
                             @Parameter("fileName") final String fileName, @CallBack final HandlerMethodInfo.InvokeWebCallback callBack) {
        // The callback is invoked from doInBackground on the worker thread; execute() with no
        // executor uses AsyncTask's default serial executor, so queued conversions run one at a
        // time.
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                if (hasParentSegment(fileName)) {
                    callBack.onResult(null);
                    return null;
                }

                byte[] bs;
                try {
                    // flag goes straight to Base64.decode as its flags bitmask; malformed input
                    // raises IllegalArgumentException and yields a null result.
                    bs = Base64.decode(base64Str, flag);
                } catch (IllegalArgumentException e) {
                    callBack.onResult(null);
                    return null;
                }
                File tempFile = CommonUtils.createRuntimeCacheFile(activity, fileName);
                final String filePath = tempFile.getAbsolutePath();
                CommonUtils.bytes2File(filePath, bs);

                callBack.onResult(filePath);

                return null;
            }
        };
        asyncTask.execute();
    }

    /**
     * Splits on forward and back slashes and reports whether any segment is exactly ".."; for
     * example "a/../b" gives true, while "..b" and null give false.
     */
    private static boolean hasParentSegment(String name) {
        if (name == null) {
            return false;
        }
        for (String segment : name.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

}
