package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The scan history. open must run before the other calls; close ends the connection.
 */
public class HistoryDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "history";
    // getAll returns them in this order: 0 id, 1 title, 2 description, 3 category, 4 timestamp,
    // 5 pinned.
    private static final String[] COLUMNS = {"id", "title", "description", "category", "timestamp", "pinned"};

    private SQLiteDatabase db;

    public HistoryDatabase(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, "
                + "description TEXT, category INTEGER, timestamp TEXT, pinned INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    /**
     * Category 0 is a camera scan, 1 a gallery scan. The timestamp is the current local time as
     * yyyy-MM-dd'T'HH:mm:ss.
     */
    public long insert(String title, String description, int category) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("description", description);
        values.put("category", category);
        values.put("timestamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
        return db.insert(TABLE, null, values);
    }

    /**
     * Pinned rows first, then the newest; rows of the same second keep the order of insertion,
     * newest first.
     */
    public Cursor getAll() {
        return db.query(TABLE, COLUMNS, null, null, null, null, "pinned DESC, timestamp DESC, id DESC");
    }

    public void delete(int id) {
        db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    public void updateDescription(int id, String description) {
        ContentValues values = new ContentValues();
        values.put("description", description);
        update(id, values);
    }

    public void setPinned(int id, int pinned) {
        ContentValues values = new ContentValues();
        values.put("pinned", pinned);
        update(id, values);
    }

    private void update(int id, ContentValues values) {
        db.update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }
}
