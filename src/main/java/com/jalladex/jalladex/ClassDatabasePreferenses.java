/*
 * Keeps the licence state in a one-table SQLite file, pref.db, opened through SQLiteOpenHelper.
 * Creation adds the licence table and a single row marked trial. updateLicence rewrites the trial
 * column of row ID 1, and getLicence reads it back from the first row, reporting pro only for the
 * exact pro value.
 */
package com.jalladex.jalladex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

public class ClassDatabasePreferenses extends SQLiteOpenHelper {
    public static String filename="pref.db";
    Context context;

    /**
     * Values stored in the trial column. getLicence maps everything except LICENCE_PRO to
     * LICENCE_TRIAL.
     */
    public static int LICENCE_TRIAL=0,LICENCE_PRO=2;


    public ClassDatabasePreferenses(Context context) {
        super(context, filename, null, 1);
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql=  "CREATE TABLE licence ( " +
                "ID INTEGER PRIMARY KEY, "+
                "expirationDate real, "+
                "trial int)";   // column index 2

        db.execSQL(sql);
        createFirstSettings(db);
    }

    public void createFirstSettings(SQLiteDatabase db)
    {
        ContentValues values=new ContentValues();
        Calendar calendar=Calendar.getInstance();
        values.put("trial",LICENCE_TRIAL);
        // ID is left out so SQLite assigns it. In the freshly created table this first row gets 1,
        // the ID that updateLicence targets.
        db.insert("licence", null, values);
    }



    public int getLicence(){

        int licence=LICENCE_TRIAL;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor=db.rawQuery("SELECT  * FROM licence", null);
        try {

            if (cursor.moveToFirst()) {
                // Index 2 is the trial column, the third column of the table definition returned
                // by SELECT *.
                int status =  cursor.getInt(2);
                if(status==LICENCE_PRO) licence=LICENCE_PRO;
            }
        }
        catch (SQLException e)
        {

        }
        cursor.close();
        db.close();
        return licence;

    }

    public long updateLicence(int trial){
        SQLiteDatabase db = this.getWritableDatabase();
        long line=0;
        try {

            ContentValues values = new ContentValues();
            values.put("trial", trial);
            // Returns the number of rows changed: 1 normally, or 0 if row 1 is absent or the
            // update throws.
            line=db.update("licence", values, "ID = ?", new String[]{"1"});
        }
        catch (Exception e) {}
        db.close();
        return line;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }
}
