/*
 * Carries the outcome of one package install and maps numeric install result codes to localized
 * messages. CODE_START, CODE_SUCCESS and CODE_FAIL mark the event's state. getFailReasonString
 * matches the INSTALL_* values against string resources, and getFailReasonDescription wraps it
 * with logging. getFailReasonCode turns a constant name back into its value by reflection, while
 * getFailedReasonString derives a message from a Throwable instead of a code. Instances start with
 * a package name, are filled by chained setters, and are read through isTerminalStatus and
 * isSuccess.
 */
package com.meizu.cloud.app.install;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.common.reflect.util.ReflectHelper;
import com.ruiwei.rv.gamecenter.R;

import timber.log.Timber;

public class InstallEvent {

    /**
     * Marks an install that has not finished: isTerminalStatus is false only for this value. A new
     * InstallEvent holds 0 until setCode runs, and 0 equals CODE_SUCCESS, so the event reads as
     * finished and successful until a code is set.
     */
    public static final int CODE_START = Integer.MIN_VALUE;
    public static final int CODE_SUCCESS = 0;
    /**
     * Generic failure code, also exported as INSTALL_FAILED_UNKNOW_EXCEPTION. getFailReasonString
     * has no case for -1999, so it yields the unexpected_exception text.
     */
    public static final int CODE_FAIL =  -1999;

    /**
     * Failure codes -1 through -26 and -100 through -115 each have their own case in
     * getFailReasonString. The case for INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION returns the same
     * unexpected_exception text as the default.
     */
    public static final int INSTALL_FAILED_ALREADY_EXISTS = -1;
    public static final int INSTALL_FAILED_INVALID_APK = -2;
    public static final int INSTALL_FAILED_INVALID_URI = -3;
    public static final int INSTALL_FAILED_INSUFFICIENT_STORAGE = -4;
    public static final int INSTALL_FAILED_DUPLICATE_PACKAGE = -5;
    public static final int INSTALL_FAILED_NO_SHARED_USER = -6;
    public static final int INSTALL_FAILED_UPDATE_INCOMPATIBLE = -7;
    public static final int INSTALL_FAILED_SHARED_USER_INCOMPATIBLE = -8;
    public static final int INSTALL_FAILED_MISSING_SHARED_LIBRARY = -9;
    public static final int INSTALL_FAILED_REPLACE_COULDNT_DELETE = -10;
    public static final int INSTALL_FAILED_DEXOPT = -11;
    public static final int INSTALL_FAILED_OLDER_SDK = -12;
    public static final int INSTALL_FAILED_CONFLICTING_PROVIDER = -13;
    public static final int INSTALL_FAILED_NEWER_SDK = -14;
    public static final int INSTALL_FAILED_TEST_ONLY = -15;
    public static final int INSTALL_FAILED_CPU_ABI_INCOMPATIBLE = -16;
    public static final int INSTALL_FAILED_MISSING_FEATURE = -17;
    public static final int INSTALL_FAILED_CONTAINER_ERROR = -18;
    public static final int INSTALL_FAILED_INVALID_INSTALL_LOCATION = -19;
    public static final int INSTALL_FAILED_MEDIA_UNAVAILABLE = -20;
    public static final int INSTALL_FAILED_VERIFICATION_TIMEOUT = -21;
    public static final int INSTALL_FAILED_VERIFICATION_FAILURE = -22;
    public static final int INSTALL_FAILED_PACKAGE_CHANGED = -23;
    public static final int INSTALL_FAILED_UID_CHANGED = -24;
    public static final int INSTALL_FAILED_VERSION_DOWNGRADE = -25;
    public static final int INSTALL_FAILED_PERMISSION_MODEL_DOWNGRADE = -26;
    public static final int INSTALL_PARSE_FAILED_NOT_APK = -100;
    public static final int INSTALL_PARSE_FAILED_BAD_MANIFEST = -101;
    public static final int INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION = -102;
    public static final int INSTALL_PARSE_FAILED_NO_CERTIFICATES = -103;
    public static final int INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES = -104;
    public static final int INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING = -105;
    public static final int INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME = -106;
    public static final int INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID = -107;
    public static final int INSTALL_PARSE_FAILED_MANIFEST_MALFORMED = -108;
    public static final int INSTALL_PARSE_FAILED_MANIFEST_EMPTY = -109;
    public static final int INSTALL_FAILED_INTERNAL_ERROR = -110;
    public static final int INSTALL_FAILED_USER_RESTRICTED = -111;
    public static final int INSTALL_FAILED_DUPLICATE_PERMISSION = -112;
    public static final int INSTALL_FAILED_NO_MATCHING_ABIS = -113;
    public static final int NO_NATIVE_LIBRARIES = -114;
    public static final int INSTALL_FAILED_ABORTED = -115;
    /**
     * The only positive failure code; since it is not CODE_START, an event with this code counts
     * as terminal and as not successful.
     */
    public static final int INSTALL_FAILED_TIMEOUT = Integer.MAX_VALUE;
    /**
     * Codes -1000 to -1004 sit apart from the ranges above. -1002, -1003 and -1004 have no case in
     * getFailReasonString and fall to the default text.
     */
    public static final int INSTALL_FAILED_INVOKE_FAILED = -1001;
    public static final int INSTALL_FAILED_CHECK_STORAGE_FAIL = -1002;
    public static final int INSTALL_FAILED_FILE_STREAM_ERROR = -1003;
    public static final int INSTALL_FAILED_CREATE_SESSION_ERROR = -1004;
    public static final int INSTALL_FAILED_UNKNOW_EXCEPTION = CODE_FAIL;
    public static final int INSTALL_FAILED_UPDATE_PATCH_INCOMPATIBLE = -1000;

    /**
     * Logs the code on every call, then maps it to a string resource. Any code without a case, for
     * example -1003 or CODE_START, gets the unexpected_exception text.
     */
    private static String getFailReasonString(Context ctx, int code) {
        Timber.e("install error code %d", code);
        switch (code) {
            case INSTALL_FAILED_ALREADY_EXISTS:
                return ctx.getString(R.string.already_exists);
            case INSTALL_FAILED_CPU_ABI_INCOMPATIBLE:
                return ctx.getString(R.string.cpu_abi_incompatible);
            case INSTALL_FAILED_INVALID_APK:
                return ctx.getString(R.string.invalid_apk);
            case INSTALL_FAILED_DEXOPT:
                return ctx.getString(R.string.dexopt);
            case INSTALL_FAILED_DUPLICATE_PACKAGE:
                return ctx.getString(R.string.duplicate_package);
            case INSTALL_FAILED_INVALID_URI:
                return ctx.getString(R.string.invalid_uri);
            case INSTALL_FAILED_INSUFFICIENT_STORAGE:
                return ctx.getString(R.string.insufficient_storage);
            case INSTALL_FAILED_MISSING_FEATURE:
                return ctx.getString(R.string.missing_feature);
            case INSTALL_FAILED_MISSING_SHARED_LIBRARY:
                return ctx.getString(R.string.missing_shared_library);
            case INSTALL_FAILED_NEWER_SDK:
                return ctx.getString(R.string.newer_sdk);
            case INSTALL_FAILED_NO_SHARED_USER:
                return ctx.getString(R.string.no_shared_user);
            case INSTALL_FAILED_OLDER_SDK:
                return ctx.getString(R.string.older_sdk);
            case INSTALL_FAILED_CONFLICTING_PROVIDER:
                return ctx.getString(R.string.conflicting_provider);
            case INSTALL_FAILED_REPLACE_COULDNT_DELETE:
                return ctx.getString(R.string.replace_couldnt_delete);
            case INSTALL_FAILED_SHARED_USER_INCOMPATIBLE:
                return ctx.getString(R.string.share_user_incompatible);
            case INSTALL_FAILED_TEST_ONLY:
                return ctx.getString(R.string.test_only);
            case INSTALL_FAILED_UPDATE_INCOMPATIBLE:
                return ctx.getString(R.string.update_incompatible);

            case INSTALL_PARSE_FAILED_BAD_MANIFEST:
                return ctx.getString(R.string.bad_manifest);
            case INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING:
                return ctx.getString(R.string.certificate_encoding);
            case INSTALL_PARSE_FAILED_NOT_APK:
                return ctx.getString(R.string.not_apk);
            case INSTALL_PARSE_FAILED_NO_CERTIFICATES:
                return ctx.getString(R.string.no_certificates);
            case INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME:
                return ctx.getString(R.string.bad_package_name);
            case INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID:
                return ctx.getString(R.string.bad_shared_user_id);
            case INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES:
                return ctx.getString(R.string.inconsistent_certificates);
            case INSTALL_PARSE_FAILED_MANIFEST_EMPTY:
                return ctx.getString(R.string.manifest_empty);
            case INSTALL_PARSE_FAILED_MANIFEST_MALFORMED:
                return ctx.getString(R.string.manifest_malformed);
            case INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION:
                return ctx.getString(R.string.unexpected_exception);

            case INSTALL_FAILED_CONTAINER_ERROR:
                return ctx.getString(R.string.container_error);
            case INSTALL_FAILED_INVALID_INSTALL_LOCATION:
                return ctx.getString(R.string.invalid_install_location);
            case INSTALL_FAILED_MEDIA_UNAVAILABLE:
                return ctx.getString(R.string.media_unavailable);
            case INSTALL_FAILED_VERIFICATION_TIMEOUT:
                return ctx.getString(R.string.verification_timeout);
            case INSTALL_FAILED_VERIFICATION_FAILURE:
                return ctx.getString(R.string.verification_failure);

            case INSTALL_FAILED_ABORTED:
                return ctx.getString(R.string.install_aborted);
            case INSTALL_FAILED_DUPLICATE_PERMISSION:
                return ctx.getString(R.string.duplicate_permission);
            case INSTALL_FAILED_INTERNAL_ERROR:
                return ctx.getString(R.string.internal_error);
            case INSTALL_FAILED_NO_MATCHING_ABIS:
                return ctx.getString(R.string.no_matching_abis);
            case INSTALL_FAILED_TIMEOUT:
                return ctx.getString(R.string.timeout);
            case INSTALL_FAILED_USER_RESTRICTED:
                return ctx.getString(R.string.user_restricted);
            case INSTALL_FAILED_UPDATE_PATCH_INCOMPATIBLE:
                return ctx.getString(R.string.update_pack_incompatible);

            case NO_NATIVE_LIBRARIES:
                return ctx.getString(R.string.no_native_libraries);
            case INSTALL_FAILED_PACKAGE_CHANGED:
                return ctx.getString(R.string.package_changed);
            case INSTALL_FAILED_UID_CHANGED:
                return ctx.getString(R.string.uid_changed);
            case INSTALL_FAILED_VERSION_DOWNGRADE:
                return ctx.getString(R.string.version_downgrade);
            case INSTALL_FAILED_PERMISSION_MODEL_DOWNGRADE:
                return ctx.getString(R.string.failed_permission_model_downgrade);
            case INSTALL_FAILED_INVOKE_FAILED:
                return ctx.getString(R.string.method_invoke_failed);
            default:
                return ctx.getString(R.string.unexpected_exception);
        }
    }

    /**
     * Derives a message from the throwable's text rather than from a code. The two substring
     * checks run first, so a RuntimeException whose message contains "Files still open" still gets
     * file_still_open. Other RuntimeExceptions get the runtime_exception text, a colon, and the
     * second colon-separated part of the message: "Failure: disk busy: 5" splits into ["Failure",
     * " disk busy", " 5"], so the result ends in ": disk busy". Any other throwable returns its
     * message unchanged.
     */
    public static String getFailedReasonString(Context context,Throwable e){
       if(e.getMessage().contains("Files still open")) {
           return context.getString(R.string.file_still_open);
       }
       if(e.getMessage().contains("User restriction prevents installing")) {
           return context.getString(R.string.user_restricted);
       }
       if(e instanceof RuntimeException) {
           return context.getString(R.string.runtime_exception)+":"+ e.getMessage().split(":")[1];
       }
       return e.getMessage();
    }

    /**
     * Same mapping as getFailReasonString, which logs the code; this wrapper also logs the
     * resulting text before returning it.
     */
    public static String getFailReasonDescription(Context context,int statusCode){
        String errorDesc = getFailReasonString(context,statusCode);
        Timber.e("error description : %s",errorDesc);
        return errorDesc;
    }

   /**
    * Turns a constant name back into its value by reading that static field of this class through
    * ReflectHelper: "INSTALL_FAILED_OLDER_SDK" gives -12. A null or empty name skips the lookup,
    * and a NoSuchFieldException is printed and swallowed. In those cases, or when the value read
    * is not an Integer, the result is INSTALL_FAILED_INVOKE_FAILED, -1001.
    */
   public static int getFailReasonCode(String constantName){
       Object object = null;
       try {
           if (!TextUtils.isEmpty(constantName)) {
               object = ReflectHelper.getStaticField(InstallEvent.class.getName(),constantName);
           }
       } catch (NoSuchFieldException e) {
           e.printStackTrace();
       }
        if(object != null && object instanceof Integer) {
           return (int)object;
        }
     return INSTALL_FAILED_INVOKE_FAILED;
   }

    /**
     * True only for INSTALL_FAILED_UPDATE_INCOMPATIBLE (-7) and
     * INSTALL_FAILED_PERMISSION_MODEL_DOWNGRADE (-26). Every other code gives false, including
     * INSTALL_FAILED_VERSION_DOWNGRADE (-25).
     */
    public static final boolean isReinstallType(int keepOldDataStatusCode) {
        switch (keepOldDataStatusCode) {
            case INSTALL_FAILED_UPDATE_INCOMPATIBLE:
            case INSTALL_FAILED_PERMISSION_MODEL_DOWNGRADE:
                return true;
        }
        return false;
    }

    /**
     * pkgName is set by the constructor; code and message stay 0 and null until their setters run.
     */
    public String pkgName;
    public int code;
    public String message;

    public InstallEvent(final String pkgName){
        this.pkgName = pkgName;
    }

    /**
     * Each setter returns this, so an event can be filled in one chain, such as new
     * InstallEvent(pkg).setCode(CODE_FAIL).setMessage(text).
     */
    public InstallEvent setPkgName(String pkgName) {
        this.pkgName = pkgName;
        return this;
    }

    public InstallEvent setCode(int code){
        this.code = code;
        return this;
    }

    public InstallEvent setMessage(String message){
        this.message = message;
        return this;
    }

    /**
     * True for every code except CODE_START, including 0, the failure codes and
     * INSTALL_FAILED_TIMEOUT.
     */
    public boolean isTerminalStatus(){
        return  code != CODE_START;
    }

    /**
     * True only for code 0; both a failure code and CODE_START give false.
     */
    public boolean isSuccess(){
        return code == CODE_SUCCESS;
    }
}
