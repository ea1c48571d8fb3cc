/*
 * Loads the native library REQUEST when the class initializes; the key getter is native.
 */
package ndk;

public class ApiConfig {

    static{
        System.loadLibrary("REQUEST");
    }
    public static native String getApiReleaseKey();

}
