/*
 * Keeps blocked notifications in one SQLite table, with a single shared instance for insert,
 * update, delete and query. onCreate builds the full version 4 schema. onUpgrade brings older
 * files forward step by step, and one step copies rows out of a separate legacy database file and
 * deletes that file once the copy finishes. Deleting rows first looks up their big picture paths
 * with the same where clause and removes those files, so image files go together with their rows.
 */
package com.bridazo.test.module.blockednotificationdata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.DatabaseOpenHelper;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class BlockedNotificationDBHelper extends DatabaseOpenHelper {


    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationRemindStatus {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationReadStatus {
    }

    public static final String TABLE_NOTIFICATIONS = "BlockNotifications";

    /**
     * These column names are shared by the table definition, the upgrade ALTER statements and the
     * migration insert. Renaming a constant does not rename the column inside an existing database
     * file, because onUpgrade only ever adds columns.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_TEXT = "text";
    public static final String COLUMN_NOTIFICATION_REMIND_STATUS = "notification_remind_status";
    public static final String COLUMN_NOTIFICATION_READ_STATUS = "notification_read_status";
    public static final String COLUMN_NOTIFICATION_TYPE = "notification_type";
    public static final String COLUMN_POST_TIME = "post_time";
    public static final String COLUMN_BIG_PICTURE_PATH = "big_picture_path";

    /**
     * Raising this makes files at a lower version run onUpgrade, which only has steps for versions
     * 1 to 3, so a new version needs a matching case there.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_FILE_NAME = "Notifications.db";

    private static final String MESSAGE_SECURITY_DATABASE_FILE_NAME = "MessageSecurity.db";
    private static final String MESSAGE_SECURITY_TABLE_NAME = "MessageSecurityBlockNotifications";


    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created lazily and only once, even across threads.
     */
    static class InstanceHolder {
        private static final BlockedNotificationDBHelper INSTANCE = new BlockedNotificationDBHelper();
    }

    public static BlockedNotificationDBHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private BlockedNotificationDBHelper() {
        super(HSApplication.getContext(), DATABASE_FILE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Clean up big picture files for notifications to be deleted
     */
    private void deleteBigPicturesFor(String whereClause, String[] whereArgs) {
        // Paths are gathered and the cursor is closed before any file is touched, so no cursor
        // stays open during file I/O.
        List<String> paths = new ArrayList<>();
        Cursor cursor = null;
        try{
            cursor = queryNotifications(
                    new String[]{COLUMN_BIG_PICTURE_PATH},
                    whereClause, whereArgs, null, null, null, null);
        } catch(Exception e){
            // A failed query only loses the picture cleanup: the exception is printed and the
            // caller's row delete still goes ahead.
            e.printStackTrace();
        }
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String bigPicturePath = cursor.getString(
                            cursor.getColumnIndex(BlockedNotificationDBHelper.COLUMN_BIG_PICTURE_PATH));
                    paths.add(bigPicturePath);
                }
            } finally {
                cursor.close();
            }
        }

        for (String path : paths) {
            // A null or empty path has no picture to remove and is skipped, as is a path whose
            // file no longer exists.
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only for a new file and creates every column at once, including those that later
        // versions add, so a fresh install at version 4 never passes through onUpgrade. Status and
        // type default to 0 when an insert leaves them out.
        String sql = new StringBuilder()
                .append("CREATE TABLE IF NOT EXISTS ")
                .append(TABLE_NOTIFICATIONS)
                .append(" (")
                .append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(COLUMN_PACKAGE_NAME).append(" TEXT, ")
                .append(COLUMN_TITLE).append(" TEXT, ")
                .append(COLUMN_TEXT).append(" TEXT, ")
                .append(COLUMN_NOTIFICATION_REMIND_STATUS).append(" INTEGER DEFAULT ").append(0).append(",")
                .append(COLUMN_NOTIFICATION_READ_STATUS).append(" INTEGER DEFAULT ").append(0).append(",")
                .append(COLUMN_NOTIFICATION_TYPE).append(" INTEGER DEFAULT ").append(0).append(",")
                .append(COLUMN_POST_TIME).append(" LONG, ")
                .append(COLUMN_BIG_PICTURE_PATH).append(" TEXT) ")
                .toString();
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Each step falls through to the later ones
        switch(oldVersion) {
            // The three ALTERs share one try block. If any of them fails, the rest of this step is
            // skipped, the exception is dropped, and control falls into case 2.
            case 1:
                try {
                    String sql = new StringBuilder()
                            .append("ALTER TABLE ").append(TABLE_NOTIFICATIONS)
                            .append(" ADD COLUMN ").append(COLUMN_NOTIFICATION_READ_STATUS)
                            .append(" INTEGER DEFAULT ").append(0).append(" ; ")
                            .toString();
                    db.execSQL(sql);
                    sql = new StringBuilder()
                            .append("ALTER TABLE ").append(TABLE_NOTIFICATIONS)
                            .append(" ADD COLUMN ").append(COLUMN_NOTIFICATION_REMIND_STATUS)
                            .append(" INTEGER DEFAULT ").append(0).append(" ; ")
                            .toString();
                    db.execSQL(sql);
                    sql = new StringBuilder()
                            .append("ALTER TABLE ").append(TABLE_NOTIFICATIONS)
                            .append(" ADD COLUMN ").append(COLUMN_NOTIFICATION_TYPE)
                            .append(" INTEGER DEFAULT ").append(0).append(" ; ")
                            .toString();
                    db.execSQL(sql);
                } catch (Exception e) {
                }
            // For example, oldVersion 2 runs the migration and then adds the big picture column.
            // oldVersion 1 first adds the status and type columns as well. Any other version
            // changes nothing.
            case 2:
                migrateFromMessageSecurity(db);
            case 3:
                // Unlike step 1, this ALTER has no try, so an error here leaves onUpgrade with the
                // exception.
                String sql = new StringBuilder()
                        .append("ALTER TABLE ").append(TABLE_NOTIFICATIONS)
                        .append(" ADD COLUMN ").append(COLUMN_BIG_PICTURE_PATH)
                        .append(" TEXT; ")
                        .toString();
                db.execSQL(sql);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the Message Security database if it exists
     */
    private SQLiteDatabase openMessageSecurityDatabase() {
        File dbFile = null;
        try {
            dbFile = HSApplication.getContext().getDatabasePath(MESSAGE_SECURITY_DATABASE_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (dbFile == null || !dbFile.exists()) {
            return null;
        }

        // If opening throws SQLiteException, db stays null and the caller treats it like a missing
        // file. A non-null result must be closed by the caller.
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException ex) {
        }
        return db;
    }

    private boolean hasBlockNotificationsTable(SQLiteDatabase dbMessageSecurity) {
        boolean hasBlockNotificationsTable = false;
        Cursor cursor = null;
        try {
            // Counts sqlite_master rows of type table that carry the legacy table's name, giving 1
            // when the table exists and 0 when it does not.
            cursor = dbMessageSecurity.rawQuery("SELECT Count(*) as count FROM sqlite_master WHERE type='table' AND name='" + MESSAGE_SECURITY_TABLE_NAME + "'", null);
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(cursor.getColumnIndex("count"));
                if (count != 0) {
                    hasBlockNotificationsTable = true;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Any exception during the check leaves this false, so the migration is skipped as if the
        // table were absent.
        return hasBlockNotificationsTable;
    }

    /**
     * SQLiteStatement.bindString rejects null, so nullable text goes through here and is stored as
     * SQL NULL.
     */
    private static void bindStringOrNull(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Runs against the database being upgraded and copies every legacy row into this table. Each
     * early return closes the legacy database it opened.
     */
    private void migrateFromMessageSecurity(SQLiteDatabase db) {
        SQLiteDatabase dbMessageSecurity = openMessageSecurityDatabase();
        if (dbMessageSecurity == null) {
            return;
        }

        if (!hasBlockNotificationsTable(dbMessageSecurity)) {
            dbMessageSecurity.close();
            return;
        }

        Cursor cursorOld = dbMessageSecurity.query(MESSAGE_SECURITY_TABLE_NAME,
                new String[] { "package_name", "title", "text", "post_time", "notification_remind_status" , "notification_read_status" },
                "", null, null, null, null);

        if (cursorOld == null) {
            dbMessageSecurity.close();
            return;
        }

        // The column order here fixes the bind positions below: 1 package name, 2 post time, 3
        // text, 4 title, 5 remind status, 6 read status, 7 type.
        SQLiteStatement statement = db.compileStatement(
                "insert into " + TABLE_NOTIFICATIONS
                        + " ( "
                        + COLUMN_PACKAGE_NAME + " , "
                        + COLUMN_POST_TIME + " , "
                        + COLUMN_TEXT + " , "
                        + COLUMN_TITLE + " , "
                        + COLUMN_NOTIFICATION_REMIND_STATUS + " , "
                        + COLUMN_NOTIFICATION_READ_STATUS + " , "
                        + COLUMN_NOTIFICATION_TYPE
                        + " ) values (?,?,?,?,?,?,?)");

        try {
            while (cursorOld.moveToNext()) {
                statement.bindString(1, cursorOld.getString(cursorOld.getColumnIndex("package_name")));
                statement.bindLong(2, cursorOld.getLong(cursorOld.getColumnIndex("post_time")));
                bindStringOrNull(statement, 3, cursorOld.getString(cursorOld.getColumnIndex("text")));
                bindStringOrNull(statement, 4, cursorOld.getString(cursorOld.getColumnIndex("title")));
                statement.bindLong(5, cursorOld.getInt(cursorOld.getColumnIndex("notification_remind_status")));
                statement.bindLong(6, cursorOld.getInt( cursorOld.getColumnIndex("notification_read_status")));
                // Every migrated row gets type 1, while rows inserted without a type get the
                // column default of 0.
                statement.bindLong(7, 1);

                statement.executeInsert();
            } ;
        } catch (Exception e ) {
            e.printStackTrace();
            return;
        } finally {
            // The finally runs on both paths, including the return in the catch, so the statement,
            // the cursor and the legacy database are released even when a row fails.
            statement.clearBindings();
            statement.close();
            cursorOld.close();
            dbMessageSecurity.close();
        }

        // Reached only when the copy loop finished. A copy that stopped early returns above and
        // keeps the old database file.
        HSApplication.getContext().deleteDatabase(MESSAGE_SECURITY_DATABASE_FILE_NAME);
    }

    /**
     * Returns the number of rows changed. The clause and its arguments go to SQLite unchanged, and
     * a null clause updates every row.
     */
    public int updateNotifications(ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        return db.update(TABLE_NOTIFICATIONS, values, whereClause, whereArgs);
    }

    /**
     * The picture lookup must come first, because once the rows are deleted their paths can no
     * longer be queried. A null clause makes both steps cover the whole table.
     */
    public int deleteNotifications(String whereClause, String[] whereArgs) {
        deleteBigPicturesFor(whereClause, whereArgs);
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(TABLE_NOTIFICATIONS, whereClause, whereArgs);
    }

    public long insertNotification(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        return db.insert(TABLE_NOTIFICATIONS, null, values);
    }

    /**
     * Dont forget to close the cursor
     */
    public Cursor queryNotifications(String[] columns, String where, String[] whereArgs, String groupBy, String having, String orderBy, String limit) {
        // Uses the writable handle even for reads. Each call returns a new cursor, and
        // deleteBigPicturesFor relies on this method too.
        SQLiteDatabase db = getWritableDatabase();
        return db.query(TABLE_NOTIFICATIONS, columns, where, whereArgs, groupBy, having, orderBy, limit);
    }

}
