/*
 * Runs SqliteController against a real SQLite database under Robolectric. It covers the report
 * table (add, read by form id, count, update, empty) and the structure table (single,
 * ContentValues and model-list inserts, reads by scheme code, updates by id, image and latest
 * quantity updates, empty). Several asserts rely on ids starting at 1 in a fresh table and again
 * after emptying.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static np.com.softwel.rwssip_physicalstructuremonitoring.Fixtures.report;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SqliteControllerTest {
    /**
     * JUnit builds a new instance for each test and Robolectric gives each test a fresh
     * application, so every test starts from an empty database.
     */
    private final SqliteController store = new SqliteController(RuntimeEnvironment.getApplication());

    /**
     * A complete structure row for addStructures, with completion date and image left empty;
     * aBatchWithAMissingKeyKeepsNoRow removes one key from it.
     */
    private static ContentValues tapStands() {
        return Fixtures.values("scheme_code", "SC-01", "structure_name", "Tap Stands", "quantity", "20",
                "construction_progress", "5", "completion_date", "", "image_file", "", "type", "2");
    }

    @Test
    public void reportsAreAddedReadCountedUpdatedAndEmptied() {
        assertTrue(store.addInitial(report("F1", "SC-01")));
        assertTrue(store.addInitial(report("F2", null)));

        InitialModel read = store.getInitialDetail("F1").get(0);
        assertEquals(1, read.getId());
        assertEquals("SC-01", read.getScheme_code());
        assertEquals("Overseer", read.getPosition());
        assertEquals(1, store.getInitialCount("F1"));
        assertEquals(0, store.getInitialCount("F2")); // a NULL scheme code is not counted
        assertTrue(store.getInitialDetail("F3").isEmpty());

        // The form id and reporter are padded: the update is expected to match the stored F1 and
        // save the reporter trimmed.
        InitialModel edit = report(" F1 ", "SC-01");
        edit.setReported_by(" Sita Rai ");
        assertTrue(store.updateInitial(edit));
        assertEquals("Sita Rai", store.getInitialDetail("F1").get(0).getReported_by());
        // The same form id with another scheme code updates nothing, so the match needs both
        // values.
        assertFalse(store.updateInitial(report("F1", "SC-09")));

        store.emptyInitial();
        assertTrue(store.getInitialDetail("F1").isEmpty());
        // After emptyInitial the next insert gets id 1 again, so emptying also resets the id
        // sequence.
        store.addInitial(report("F4", "SC-04"));
        assertEquals(1, store.getInitialDetail("F4").get(0).getId());
    }

    @Test
    public void structuresAreAddedInEachFormAndRead() {
        StructureModel single = new StructureModel("", "SC-01", "Intake Structure", "1", "25%", "2026-11-20", "a.jpg", "1", "");
        // addStructure returns the new row id, 1 in an empty table.
        assertEquals(1, store.addStructure(single));
        store.addStructures(new ContentValues[]{tapStands()});
        store.addStructures(new ArrayList<>(Arrays.asList(
                new StructureModel("3", "SC-01", "Transmission Line", "1500", "400", "", "", "3", "600"))));

        // Rows come back in insertion order: index 0 is the single insert, 1 the ContentValues row
        // and 2 the model from the list.
        ArrayList<StructureModel> rows = store.getStructure("SC-01");
        assertEquals(3, rows.size());
        assertEquals("a.jpg", rows.get(0).getImage_file());
        assertNull(rows.get(0).getStructure_id()); // addStructure writes no structure_id or latest_qty
        assertNull(rows.get(1).getLatest_qty());
        assertEquals("2", rows.get(1).getType());
        assertEquals(3, rows.get(2).getId());
        assertEquals("3", rows.get(2).getStructure_id());
        assertEquals("600", rows.get(2).getLatest_qty());
        assertTrue(store.getStructure("SC-02").isEmpty());
    }

    @Test
    public void aBatchWithAMissingKeyKeepsNoRow() {
        ContentValues noType = tapStands();
        noType.remove("type");
        try {
            // The first row is complete and the second lacks type, so the insert fails partway;
            // the empty read afterwards shows the batch is kept or dropped as one unit.
            store.addStructures(new ContentValues[]{tapStands(), noType});
            fail();
        } catch (NullPointerException expected) {
            assertTrue(store.getStructure("SC-01").isEmpty());
        }
    }

    @Test
    public void structureUpdatesMatchTheirRowsAndEmptyingResetsIds() {
        store.addStructures(new ArrayList<>(Arrays.asList(
                new StructureModel("1", "SC-01", "Tap Stands", "20", "5", "", "", "2", "8"),
                new StructureModel("2", "SC-01", "Tap Stands", "10", "2", "", "", "2", "3"))));

        // The update is keyed by id, so the model with id 2 changes the second row while row 1
        // keeps its progress of 5.
        StructureModel second = new StructureModel();
        second.setId(2);
        second.setConstruction_progress("4");
        second.setCompletion_date("2026-12-10");
        StructureModel unread = new StructureModel(); // id 0 matches nothing
        unread.setConstruction_progress("99");
        store.updateStructure(new ArrayList<>(Arrays.asList(second, unread)));
        ArrayList<StructureModel> rows = store.getStructure("SC-01");
        assertEquals("5", rows.get(0).getConstruction_progress());
        assertEquals("4", rows.get(1).getConstruction_progress());
        assertEquals("2026-12-10", rows.get(1).getCompletion_date());

        ContentValues image = Fixtures.values("image_file", "b.jpg");
        // Without an id key the image update matches no row and returns 0; once id 1 is added it
        // reports one row changed.
        assertEquals(0, store.updateImage(image));
        image.put("id", 1);
        assertEquals(1, store.updateImage(image));
        assertEquals("b.jpg", store.getStructure("SC-01").get(0).getImage_file());

        // A model with structure_id 2 under SC-01 sets latest_qty to 7 on that row only; row 1
        // keeps its 8.
        store.updateLastQuantities(new ArrayList<>(Arrays.asList(
                new StructureModel("2", "SC-01", "Tap Stands", "", "", "", "", "2", "7"))), "SC-01");
        rows = store.getStructure("SC-01");
        assertEquals("8", rows.get(0).getLatest_qty());
        assertEquals("7", rows.get(1).getLatest_qty());

        store.emptyStructure();
        assertTrue(store.getStructure("SC-01").isEmpty());
        // Even an empty model inserts, and its id of 1 shows emptyStructure resets the sequence as
        // emptyInitial does.
        assertEquals(1, store.addStructure(new StructureModel()));
    }
}
