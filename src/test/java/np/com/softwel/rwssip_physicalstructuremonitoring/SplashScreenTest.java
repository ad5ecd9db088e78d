/*
 * Starts SplashScreen under Robolectric and checks, through the package manager, that the manifest
 * gives it AppTheme and makes it the package's launch target, and that it has not finished itself.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherOpensSplashScreenUnderTheAppTheme() throws PackageManager.NameNotFoundException {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        ActivityInfo info = splash.getPackageManager().getActivityInfo(splash.getComponentName(), 0);
        assertEquals(R.style.AppTheme, info.getThemeResource());
        assertEquals(SplashScreen.class.getName(),
                splash.getPackageManager().getLaunchIntentForPackage(splash.getPackageName()).getComponent().getClassName());
        // setup drives the activity to resumed, so a finish called during startup would already
        // show here.
        assertFalse(splash.isFinishing());
    }
}
