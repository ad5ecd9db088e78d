/*
 * Drives MainActivityEdit under Robolectric against stores filled by Fixtures: report F1 for
 * scheme SC-01, with one structure row of each type. Tests open the screen with a dbname extra,
 * then read spinners, fields and RecyclerView rows, or press save or tap an image. They then check
 * both stores, the database copy, and the toasts, dialogs and started activities the shadows
 * recorded. Device parts the screen relies on are played here: linkDeviceDatabase for the path
 * exportDB copies from, playTheCamera for a camera app, and DeviceMediaStore for the media store.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityEditTest {
    private Application app;

    /**
     * Runs before every test, so each test starts with the lookups and report F1; tests add
     * further reports such as F2 themselves.
     */
    @Before
    public void fillStores() {
        app = RuntimeEnvironment.getApplication();
        Fixtures.fillLookups(app);
        Fixtures.fillReport(app, "F1");
    }

    /** Plays the device: the database is reachable where exportDB looks for it. */
    private void linkDeviceDatabase() throws IOException {
        // The link's target is the file the test application actually writes, so a copy made from
        // the device path reads the live data.
        File deviceDb = new File(System.getenv("ANDROID_DATA"), "data/" + app.getPackageName() + "/databases/rwssip_psm_db.db");
        deviceDb.getParentFile().mkdirs();
        // Any earlier link is removed first, because createSymbolicLink fails when the path
        // already exists.
        Files.deleteIfExists(deviceDb.toPath());
        Files.createSymbolicLink(deviceDb.toPath(), app.getDatabasePath("rwssip_psm_db.db").toPath());
    }

    /**
     * setup runs create, start and resume, and visible attaches the window so the RecyclerView
     * lays out its rows and row can find their holders.
     */
    private MainActivityEdit open(String dbname) {
        Intent intent = new Intent(app, MainActivityEdit.class).putExtra("dbname", dbname);
        return Robolectric.buildActivity(MainActivityEdit.class, intent).setup().visible().get();
    }

    private static String text(MainActivityEdit activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String selected(View parent, int id) {
        return ((Spinner) parent.findViewById(id)).getSelectedItem().toString();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this throws
     * NullPointerException in that case.
     */
    private static View row(MainActivityEdit activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.rv_structure);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static EditText field(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * Returns null when no dialog was shown or the latest one has been closed; otherwise returns
     * its message text.
     */
    private static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void opensTheReportWithItsLookupsAndARowOfEachType() {
        // Both _F1 and F1 open report F1, while the database copy goes into a folder named with
        // the extra exactly as given.
        MainActivityEdit activity = open("_F1");
        View screen = activity.findViewById(android.R.id.content);

        // Province 3 and Kathmandu follow from scheme SC-01 through its dcode 301 in the lookup
        // store.
        assertEquals("3", selected(screen, R.id.sp_province));
        assertEquals("Kathmandu", selected(screen, R.id.sp_district));
        assertEquals("Tinpiple Water Supply", selected(screen, R.id.sp_scheme_name));
        assertEquals("SC-01", text(activity, R.id.et_scheme_code));
        // The project type shows the scheme's description from the lookup store.
        assertEquals("Gravity", text(activity, R.id.et_project_type));
        assertEquals("2026-12-01", text(activity, R.id.et_reporting_date));
        assertEquals("Ram Thapa", text(activity, R.id.et_reported_by));
        assertEquals("Overseer", selected(screen, R.id.sp_position));
        assertEquals("9800000000", text(activity, R.id.et_mobile_no));
        // The no-structure text is INVISIBLE, not GONE, when the report has rows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_no_structure_data).getVisibility());

        // Rows appear in the order they were added. Each type shows different fields: a progress
        // spinner for the intake, a count with its quantity for the taps, and a length with a date
        // for the line.
        View intake = row(activity, 0), taps = row(activity, 1), line = row(activity, 2);
        assertEquals("Intake Structure", field(intake, R.id.et_structure_name).getText().toString());
        assertEquals("25%", selected(intake, R.id.sp_construction_progress));
        // Last progress is the lookup store's latest quantity, not the report row's 0.
        assertEquals("50%", field(intake, R.id.et_last_progress).getText().toString());
        assertEquals("5", field(taps, R.id.et_construction_progress).getText().toString());
        assertEquals("20", field(taps, R.id.et_quantity).getText().toString());
        assertEquals("8", field(taps, R.id.et_last_progress).getText().toString());
        assertEquals("400", field(line, R.id.et_meter).getText().toString());
        assertEquals("2026-11-22", field(line, R.id.et_date).getText().toString());
        assertEquals("600", field(line, R.id.et_last_progress).getText().toString());
    }

    @Test
    public void aReportWithNoStructuresShowsTheNoStructureText() {
        // F2 uses scheme SC-02, which has a project but no structure rows.
        new SqliteController(app).addInitial(Fixtures.report("F2", "SC-02"));

        MainActivityEdit activity = open("F2");

        assertEquals("Bhotechaur Water Supply", selected(activity.findViewById(android.R.id.content), R.id.sp_scheme_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_structure_data).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_structure)).getAdapter().getItemCount());
    }

    @Test
    public void saveWithAnEmptyLookupStoreAlertsFirst() {
        // With no districts, save stops at the lookup check before field validation, so the
        // emptied reporter field gets no error.
        new InternalDatabase(app).emptyDistricts();
        MainActivityEdit activity = open("F1");
        EditText reportedBy = activity.findViewById(R.id.et_reported_by);
        reportedBy.setText("");

        activity.findViewById(R.id.btn_save).performClick();

        assertEquals("Please fetch Province, District and Municipality.", alertMessage());
        assertNull(reportedBy.getError());
    }

    @Test
    public void saveWithAnEmptyReporterMarksTheFieldAndSavesNothing() {
        MainActivityEdit activity = open("F1");
        EditText reportedBy = activity.findViewById(R.id.et_reported_by);
        // A single space counts as empty, so the reporter is trimmed before the check.
        reportedBy.setText(" ");

        activity.findViewById(R.id.btn_save).performClick();

        assertEquals("Reported By is empty.", reportedBy.getError().toString());
        assertEquals("Reported By field is empty", ShadowToast.getTextOfLatestToast());
        // The stored report keeps its old reporter, so nothing was written.
        assertEquals("Ram Thapa", new SqliteController(app).getInitialDetail("F1").get(0).getReported_by());
    }

    @Test
    public void saveWritesTheReportEveryRowTheLookupsAndTheDatabaseCopy() throws Exception {
        linkDeviceDatabase();
        // In the edits below, position item 0 saves as Engineer and intake progress item 3 saves
        // as 75%. The taps get 10, and the line gets 700 with a new date.
        MainActivityEdit activity = open("_F1");
        ((EditText) activity.findViewById(R.id.et_reported_by)).setText("Sita Rai");
        ((Spinner) activity.findViewById(R.id.sp_position)).setSelection(0);
        ((Spinner) row(activity, 0).findViewById(R.id.sp_construction_progress)).setSelection(3);
        field(row(activity, 1), R.id.et_construction_progress).setText("10");
        field(row(activity, 2), R.id.et_meter).setText("700");
        field(row(activity, 2), R.id.et_date).setText("2026-12-10");

        activity.findViewById(R.id.btn_save).performClick();

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // A successful save starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        InitialModel saved = new SqliteController(app).getInitialDetail("F1").get(0);
        assertEquals("Sita Rai", saved.getReported_by());
        assertEquals("Engineer", saved.getPosition());
        ArrayList<StructureModel> rows = new SqliteController(app).getStructure(Fixtures.SCHEME);
        assertEquals("75%", rows.get(0).getConstruction_progress());
        assertEquals("10", rows.get(1).getConstruction_progress());
        assertEquals("700", rows.get(2).getConstruction_progress());
        assertEquals("2026-12-10", rows.get(2).getCompletion_date());
        // Save moves each latest quantity by the change in progress. Taps: 8 + (10 − 5) = 13.
        // Line: 600 + (700 − 400) = 900. The intake takes the picked 75% as is.
        ArrayList<StructureModel> latest = new InternalDatabase(app).getInStructure(Fixtures.SCHEME);
        assertEquals("75%", latest.get(0).getLatest_qty());
        assertEquals("13", latest.get(1).getLatest_qty());
        assertEquals("900", latest.get(2).getLatest_qty());
        // The copy lands in RWSSIP_PSM under external storage, in a folder and file named after
        // the dbname extra, underscore included.
        File copy = new File(Environment.getExternalStorageDirectory(), "RWSSIP_PSM/_F1/_F1.db");
        // Reading the new reporter from the copy's initial table shows the report was written
        // before the copy was made.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT reported_by FROM initial", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Sita Rai", cursor.getString(0));
        }
    }

    @Test
    public void saveKeepsTheStoredValuesOfRowsThatHaveNoHolderYet() {
        MainActivityEdit activity = open("F1");
        activity.getStructure(); // a new adapter, not laid out before the click

        activity.findViewById(R.id.btn_save).performClick();

        // With no holders, save keeps each row's stored progress and date, and the latest quantity
        // stays 8 because the progress did not change.
        StructureModel taps = new SqliteController(app).getStructure(Fixtures.SCHEME).get(1);
        assertEquals("5", taps.getConstruction_progress());
        assertEquals("2026-11-21", taps.getCompletion_date());
        assertEquals("8", new InternalDatabase(app).getInStructure(Fixtures.SCHEME).get(1).getLatest_qty());
    }

    @Test
    public void saveShowsNotSavedWhenNoReportMatches() {
        MainActivityEdit activity = open("F1");
        // Emptying the reports after the screen opened leaves the save nothing to match, so it
        // shows Not saved and starts no activity.
        new SqliteController(app).emptyInitial();

        activity.findViewById(R.id.btn_save).performClick();

        assertEquals("Not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dateFieldsOpenAPickerThatWritesThePickedDate() {
        MainActivityEdit activity = open("F1");
        EditText reportingDate = activity.findViewById(R.id.et_reporting_date);

        reportingDate.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens at the field's date; months are zero-based, so 11 means the twelfth
        // month.
        assertEquals(11, picker.getDatePicker().getMonth());
        picker.updateDate(2026, 11, 14);
        // idleMainLooper runs any work the click posted before the field is read.
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2026-12-14", reportingDate.getText().toString());

        EditText rowDate = field(row(activity, 1), R.id.et_date);
        int shown = ShadowDialog.getShownDialogs().size();
        // A row's date field reacts to touch; a down and an up event must open exactly one picker,
        // not one per event.
        rowDate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        rowDate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size()); // one tap, one picker
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens at day 21, the taps row's stored completion date.
        assertEquals(21, picker.getDatePicker().getDayOfMonth());
        // Month 0 is written as 01, because the formatted date shifts the zero-based month by one.
        picker.updateDate(2026, 0, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2026-01-05", rowDate.getText().toString());
    }

    @Test
    public void progressAboveTheQuantityMarksTheFieldUntilItIsWithin() {
        MainActivityEdit activity = open("F1");
        // The check is new progress + last progress − stored progress against the total quantity,
        // and an exact equal passes.
        EditText taps = field(row(activity, 1), R.id.et_construction_progress);
        EditText meter = field(row(activity, 2), R.id.et_meter);

        taps.setText("18"); // 18 + 8 - 5 = 21 > 20
        assertEquals("Quantity greater than total quantity.", taps.getError().toString());
        taps.setText("17"); // 20
        assertNull(taps.getError());

        meter.setText("1301"); // 1301 + 600 - 400 = 1501 > 1500
        assertEquals("Length greater than total Length.", meter.getError().toString());
        // 1300 + 600 − 400 = 1500, equal to the total, so the error clears.
        meter.setText("1300");
        assertNull(meter.getError());

        SqliteController store = new SqliteController(app);
        store.addInitial(Fixtures.report("F2", "SC-02"));
        // F2 gets a taps row with an empty quantity and stored progress 0.
        store.addStructures(new ArrayList<>(Collections.singletonList(new StructureModel("4", "SC-02", "Tap Stands", "", "", "", "", "2", "0"))));
        EditText noQuantity = field(row(open("F2"), 0), R.id.et_construction_progress);
        noQuantity.setText("1"); // an empty quantity counts as 0
        assertEquals("Quantity greater than total quantity.", noQuantity.getError().toString());
    }

    @Test
    public void upOpensMainActivityAndBackTwiceSendsTheAppBack() {
        MainActivityEdit activity = open("F1");

        // Up starts MainActivity.
        activity.onSupportNavigateUp();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The first back press only shows a toast; a second press soon after moves the task to the
        // back.
        activity.onBackPressed();
        assertEquals("Press Again To Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        // After a second of idle time the window has passed, so the next back press shows the
        // toast again.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        activity.onBackPressed();
        assertEquals("Press Again To Exit", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Plays the device's media store, which the platform asks to index a camera's file:// output
     * (for apps targeting below SDK 30): it answers a content address whose path is that file's.
     */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * Answers every call with a content Uri on MediaStore.AUTHORITY whose path is the given
         * argument, ignoring method and extras.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content").authority(MediaStore.AUTHORITY).path(path).build());
            return out;
        }
        /**
         * onCreate returns true so the provider is registered; the other operations return
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /**
     * Returns a blank ARGB_8888 bitmap of the given size, which callers compress to JPEG files.
     */
    private static Bitmap jpeg(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** Plays the device's camera app, its media store and the database path exportDB copies. */
    private void playTheCamera() throws IOException {
        // Registers an activity for ACTION_IMAGE_CAPTURE so the screen finds a camera to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        linkDeviceDatabase();
    }

    @Test
    public void aPhotoFromTheCameraIsShrunkStoredAndShownAndReplacesTheOldOne() throws IOException {
        // The old photo sits in the report's folder and is recorded on the row with id 2, so the
        // new photo must replace it.
        File folder = new File(Environment.getExternalStorageDirectory(), "RWSSIP_PSM/F1");
        folder.mkdirs();
        File old = new File(folder, "old.jpg");
        try (FileOutputStream out = new FileOutputStream(old)) {
            jpeg(40, 40).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues cv = new ContentValues();
        cv.put("id", 2);
        cv.put("image_file", "old.jpg");
        new SqliteController(app).updateImage(cv);
        playTheCamera();
        MainActivityEdit activity = open("F1");
        EditText schemeCode = activity.findViewById(R.id.et_scheme_code);
        // With the scheme code cleared, tapping the image shows an alert and starts no camera.
        schemeCode.setText("");
        row(activity, 1).findViewById(R.id.iv_image).performClick();
        assertEquals("Please fetch Scheme name and Scheme code.", alertMessage());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        schemeCode.setText(Fixtures.SCHEME);

        row(activity, 1).findViewById(R.id.iv_image).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera output is a file Uri in the report folder, so the test writes the photo there
        // in the camera's place.
        File photo = new File(output.getPath());
        assertEquals(folder, photo.getParentFile());
        try (OutputStream out = new FileOutputStream(photo)) {
            jpeg(200, 100).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // receiveResult delivers RESULT_OK to onActivityResult, and idleMainLooper then runs the
        // work it posted.
        shadowOf(activity).receiveResult(request.intent, MainActivityEdit.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        assertEquals(photo.getName(), new SqliteController(app).getStructure(Fixtures.SCHEME).get(1).getImage_file());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        // A 200 by 100 photo is stored as 100 by 50, so the screen scales it down and keeps the
        // 2:1 ratio.
        assertEquals(100, bounds.outWidth);
        assertEquals(50, bounds.outHeight);
        // The old file is deleted, and the database is copied into the same folder as F1.db.
        assertFalse(old.exists());
        assertTrue(new File(folder, "F1.db").length() > 0);
        View shown = row(activity, 1).findViewById(R.id.iv_image);
        // The row shows the new bitmap and carries the file name as its content description.
        assertEquals(photo.getName(), shown.getContentDescription());
        assertTrue(((android.widget.ImageView) shown).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aPhotoIsRecordedWhenTheScreenWasRecreatedWhileTheCameraWasOpen() throws IOException {
        playTheCamera();
        Intent intent = new Intent(app, MainActivityEdit.class).putExtra("dbname", "F1");
        // The controller is kept so the screen can be saved and destroyed while the camera is
        // open.
        ActivityController<MainActivityEdit> controller = Robolectric.buildActivity(MainActivityEdit.class, intent).setup().visible();
        row(controller.get(), 2).findViewById(R.id.iv_image).performClick();
        Uri output = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(output.getPath());
        try (OutputStream out = new FileOutputStream(photo)) {
            jpeg(20, 20).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Bundle state = new Bundle();
        // Saving state and then destroying the screen mirrors the system ending it while another
        // app is in front.
        controller.saveInstanceState(state).pause().stop().destroy();
        MainActivityEdit.uriSavedImage = null; // the app's process was ended as well

        // The new screen gets the result with request code 1 and no data, and the static Uri is
        // null. It must therefore find the photo's Uri in the restored state.
        Robolectric.buildActivity(MainActivityEdit.class, intent).setup(state).get().onActivityResult(1, MainActivityEdit.RESULT_OK, null);

        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        // The line, third row, records the photo's file name.
        assertEquals(photo.getName(), new SqliteController(app).getStructure(Fixtures.SCHEME).get(2).getImage_file());
    }
}
