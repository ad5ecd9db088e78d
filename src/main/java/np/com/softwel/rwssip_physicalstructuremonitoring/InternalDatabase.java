/*
 * Keeps a local SQLite copy of reference data in three tables: districts (province, district and
 * municipality codes and names), projects (schemes per district) and structures (structure rows
 * per scheme, each with a latest quantity). Lists arrive as ContentValues arrays or StructureModel
 * lists and are written in bulk, each batch in one transaction. Separate empty methods delete all
 * rows of a table and reset its id counter. The read methods look rows up by code or name and copy
 * columns into model objects, and two update methods write latest_qty back to structure rows.
 * Read, update and empty methods close the database before returning; the bulk insert methods
 * leave it open.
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

public class InternalDatabase extends SQLiteOpenHelper
{

    /**
     * File name of the on-device database; the helper creates the file on first open.
     */
    private static final String KEY_DATABASE_NAME = "internal_db.db";
    /**
     * Raising this number makes the helper call onUpgrade on the next open. onUpgrade drops and
     * recreates all three tables, so stored rows are lost.
     */
    private static final int KEY_DATABASE_VERSION = 2;
    /**
     * Table names used by the query methods. onCreate, onUpgrade and the empty methods spell the
     * names out literally, so a rename must change both places.
     */
    private static final String TABLE_DISTRICTS = "districts";
    private static final String TABLE_PROJECTS = "projects";
    private static final String TABLE_STRUCTURE = "structures";

    private final Context context;

    public InternalDatabase(Context context) {
        super(context, KEY_DATABASE_NAME, null, KEY_DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs when the database file is first created, and again from onUpgrade; IF NOT EXISTS keeps
     * a repeat call from failing on tables that already exist. Every column except id is declared
     * as text, so codes, counts and quantities are stored and compared as strings. If one
     * statement throws, the exception is printed, the remaining CREATE statements are skipped, and
     * nothing is rethrown.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String districts = "CREATE TABLE IF NOT EXISTS districts (id INTEGER PRIMARY KEY AUTOINCREMENT, district_code VARCHAR, district_name VARCHAR, province_code VARCHAR, mun_name VARCHAR, mun_code VARCHAR);";
            db.execSQL(districts);

            String projects = "CREATE TABLE IF NOT EXISTS projects (id INTEGER PRIMARY KEY AUTOINCREMENT, scheme_code VARCHAR, scheme_name VARCHAR, district VARCHAR, dcode VARCHAR, description VARCHAR);";
            db.execSQL(projects);

            String structures = "CREATE TABLE IF NOT EXISTS structures (id INTEGER PRIMARY KEY AUTOINCREMENT, structure_id VARCHAR, scheme_code VARCHAR, structure_name VARCHAR, quantity VARCHAR, type VARChHAR, latest_qty VARCHAR);";
            db.execSQL(structures);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table before recreating it, so no data is carried over from an older
        // version. The order of the drops does not matter because no table references another.
        db.execSQL("DROP TABLE IF EXISTS districts");
        db.execSQL("DROP TABLE IF EXISTS projects");
        db.execSQL("DROP TABLE IF EXISTS structures");
        onCreate(db);
    }

    /**
     * Returns one ProvinceModel per distinct province_code in districts, with only province_code
     * filled. Sorting is on text, so codes 1, 2 and 10 come back as 1, 10, 2. An empty table gives
     * an empty list, never null.
     */
    public ArrayList<ProvinceModel> getProvinces() {
        ArrayList<ProvinceModel> apm = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT DISTINCT province_code FROM " + TABLE_DISTRICTS + " ORDER BY province_code ASC", null);
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    ProvinceModel pm = new ProvinceModel();
                    pm.province_code = cursor.getString(cursor.getColumnIndex("province_code"));
                    apm.add(pm);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return apm;
    }

    /**
     * Deletes every district row and sets the AUTOINCREMENT counter back to 0, so the next
     * inserted row gets id 1 instead of continuing from the old maximum. Errors are printed and
     * swallowed, and if one occurs the database is not closed here.
     */
    public void emptyDistricts() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from districts");
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='districts'");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts every entry of data inside one transaction, reusing one InsertHelper. Each entry
     * must hold all five keys with non-null values. A missing key makes get return null and
     * toString throw; setTransactionSuccessful is then never reached, so endTransaction rolls back
     * every row of the batch. Existing rows are kept, so calling this twice without emptyDistricts
     * stores duplicate rows.
     */
    public void addDistricts(ContentValues data[]) {
        SQLiteDatabase db = getWritableDatabase();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, TABLE_DISTRICTS);
        try {
            db.beginTransaction();
            for (ContentValues value : data) {
                // prepareForInsert clears the previous row's bindings, so no value carries over
                // from one entry into the next.
                ih.prepareForInsert();
                ih.bind(ih.getColumnIndex("district_code"), value.get("district_code").toString());
                ih.bind(ih.getColumnIndex("district_name"), value.get("district_name").toString());
                ih.bind(ih.getColumnIndex("province_code"), value.get("province_code").toString());
                ih.bind(ih.getColumnIndex("mun_name"), value.get("mun_name").toString());
                ih.bind(ih.getColumnIndex("mun_code"), value.get("mun_code").toString());
                ih.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            ih.close();
        }
    }

    /**
     * Lists the distinct (district_code, district_name) pairs for the given province_code, ordered
     * by code as text. A district repeated on many municipality rows appears once. The same code
     * stored with two different names would appear twice.
     */
    public ArrayList<DistrictsModel> getDistrictFromProvince(String value)
    {
        ArrayList<DistrictsModel> adm = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(String.format("SELECT DISTINCT district_code, district_name  FROM %s WHERE province_code=? ORDER BY district_code ASC", TABLE_DISTRICTS), new String[] {value});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    DistrictsModel pm = new DistrictsModel();
                    pm.district_name = cursor.getString(cursor.getColumnIndex("district_name"));
                    pm.district_code = cursor.getString(cursor.getColumnIndex("district_code"));
                    adm.add(pm);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return adm;
    }

    /**
     * Returns the district_code whose district_name equals name exactly, or an empty string when
     * there is none. The loop overwrites the result on each row, so when several codes share the
     * name the last row read wins. The query has no ORDER BY, so which row that is is not fixed.
     */
    public String getCodeFromDistrictName(String name)
    {
        String district_code = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(String.format("SELECT DISTINCT district_code FROM %s WHERE district_name=?", TABLE_DISTRICTS), new String[] {name});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    district_code = cursor.getString(cursor.getColumnIndex("district_code"));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return district_code;
    }

    /**
     * Lists the distinct municipalities of a district within a province, sorted by mun_name as
     * text. Both codes must match, so a district code paired with another province gives an empty
     * list.
     */
    public ArrayList<MunicipalityModel> getMunicipalityFromDistrictCode(String d_code, String p_code)
    {
        ArrayList<MunicipalityModel> amm = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(String.format("SELECT DISTINCT mun_name, mun_code FROM %s WHERE district_code=? AND province_code=? ORDER BY mun_name ASC", TABLE_DISTRICTS), new String[] {d_code, p_code});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {

                    MunicipalityModel mm = new MunicipalityModel();
                    mm.mun_name = cursor.getString(cursor.getColumnIndex("mun_name"));
                    mm.mun_code = cursor.getString(cursor.getColumnIndex("mun_code"));
                    amm.add(mm);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return amm;
    }

    /**
     * Returns the mun_code of the municipality named m_name. d_name and p_name are compared
     * against the district_code and province_code columns, so codes must be passed there. Returns
     * an empty string when nothing matches, and the last row's code when several rows match.
     */
    public String getMunicipalityCodeFromName(String m_name, String d_name, String p_name)
    {
        String mun_code = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(String.format("SELECT DISTINCT mun_code FROM %s WHERE mun_name=? AND district_code=? AND province_code=?", TABLE_DISTRICTS), new String[] {m_name, d_name, p_name});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    mun_code = cursor.getString(cursor.getColumnIndex("mun_code"));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return mun_code;
    }

    /**
     * Fills one ProjectModel from the project row with this scheme_code and never returns null.
     * With no match the model keeps its empty-string defaults, so test a field such as scheme_code
     * for empty rather than for null. When several distinct rows match, the last one read is kept.
     */
    public ProjectModel getFromSchemeCode(String scheme_code)
    {
        ProjectModel pm = new ProjectModel();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(String.format("SELECT DISTINCT scheme_code, scheme_name, district, dcode, description FROM %s WHERE scheme_code=?", TABLE_PROJECTS), new String[] {scheme_code});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    pm.scheme_code = cursor.getString(cursor.getColumnIndex("scheme_code"));
                    pm.scheme_name = cursor.getString(cursor.getColumnIndex("scheme_name"));
                    pm.district = cursor.getString(cursor.getColumnIndex("district"));
                    pm.dcode = cursor.getString(cursor.getColumnIndex("dcode"));
                    pm.description = cursor.getString(cursor.getColumnIndex("description"));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return pm;
    }

    /**
     * Looks up the province_code for a district code, returning an empty string if the code is
     * absent. Each municipality row repeats its province, and DISTINCT collapses those repeats to
     * one value when the data agrees.
     */
    public String getProvinceFromDcode(String district_code)
    {
        String province_code = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(String.format("SELECT DISTINCT province_code FROM %s WHERE district_code=?", TABLE_DISTRICTS), new String[] {district_code});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    province_code = cursor.getString(cursor.getColumnIndex("province_code"));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return province_code;
    }

    /**
     * Same clear-and-reset steps as emptyDistricts, applied to projects.
     */
    public void emptyProjects() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from projects");
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='projects'");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bulk-inserts projects in one transaction with the same all-or-nothing rule as addDistricts:
     * all five keys are required, and a missing one rolls back the whole batch.
     */
    public void addProjects(ContentValues data[]) {
        SQLiteDatabase db = getWritableDatabase();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, TABLE_PROJECTS);
        try {
            db.beginTransaction();
            for (ContentValues value : data) {
                ih.prepareForInsert();
                ih.bind(ih.getColumnIndex("scheme_code"), value.get("scheme_code").toString());
                ih.bind(ih.getColumnIndex("scheme_name"), value.get("scheme_name").toString());
                ih.bind(ih.getColumnIndex("district"), value.get("district").toString());
                ih.bind(ih.getColumnIndex("dcode"), value.get("dcode").toString());
                ih.bind(ih.getColumnIndex("description"), value.get("description").toString());
                ih.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            ih.close();
        }
    }

    /**
     * Returns every project row for one district code, sorted by scheme_name as text, and copies
     * the five stored text columns. id is selected but not copied, so it stays 0 in each model.
     */
    public ArrayList<ProjectModel> getProjects(String dcode)
    {
        ArrayList<ProjectModel> apm = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(String.format("SELECT * FROM %s WHERE dcode=? ORDER BY scheme_name ASC", TABLE_PROJECTS), new String[]{dcode});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    ProjectModel pm = new ProjectModel();
                    pm.scheme_code = cursor.getString(cursor.getColumnIndex("scheme_code"));
                    pm.scheme_name = cursor.getString(cursor.getColumnIndex("scheme_name"));
                    pm.district = cursor.getString(cursor.getColumnIndex("district"));
                    pm.dcode = cursor.getString(cursor.getColumnIndex("dcode"));
                    pm.description = cursor.getString(cursor.getColumnIndex("description"));
                    apm.add(pm);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return apm;
    }

    /**
     * Looks a scheme up by its exact name and fills only scheme_code and description; the other
     * fields stay empty. On a miss the fields stay empty, and when several rows match the last one
     * read wins, as in getFromSchemeCode.
     */
    public ProjectModel getProjectCodeFromProjectName(String p_name)
    {
        ProjectModel pmm = new ProjectModel();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(String.format("SELECT DISTINCT scheme_code, description FROM %s WHERE scheme_name=?", TABLE_PROJECTS), new String[] {p_name});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    pmm.scheme_code = cursor.getString(cursor.getColumnIndex("scheme_code"));
                    pmm.description = cursor.getString(cursor.getColumnIndex("description"));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return pmm;
    }

    /**
     * Counts projects whose scheme_code starts with the given prefix, by binding the argument
     * followed by the LIKE wildcard. For example, 3 becomes the pattern 3%, which matches 301 and
     * 3A but not 13. Percent or underscore characters inside the argument also act as wildcards,
     * and SQLite LIKE ignores ASCII case.
     */
    public long getProjectsCount(String province_code)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        SQLiteStatement s = db.compileStatement(String.format("" +
                "SELECT count(scheme_code) as project_code FROM %s WHERE scheme_code LIKE ?;", TABLE_PROJECTS
        ));
        s.clearBindings();
        s.bindString(1, province_code + "%");
        // simpleQueryForLong reads the single COUNT value; COUNT skips rows whose scheme_code is
        // NULL.
        long count = s.simpleQueryForLong();
        s.close();
        db.close();
        return count;
    }

    /**
     * Counts project rows whose dcode equals the argument exactly, giving 0 for an unknown code.
     */
    public long getSchemeCount(String dcode)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        SQLiteStatement s = db.compileStatement(String.format("" +
                "SELECT count(scheme_code) as scheme_code FROM %s WHERE dcode=?;", TABLE_PROJECTS
        ));
        s.clearBindings();
        s.bindString(1, dcode);
        long count = s.simpleQueryForLong();
        s.close();
        db.close();
        return count;
    }



    /**
     * This array form binds only four columns. structure_id and latest_qty are not bound, and
     * prepareForInsert has cleared them, so both are stored as NULL. Rows stored this way are
     * never matched by updateLastQty or updateLastQuantities, whose WHERE clauses compare
     * structure_id with =. A missing key rolls back the batch, as in addDistricts.
     */
    public void addInStructures(ContentValues data[]) {
        SQLiteDatabase db = getWritableDatabase();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, TABLE_STRUCTURE);
        try {
            db.beginTransaction();
            for (ContentValues value : data) {
                ih.prepareForInsert();
                ih.bind(ih.getColumnIndex("scheme_code"), value.get("scheme_code").toString());
                ih.bind(ih.getColumnIndex("structure_name"), value.get("structure_name").toString());
                ih.bind(ih.getColumnIndex("quantity"), value.get("quantity").toString());
                ih.bind(ih.getColumnIndex("type"), value.get("type").toString());
                ih.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            ih.close();
        }
    }

    /**
     * This list form binds all six data columns from each StructureModel's getters in one
     * transaction, and any exception rolls back the whole list. Existing rows stay in place.
     */
    public void addInStructures(ArrayList<StructureModel> data) {
        SQLiteDatabase db = getWritableDatabase();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, TABLE_STRUCTURE);
        try {
            db.beginTransaction();
            for (StructureModel value : data) {
                ih.prepareForInsert();
                ih.bind(ih.getColumnIndex("structure_id"), value.getStructure_id());
                ih.bind(ih.getColumnIndex("scheme_code"), value.getScheme_code());
                ih.bind(ih.getColumnIndex("structure_name"), value.getStructure_name());
                ih.bind(ih.getColumnIndex("quantity"), value.getQuantity());
                ih.bind(ih.getColumnIndex("type"), value.getType());
                ih.bind(ih.getColumnIndex("latest_qty"), value.getLatest_qty());
                ih.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            ih.close();
        }
    }

    /**
     * Clears structures and resets its AUTOINCREMENT counter. emptyInStructure below runs the same
     * two statements, naming the table through the constant.
     */
    public void emptyStructure() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from structures");
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='structures'");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every structure row for a scheme, including the generated id. The order is whatever
     * SQLite returns, since there is no ORDER BY. latest_qty is null for rows added through the
     * array form of addInStructures.
     */
    public ArrayList<StructureModel> getInStructure(String scheme_code)
    {
        ArrayList<StructureModel> asm = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(String.format("SELECT * FROM %s WHERE scheme_code=?", TABLE_STRUCTURE), new String[]{scheme_code});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    StructureModel sm = new StructureModel();
                    sm.id = cursor.getInt(cursor.getColumnIndex("id"));
                    sm.structure_id = cursor.getString(cursor.getColumnIndex("structure_id"));
                    sm.scheme_code = cursor.getString(cursor.getColumnIndex("scheme_code"));
                    sm.structure_name = cursor.getString(cursor.getColumnIndex("structure_name"));
                    sm.quantity = cursor.getString(cursor.getColumnIndex("quantity"));
                    sm.type = cursor.getString(cursor.getColumnIndex("type"));
                    sm.latest_qty = cursor.getString(cursor.getColumnIndex("latest_qty"));
                    asm.add(sm);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return asm;
    }

    public void emptyInStructure() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + TABLE_STRUCTURE);
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='structures'");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets latest_qty on the structure rows that match structure_id, scheme_code, structure_name
     * and quantity, and returns how many rows changed (0 when none match). Values taken from
     * contentValues are trimmed but scheme_code is not. Matching is exact text, so a stored
     * quantity of 10 does not match 10.0. All four keys must be present, or toString throws before
     * anything is written.
     */
    public long updateLastQty(ContentValues contentValues, String scheme_code)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("latest_qty", contentValues.get("latest_qty").toString().trim());
        long updated = db.update(TABLE_STRUCTURE, cv, "structure_id=? AND scheme_code=? AND structure_name=? AND quantity=?", new String[]{contentValues.get("structure_id").toString().trim(),
                scheme_code, contentValues.get("structure_name").toString().trim(), contentValues.get("quantity").toString().trim()});
        db.close();
        return updated;
    }

    /**
     * Applies the same four-column match for each model in one transaction, reusing one compiled
     * statement. bindString throws on a null value, so every model needs non-null latest_qty,
     * structure_id, structure_name and quantity. A throw skips setTransactionSuccessful and rolls
     * back the earlier updates in the list.
     */
    public void updateLastQuantities(ArrayList<StructureModel> model, String scheme_code)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement upd = db.compileStatement(String.format("" +
                "UPDATE %s SET latest_qty=? WHERE structure_id=? AND scheme_code=? AND structure_name=? AND quantity=?;", TABLE_STRUCTURE));
        try {
            for (int i = 0; i < model.size(); i++) {
                // Clearing the bindings before rebinding keeps each pass independent of the
                // previous model's values.
                upd.clearBindings();
                upd.bindString(1, model.get(i).getLatest_qty());
                upd.bindString(2, model.get(i).getStructure_id());
                upd.bindString(3, scheme_code);
                upd.bindString(4, model.get(i).getStructure_name());
                upd.bindString(5, model.get(i).getQuantity());
                upd.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; the statement
            // and the database are closed on either path.
            db.endTransaction();
            upd.close();
            db.close();
        }
    }

}
