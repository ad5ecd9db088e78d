/*
 * An activity whose creation only runs the base AppCompatActivity step; it sets no layout and
 * starts nothing else.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
