package np.com.softwel.rwssip_physicalstructuremonitoring;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen that Up navigation and a successful save open. Nothing here calls a member of it.
 */
public class MainActivity extends AppCompatActivity {
}
