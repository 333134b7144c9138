/*
 * Keeps resumable-upload records in a SQLite table keyed by file path, beside a one-row version
 * table that this class manages itself instead of relying on SQLiteOpenHelper versioning. The
 * constructor opens the database, and init() then migrates older layouts, writes the current
 * version row and creates the resume table in one transaction. On a new database only init()
 * creates the tables, so it has to run before the other methods. queryResumes, upsertResume and
 * deleteResume read, replace and remove rows through the shared db handle, and only the six
 * persisted columns survive a round trip.
 */
package com.jalnelia.upload.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.jalnelia.upload.util.Logger;
import com.jalnelia.upload.util.MD5;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UploadDB extends SQLiteOpenHelper {
    /**
     * Opens upload.db at helper version 1 and fetches the writable handle at once, which runs the
     * empty onCreate or onUpgrade, so no table exists on a new database until init() runs.
     */
    UploadDB(Context context) {
        super(context, "upload.db", null, 1);

        db = getWritableDatabase();
    }

    public final static class VersionCols {
        final static String MajorVer = "major_ver";
        final static String MinorVer = "minor_ver";
        final static String RevisVer = "revis_ver";
    }

    public final static class ResumeCols {
        final static String FilePath   = "file_path";
        final static String SessionId  = "session_id";
        final static String Token      = "token";
        final static String Url        = "url";
        final static String ExtHeaders = "ext_headers";
        final static String Md5        = "md5";
    }

    /**
     * The schema version that init() stamps into the version table; the stored value decides which
     * migration steps run on the next init().
     */
    static int MAJOR_VER = 2;
    static int MINOR_VER = 0;
    static int REVIS_VER = 0;

    /**
     * Left empty because init() creates and migrates the schema itself, tracking its version in
     * upload_version.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Only the first six fields map to table columns; the remaining fields live only in memory and
     * are never written by upsertResume.
     */
    class ResumeRecord {
        String  file_path;         // file path should be the unique key there
        String  session_id;        // upload session id
        String  token;             // upload token
        String  url;               // upload server url
        String  ext_headers_json;  // json format
        String  md5;               // file md5

        boolean recv_resp  = false;    // 是否收到响应
        int     offset     = 0;        // resume position
        int     next_dura  = 10;       // 下次查询间隔
        int     curr_dura  = 10;       // 当前查询间隔
        int     file_size  = 0;        // 文件大小
    }


    /**
     * Removes the row for this exact path; a path with no row deletes nothing but is still logged.
     */
    void deleteResume(String filePath) {
        db.delete(ResumeTable, ResumeCols.FilePath + "=?", new String[] { filePath });

        Logger.INFO(String.format(Locale.US, "delete resume record => %s=%s", ResumeCols.FilePath, filePath));
    }

    /**
     * Returns true when the whole sequence commits; any exception is logged and returns false, and
     * because setTransactionSuccessful is then skipped, endTransaction in finally rolls back every
     * step, migrations included.
     */
    boolean init() {
        try {
            db.beginTransaction();

            // Without a version table the layout of any existing resume table can't be told, so it
            // is dropped; this check has to come before the CREATE below, or the version table
            // would always be found.
            Cursor cs = db.query("sqlite_master", null, "type='table' AND name=?", new String[] { VersionTable }, null, null, null);
            if(cs.getCount() == 0) {
                db.execSQL("DROP TABLE IF EXISTS " + ResumeTable + ";");
                Logger.INFO("version table is not exist, delete original table.");
            }
            cs.close();

            String sql = "CREATE TABLE IF NOT EXISTS " + VersionTable + "(" +
                    VersionCols.MajorVer + " INT NOT NULL, " +
                    VersionCols.MinorVer + " INT NOT NULL, " +
                    VersionCols.RevisVer + " INT NOT NULL);";
            db.execSQL(sql);

            // -1 marks a database with no stored version; only the first row is read, which is
            // enough because init() deletes the table's rows before inserting one.
            int major_ver = -1, minor_ver = -1, revis_ver = -1;
            cs = db.query(VersionTable, null, null, null, null, null, null);
            if(cs.getCount() != 0) {
                cs.moveToNext();

                int cols_index;

                cols_index = cs.getColumnIndex(VersionCols.MajorVer);
                major_ver = cs.getInt(cols_index);
                cols_index = cs.getColumnIndex(VersionCols.MinorVer);
                minor_ver = cs.getInt(cols_index);
                cols_index = cs.getColumnIndex(VersionCols.RevisVer);
                revis_ver = cs.getInt(cols_index);
            }
            cs.close();

            if(-1 != major_ver) {
                Logger.INFO(String.format(Locale.US, "last version: %d.%d.%d", major_ver, minor_ver, revis_ver));

                // A 1.0 resume table is discarded and recreated empty by the CREATE at the end, so
                // its records are lost.
                if(major_ver == 1 && minor_ver == 0) {
                    db.execSQL("DROP TABLE " + ResumeTable + ";");
                }

                // Version 1.1 is rebuilt keeping only the five known columns, with the keys of the
                // created table, then treated as 1.2 so the next step also runs.
                if(major_ver == 1 && minor_ver == 1) {
                    db.execSQL("CREATE TABLE upload_temp(" +
                            ResumeCols.FilePath   + " VARCHAR(64) PRIMARY KEY, " +
                            ResumeCols.SessionId  + " VARCHAR(32), " +
                            ResumeCols.Token      + " VARCHAR(256), " +
                            ResumeCols.Url        + " VARCHAR(128), " +
                            ResumeCols.ExtHeaders + " VARCHAR(1024) NOT NULL);");
                    db.execSQL("INSERT INTO upload_temp SELECT " +
                            ResumeCols.FilePath + ", " +
                            ResumeCols.SessionId + ", " +
                            ResumeCols.Token + ", " +
                            ResumeCols.Url + ", " +
                            ResumeCols.ExtHeaders + " FROM " + ResumeTable + ";");

                    db.execSQL("DROP TABLE " + ResumeTable + ";");
                    db.execSQL("ALTER TABLE upload_temp RENAME TO " + ResumeTable + ";");

                    minor_ver = 2;
                }

                // Adds md5 with a constant default so NOT NULL can apply to existing rows, then
                // overwrites each row with the hash of the file at its path; for example a stored
                // 1.1 database arrives here as 1.2, gains md5, and then gets version row 2.0.0
                // written below.
                if(major_ver == 1 && minor_ver == 2) {
                    db.execSQL("ALTER TABLE " + ResumeTable + " ADD " + ResumeCols.Md5 + " VARCHAR(64) DEFAULT 'hello' NOT NULL;");

                    List<String> filePath = new ArrayList<>();

                    cs = db.query(ResumeTable, null, null, null, null, null, null);
                    if(cs.getCount() > 0) {
                        while(cs.moveToNext()) {
                            int colsIndex = cs.getColumnIndex(ResumeCols.FilePath);

                            filePath.add(cs.getString(colsIndex));
                        }
                    }
                    cs.close();

                    sql = "UPDATE " + ResumeTable + " SET " + ResumeCols.Md5 + "=? WHERE " + ResumeCols.FilePath + "=?;";
                    SQLiteStatement sql_st = db.compileStatement(sql);

                    // One compiled statement is rebound per path; an exception from hashing or
                    // binding any file aborts init() and rolls back the migration.
                    for(String s: filePath) {
                        sql_st.bindString(1, MD5.md5File(s));
                        sql_st.bindString(2, s);
                        sql_st.execute();
                        sql_st.clearBindings();
                    }

                    sql_st.close();
                }
            }

            // Versions with no matching step, such as 2.x or 1.3, reach here unchanged and are
            // only restamped; deleting before inserting leaves exactly one version row.
            db.execSQL("DELETE FROM " + VersionTable + ";");
            sql = String.format(Locale.US, "INSERT INTO %s(%s, %s, %s) VALUES(%d, %d, %d);",
                    VersionTable, VersionCols.MajorVer, VersionCols.MinorVer, VersionCols.RevisVer,
                    MAJOR_VER, MINOR_VER, REVIS_VER);
            db.execSQL(sql);

            // Creates the resume table on a new database or after the 1.0 drop and is a no-op when
            // a migrated table exists; the file_path PRIMARY KEY is what lets upsertResume replace
            // by path.
            sql = "CREATE TABLE IF NOT EXISTS " + ResumeTable + "(" +
                    ResumeCols.FilePath   + " VARCHAR(64) PRIMARY KEY, " +   // 只关心文件路径
                    ResumeCols.SessionId  + " VARCHAR(32), " +
                    ResumeCols.Token      + " VARCHAR(256), " +
                    ResumeCols.Url        + " VARCHAR(128), " +
                    ResumeCols.ExtHeaders + " VARCHAR(1024) NOT NULL, " +
                    ResumeCols.Md5        + " VARCHAR(64) NOT NULL);";

            db.execSQL(sql);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.ERROR(String.format(Locale.US, "init sqlite3 db occurs errors: %s", e.getMessage()));
            e.printStackTrace();

            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Returns a new list, empty when the table is empty; fields without columns keep their
     * defaults, such as recv_resp false and offset and file_size 0.
     */
    List<ResumeRecord> queryResumes() {
        List<ResumeRecord> records = new ArrayList<>();

        Cursor cs = db.query(ResumeTable, null, null, null, null, null, null);
        if(cs.getCount() > 0) {
            while(cs.moveToNext()) {
                ResumeRecord stub = new ResumeRecord();

                int colsIndex;
                colsIndex = cs.getColumnIndex(ResumeCols.FilePath);
                stub.file_path = cs.getString(colsIndex);

                colsIndex = cs.getColumnIndex(ResumeCols.SessionId);
                stub.session_id = cs.getString(colsIndex);

                colsIndex = cs.getColumnIndex(ResumeCols.Token);
                stub.token = cs.getString(colsIndex);

                colsIndex = cs.getColumnIndex(ResumeCols.Url);
                stub.url = cs.getString(colsIndex);

                colsIndex = cs.getColumnIndex(ResumeCols.ExtHeaders);
                stub.ext_headers_json = cs.getString(colsIndex);

                colsIndex = cs.getColumnIndex(ResumeCols.Md5);
                stub.md5 = cs.getString(colsIndex);

                // 默认间隔
                stub.next_dura = 10;
                stub.curr_dura = 10;

                records.add(stub);
            }
        }
        cs.close();

        return records;
    }

    /**
     * replaceOrThrow deletes any row with the same file_path before inserting, so every column is
     * overwritten; a null ext_headers_json or md5, both NOT NULL, makes it throw an SQLException
     * to the caller.
     */
    void upsertResume(ResumeRecord record) {
        ContentValues cv = new ContentValues();
        cv.put(ResumeCols.FilePath  , record.file_path);
        cv.put(ResumeCols.SessionId , record.session_id);
        cv.put(ResumeCols.Token     , record.token);
        cv.put(ResumeCols.Url       , record.url);
        cv.put(ResumeCols.ExtHeaders, record.ext_headers_json);
        cv.put(ResumeCols.Md5       , record.md5);
        db.replaceOrThrow(ResumeTable, null, cv);

        // the token is masked so it never reaches the log
        Logger.INFO(String.format(Locale.US, "upsert resume record => %s=%s, %s=%s, %s=%s, %s=%s, %s=%s, %s=%s",
                ResumeCols.FilePath , record.file_path,
                ResumeCols.SessionId, record.session_id,
                ResumeCols.Token    , record.token == null ? null : "***",
                ResumeCols.Url      , record.url,
                ResumeCols.ExtHeaders, record.ext_headers_json,
                ResumeCols.Md5      , record.md5));
    }


    /**
     * Writable handle opened once in the constructor and shared by every method.
     */
    private SQLiteDatabase db;

    private static final String VersionTable = "upload_version";
    private static final String ResumeTable  = "upload_resume";
}
