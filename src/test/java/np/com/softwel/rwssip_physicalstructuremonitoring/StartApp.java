/*
 * Boots the screens in order, then walks MainActivityEdit's view tree depth first, printing one
 * line per visible widget: the selected value for spinners, the text or hint for edit fields,
 * plain text for labels and a header before list rows.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric (the stand-in for a device here): launches SplashScreen, fills
 * both stores with the example report, opens MainActivityEdit for the form id given as
 * -Ddbname=... and prints what the screen shows. Run by the README's start command, not by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        System.out.println("SplashScreen started");
        String dbname = System.getProperty("dbname", "F1");
        Fixtures.fillLookups(RuntimeEnvironment.getApplication());
        // Only the report fill drops a leading underscore; the intent keeps the full id, so "_F1"
        // fills F1 but opens the screen with "_F1".
        Fixtures.fillReport(RuntimeEnvironment.getApplication(), dbname.startsWith("_") ? dbname.substring(1) : dbname);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityEdit.class).putExtra("dbname", dbname);
        MainActivityEdit activity = Robolectric.buildActivity(MainActivityEdit.class, intent).setup().visible().get();
        System.out.println("MainActivityEdit, dbname " + dbname + ":");
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private void print(View view, String indent) {
        // A hidden or gone view returns before its children, so a whole hidden section prints
        // nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only views with a positive id are looked up by resource name; the others print with an
        // empty name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof Spinner) {
            System.out.println(indent + name + ": " + ((Spinner) view).getSelectedItem());
        } else if (view instanceof EditText) {
            EditText et = (EditText) view;
            System.out.println(indent + name + ": " + et.getText() + (et.length() == 0 ? "(" + et.getHint() + ")" : ""));
        } else if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof RecyclerView) {
            System.out.println(indent + "structure rows:");
        } else if (!name.isEmpty() && view.getContentDescription() != null) {
            System.out.println(indent + name + ": " + view.getContentDescription());
        }
        // A Spinner is a ViewGroup too, but its selected item is already printed, so its child
        // views are skipped.
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), view instanceof RecyclerView ? indent + "  " : indent);
            }
        }
    }
}
