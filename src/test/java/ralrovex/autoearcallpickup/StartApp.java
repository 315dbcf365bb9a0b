/*
 * Starts the app the way a launcher would and prints what its first screen shows. It asks the
 * package manager for activities matching a MAIN/LAUNCHER intent limited to this package and
 * starts the first match. It then walks the window's view tree depth-first, printing check boxes
 * and non-empty text.
 */
package ralrovex.autoearcallpickup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays the host's part and no more. It resolves the launcher activity from the
 * manifest, starts it and prints the screen. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Taking the first match fails with an index error if the manifest declares no launcher
        // activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // The intent is pointed at the resolved component, so the activity receives the same
        // action and category a launcher sends.
        Activity activity = Robolectric.buildActivity(launcher, launch.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
        System.out.println("Started " + launcher.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning here skips an invisible or gone view together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // CheckBox is a TextView, so it must be tested first; otherwise it would print as plain
        // text without its [x] or [ ] mark.
        if (view instanceof CheckBox) {
            System.out.println("[" + (((CheckBox) view).isChecked() ? "x" : " ") + "] " + ((CheckBox) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are printed in index order, so the output follows the layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
