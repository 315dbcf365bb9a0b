/*
 * Finds the launcher activity through the package manager instead of naming it, builds it, and
 * checks its labels and two switches. The switches are stored by PreferenceHelper under "ON" and
 * "buliyan". Each launch builds a new instance, so a box checked on a fresh launch proves the
 * value was kept in preferences and not only in the view.
 */
package ralrovex.autoearcallpickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomepageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Asks for MAIN+LAUNCHER in this package and takes the first match. Setting the class name
     * makes the intent explicit, as the launcher's would be.
     */
    private Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app, info.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensHomeScreenWithStoredSwitches() throws Exception {
        PreferenceHelper.setEnabled("buliyan", true, app);
        Activity home = launch();
        assertEquals("Auto Ear Call Pickup", text(home, R.id.title_txt));
        assertEquals("Answer calls at the ear", text(home, R.id.text1));
        assertEquals("Show the full-screen call screen", text(home, R.id.text2));
        assertEquals("Call screen settings", text(home, R.id.text3));
        assertFalse(((CheckBox) home.findViewById(R.id.incomingservice_unlock1)).isChecked());
        assertTrue(((CheckBox) home.findViewById(R.id.outgoingservice_unlock1)).isChecked());
    }

    @Test
    public void settingsRowOpensCallScreenSettings() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.activate_rel3).performClick();
        assertEquals(MainActivity1.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void boxAndRowFlipTheirSwitchAndAreKept() throws Exception {
        // Each pair holds a row id and a checkbox id, in the same order as keys, so index i ties a
        // row, its box and its preference key.
        int[][] switches = {{R.id.activate_rel, R.id.incomingservice_unlock1}, {R.id.activate_rel2, R.id.outgoingservice_unlock1}};
        String[] keys = {"ON", "buliyan"};
        for (int i = 0; i < 2; i++) {
            Activity home = launch();
            CheckBox box = (CheckBox) home.findViewById(switches[i][1]);
            // A tap on the box turns its switch on.
            box.performClick();
            assertTrue(PreferenceHelper.isEnabled(keys[i], app));
            assertTrue(box.isChecked());
            assertTrue(((CheckBox) launch().findViewById(switches[i][1])).isChecked());
            // A tap on the row turns the same switch off again, and the box already on screen
            // shows it without a new launch.
            home.findViewById(switches[i][0]).performClick();
            assertFalse(PreferenceHelper.isEnabled(keys[i], app));
            assertFalse(box.isChecked());
            assertFalse(((CheckBox) launch().findViewById(switches[i][1])).isChecked());
        }
    }
}
