/*
 * Turns a JavaScript function name and string arguments into a "javascript:" URL and runs it in a
 * WebView. The setters can be chained in any order. execute logs the call and then posts the load
 * to the WebView's message queue. toString is evaluated again when the posted task runs, so any
 * change made before then is what gets loaded.
 */
package com.meizu.flyme.gamecenter.util.hybrid;

import android.text.TextUtils;
import android.webkit.WebView;

import timber.log.Timber;

/**
 * webView调用js方法，通过String组装调用js的String
 */
public final class Native2Js {

  private static final String TAG = "Native2Js";
  private static final String JS_COMMAND_PREFIX = "javascript:";

  private String methodName;
  private String[] methodArgs;

  private Native2Js(String methodName) {
    this.methodName = methodName;
  }

  public static Native2Js from(String methodName) {
    if (TextUtils.isEmpty(methodName)) {
      throw new IllegalArgumentException("methodName is must");
    }
    return new Native2Js(methodName);
  }

  public Native2Js setMethodName(String methodName) {
    if (TextUtils.isEmpty(methodName)) {
      throw new IllegalArgumentException("methodName is must");
    }
    this.methodName = methodName;
    return this;
  }

  /**
   * Null or no arguments give a call with empty parentheses. Each argument is sent as a quoted
   * string, so numbers and booleans arrive in JavaScript as strings.
   */
  public Native2Js setMethodArgs(String... methodArgs) {
    this.methodArgs = methodArgs;
    return this;
  }

  public void execute(WebView webView) {
    Timber.d("[>>] %s", toString());
    webView.post(
        new Runnable() {
          @Override
          public void run() {
            webView.loadUrl(Native2Js.this.toString());
          }
        });
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(JS_COMMAND_PREFIX);

    // The method name is appended without escaping, unlike the arguments.
    sb.append(methodName + "(");

    if (this.methodArgs != null && this.methodArgs.length > 0) {
      for (int i = 0; i < this.methodArgs.length; i++) {
        // Example: name "cb" with arguments "a" and "it's" builds javascript:cb('a','it\'s').
        if (i == 0) {
          sb.append("'" + escapeJsString(this.methodArgs[i]) + "'");
        } else {
          sb.append(",");
          sb.append("'" + escapeJsString(this.methodArgs[i]) + "'");
        }
      }
    }

    sb.append(")");

    return sb.toString();
  }

  private static String escapeJsString(String value) {
    // String.valueOf turns a null argument into the text null, which is then sent as a quoted
    // four-letter string rather than a JavaScript null.
    String text = String.valueOf(value);
    StringBuilder out = new StringBuilder(text.length() + 16);
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '\\':
          out.append("\\\\");
          break;
        case '\'':
          out.append("\\'");
          break;
        case '"':
          out.append("\\\"");
          break;
        case '\n':
          out.append("\\n");
          break;
        case '\r':
          out.append("\\r");
          break;
        // Percent signs and '<' are written as hex escapes, which JavaScript reads back as the
        // same characters, so no raw percent sign reaches the URL.
        case '%':
          out.append("\\x25");
          break;
        case '<':
          out.append("\\x3C");
          break;
        // U+2028 and U+2029 end a line inside older JavaScript string literals, so they are
        // escaped like the newline.
        case '\u2028':
          out.append("\\u2028");
          break;
        case '\u2029':
          out.append("\\u2029");
          break;
        default:
          if (c < 0x20) {
            out.append(String.format("\\u%04x", (int) c));
          } else {
            out.append(c);
          }
          break;
      }
    }
    return out.toString();
  }
}
