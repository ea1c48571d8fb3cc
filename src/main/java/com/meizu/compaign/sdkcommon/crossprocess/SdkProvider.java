/*
 * Lets another process read the string value of a class field by class and field name.
 * getPackageClassFieldValue builds the URI get_value/<class>/<field> under the target package's
 * authority. query resolves the field and answers with a one-row ValueCursor, from which the
 * client reads column 0. Only @ProviderParam fields are answered; any other URI, failure or
 * unmarked field yields null, and writes do nothing.
 */
package com.meizu.compaign.sdkcommon.crossprocess;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.mason.meizu.reflect.RClass;
import com.meizu.compaign.sdkcommon.utils.CommonUtils;

import java.lang.reflect.Field;

public class SdkProvider extends ContentProvider {
    public static final String AUTHORITY_SUFFIX = ".compaignsdk.provider";
    public static final String GET_VALUE_PATH = "get_value";
    private static final int GET_VALUE_KEY = 1;
    private UriMatcher uriMatcher;
    private String authority;

    @Override
    public boolean onCreate() {
        // Uses the same package-name-plus-suffix rule as getPackageClassFieldValue, so a client
        // only needs the target package name.
        authority  = getContext().getPackageName()+AUTHORITY_SUFFIX;
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each * matches exactly one segment, so for get_value/a.b.C/FLAG, segment 1 is "a.b.C"
        // and segment 2 is "FLAG"; other shapes fall to the default case.
        uriMatcher.addURI(authority, GET_VALUE_PATH +"/*/*", GET_VALUE_KEY);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (uriMatcher.match(uri)){
            case GET_VALUE_KEY:
                String className = uri.getPathSegments().get(1);
                String fieldName = uri.getPathSegments().get(2);
                try {
                    // resolve the field without running class initializers first
                    Class<?> cls = Class.forName(className, false, SdkProvider.class.getClassLoader());
                    Field declared = findField(cls, fieldName);
                    // An unknown field or one without @ProviderParam ends the query here with a
                    // null cursor, before any RClass is made for the class.
                    if (declared == null || !declared.isAnnotationPresent(ProviderParam.class)) {
                        break;
                    }
                    RClass rc = new RClass(className);
                    Field field = rc.getField(fieldName);
                    // only fields marked with @ProviderParam are exposed
                    if (field.isAnnotationPresent(ProviderParam.class)) {
                        Object v = rc.getValue(fieldName);
                        // A null value stays null, anything else becomes its toString, so an int 5
                        // reaches the client as "5".
                        return new ValueCursor(v==null ? null:v.toString());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            default:return null;
        }return null;
    }

    /**
     * Searches declared fields, private ones included, from the class up through each superclass.
     * It then falls back to getField for public members such as interface constants, and returns
     * null if no field has the name.
     */
    private static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        try {
            return cls.getField(name);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
    public static String getPackageClassFieldValue(Context ctx,String packageName, String className,String fieldName){
        Uri.Builder builder = new Uri.Builder();
        Uri uri = builder.scheme("content")
                    .authority(packageName+AUTHORITY_SUFFIX)
                    .appendPath(GET_VALUE_PATH)
                    .appendPath(className)
                    .appendPath(fieldName)
                    .build();
        // A null cursor covers both a missing provider for that package and a refused field;
        // either way the method returns null.
        Cursor cursor = ctx.getContentResolver().query(uri,null,null,null,null);
        try{
            if(cursor != null && cursor.moveToFirst()){
                return cursor.getString(0);
            }
        }finally {
            // Runs on every path, including the early return with the value.
            CommonUtils.safeClose(cursor);
        }
        return null;
    }
    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
    /**
     * Serves one row with a single column named value and ignores the column index. Numeric
     * getters parse the string and return 0 when it is null or unparseable, so "12.5" gives 12.5
     * from getDouble but 0 from getInt.
     */
    static class ValueCursor extends AbstractCursor {
        private String value = null;

        public ValueCursor(String v) {
            value = v;
        }

        @Override
        public String[] getColumnNames() {
            return new String[]{"value"};
        }

        /**
         * One row even for a null value, so the client's moveToFirst succeeds and getString
         * returns null.
         */
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public double getDouble(int column) {
            try {
                return Double.parseDouble(value);
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public float getFloat(int column) {
            try {
                return Float.parseFloat(value);
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public int getInt(int column) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public long getLong(int column) {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public short getShort(int column) {
            try {
                return Short.parseShort(value);
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public String getString(int column) {
            return value;
        }

        @Override
        public boolean isNull(int column) {
            return false;
        }
    }
}
