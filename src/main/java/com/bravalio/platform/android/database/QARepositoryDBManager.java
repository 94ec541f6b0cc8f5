/*
 * Stores FAQ rows (qa id and question) in one SQLite table and searches them by substring. Each
 * public method goes through getDatabase, which builds one shared open helper on first use and
 * returns a writable database; the table is created the first time the database is opened. Every
 * method catches and logs exceptions instead of throwing, so a failed write goes unnoticed by the
 * caller and a failed search returns whatever rows were read before the failure.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.log.SDKLog;

import java.util.ArrayList;

/**
 * The FAQ rows synced by gm/get_qa, in the app's SQLite database. One open helper serves every
 * thread (the gm/get_qa worker writes, the input searches on the UI thread).
 */
public class QARepositoryDBManager {
    private static final String DB_NAME = "xyd_qa_repository.db";
    private static final String TABLE = "qa_repository";
    private static final String QA_ID = "qa_id";
    private static final String QUESTION = "question";

    /**
     * Shared by all callers and threads; it is created once under the class lock in getDatabase
     * and never closed here.
     */
    private static SQLiteOpenHelper helper;

    private static synchronized SQLiteDatabase getDatabase(Context context) {
        if (helper == null) {
            // Uses the application context because the helper outlives any one caller's context;
            // schema version is 1.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // INTEGER PRIMARY KEY on qa_id is the key that CONFLICT_REPLACE collides on in
                    // insertOrUpdateQARepository.
                    db.execSQL("CREATE TABLE " + TABLE + " (" + QA_ID + " INTEGER PRIMARY KEY, " + QUESTION + " TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static void deleteQARepository(Context context, int qaId) {
        try {
            getDatabase(context).delete(TABLE, QA_ID + " = ?", new String[]{String.valueOf(qaId)});
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /** Inserts the row, or replaces the one with the same qa id. */
    public static void insertOrUpdateQARepository(Context context, QARepository qaRepository) {
        try {
            ContentValues values = new ContentValues();
            values.put(QA_ID, qaRepository.getQaId());
            values.put(QUESTION, qaRepository.getQuestion());
            // On a duplicate qa_id, CONFLICT_REPLACE deletes the old row and inserts this one, so
            // a re-synced question overwrites the old text.
            getDatabase(context).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /** At most limit rows whose question holds word, ignoring case; never null. */
    public static ArrayList<QARepository> searchQuestionListByWord(Context context, String word, int limit) {
        ArrayList<QARepository> result = new ArrayList<>();
        if (word == null || word.isEmpty()) {
            return result;
        }
        // Escapes the backslash first so later escapes are not doubled, then % and _, so the word
        // matches literally; e.g. 50%_off becomes %50\%\_off%. SQLite's LIKE ignores case only for
        // ASCII letters.
        String pattern = "%" + word.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        try (Cursor cursor = getDatabase(context).rawQuery("SELECT " + QA_ID + ", " + QUESTION + " FROM " + TABLE
                + " WHERE " + QUESTION + " LIKE ? ESCAPE '\\' ORDER BY " + QA_ID + " LIMIT ?",
                new String[]{pattern, String.valueOf(limit)})) {
            while (cursor.moveToNext()) {
                QARepository qaRepository = new QARepository();
                qaRepository.setQaId(cursor.getInt(0));
                qaRepository.setQuestion(cursor.getString(1));
                result.add(qaRepository);
            }
        } catch (Exception e) {
            // A failure partway through the cursor still returns the rows already added.
            SDKLog.writeExceptionLog(e);
        }
        return result;
    }
}
