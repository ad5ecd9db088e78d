/*
 * Loads one saved monitoring form for editing and saves it back. onCreate takes the form's
 * database name from the launching intent and reads the form's initial record from
 * SqliteController. It looks up the scheme, district and province in InternalDatabase, selects
 * them in disabled spinners, and fills the reporter fields. It then lists the scheme's structures
 * in a RecyclerView, using one of three row layouts chosen by each model's type. Tapping a row's
 * image stores that row's values in the shared contentValues field and opens the camera;
 * onActivityResult compresses the photo, records its file name, exports the database file and
 * reloads the list. Saving updates the initial record, collects row values through the adapter's
 * getModel1 into the field sm, writes them to both databases and returns to MainActivity.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity for editing an existing form; the screen, its data and the camera round trip are all
 * handled in this class and its inner adapter.
 */
public class MainActivityEdit extends AppCompatActivity {

    static final String TAG = "RESPONSE";
    Runnable run;
    /**
     * Request code passed to startActivityForResult in open() and matched in onActivityResult; any
     * value works as long as both read this field.
     */
    int CAMERA_RESULT = 1;
    /**
     * Set from the "dbname" intent extra in onCreate. It names the per-form folder under
     * RWSSIP_PSM that holds photos and the exported .db copy, and, with a leading underscore
     * removed, it is the form id used for database lookups.
     */
    String dbname = "";
    String imei = "";
    /**
     * Column values of the row whose image was tapped, built by the adapter's click listeners just
     * before open(); onActivityResult adds image_file and passes it to updateImage, so it must be
     * set before the camera returns.
     */
    ContentValues contentValues;
    String _username = "", _password = "";

    String observer_name = "";
    String so_code = "";

    Context context;
    int connection = 0;

    private FloatingActionButton fab_sync_data, fab_sync_project, fab_structure, fab_upload;
    private RecyclerView.LayoutManager layoutManager;
    public ArrayList<StructureModel> st_model;
    private RecyclerView.Adapter st_adapter;
    private Spinner sp_province, sp_district, sp_municipality, sp_scheme_name, sp_ward_no,
            sp_position;
    Button btn_save;
    private EditText et_scheme_code, et_reported_by, et_mobile_no, et_project_type;
    int back_flag = 0;
    String db_folder = "RWSSIP_PSM";
    String inputPath = Environment.getExternalStorageDirectory() + "/" + "RWSSIP_PSM" + "/";
    private EditText et_reporting_date;
    String phone_number;
    /**
     * province_code, district_code, district_name, scheme_name, project_code and project_type are
     * filled from the internal database in onCreate; loadDistrict filters by province_code,
     * loadProjects by district_code, and getStructure by project_code.
     */
    String province_code = "";
    String district_code = "";
    String muni_name = "";
    String muni_code = "";
    String p_muni_code = "";
    SharedPreferences pref;
    String scheme_name = "";
    RecyclerView rv_structure;
    TextView tv_no_structure_data;
    String district_name = "";
    String project_code = "";
    String project_type = "";
    SharedPreferences.Editor editor;
    String timeStamp;
    StructureModel[] s_model;
    LinearLayout ll_municipality;
    /**
     * Row list built by Structure_Adapter.getModel1 and read by save(); it stays null until
     * getModel1 has run at least once.
     */
    public ArrayList<StructureModel> sm;
    String message = "";
    String report;
    FileModel fm;
    TelephonyManager tel;

    /**
     * File name of the image shown in the tapped row, taken from its image view's content
     * description; after a successful image update the file with this name in imageFolder is
     * deleted.
     */
    String prev_image_name = "";

    ArrayList<String> structure1 = new ArrayList<>();
    ArrayList<String> structure2 = new ArrayList<>();
    ArrayList<String> structure3 = new ArrayList<>();

    //lists for storing data from the databases...
    public ArrayList<StructureModel> structureModels = new ArrayList<>();

    /**
     * Structure rows for the current scheme from the internal database, read once per initial
     * record in onCreate.
     */
    public ArrayList<StructureModel> inStructureModels = new ArrayList<>();

    /**
     * Backing lists for the spinner adapters; each load method clears its list and refills it,
     * with "No data" as the only entry when the query returns nothing.
     */
    public ArrayList<String> provinceModel = new ArrayList<>();
    public ArrayList<String> districtsModel = new ArrayList<>();
    public ArrayList<String> municipalityModel = new ArrayList<>();
    public ArrayList<String> projectModel = new ArrayList<>();

    //callable sqlite database
    SqliteController sqlt;
    //callable internal database
    InternalDatabase sqlt_in;

    /**
     * File URI the camera is told to write to. It is static and also stored in the saved-state
     * bundle, so onActivityResult can find the photo after the activity is recreated.
     */
    static Uri uriSavedImage = null;
    File imageFolder;
    /**
     * 1 after a successful camera result has been processed, 0 when the camera returned any other
     * result.
     */
    int cameraDone;
    Runnable run2;

    Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.activity_main);
        // Set before init, because init builds SqliteController and InternalDatabase with this
        // context.
        context = this;

        // init must run before the toolbar is used and before loadProvince, since both depend on
        // the views and database helpers it creates.
        init();

        toolbar.setNavigationIcon(R.drawable.ic_menu_back);
        //Setting toolbar as the ActionBar with setSupportActionBar() call
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after the setSupportActionBar call above.
        getSupportActionBar().setLogo(R.mipmap.ic_logo);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra must be present and non-empty, because substring(0,1) below throws on null and
        // on an empty string.
        dbname = getIntent().getStringExtra("dbname");
        // The camera app may outlive this activity; what its result needs is kept across
        // recreation (see onSaveInstanceState).
        if (savedInstanceState != null) {
            timeStamp = savedInstanceState.getString("timeStamp");
            prev_image_name = savedInstanceState.getString("prev_image_name");
            contentValues = savedInstanceState.getParcelable("contentValues");
            uriSavedImage = savedInstanceState.getParcelable("uriSavedImage");
            imageFolder = (File) savedInstanceState.getSerializable("imageFolder");
        }

        // Login and observer values are read once here. The stored phone number fills the mobile
        // field as a default and is replaced in the loop below by the mobile number saved with the
        // record.
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        imei = pref.getString("imei","");
        _username = pref.getString("username","");
        _password = pref.getString("password","");

        observer_name = pref.getString("observer_name","");
        so_code = pref.getString("so_code","");
        phone_number = pref.getString("phone_number","");
        et_mobile_no.setText(phone_number);


        // The province spinner has to hold its entries before the loop below searches it for
        // province_code.
        loadProvince();

        // Reloads the structure list from the database. onActivityResult runs this after an image
        // is stored, so the tapped row shows the new photo. getStructure already installs a new
        // adapter, so the notify call acts on that new adapter.
        run = new Runnable() {
            @Override
            public void run() {
                getStructure();
                st_adapter.notifyDataSetChanged();
                rv_structure.refreshDrawableState();
            }
        };

        // Location and scheme come from the stored record and are locked here; reporting date,
        // reporter, position and mobile number stay editable.
        sp_province.setEnabled(false);
        sp_district.setEnabled(false);
        sp_municipality.setEnabled(false);
        sp_scheme_name.setEnabled(false);
        et_scheme_code.setEnabled(false);
        et_project_type.setEnabled(false);

        ArrayList<InitialModel> aim;
        // A leading underscore is dropped before the lookup, so "_abc" and "abc" both read the
        // record with form id "abc".
        if(dbname.substring(0,1).equals("_"))
        {
            aim = sqlt.getInitialDetail(dbname.substring(1));
        }
        else
        {
            aim = sqlt.getInitialDetail(dbname);
        }

        // Each record overwrites the same fields, so when there are several records the last one's
        // values are what the screen shows. With no records the fields keep their defaults and the
        // structure list is not loaded here.
        for(int i =0;i<aim.size();i++)
        {

            project_code = aim.get(i).getScheme_code();
            // When the scheme code is not found, the district, type and scheme name keep the
            // values from an earlier pass or their empty defaults.
            ProjectModel pm = sqlt_in.getFromSchemeCode(project_code);
            if(pm!=null)
            {
                district_code = pm.getDcode();
                district_name = pm.getDistrict();
                project_type = pm.getDescription();
                scheme_name = pm.getScheme_name();
            }

            // The province is found from the district code. The loop then selects the spinner
            // entry equal to it and keeps going after a match, so a value listed twice ends on its
            // last position; with no match the spinner stays at position 0.
            province_code = sqlt_in.getProvinceFromDcode(district_code);
            for(int j =0;j<sp_province.getCount();j++)
            {
                if(sp_province.getItemAtPosition(j).equals(province_code))
                {
                    sp_province.setSelection(j);
                }
            }

            // Must run after province_code is set, because it fills the district spinner with that
            // province's districts.
            loadDistrict();
            for(int j =0;j<sp_district.getCount();j++)
            {
                if(sp_district.getItemAtPosition(j).equals(district_name))
                {
                    sp_district.setSelection(j);
                }
            }

            // Runs after district_code is set. It swaps in a new adapter only when the district
            // has at least one scheme, so otherwise the scheme spinner keeps whatever adapter it
            // already had.
            loadProjects();
            for(int j =0;j<sp_scheme_name.getCount();j++)
            {
                if(sp_scheme_name.getItemAtPosition(j).equals(scheme_name))
                {
                    sp_scheme_name.setSelection(j);
                }
            }

            et_scheme_code.setText(project_code); //This will give scheme code get from the internal database
            et_project_type.setText(project_type);


            // The stored upload date fills the reporting date field; the save button later writes
            // it back as upload_date.
            et_reporting_date.setText(aim.get(i).getUpload_date());
            et_reported_by.setText(aim.get(i).getReported_by());

            // The position spinner's entries come from the layout; the one equal to the stored
            // position is selected, and position 0 stays when none is equal.
            for(int j =0;j<sp_position.getCount();j++)
            {
                if(sp_position.getItemAtPosition(j).equals(aim.get(i).getPosition()))
                {
                    sp_position.setSelection(j);
                }
            }

            et_mobile_no.setText(aim.get(i).getMobile_no());


            // fetch the quantities from the internal database...
            inStructureModels = sqlt_in.getInStructure(project_code);
            //update the values from internal database to the sqlite database...
            if(inStructureModels.size()>0)
            {
                sqlt.updateLastQuantities(inStructureModels,project_code);
            }


            // Called after updateLastQuantities, so the list is read from the SQLite store after
            // the internal values have been handed to it.
            getStructure();
        }

        // Only the two sync buttons are hidden; fab_structure and fab_upload keep the layout's
        // visibility and get no listener in this class.
        fab_sync_data.setVisibility(View.GONE);
        fab_sync_project.setVisibility(View.GONE);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and only the first failure is reported. "No data" is the
                // placeholder loadProvince uses when the internal database has no provinces.
                // Position is not checked, since the spinner always has a selection.
                if(sp_province.getSelectedItem().toString().trim().equals("No data"))
                {
                    Alert("Please fetch Province, District and Municipality.");
                }
                else
                if(et_scheme_code.getText().toString().trim().equals(""))
                {
                    Alert("Please fetch Scheme name and Scheme code.");
                }
                else if(et_reporting_date.getText().toString().trim().equals(""))
                {
                    // The error marks the field itself, and the toast repeats the message in case
                    // the field is off screen.
                    et_reporting_date.setError("Reporting date is empty.");
                    Toast.makeText(context, "Reporting date is empty", Toast.LENGTH_SHORT).show();
                }
                else if(et_reported_by.getText().toString().trim().equals(""))
                {
                    et_reported_by.setError("Reported By is empty.");
                    Toast.makeText(context, "Reported By field is empty", Toast.LENGTH_SHORT).show();
                }
                else if(et_mobile_no.getText().toString().trim().equals(""))
                {
                    et_mobile_no.setError("Mobile number is empty.");
                    Toast.makeText(context, "Mobile number is empty", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    //now save the data in the database
                    save();
                }

            }
        });

        et_reporting_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new picker object is created for each tap and given the reporting date field.
                new EditTextDatePicker(context, et_reporting_date);
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super runs first so the view hierarchy state goes into the bundle along with the values
        // below.
        super.onSaveInstanceState(outState);
        // These keys match the ones read in onCreate. onActivityResult rebuilds the photo path
        // from imageFolder and timeStamp, updates the row from contentValues and deletes the file
        // named by prev_image_name.
        outState.putString("timeStamp", timeStamp);
        outState.putString("prev_image_name", prev_image_name);
        outState.putParcelable("contentValues", contentValues);
        outState.putParcelable("uriSavedImage", uriSavedImage);
        outState.putSerializable("imageFolder", imageFolder);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Starts a new MainActivity; this activity is not finished here. Returning true marks the
        // up navigation as handled.
        Intent i = new Intent(MainActivityEdit.this,MainActivity.class);
        startActivity(i);
        return true;
    }

    /**
     * Looks up every view used by the activity, hides the municipality row and creates both
     * database helpers. The toolbar is set as the action bar here and again in onCreate after the
     * navigation icon is set.
     */
    public void init(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sp_province = findViewById(R.id.sp_province);
        sp_district = findViewById(R.id.sp_district);
        sp_municipality = findViewById(R.id.sp_municipality);
        sp_scheme_name = findViewById(R.id.sp_scheme_name);
        sp_ward_no = findViewById(R.id.sp_ward_no);
        sp_position = findViewById(R.id.sp_position);

        et_scheme_code = findViewById(R.id.et_scheme_code);
        et_reporting_date = findViewById(R.id.et_reporting_date);
        et_reported_by = findViewById(R.id.et_reported_by);
        et_mobile_no = findViewById(R.id.et_mobile_no);
        et_project_type= findViewById(R.id.et_project_type);

        fab_sync_data = findViewById(R.id.fab_sync_data);
        fab_sync_project = findViewById(R.id.fab_sync_project);
        fab_structure = findViewById(R.id.fab_structure);
        fab_upload = findViewById(R.id.fab_upload);

        tv_no_structure_data = findViewById(R.id.tv_no_structure_data);
        rv_structure = findViewById(R.id.rv_structure);
        btn_save = findViewById(R.id.btn_save);
        ll_municipality = findViewById(R.id.ll_municipality);
        // The municipality row is hidden; sp_municipality is only disabled in onCreate and is
        // never filled in this class.
        ll_municipality.setVisibility(View.GONE);

        // Both helpers are built with context, which onCreate sets before calling init.
        sqlt = new SqliteController(context);
        sqlt_in = new InternalDatabase(context);

        // Each list is filled only while it is empty, so calling init again does not add the names
        // a second time.
        if(structure1.size()==0)
        {
            //structure 1 array list values
            structure1.add("Intake Structure");
            structure1.add("Resorvior Tank (RVT)");
            structure1.add("Interruption Chamber");
            structure1.add("Section Valve Box");
            structure1.add("Collection Chamber");
            structure1.add("Break Pressure Tank");
            structure1.add("Distribution Chamber");
            structure1.add("Sump Well");
            structure1.add("Sedimentation Tank");
            structure1.add("Pump Installation/Well Development");
            structure1.add("Plateform Construction");
            structure1.add("Suspended Crossing");

        }
        if(structure2.size()==0)
        {
            //structure 2 array list values
            structure2.add("GI Crossing");
            structure2.add("Anchor Block (Pipeline & Under Bed Crossing)");
            structure2.add("Tap Stands");
            structure2.add("Air Release Valve Box");
            structure2.add("Wash Out Valve Box");
            structure2.add("Form Works for Jar (GHAITTO)");
            structure2.add("Catchment Development (Roofing)");
            structure2.add("Water Vessel (GHAINTTO)");

        }
        if(structure3.size()==0)
        {
            structure3.add("Transmission Line");
            structure3.add("Distribution Line");
        }



    }
    //loads the province codes from the internal database
    private void loadProvince() {

        // Clearing first stops repeated calls from appending a second copy of every code.
        provinceModel.clear();
        ArrayList<ProvinceModel> apm = sqlt_in.getProvinces();
        if (apm.size() > 0) {

            for (int i = 0; i < apm.size(); i++) {
                String code = apm.get(i).getProvince_code();
                provinceModel.add(code);
            }
        }
        if (apm.size() == 0) {
            // A single placeholder keeps the spinner selectable; the save button looks for this
            // exact text.
            provinceModel.add("No data");
        }

        // Creating adapter for spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,provinceModel);
        // Drop down layout style - list view with radio button
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        sp_province.setAdapter(adapter);

    }
    //functions to load districts according to the province selected
    private void loadDistrict() {

        districtsModel.clear();
        // Filters by the province_code field, which onCreate sets just before calling this.
        ArrayList<DistrictsModel> adm = sqlt_in.getDistrictFromProvince(province_code);
        if (adm.size() > 0) {

            for (int i = 0; i < adm.size(); i++) {
                String name = adm.get(i).getDistrict_name();
                districtsModel.add(name);
            }
        }
        if (adm.size() == 0) {
            districtsModel.add("No data");
        }

        // Creating adapter for spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,districtsModel);
        // Drop down layout style - list view with radio button
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        sp_district.setAdapter(adapter);

    }


    //function to load project names from the internal database
    private void loadProjects() {
        // The count is checked first. When it is zero, projectModel and the spinner are left
        // untouched, so the "No data" branch below is reached only if getProjects returns nothing
        // even though the count was positive.
        long a = sqlt_in.getSchemeCount(district_code);

        if (a > 0) {
            projectModel.clear();
            ArrayList<ProjectModel> apm = sqlt_in.getProjects(district_code);
            if (apm.size() > 0) {

                for (int i = 0; i < apm.size(); i++) {
                    String name = apm.get(i).getScheme_name();
                    projectModel.add(name);
                }
            }
            if (apm.size() == 0) {
                projectModel.add("No data");
            }

            // Creating adapter for spinner
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,projectModel);
            // Drop down layout style - list view with radio button
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            sp_scheme_name.setAdapter(adapter);
        }

    }



    /**
     * Reloads the structure rows for project_code and installs a new layout manager and a new
     * Structure_Adapter on every call, so the holder lists kept by the previous adapter are
     * dropped with it.
     */
    public void getStructure()
    {
        // The list cleared here is the same object the previous adapter holds as st_list, so that
        // adapter's rows are emptied before the field is pointed at the new query result.
        structureModels.clear();
        layoutManager = new LinearLayoutManager(context);
        rv_structure.setLayoutManager(layoutManager);

        //getStructure fills the recycler view with data from the sqlite database...
        structureModels = sqlt.getStructure(project_code);


        if(structureModels.size()==0)
        {
            // An empty result shows the no-data text. The other branch uses INVISIBLE, so the text
            // still takes its space in the layout.
            tv_no_structure_data.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_no_structure_data.setVisibility(View.INVISIBLE);
        }

        if (structureModels != null) {
            st_adapter = new Structure_Adapter(context,structureModels);
            rv_structure.setAdapter(st_adapter);
        }

    }

    //open the camera to take photos
    public void open() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The pattern yyyyMMdd_HHmmss gives a 15-character name: the date, an underscore and the
        // time to the second. With the imei and an underscore in front it becomes the photo's file
        // name, so two photos taken in the same second get the same name.
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        timeStamp = imei + "_" + timeStamp;

        // RWSSIP_PSM/<dbname>/ on external storage is the folder exportDB writes to and the
        // adapter reads images from. mkdirs does nothing when the folder already exists, and its
        // result is not checked.
        imageFolder = new File(Environment.getExternalStorageDirectory(), db_folder+ "/" + dbname + "/");

        imageFolder.mkdirs();
        File image = new File(imageFolder, timeStamp + ".jpg");
        uriSavedImage = Uri.fromFile(image);

        // With EXTRA_OUTPUT the camera writes the full image to this file instead of returning a
        // thumbnail in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
        // With no app able to take the picture nothing is started and no result comes back; the
        // fields set above keep their new values.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, CAMERA_RESULT);

        }

    }

    //get the result of the image captured by the user
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as a cancelled capture, only sets cameraDone to 0 and leaves the
        // file and the database as they were.
        if (requestCode == CAMERA_RESULT && resultCode == RESULT_OK) {

            try {
                Bitmap bitmap1 = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), uriSavedImage);
                Bitmap bmp = Bitmap.createScaledBitmap(bitmap1, 400, 400, true);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 decodes at half the width and half the height, so a 4000 by
                // 3000 photo becomes 2000 by 1500, a quarter of the pixels.
                options.inSampleSize = 2;

                InputStream in = getContentResolver().openInputStream(uriSavedImage);
                Bitmap resize = BitmapFactory.decodeStream(in, null, options);
                in.close();
                // JPEG quality 40 on the 0 to 100 scale; the resulting bytes are what get written
                // to disk below.
                resize.compress(Bitmap.CompressFormat.JPEG, 40, bos);


                File f = new File(imageFolder, timeStamp + ".jpg");
                // The camera saved its photo to this same path; the compressed bytes replace it.
                FileOutputStream fo = new FileOutputStream(f);
                fo.write(bos.toByteArray());
                fo.close();
                // Only the file name is stored, not the path; the adapter rebuilds the path from
                // db_folder and dbname when it binds a row.
                contentValues.put("image_file", timeStamp + ".jpg");
                long val = sqlt.updateImage(contentValues);
                // The database file is exported whether or not the update succeeded.
                exportDB(dbname);
                if (val <= 0) {
                    Toast.makeText(context, "Image not saved successfully", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(context, "Image saved", Toast.LENGTH_SHORT).show();
                    // onActivityResult already runs on the main thread, so runOnUiThread runs the
                    // reload immediately rather than queuing it.
                    runOnUiThread(run);
                }

                cameraDone = 1;
                File df = new File(imageFolder, prev_image_name);
                // The old photo is removed only after a successful update, so a failed update
                // leaves the file the row still names.
                if(val > 0 && df.exists())
                {
                    df.delete();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "Image not saved successfully", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "Image not saved successfully", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            cameraDone = 0;
        }
    }


    //function to save the data in the sqlite database
    public void save()
    {
        InitialModel im = new InitialModel();

        // The same underscore rule as in onCreate, so the update targets the record that was
        // loaded there.
        if(dbname.substring(0,1).equals("_"))
        {
            im.form_id = dbname.substring(1);
        }
        else
        {
            im.form_id = dbname;
        }

        im.scheme_code = et_scheme_code.getText().toString().trim();
        im.upload_date = et_reporting_date.getText().toString().trim();
        im.reported_by = et_reported_by.getText().toString().trim();
        // getSelectedItem returns the spinner's current entry; the spinner always has one selected
        // while it holds any entries.
        im.position = sp_position.getSelectedItem().toString().trim();
        im.mobile_no = et_mobile_no.getText().toString().trim();

        // Structure rows are written only after the initial record has been updated; when that
        // update fails nothing else is saved and the screen stays open.
        boolean value = sqlt.updateInitial(im);
        if(value)
        {
            // getModel1 stores its result in the field sm, which the next two calls read, so it
            // must run first.
            Structure_Adapter adapter = (Structure_Adapter) rv_structure.getAdapter();
            adapter.getModel1();

            sqlt.updateStructure(sm);
            // Runs after updateStructure, so the exported copy contains both the initial record
            // and the structure rows.
            exportDB(dbname);

            //saving the progress added to the table of the internal database...
            sqlt_in.updateLastQuantities(sm,project_code);

            Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();

            // Starts MainActivity without finishing this activity.
            Intent i = new Intent(MainActivityEdit.this,MainActivity.class);
            startActivity(i);
        }

        else
        {
            Toast.makeText(context, "Not saved", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Copies the whole app database file to RWSSIP_PSM/<dbname>/<dbname>.db, replacing any earlier
     * copy. Failures are only printed; the channels are closed either way.
     */
    private void exportDB(String dbname) {

        // The folder is created before the output stream is opened, because FileOutputStream
        // cannot create missing parent folders.
        File dir = new File(Environment.getExternalStorageDirectory(), "RWSSIP_PSM" + "/" + dbname);
        dir.mkdirs();

        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();
        // Resolved against the data directory, so the full source path is that directory followed
        // by this string.
        String currentDBPath = "/data/np.com.softwel.rwssip_physicalstructuremonitoring/databases/rwssip_psm_db.db";
        String backupDBPath = dbname + ".db";
        File currentDB = new File(data, currentDBPath);
        File backupDB = new File(sd + "/RWSSIP_PSM" + "/" + dbname + "/", backupDBPath);
        try (FileChannel source = new FileInputStream(currentDB).getChannel();
             FileChannel destination = new FileOutputStream(backupDB).getChannel()) {
            // Copies source.size() bytes from the app database into the destination, starting at
            // position 0.
            destination.transferFrom(source, 0, source.size());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a one-button alert with the given message. It uses the Material alert theme on
     * Lollipop and later, and the default dialog theme on older releases.
     */
    public void Alert(String message) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle("Alert!!")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })

                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


    //Handling the backpressed button
    @Override
    public void onBackPressed() {
        // A first press warns, and a second press within about a second moves the task to the
        // background instead of finishing it. Each press posts a reset after 1000 ms; for example,
        // presses at 0 ms and 900 ms leave the app, while presses at 0 ms and 1200 ms warn twice.
        if (back_flag == 0) {
            Toast.makeText(this, "Press Again To Exit", Toast.LENGTH_LONG).show();
            back_flag = 1;
        } else {
            moveTaskToBack(true);
            back_flag = 0;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                back_flag = 0;
            }
        }, 1000);
    }

    //Adapter to load data into the Recycle View
    public class Structure_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The context passed in, used to create date pickers inside the row listeners.
         */
        Context context;
        private LayoutInflater inflater;
        int total_types;
        /**
         * The same list object getStructure passes in, not a copy, so clearing structureModels
         * also empties this list.
         */
        public ArrayList<StructureModel> st_list;
        public ArrayList<StructureModel> st_list2;
        StructureModel[] sam;


        /**
         * Every holder created for a type is appended here and never removed; getModel1 scans
         * these lists by row id to read what is on screen. RecyclerView reuses holders and rebinds
         * them with other rows' ids, so each entry reflects the row it was last bound to.
         */
        ArrayList<ViewHolder> holders = new ArrayList<>();
        ArrayList<ViewHolder2> holders2 = new ArrayList<>();
        ArrayList<ViewHolder3> holders3 = new ArrayList<>();

        public Structure_Adapter(Context context,ArrayList<StructureModel> st_list)
        {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.st_list = st_list;
            total_types = st_list.size();
        }



        /**
         * The model's type string is parsed as an int, so "2" gives 2 and selects
         * custom_new_structure_layout_2; text that is not a number makes parseInt throw. A null
         * list or model gives 0.
         */
        @Override
        public int getItemViewType(int position) {
            if (st_list != null) {
                StructureModel object = st_list.get(position);
                if (object != null) {
                    return Integer.parseInt(object.getType());
                }
            }
            return 0;
        }


        /**
         * Inflates the layout for the view type and records the new holder in the list for its
         * type. A type other than 1, 2 or 3 matches no case and returns null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View view;
            switch (viewType) {

                case 1:
                    view = inflater.inflate(R.layout.custom_new_structure_layout_1,parent,false);
                    holder = new ViewHolder(view);
                    holders.add((ViewHolder) holder);
                    break;

                case 2:
                    view = inflater.inflate(R.layout.custom_new_structure_layout_2,parent,false);
                    holder = new ViewHolder2(view);
                    holders2.add((ViewHolder2) holder);
                    break;

                case 3:
                    view = inflater.inflate(R.layout.custom_new_structure_layout_3,parent,false);
                    holder = new ViewHolder3(view);
                    holders3.add((ViewHolder3) holder);
                    break;

            }

            return holder;
        }

        /**
         * Copies one model's values into the holder's fields and views, then attaches the date,
         * progress and image listeners for the row's type.
         */
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StructureModel object = st_list.get(position);
            if(object != null)
            {
                switch (object.getType()) {
                    case "1":
                        ((ViewHolder)holder).id = object.getId();
                        ((ViewHolder)holder).structure_id = object.getStructure_id();
                        ((ViewHolder)holder).previous_qty = object.getConstruction_progress();
                        ((ViewHolder) holder).et_structure_name.setText(object.getStructure_name());
                        ((ViewHolder) holder).et_quantity.setText(object.getQuantity());
                        ((ViewHolder)holder).et_date.setText(object.getCompletion_date());
                        ((ViewHolder) holder).iv_image.setContentDescription(object.getImage_file());

                        ((ViewHolder)holder).et_last_progress.setText(object.getLatest_qty());

                        // Selects the construction progress entry equal to the stored value; the
                        // loop keeps going after a match, and with no match the current selection
                        // stays.
                        for(int i =0 ;i<((ViewHolder)holder).sp_construction_progress.getCount();i++){
                            if(((ViewHolder) holder).sp_construction_progress.getItemAtPosition(i).equals(st_list.get(position).getConstruction_progress())){
                                ((ViewHolder) holder).sp_construction_progress.setSelection(i);
                            }
                        }

                        ((ViewHolder) holder).et_date.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {

                                // A tap sends several touch events; the picker opens once, on release.
                                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                    new EditTextDatePicker(context,((ViewHolder) holder).et_date);
                                }
                                // Returning false lets the touch continue to the EditText, so its
                                // normal handling still runs.
                                return false;
                            }
                        });
                        // Images live in RWSSIP_PSM/<dbname>/<image_file>. When the file cannot be
                        // decoded, the image view keeps whatever drawable it already had.
                        String img = st_list.get(position).getImage_file();
                        String imagePath = Environment.getExternalStorageDirectory() + "/" + db_folder + "/"+dbname + "/" + img;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2; // can be any number
                        Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
                        if (bm != null) {
                            BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
                            ((ViewHolder) holder).iv_image.setImageDrawable(bd);
                        }
                        ((ViewHolder) holder).iv_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The camera is opened only when a scheme code is on screen;
                                // onCreate fills it from the stored record.
                                if(et_scheme_code.getText().toString().trim().equals(""))
                                {
                                    Alert("Please fetch Scheme name and Scheme code.");
                                }
                                else
                                {
                                    // A new ContentValues is built on each tap from what is on
                                    // screen at that moment, so onActivityResult writes the row as
                                    // it looked when the photo was requested.
                                    contentValues = new ContentValues();
                                    contentValues.put("id", ((ViewHolder) holder).id);
                                    contentValues.put("construction_progress", ((ViewHolder) holder).sp_construction_progress.getSelectedItem().toString().trim());
                                    contentValues.put("completion_date",((ViewHolder)holder).et_date.getText().toString().trim());
                                    contentValues.put("structure_id", ((ViewHolder) holder).structure_id);
                                    contentValues.put("structure_name", ((ViewHolder) holder).et_structure_name.getText().toString().trim());
                                    contentValues.put("quantity", ((ViewHolder) holder).et_quantity.getText().toString().trim());
                                    // The content description was set at bind time to the stored
                                    // image file name, so this is the photo to delete once the new
                                    // one is saved.
                                    prev_image_name = ((ViewHolder) holder).iv_image.getContentDescription().toString().trim();
                                    open();
                                }

                            }
                        });
                        break;

                    case "2":

                        ((ViewHolder2)holder).id = object.getId();
                        ((ViewHolder2)holder).structure_id = object.getStructure_id();
                        ((ViewHolder2)holder).previous_qty = object.getConstruction_progress();
                        ((ViewHolder2) holder).et_structure_name.setText(object.getStructure_name());
                        ((ViewHolder2) holder).et_quantity.setText(object.getQuantity());
                        ((ViewHolder2) holder).et_construction_progress.setText(object.getConstruction_progress());
                        ((ViewHolder2)holder).et_date.setText(object.getCompletion_date());
                        ((ViewHolder2) holder).iv_image.setContentDescription(object.getImage_file());

                        ((ViewHolder2)holder).et_last_progress.setText(object.getLatest_qty());
                        ((ViewHolder2) holder).et_date.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {

                                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                    new EditTextDatePicker(context,((ViewHolder2) holder).et_date);
                                }
                                return false;
                            }
                        });


                        ((ViewHolder2) holder).et_construction_progress.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {


                                String progress = ((ViewHolder2) holder).et_construction_progress.getText().toString().trim();
                                String quantity = ((ViewHolder2) holder).et_quantity.getText().toString().trim();
                                String last_progress = ((ViewHolder2) holder).et_last_progress.getText().toString().trim();
                                int old = 0;
                                // previous_qty can be empty; it then counts as 0, and so does an
                                // empty progress, last progress or quantity.
                                if(!((ViewHolder2) holder).previous_qty.equals(""))
                                {
                                    old = Integer.parseInt(((ViewHolder2) holder).previous_qty.trim());
                                }

                                if(progress.equals("")){
                                    progress = "0";
                                }
                                if(last_progress.equals("")) {
                                    last_progress = "0";
                                }
                                if(quantity.equals("")) {
                                    quantity = "0";
                                }
                                // For example, progress 5, last progress 20 and stored progress 10
                                // give 15; with a quantity of 12 the field shows the error. The
                                // error only marks the field and does not stop save(). Any text
                                // that is not a whole number makes parseInt throw.
                                int total = (Integer.parseInt(progress) + Integer.parseInt(last_progress)) - old;

                                if(total > Integer.parseInt(quantity)){
                                    ((ViewHolder2) holder).et_construction_progress.setError("Quantity greater than total quantity.");
                                }
                                else
                                {
                                    ((ViewHolder2) holder).et_construction_progress.setError(null);
                                }
                            }
                        });

                        String img1 = st_list.get(position).getImage_file();
                        String imagePath1 = Environment.getExternalStorageDirectory() + "/" + db_folder + "/"+dbname + "/" + img1;
                        BitmapFactory.Options options1 = new BitmapFactory.Options();
                        options1.inSampleSize = 2; // can be any number
                        Bitmap bm1 = BitmapFactory.decodeFile(imagePath1, options1);
                        if (bm1 != null) {
                            BitmapDrawable bd1 = new BitmapDrawable(getResources(), bm1);
                            ((ViewHolder2) holder).iv_image.setImageDrawable(bd1);
                        }


                        ((ViewHolder2) holder).iv_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if(et_scheme_code.getText().toString().trim().equals(""))
                                {
                                    Alert("Please fetch Scheme name and Scheme code.");
                                }
                                else
                                {
                                    contentValues = new ContentValues();
                                    contentValues.put("id", ((ViewHolder2) holder).id);
                                    // For this row type the progress comes from the typed text,
                                    // not from a spinner.
                                    contentValues.put("construction_progress", ((ViewHolder2) holder).et_construction_progress.getText().toString().trim());
                                    contentValues.put("completion_date",((ViewHolder2) holder).et_date.getText().toString().trim());
                                    contentValues.put("structure_id", ((ViewHolder2) holder).structure_id);
                                    contentValues.put("structure_name", ((ViewHolder2) holder).et_structure_name.getText().toString().trim());
                                    contentValues.put("quantity", ((ViewHolder2) holder).et_quantity.getText().toString().trim());
                                    prev_image_name = ((ViewHolder2) holder).iv_image.getContentDescription().toString().trim();
                                    open();
                                }

                            }
                        });
                        break;

                    case "3":

                        ((ViewHolder3)holder).id = object.getId();
                        ((ViewHolder3)holder).structure_id = object.getStructure_id();
                        ((ViewHolder3)holder).previous_qty = object.getConstruction_progress();
                        ((ViewHolder3) holder).et_structure_name.setText(object.getStructure_name());
                        ((ViewHolder3) holder).et_quantity.setText(object.getQuantity());
                        ((ViewHolder3) holder).et_meter.setText(object.getConstruction_progress());
                        ((ViewHolder3)holder).et_date.setText(object.getCompletion_date());
                        ((ViewHolder3) holder).iv_image.setContentDescription(object.getImage_file());

                        ((ViewHolder3)holder).et_last_progress.setText(object.getLatest_qty());
                        ((ViewHolder3) holder).et_date.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {

                                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                    new EditTextDatePicker(context,((ViewHolder3) holder).et_date);
                                }
                                return false;
                            }
                        });

                        ((ViewHolder3) holder).et_meter.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {


                                String progress = ((ViewHolder3) holder).et_meter.getText().toString().trim();
                                String quantity = ((ViewHolder3) holder).et_quantity.getText().toString().trim();
                                String last_progress = ((ViewHolder3) holder).et_last_progress.getText().toString().trim();
                                int old = 0;

                                if(!((ViewHolder3) holder).previous_qty.equals(""))
                                {
                                    old = Integer.parseInt(((ViewHolder3) holder).previous_qty.trim());
                                }
                                if(progress.equals("")){
                                    progress = "0";
                                }
                                if(last_progress.equals("")) {
                                    last_progress = "0";
                                }
                                if(quantity.equals("")) {
                                    quantity = "0";
                                }
                                // For example, 30 metres entered, 100 last recorded and 40 stored
                                // give 90, which is then checked against the total length in
                                // et_quantity.
                                int total = (Integer.parseInt(progress) + Integer.parseInt(last_progress)) - old;

                                if(total > Integer.parseInt(quantity)){
                                    ((ViewHolder3) holder).et_meter.setError("Length greater than total Length.");
                                }
                                else
                                {
                                    ((ViewHolder3) holder).et_meter.setError(null);
                                }
                            }
                        });

                        String img2 = st_list.get(position).getImage_file();
                        String imagePath2 = Environment.getExternalStorageDirectory() + "/" + db_folder + "/"+dbname + "/" + img2;
                        BitmapFactory.Options options2 = new BitmapFactory.Options();
                        options2.inSampleSize = 2; // can be any number
                        Bitmap bm2 = BitmapFactory.decodeFile(imagePath2, options2);
                        if (bm2 != null) {
                            BitmapDrawable bd2 = new BitmapDrawable(getResources(), bm2);
                            ((ViewHolder3) holder).iv_image.setImageDrawable(bd2);
                        }


                        ((ViewHolder3) holder).iv_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if(et_scheme_code.getText().toString().trim().equals(""))
                                {
                                    Alert("Please fetch Scheme name and Scheme code.");
                                }
                                else
                                {
                                    contentValues = new ContentValues();
                                    contentValues.put("id", ((ViewHolder3) holder).id);
                                    // For this row type the progress stored with the photo is the
                                    // length typed into et_meter.
                                    contentValues.put("construction_progress", ((ViewHolder3) holder).et_meter.getText().toString().trim());
                                    contentValues.put("completion_date",((ViewHolder3) holder).et_date.getText().toString().trim());
                                    contentValues.put("structure_id", ((ViewHolder3) holder).structure_id);
                                    contentValues.put("structure_name", ((ViewHolder3) holder).et_structure_name.getText().toString().trim());
                                    contentValues.put("quantity", ((ViewHolder3) holder).et_quantity.getText().toString().trim());
                                    prev_image_name = ((ViewHolder3) holder).iv_image.getContentDescription().toString().trim();
                                    open();
                                }

                            }
                        });


                        break;


                }
            }
        }

        /**
         * Builds one model per row in st_list, taking progress and date from the on-screen
         * holders (the stored values where a row has none), and stores the list in the field sm.
         */
        ArrayList<StructureModel> getModel1()
        {
            // A new list is made on each call, so sm never keeps rows from an earlier save.
            sm = new ArrayList<>();


            for(int i = 0 ;i<st_list.size();i++)
            {
                StructureModel model = new StructureModel();
                model.setId(st_list.get(i).getId());
                model.setStructure_name(st_list.get(i).getStructure_name());
                model.setQuantity(st_list.get(i).getQuantity());
                // A row with no matching holder keeps its stored values.
                model.setStructure_id(st_list.get(i).getStructure_id());
                model.setConstruction_progress(st_list.get(i).getConstruction_progress());
                model.setCompletion_date(st_list.get(i).getCompletion_date());
                model.setLatest_qty(st_list.get(i).getLatest_qty());

                if(st_list.get(i).getType().equals("1")) {
                    for (int j = 0; j < holders.size(); j++) {
                        // When more than one holder carries this row's id, the last one in the
                        // list sets the values.
                        if(holders.get(j).id == st_list.get(i).getId()) {
                            model.setStructure_id(holders.get(j).structure_id.trim());
                            model.setConstruction_progress(holders.get(j).sp_construction_progress.getSelectedItem().toString().trim());
                            model.setCompletion_date(holders.get(j).et_date.getText().toString().trim());
                            // For this row type the latest quantity is simply the selected
                            // progress: choosing "50" stores "50".
                            model.setLatest_qty(model.getConstruction_progress().trim());
                        }
                    }
                }
                else if(st_list.get(i).getType().equals("2"))
                {
                    for (int j = 0; j < holders2.size(); j++) {
                        if(holders2.get(j).id == st_list.get(i).getId()) {
                            model.setStructure_id(holders2.get(j).structure_id.trim());
                            model.setConstruction_progress(holders2.get(j).et_construction_progress.getText().toString().trim());
                            model.setCompletion_date(holders2.get(j).et_date.getText().toString().trim());


                            int progress  = 0,last_progress = 0,old = 0;

                            if(!holders2.get(j).et_construction_progress.getText().toString().trim().equals(""))
                            {
                                progress = Integer.parseInt(holders2.get(j).et_construction_progress.getText().toString().trim());
                            }

                            if(!holders2.get(j).et_last_progress.getText().toString().trim().equals(""))
                            {
                                last_progress = Integer.parseInt(holders2.get(j).et_last_progress.getText().toString().trim());
                            }

                            if(!holders2.get(j).previous_qty.trim().equals(""))
                            {
                                old = Integer.parseInt(holders2.get(j).previous_qty.trim());
                            }


                            // The same sum the watcher checks: progress 5, last progress 20 and
                            // stored progress 10 store "15".
                            model.setLatest_qty(String.valueOf(progress + last_progress-old));
                        }
                    }
                }
                else if(st_list.get(i).getType().equals("3"))
                {
                    for (int j = 0; j < holders3.size(); j++) {
                        if(holders3.get(j).id == st_list.get(i).getId()) {
                            model.setStructure_id(holders3.get(j).structure_id.trim());
                            model.setConstruction_progress(holders3.get(j).et_meter.getText().toString().trim());
                            model.setCompletion_date(holders3.get(j).et_date.getText().toString().trim());

                            int progress  = 0,last_progress = 0,old = 0;

                            if(!holders3.get(j).et_meter.getText().toString().trim().equals(""))
                            {
                                progress = Integer.parseInt(holders3.get(j).et_meter.getText().toString().trim());
                            }

                            if(!holders3.get(j).et_last_progress.getText().toString().trim().equals(""))
                            {
                                last_progress = Integer.parseInt(holders3.get(j).et_last_progress.getText().toString().trim());
                            }

                            if(!holders3.get(j).previous_qty.trim().equals(""))
                            {
                                old = Integer.parseInt(holders3.get(j).previous_qty.trim());
                            }


                            // For example, 30 metres typed, 100 last recorded and 40 stored give
                            // "90".
                            model.setLatest_qty(String.valueOf(progress + last_progress-old));

                        }
                    }
                }
                sm.add(model);

            }
            return sm;

        }


        @Override
        public int getItemCount() {
            // The size of the shared list, which reads 0 once getStructure clears the list on its
            // next reload.
            return st_list.size();
        }

        /**
         * Holder for type 1 rows, where progress is chosen from a spinner. id, structure_id and
         * previous_qty are set in onBindViewHolder and read by the image click listener and by
         * getModel1.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            int id = 0;
            String structure_id = "";
            String previous_qty = "";

            private ImageView tv_post,iv_image;
            Spinner sp_construction_progress;
            private EditText et_structure_name,et_quantity,et_date,et_last_progress;

            public ViewHolder(View v) {
                super(v);

                iv_image = v.findViewById(R.id.iv_image);
                sp_construction_progress = v.findViewById(R.id.sp_construction_progress);
                et_structure_name = v.findViewById(R.id.et_structure_name);
                et_quantity = v.findViewById(R.id.et_quantity);
                et_date = v.findViewById(R.id.et_date);
                et_last_progress = v.findViewById(R.id.et_last_progress);

            }
        }

        /**
         * Holder for type 2 rows, where progress is typed as a whole number and checked against
         * the quantity.
         */
        public class ViewHolder2 extends RecyclerView.ViewHolder {
            int id = 0;
            String structure_id = "";
            String previous_qty = "";
            private ImageView tv_post,iv_image;
            private EditText et_construction_progress,et_structure_name,et_quantity,et_date,et_last_progress;

            public ViewHolder2(View v) {
                super(v);

                iv_image = v.findViewById(R.id.iv_image);
                et_construction_progress = v.findViewById(R.id.et_construction_progress);
                et_structure_name = v.findViewById(R.id.et_structure_name);
                et_quantity = v.findViewById(R.id.et_quantity);
                et_date = v.findViewById(R.id.et_date);
                et_last_progress = v.findViewById(R.id.et_last_progress);
            }
        }

        /**
         * Holder for type 3 rows, where progress is a length typed into et_meter and checked
         * against the total length.
         */
        public class ViewHolder3 extends RecyclerView.ViewHolder {
            int id = 0;
            String structure_id = "";
            String previous_qty = "";
            private ImageView tv_post,iv_image;
            private EditText et_meter,et_structure_name,et_quantity,et_date,et_last_progress;

            public ViewHolder3(View v) {
                super(v);

                iv_image = v.findViewById(R.id.iv_image);
                et_meter = v.findViewById(R.id.et_meter);
                et_structure_name = v.findViewById(R.id.et_structure_name);
                et_quantity = v.findViewById(R.id.et_quantity);
                et_date = v.findViewById(R.id.et_date);
                et_last_progress = v.findViewById(R.id.et_last_progress);
            }
        }



    }

}
