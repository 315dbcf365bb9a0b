/*
 * Checks the background and theme pickers under Robolectric. Each test writes a choice into the
 * default shared preferences and opens the picker by clicking its row on MainActivity1. It then
 * checks that the stored choice is the one marked, clicks another choice, and builds call screens
 * to see what they show. Every step goes through the same preferences, so the value written first
 * is what the picker marks and what the click overwrites.
 */
package ralrovex.autoearcallpickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The background and theme pickers, opened from the call-screen settings, and what the call
 * screens then show.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests read "BACKGROUNG_IMAGE_NO" and "THEME_NO" from these preferences to see what each
     * picker stored, keeping those key spellings as they are.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Clicks a row of the call-screen settings and opens the screen that it starts. */
    private <T extends Activity> T openFromSettings(int row, Class<T> screen) {
        MainActivity1 settings = Robolectric.buildActivity(MainActivity1.class).setup().get();
        settings.findViewById(row).performClick();
        // Clicking a row only queues the start of the next activity; the shadow hands back that
        // intent so its target can be checked and then launched.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built from the started intent itself, so any extras the settings screen
        // put on it reach the picker.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private Activity incomingScreen() {
        // The incoming screen is started with a caller number, as a ringing call would supply one.
        Intent ringing = new Intent(app, Activity_Incomingcall.class).putExtra("incoming_number", "5551234");
        return Robolectric.buildActivity(Activity_Incomingcall.class, ringing).setup().get();
    }

    private int backgroundOf(Activity screen, int id) {
        // Backgrounds are compared by the drawable resource they were created from, not by their
        // pixels.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void backgroundPickerMarksStoredTileAndStoresTappedOne() {
        prefs.edit().putInt("BACKGROUNG_IMAGE_NO", 3).commit();
        Activity picker = openFromSettings(R.id.selectimg, Activity_SetBackground.class);
        GridView grid = (GridView) picker.findViewById(R.id.gridView1);
        // The grid offers eleven tiles, indexed 0 to 10; stored value 3 must mark tile 3 yellow
        // and leave the rest transparent.
        assertEquals(11, grid.getAdapter().getCount());
        for (int tile = 0; tile < 11; tile++) {
            View view = grid.getAdapter().getView(tile, null, grid);
            assertEquals(tile == 3 ? Color.YELLOW : Color.TRANSPARENT, ((ColorDrawable) view.getBackground()).getColor());
        }

        // A click on position 6 stores 6, so the stored number equals the tile position; after
        // that pick, both call screens take their backgrounds from cbg1.
        grid.performItemClick(null, 6, 6);
        assertEquals(6, prefs.getInt("BACKGROUNG_IMAGE_NO", -1));
        assertTrue(picker.isFinishing());
        assertEquals(R.drawable.cbg1, backgroundOf(incomingScreen(), R.id.Image_Photo));
        assertEquals(R.drawable.cbg1, backgroundOf(Robolectric.buildActivity(Activity_Outgoingcall.class).setup().get(), R.id.img_lock_bg));
    }

    @Test
    public void themePickerMarksStoredThemeAndStoresTappedOne() {
        prefs.edit().putInt("THEME_NO", 2).commit();
        Activity picker = openFromSettings(R.id.selecttheme, Activity_ThemeSelection.class);
        // Theme numbers start at 1 while this array starts at 0, so stored theme 2 shows the mark
        // at index 1.
        int[] marks = {R.id.theme_select1, R.id.theme_select2, R.id.theme_select3, R.id.theme_select4, R.id.theme_select5};
        for (int i = 0; i < 5; i++) {
            assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE, picker.findViewById(marks[i]).getVisibility());
        }

        // Tapping t3 stores theme 3, which gives the incoming screen the g3 answer and r3 reject
        // drawables with the answer label shown.
        picker.findViewById(R.id.t3).performClick();
        assertEquals(3, prefs.getInt("THEME_NO", -1));
        assertTrue(picker.isFinishing());
        Activity screen = incomingScreen();
        assertEquals(R.drawable.g3, backgroundOf(screen, R.id.answer));
        assertEquals(R.drawable.r3, backgroundOf(screen, R.id.reject));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.answer_txt).getVisibility());

        // A new screen is built after the change, because the first one already shows theme 3;
        // theme 5 uses g5 and hides both labels.
        prefs.edit().putInt("THEME_NO", 5).commit();
        screen = incomingScreen();
        assertEquals(R.drawable.g5, backgroundOf(screen, R.id.answer));
        assertEquals(View.GONE, screen.findViewById(R.id.answer_txt).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.reject_txt).getVisibility());
    }
}
