/*
 * Keeps the app's local SQLite store: one header row per form in the initial table, and the
 * structures of each scheme in the structure table. SQLiteOpenHelper creates both tables on first
 * open and drops and recreates them when the version changes. Each method opens its own connection
 * with getWritableDatabase or getReadableDatabase, and most close it before returning. Bulk writes
 * run in one transaction, so a failure leaves no partial batch. Rows read back are mapped into
 * InitialModel and StructureModel. Structure rows are inserted first, then patched either by id or
 * by structure_id, scheme_code and structure_name.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class SqliteController extends SQLiteOpenHelper {
    private final Context context;

    private static final String KEY_DATABASE_NAME = "rwssip_psm_db.db";
    private static final String TABLE_INITIAL= "initial";
    private static final String TABLE_STRUCTURES = "structure";
    private static final String TABLE_FILE = "file";

    /**
     * Raising this number makes onUpgrade run on existing installs, which drops both tables and
     * loses their rows.
     */
    private static final int KEY_DATABASE_VERSION=2;

    public SqliteController(Context context)
    {
        super(context, KEY_DATABASE_NAME, null, KEY_DATABASE_VERSION);
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS lets onUpgrade call this again after dropping. AUTOINCREMENT records
            // each table's last id in SQLITE_SEQUENCE, which the empty methods reset.
            db.execSQL("CREATE TABLE IF NOT EXISTS initial (id INTEGER PRIMARY KEY AUTOINCREMENT, scheme_code VARCHAR(32), upload_date VARCHAR, reported_by VARCHAR(128), position VARCHAR(128), mobile_no VARCHAR(32), form_id VARCHAR(128))");
            db.execSQL("CREATE TABLE IF NOT EXISTS structure (id INTEGER PRIMARY KEY AUTOINCREMENT, scheme_code VARCHAR, structure_name VARCHAR, quantity VARCHAR, construction_progress VARCHAR, completion_date VARCHAR, image_file VARCHAR, type VARCHAR, latest_qty VARCHAR, structure_id VARCHAR)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards all stored rows instead of migrating them; onCreate then rebuilds the
        // current schema, including latest_qty and structure_id.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INITIAL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STRUCTURES);
        onCreate(db);
    }

    //region structure
    public long addStructure(StructureModel prm) {
        long value;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("scheme_code", prm.getScheme_code());
        contentValues.put("structure_name", prm.getStructure_name());
        contentValues.put("quantity", prm.getQuantity());
        contentValues.put("construction_progress", prm.getConstruction_progress());
        contentValues.put("completion_date", prm.getCompletion_date());
        contentValues.put("image_file", prm.getImage_file());
        contentValues.put("type", prm.getType());

        // Inserting Row
        value = db.insert(TABLE_STRUCTURES, null, contentValues);
        db.close(); // Closing database connection

        return value;
    }

    public long getInitialCount(String form_id)
    {
        // count(scheme_code) counts only rows whose scheme_code is not NULL, so a row inserted
        // with a null scheme code does not add to the total.
        String sql = String.format("SELECT count(scheme_code) as scheme_code FROM %s WHERE form_id=?;", TABLE_INITIAL);
        SQLiteDatabase database = this.getReadableDatabase();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.clearBindings();
        statement.bindString(1, form_id);
        // simpleQueryForLong returns the single count, which is 0 when no row has this form_id.
        long count = statement.simpleQueryForLong();
        statement.close();
        database.close();
        return count;
    }

    public void emptyInitial() {
        try {
            SQLiteDatabase db1=this.getWritableDatabase();
            db1.execSQL("delete from " + TABLE_INITIAL);
            // Resetting the sequence makes the next inserted row get id 1 again; without it, ids
            // would continue after the deleted ones. Any failure is only printed, so callers can't
            // tell whether the table was cleared.
            db1.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='" + TABLE_INITIAL + "'");
            db1.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean addInitial(InitialModel im) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values=new ContentValues();
        values.put("scheme_code",im.scheme_code);
        values.put("form_id", im.form_id);
        values.put("upload_date",im.upload_date);
        values.put("reported_by", im.reported_by);
        values.put("position", im.position);
        values.put("mobile_no",im.mobile_no);
        //Inserting Row
        long rows_affected=db.insert(TABLE_INITIAL, null,values);

        db.close();
        // AUTOINCREMENT ids start at 1, so any id above 0 means success and -1 means the insert
        // failed.
        if (rows_affected > 0) {
            return true;
        }else {
            return false;
        }

    }

    public ArrayList<InitialModel> getInitialDetail(String dbname) {
        SQLiteDatabase db1=this.getReadableDatabase();
        ArrayList<InitialModel> aim = new ArrayList<InitialModel>();
        // The dbname argument is matched against form_id. An unknown value yields an empty list,
        // never null.
        String sql = String.format("SELECT * FROM %s WHERE form_id=?;", TABLE_INITIAL);
        Cursor cursor=db1.rawQuery(sql, new String[]{dbname});
        InitialModel gim=null;

        if(cursor.getCount() != 0) {

            if (cursor.moveToFirst()) {
                do {
                    gim = new InitialModel();
                    gim.id = cursor.getInt(cursor.getColumnIndex("id"));
                    gim.scheme_code = cursor.getString(cursor.getColumnIndex("scheme_code"));
                    gim.form_id = cursor.getString(cursor.getColumnIndex("form_id"));
                    gim.upload_date = cursor.getString(cursor.getColumnIndex("upload_date"));
                    gim.reported_by = cursor.getString(cursor.getColumnIndex("reported_by"));
                    gim.position = cursor.getString(cursor.getColumnIndex("position"));
                    gim.mobile_no = cursor.getString(cursor.getColumnIndex("mobile_no"));
                    aim.add(gim);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db1.close();
        return aim;
    }

    public boolean updateInitial(InitialModel im) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        // Each field is trimmed before storing, so a null field throws NullPointerException before
        // the update runs.
        cv.put("upload_date", im.upload_date.trim());
        cv.put("reported_by", im.reported_by.trim());
        cv.put("position", im.position.trim());
        cv.put("mobile_no",im.mobile_no.trim());

        // Rows are matched on a trimmed form_id but an untrimmed scheme_code, so a scheme code
        // with stray spaces matches nothing and the method returns false.
        long row = db.update(TABLE_INITIAL, cv, "form_id=" + "?" + " AND scheme_code=" + "?", new String[]{im.form_id.trim(), im.scheme_code});
        db.close();

        if (row > 0) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Every key used below must be present in each ContentValues, because get then returns null
     * and toString throws. That exception skips setTransactionSuccessful, so endTransaction rolls
     * back every row of the batch. The database is left open.
     */
    public void addStructures(ContentValues[] data)
    {
        SQLiteDatabase database = this.getWritableDatabase();
        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(database, TABLE_STRUCTURES);
        try
        {
            database.beginTransaction();
            for(ContentValues value:data)
            {
                insertHelper.prepareForInsert();
                insertHelper.bind(insertHelper.getColumnIndex("scheme_code"), value.get("scheme_code").toString());
                insertHelper.bind(insertHelper.getColumnIndex("structure_name"), value.get("structure_name").toString());
                insertHelper.bind(insertHelper.getColumnIndex("quantity"), value.get("quantity").toString());
                insertHelper.bind(insertHelper.getColumnIndex("construction_progress"), value.get("construction_progress").toString());
                insertHelper.bind(insertHelper.getColumnIndex("completion_date"), value.get("completion_date").toString());
                insertHelper.bind(insertHelper.getColumnIndex("image_file"), value.get("image_file").toString());
                insertHelper.bind(insertHelper.getColumnIndex("type"), value.get("type").toString());

                // execute inserts the row bound since prepareForInsert, and each loop pass starts
                // a fresh row.
                insertHelper.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            insertHelper.close();
        }
    }

    /**
     * Same all-or-nothing batch as the array version, but it reads from StructureModel and also
     * stores latest_qty and structure_id.
     */
    public void addStructures(ArrayList<StructureModel> data)
    {
        SQLiteDatabase database = this.getWritableDatabase();
        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(database, TABLE_STRUCTURES);
        try
        {
            database.beginTransaction();
            for(StructureModel value:data)
            {
                insertHelper.prepareForInsert();
                insertHelper.bind(insertHelper.getColumnIndex("scheme_code"), value.getScheme_code());
                insertHelper.bind(insertHelper.getColumnIndex("structure_name"), value.getStructure_name());
                insertHelper.bind(insertHelper.getColumnIndex("quantity"), value.getQuantity());
                insertHelper.bind(insertHelper.getColumnIndex("construction_progress"), value.getConstruction_progress());
                insertHelper.bind(insertHelper.getColumnIndex("completion_date"), value.getCompletion_date());
                insertHelper.bind(insertHelper.getColumnIndex("image_file"), value.getImage_file());
                insertHelper.bind(insertHelper.getColumnIndex("type"), value.getType());
                // Only the latest_qty bind is guarded by a positive column index; structure_id
                // below has no such guard.
                if(insertHelper.getColumnIndex("latest_qty") > 0) {
                    insertHelper.bind(insertHelper.getColumnIndex("latest_qty"), value.getLatest_qty());
                }
                insertHelper.bind(insertHelper.getColumnIndex("structure_id"), value.getStructure_id());

                insertHelper.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            insertHelper.close();
        }
    }

    /**
     * Returns every structure row for the scheme code in the order SQLite yields them, or an empty
     * list when none match.
     */
    public ArrayList<StructureModel> getStructure(String scheme_code)
    {
        ArrayList<StructureModel> asm = new ArrayList<StructureModel>();
        SQLiteDatabase db=this.getReadableDatabase();

        String selectquery = String.format("SELECT * FROM %s WHERE scheme_code=?", TABLE_STRUCTURES);
        Cursor cursor=db.rawQuery(selectquery, new String[] { scheme_code });
        StructureModel sm=null;
        if(cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    sm=new StructureModel();
                    sm.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    sm.setScheme_code(cursor.getString(cursor.getColumnIndex("scheme_code")));
                    sm.setStructure_name(cursor.getString(cursor.getColumnIndex("structure_name")));
                    sm.setQuantity(cursor.getString(cursor.getColumnIndex("quantity")));
                    sm.setConstruction_progress(cursor.getString(cursor.getColumnIndex("construction_progress")));
                    sm.setCompletion_date(cursor.getString(cursor.getColumnIndex("completion_date")));
                    sm.setImage_file(cursor.getString(cursor.getColumnIndex("image_file")));
                    sm.setType(cursor.getString(cursor.getColumnIndex("type")));
                    // getColumnIndex returns -1 for a missing column, and latest_qty can't be
                    // column 0 because id holds that slot, so the > 0 test only checks that the
                    // column exists. When the test fails, the model keeps its default latest_qty
                    // of "0".
                    if(cursor.getColumnIndex("latest_qty") > 0){
                        sm.setLatest_qty(cursor.getString(cursor.getColumnIndex("latest_qty")));
                    }
                    sm.setStructure_id(cursor.getString(cursor.getColumnIndex("structure_id")));
                    asm.add(sm);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return asm;
    }

    public void emptyStructure() {
        try {
            SQLiteDatabase db1=this.getWritableDatabase();
            db1.execSQL("delete from " + TABLE_STRUCTURES);
            db1.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='" + TABLE_STRUCTURES + "'");
            db1.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only construction_progress and completion_date, located by each model's id. The
     * models must therefore carry stored ids, as those from getStructure do. A model with id 0
     * updates nothing, because AUTOINCREMENT ids start at 1.
     */
    public void updateStructure(ArrayList<StructureModel> model)
    {
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        String updatequery = String.format("UPDATE %s SET construction_progress=?, completion_date=? WHERE id=?", TABLE_STRUCTURES);
        SQLiteStatement upd = database.compileStatement(updatequery);
        try
        {
            for(StructureModel m:model)
            {
                upd.clearBindings();

                // bindString rejects null, so a null progress or date throws and the finally block
                // rolls back the entire batch.
                upd.bindString(1, m.getConstruction_progress());
                upd.bindString(2, m.getCompletion_date());

                upd.bindLong(3, m.getId());

                upd.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            upd.close();
            database.close();
        }
    }

    public long updateImage(ContentValues cv) {
        SQLiteDatabase database = this.getWritableDatabase();
        // The id key is required in cv and is also written back as a column value. If it is
        // missing, String.valueOf gives "null", no row matches and 0 is returned.
        long count = database.update(TABLE_STRUCTURES, cv, "id=?", new String[]{String.valueOf(cv.get("id"))});
        database.close();
        return count;
    }
    //endregion

    public void updateLastQuantities(ArrayList<StructureModel> model, String scheme_code)
    {
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        // Rows are found by structure_id, scheme_code and structure_name together, not by id, so a
        // model whose three values match no stored row changes nothing.
        String updatequery = String.format("UPDATE %s SET latest_qty=? WHERE structure_id=? AND scheme_code=? AND structure_name=?;", TABLE_STRUCTURES);
        SQLiteStatement upd = database.compileStatement(updatequery);
        try
        {
            for(int i=0; i<model.size(); i++){
                upd.clearBindings();
                upd.bindString(1, model.get(i).getLatest_qty());
                upd.bindString(2,model.get(i).getStructure_id());
                upd.bindString(3,scheme_code);
                upd.bindString(4,model.get(i).getStructure_name());
                upd.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            // Unlike updateStructure, this method does not close the connection after the
            // transaction ends.
            database.endTransaction();
            upd.close();
        }
    }
}
