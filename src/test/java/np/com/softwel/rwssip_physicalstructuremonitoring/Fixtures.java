/*
 * Builds test data for both stores. Lookups and in-structure rows go into InternalDatabase, and
 * the report with its progress rows goes into SqliteController. Every row shares SCHEME, so the
 * edit screen can join a report's rows to their lookups.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fills both stores through their own add methods, as the larger program's other screens do: one
 * report (form id and scheme SC-01) with a structure row of each type, and its lookups.
 */
public class Fixtures {
    static final String SCHEME = "SC-01";

    /**
     * Arguments alternate key then value. An odd count throws ArrayIndexOutOfBoundsException on
     * the last key, and a repeated key overwrites the earlier value.
     */
    static ContentValues values(String... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            cv.put(pairs[i], pairs[i + 1]);
        }
        return cv;
    }

    static void fillLookups(Context context) {
        InternalDatabase in = new InternalDatabase(context);
        // Each province gets exactly one district, and each district exactly one municipality.
        in.addDistricts(new ContentValues[]{
                values("district_code", "301", "district_name", "Kathmandu", "province_code", "3", "mun_name", "Kageshwori", "mun_code", "30101"),
                values("district_code", "101", "district_name", "Jhapa", "province_code", "1", "mun_name", "Mechinagar", "mun_code", "10101")});
        in.addProjects(new ContentValues[]{
                values("scheme_code", SCHEME, "scheme_name", "Tinpiple Water Supply", "district", "Kathmandu", "dcode", "301", "description", "Gravity"),
                values("scheme_code", "SC-02", "scheme_name", "Bhotechaur Water Supply", "district", "Kathmandu", "dcode", "301", "description", "Lift")});
        // The last column is each structure's latest quantity: 50% for the intake, 8 for the taps
        // and 600 for the line. Progress edits are checked against these.
        in.addInStructures(new ArrayList<>(Arrays.asList(
                new StructureModel("1", SCHEME, "Intake Structure", "1", "", "", "", "1", "50%"),
                new StructureModel("2", SCHEME, "Tap Stands", "20", "", "", "", "2", "8"),
                new StructureModel("3", SCHEME, "Transmission Line", "1500", "", "", "", "3", "600"))));
    }

    static InitialModel report(String formId, String schemeCode) {
        InitialModel im = new InitialModel();
        im.setForm_id(formId);
        im.setScheme_code(schemeCode);
        im.setUpload_date("2026-12-01");
        im.setReported_by("Ram Thapa");
        im.setPosition("Overseer");
        im.setMobile_no("9800000000");
        return im;
    }

    static void fillReport(Context context, String formId) {
        SqliteController sq = new SqliteController(context);
        sq.addInitial(report(formId, SCHEME));
        // The progress values 25%, 5 and 400 differ from the latest quantities, so a test can tell
        // which store a shown value came from.
        ArrayList<StructureModel> rows = new ArrayList<>(Arrays.asList(
                new StructureModel("1", SCHEME, "Intake Structure", "1", "25%", "2026-11-20", "", "1", "0"),
                new StructureModel("2", SCHEME, "Tap Stands", "20", "5", "2026-11-21", "", "2", "0"),
                new StructureModel("3", SCHEME, "Transmission Line", "1500", "400", "2026-11-22", "", "3", "0")));
        sq.addStructures(rows);
    }
}
