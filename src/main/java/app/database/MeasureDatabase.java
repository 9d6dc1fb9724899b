/*
 * SQLite helper that stores measurements and their outline points in two tables, measurement and
 * polygon, which share the measureid column. The constructor makes sure the database file exists
 * under the app's database directory. It then opens its own read-write handle in the public
 * database field and runs the CREATE TABLE IF NOT EXISTS statements on that handle. The query and
 * write methods work through getWritableDatabase instead. insertPoints and replacePoints close
 * that handle when they finish, and close releases both handles.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.measure.MeasurePoint;

import java.io.File;
import java.util.ArrayList;

public final class MeasureDatabase extends SQLiteOpenHelper {
    @SuppressLint("SdCardPath")

    private static String databaseName = "measuredata.sqlite";

    public SQLiteDatabase database;
    private String databasePath = "";
    private Context context;

    public static String measurementTable = "measurement";
    public static String polygonTable = "polygon";
    private static String locationTable = "location";
    private static String groupTable = "group";

    public MeasureDatabase(Context con) {
        super(con, databaseName, null, 1);
        context = con;
        // Keeps only the parent directory plus a slash, so that databasePath + databaseName
        // rebuilds the full file path used by checkDatabaseExists and openDatabase.
        databasePath = context.getDatabasePath(databaseName).getParent() + "/";

        if (checkDatabaseExists()) {
            openDatabase();
        } else {
            boolean dbExist = checkDatabaseExists();
            if (!dbExist) {
                // getReadableDatabase makes the helper create the file at version 1 and call
                // onCreate on it. The openOrCreateDatabase call then opens the same path and
                // closes it at once.
                this.getReadableDatabase();
                context.openOrCreateDatabase(databasePath
                        + databaseName, SQLiteDatabase.OPEN_READWRITE, null).close();
            }

            openDatabase();
        }
    }

    /**
     * Tests only whether the file is present on disk, not whether it holds a usable database.
     */
    private boolean checkDatabaseExists() {
        boolean checkDB = false;
        try {
            String myPath = databasePath + databaseName;
            File dbfile = new File(myPath);
            checkDB = dbfile.exists();
        } catch (SQLiteException e) {
            System.out.println("Database doesn't exist");
        }
        return checkDB;
    }

    private void openDatabase() {
        String dbPath = databasePath + databaseName;
        database = SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.OPEN_READWRITE);
        // onCreate runs on every open, and this leaves existing tables and rows untouched because
        // both statements use IF NOT EXISTS.
        onCreate(database);
    }

    /**
     * Returns the largest measureid, for example 5 when the ids are 1, 2 and 5. It returns -1 when
     * the table is empty or column 0 cannot be parsed as an int.
     */
    public final int getLastMeasureId() {
        SQLiteDatabase db = this.getWritableDatabase();
        int measureId = -1;
        Cursor rawQuery = db.rawQuery("SELECT * FROM " + measurementTable
                + " ORDER BY measureid DESC LIMIT 1", null);
        if (rawQuery.moveToFirst()) {

            try {
                measureId = Integer.parseInt(rawQuery.getString(0) + "");
            } catch (Exception e) {
            }

        }
        rawQuery.close();
        return measureId;
    }

    /**
     * Returns an open cursor over every polygon row with this measureId, and the caller must close
     * it. loadMeasures reads latitude from column 1 and longitude from column 2, in the column
     * order set in onCreate.
     */
    public final Cursor getPolygonCursor(final int measureId) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM " + polygonTable
                + " where measureid=" + measureId, null);
        return cursor;

    }

    /**
     * Appends one row per point and removes no existing rows, so calling it twice for the same id
     * stores the outline twice.
     */
    public final void insertPoints(ArrayList<MeasurePoint> points, final int measureId) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < points.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("measureid", measureId);
            values.put("latitude", points.get(i).latLng.latitude);
            values.put("longitude", points.get(i).latLng.longitude);
            values.put("ismidpoint", points.get(i).isMidpoint);

            db.insert(polygonTable, null, values);
        }

        db.close();
    }

    /**
     * Deletes every stored point for measureId and then inserts the list, so the table matches the
     * list exactly. An empty list leaves the measure with no points.
     */
    public final void replacePoints(ArrayList<MeasurePoint> points, final int measureId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete  FROM " + polygonTable
                + " where measureid=" + measureId);

        for (int i = 0; i < points.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("measureid", measureId);
            values.put("latitude", points.get(i).latLng.latitude);
            values.put("longitude", points.get(i).latLng.longitude);
            values.put("ismidpoint", points.get(i).isMidpoint);

            db.insert(polygonTable, null, values);
        }

        db.close();
    }

    /**
     * Closes the handle opened in the constructor as well as the helper's own connection.
     */
    @Override
    public final synchronized void close() {
        if (database != null) {
            database.close();
        }

        super.close();

    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // loadMeasures reads these columns by position 0 to 7, so reordering or inserting columns
        // here shifts what it parses. measureid is assigned by AUTOINCREMENT.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + measurementTable
                + "(measureid INTEGER PRIMARY KEY AUTOINCREMENT, measurename VARCHAR, maptype INTEGER, measuretype INTEGER" +
                ", zoomlevel VARCHAR, units VARCHAR" +
                ", unittype VARCHAR, perimeter VARCHAR" +
                ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + polygonTable
                + "(measureid INTEGER, latitude VARCHAR" +
                ", longitude VARCHAR, ismidpoint " +
                "BOOL)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
