/*
 * Checks InternalDatabase's lookup tables: districts with their provinces and municipalities,
 * projects, and in-structure rows with latest quantities. Each test adds rows through the store's
 * add methods and reads them back through its getters. This pins down result order, the empty
 * results of misses and which duplicate wins. One test shows that a batch containing a row without
 * a required key throws NullPointerException and keeps none of its rows.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static np.com.softwel.rwssip_physicalstructuremonitoring.Fixtures.values;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InternalDatabaseTest {
    /**
     * Every test counts on an empty store at the start; projectsAreAddedLookedUpAndCounted, for
     * one, expects exactly its own three projects.
     */
    private final InternalDatabase store = new InternalDatabase(RuntimeEnvironment.getApplication());

    /**
     * There is one districts row per municipality, so the district and province values repeat
     * across rows.
     */
    private static ContentValues place(String dcode, String district, String province, String mun, String munCode) {
        return values("district_code", dcode, "district_name", district, "province_code", province, "mun_name", mun, "mun_code", munCode);
    }

    /**
     * Every project gets district Kathmandu and a description built from its code. For example,
     * SC-02 gives Gravity SC-02, which shows which duplicate row a lookup returned.
     */
    private static ContentValues project(String code, String name, String dcode) {
        return values("scheme_code", code, "scheme_name", name, "district", "Kathmandu", "dcode", dcode, "description", "Gravity " + code);
    }

    @Test
    public void placesAreAddedAndLookedUp() {
        // Tokha is added before Kageshwori, yet the municipality lookup below returns Kageshwori
        // first, so results are not in insertion order.
        store.addDistricts(new ContentValues[]{
                place("301", "Kathmandu", "3", "Tokha", "30102"),
                place("301", "Kathmandu", "3", "Kageshwori", "30101"),
                place("101", "Jhapa", "1", "Mechinagar", "10101")});

        // Three rows over two provinces give two entries, with province 1 first even though it was
        // added last, so repeated codes collapse into one.
        assertEquals(2, store.getProvinces().size());
        assertEquals("1", store.getProvinces().get(0).getProvince_code());
        // Province 3 has two rows for district 301 but yields a single district.
        assertEquals(1, store.getDistrictFromProvince("3").size());
        assertEquals("Kathmandu", store.getDistrictFromProvince("3").get(0).getDistrict_name());
        assertEquals("301", store.getCodeFromDistrictName("Kathmandu"));
        ArrayList<MunicipalityModel> muns = store.getMunicipalityFromDistrictCode("301", "3");
        assertEquals("Kageshwori", muns.get(0).mun_name);
        assertEquals("30102", muns.get(1).mun_code);
        // The municipality lookup needs both codes to match, so district 301 under province 1
        // finds nothing.
        assertTrue(store.getMunicipalityFromDistrictCode("301", "1").isEmpty());
        assertEquals("30101", store.getMunicipalityCodeFromName("Kageshwori", "301", "3"));
        assertEquals("1", store.getProvinceFromDcode("101"));
        // A miss returns an empty string, not null.
        assertEquals("", store.getProvinceFromDcode("999"));
        assertEquals("", store.getCodeFromDistrictName("Lalitpur"));

        store.emptyDistricts();
        assertTrue(store.getProvinces().isEmpty());
    }

    @Test
    public void lookupsWithSeveralMatchesReturnTheLast() {
        // Two rows share the name Kathmandu with different codes, and the name lookup returns 302,
        // the row added later.
        store.addDistricts(new ContentValues[]{place("301", "Kathmandu", "3", "Tokha", "1"), place("302", "Kathmandu", "4", "Tokha", "2")});
        store.addProjects(new ContentValues[]{project("SC-01", "Tinpiple", "301"), project("SC-02", "Tinpiple", "301")});

        assertEquals("302", store.getCodeFromDistrictName("Kathmandu"));
        // Two projects share a scheme name. The lookup returns the second one, and its other
        // fields, such as the description, come from that same row.
        assertEquals("SC-02", store.getProjectCodeFromProjectName("Tinpiple").getScheme_code());
        assertEquals("Gravity SC-02", store.getProjectCodeFromProjectName("Tinpiple").getDescription());
    }

    @Test
    public void projectsAreAddedLookedUpAndCounted() {
        store.addProjects(new ContentValues[]{
                project("SC-01", "Tinpiple", "301"), project("SC-02", "Bhotechaur", "301"), project("XB-03", "Damak", "101")});

        ProjectModel pm = store.getFromSchemeCode("SC-01");
        assertEquals("Tinpiple", pm.getScheme_name());
        assertEquals("301", pm.getDcode());
        // An unknown scheme code still returns a ProjectModel, with empty fields rather than null.
        assertEquals("", store.getFromSchemeCode("SC-09").getScheme_name());
        // Only the two projects with dcode 301 are listed, Bhotechaur first, which is the reverse
        // of the order they were added.
        ArrayList<ProjectModel> inDistrict = store.getProjects("301");
        assertEquals("Bhotechaur", inDistrict.get(0).getScheme_name());
        assertEquals("Tinpiple", inDistrict.get(1).getScheme_name());
        assertEquals(2, store.getSchemeCount("301"));
        assertEquals(0, store.getSchemeCount("999"));
        // SC counts SC-01 and SC-02 but not XB-03, and an empty string counts every row.
        assertEquals(2, store.getProjectsCount("SC"));
        assertEquals(3, store.getProjectsCount(""));
        assertEquals(0, store.getProjectsCount("ZZ"));

        store.emptyProjects();
        assertEquals(0, store.getProjectsCount(""));
    }

    @Test
    public void aBatchWithAMissingKeyKeepsNoRow() {
        // Each batch below puts a complete row first and a row missing one key second.
        ContentValues noMunCode = place("301", "Kathmandu", "3", "Tokha", "1");
        noMunCode.remove("mun_code");
        ContentValues noDcode = project("SC-01", "Tinpiple", "301");
        noDcode.remove("dcode");
        ContentValues noType = values("scheme_code", "SC-01", "structure_name", "Tap Stands", "quantity", "20");
        Runnable[] batches = {
                () -> store.addDistricts(new ContentValues[]{place("101", "Jhapa", "1", "Mechinagar", "2"), noMunCode}),
                () -> store.addProjects(new ContentValues[]{project("SC-02", "Bhotechaur", "301"), noDcode}),
                () -> store.addInStructures(new ContentValues[]{values("scheme_code", "SC-01", "structure_name", "Intake",
                        "quantity", "1", "type", "1"), noType})};
        // Each add must throw NullPointerException; if it returns normally, fail() ends the test.
        for (Runnable batch : batches) {
            try {
                batch.run();
                fail();
            } catch (NullPointerException expected) {
                // the whole batch is rolled back
            }
        }
        // Even the complete first rows were not kept, so no row of a failed batch survives.
        assertTrue(store.getProvinces().isEmpty());
        assertEquals(0, store.getProjectsCount(""));
        assertTrue(store.getInStructure("SC-01").isEmpty());
    }

    @Test
    public void structuresAreAddedAndTheirLatestQuantitiesUpdated() {
        // This row has no structure_id or latest_qty, so both read back as null below.
        store.addInStructures(new ContentValues[]{values("scheme_code", "SC-01", "structure_name", "Intake Structure", "quantity", "1", "type", "1")});
        // The StructureModel overload also stores the structure id and the latest quantity, 8 for
        // the taps.
        store.addInStructures(new ArrayList<>(Arrays.asList(
                new StructureModel("2", "SC-01", "Tap Stands", "20", "", "", "", "2", "8"),
                new StructureModel("3", "SC-01", "Transmission Line", "1500", "", "", "", "3", "600"))));

        ArrayList<StructureModel> rows = store.getInStructure("SC-01");
        assertEquals(3, rows.size());
        assertNull(rows.get(0).getStructure_id());
        assertNull(rows.get(0).getLatest_qty());
        assertEquals(2, rows.get(1).getId());
        assertEquals("8", rows.get(1).getLatest_qty());

        // Every value is padded with spaces, yet the update matches one row and stores 12, so
        // values are trimmed before matching and saving.
        ContentValues tap = values("structure_id", " 2 ", "structure_name", " Tap Stands ", "quantity", "20 ", "latest_qty", " 12 ");
        assertEquals(1, store.updateLastQty(tap, "SC-01"));
        assertEquals("12", store.getInStructure("SC-01").get(1).getLatest_qty());
        // Both the scheme and the quantity are part of the match: a different scheme or quantity
        // 21 updates nothing and returns 0.
        assertEquals(0, store.updateLastQty(tap, "SC-02"));
        tap.put("quantity", "21");
        assertEquals(0, store.updateLastQty(tap, "SC-01"));

        // The models' scheme fields are empty, so the scheme argument decides which rows are
        // matched; the line's 900 is applied.
        store.updateLastQuantities(new ArrayList<>(Arrays.asList(
                new StructureModel("3", "", "Transmission Line", "1500", "", "", "", "3", "900"),
                new StructureModel("2", "", "Tap Stands", "99", "", "", "", "2", "1"))), "SC-01");
        rows = store.getInStructure("SC-01");
        assertEquals("900", rows.get(2).getLatest_qty());
        assertEquals("12", rows.get(1).getLatest_qty()); // quantity 99 matches no row
    }

    @Test
    public void emptyingTheStructuresResetsIds() {
        // Adding the same model twice gives two rows.
        StructureModel tap = new StructureModel("2", "SC-01", "Tap Stands", "20", "", "", "", "2", "8");
        store.addInStructures(new ArrayList<>(Arrays.asList(tap, tap)));
        // Each of emptyStructure and emptyInStructure clears the rows that getInStructure reads.
        store.emptyStructure();
        assertTrue(store.getInStructure("SC-01").isEmpty());
        store.addInStructures(new ArrayList<>(Arrays.asList(tap, tap)));
        store.emptyInStructure();
        assertTrue(store.getInStructure("SC-01").isEmpty());
        store.addInStructures(new ArrayList<>(Arrays.asList(tap)));
        // After emptying, the next row again gets id 1.
        assertEquals(1, store.getInStructure("SC-01").get(0).getId());
    }
}
