// Stands in for the device's calendar: the calendar provider (com.android.calendar) with its calendars, events and reminders tables kept in memory.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The calendar provider of the Robolectric device: a row inserted into a table (the first path
 * segment: calendars, events, reminders) gets the next id of that table and comes back from a
 * query of it.
 */
public final class CalendarStandIn extends ContentProvider {
    private final Map<String, List<ContentValues>> mTables = new LinkedHashMap<>();

    /** Puts the calendar on the device. */
    public static CalendarStandIn install() {
        return Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
    }

    /** The rows of a table, in the order they were inserted. */
    public synchronized List<ContentValues> rows(String table) {
        return new ArrayList<>(table(table));
    }

    private List<ContentValues> table(String name) {
        return mTables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{"_id"};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : table(uri.getPathSegments().get(0))) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String name = uri.getPathSegments().get(0);
        List<ContentValues> table = table(name);
        ContentValues row = new ContentValues(values);
        long id = table.size() + 1;
        row.put("_id", id);
        table.add(row);
        Uri base = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).appendPath(name).build();
        return ContentUris.withAppendedId(base, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
