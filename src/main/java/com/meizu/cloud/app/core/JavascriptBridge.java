/*
 * Abstract pairing of a name string with an object for a JavaScript interface.
 */
package com.meizu.cloud.app.core;

public abstract class JavascriptBridge {

     public abstract String getJavaScriptInterfaceName();

     public abstract Object getJavascriptInterface();
}
