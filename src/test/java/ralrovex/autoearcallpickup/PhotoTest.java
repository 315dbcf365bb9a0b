/*
 * Tests picking the call-screen photo through MainActivity1 and Activity_SetBackground. A click
 * opens a dialog, and the camera or gallery button starts an intent that the test answers with a
 * real JPEG. The screen then starts CropImage, which the test runs before passing its result back.
 * Assertions read the stored VIDEO_PATH, INCOMINGCALLSERVICE_ONOFF, OUTGOINGCALLSERVICE_ONOFF and
 * BACKGROUNG_IMAGE_NO. One case rebuilds the screen from saved state before the camera answers,
 * and the last checks CropImage's size arithmetic alone.
 */
package ralrovex.autoearcallpickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import ralrovex.autoearcallpickup.cropimage.CropImage;

/**
 * The photo for the call screens: camera or gallery, then the crop. The test plays the camera and
 * gallery apps' part with real JPEG files.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The app folder on external storage; copies and camera output are expected to land under this
     * path.
     */
    private final String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppGlobals.folderName;

    /**
     * Creates missing parent folders, then writes a blank JPEG of the given size. It returns the
     * file so a call can be nested inside another expression.
     */
    private static File jpeg(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Picks a 400x300 JPEG in the gallery from the open photo dialog; returns the crop request. */
    private Intent pickFromGallery(Activity screen) throws IOException {
        // The gallery button sits in the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/1");
        // Opening this content URI through the ContentResolver then yields the JPEG's bytes, as it
        // would from a gallery app.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new FileInputStream(jpeg(new File(app.getCacheDir(), "picked.jpg"), 400, 300)));
        // The result intent carries only the URI, so the screen must read the picture itself and
        // start the crop on its own copy.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Runs CropImage on the request, presses the button and hands its result back to the screen. */
    private CropImage crop(Activity screen, Intent request, int button) {
        assertEquals(CropImage.class.getName(), request.getComponent().getClassName());
        CropImage crop = Robolectric.buildActivity(CropImage.class, request).setup().get();
        crop.findViewById(button).performClick();
        shadowOf(screen).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return crop;
    }

    @Test
    public void defaultPhotoFromGalleryThenOutgoingSwitch() throws Exception {
        MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        main.findViewById(R.id.incomingservice).performClick();
        assertEquals("Select Default Photo", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs.getBoolean("INCOMINGCALLSERVICE_ONOFF", false));

        Intent request = pickFromGallery(main);
        String copy = request.getStringExtra("image-path");
        assertTrue(copy.startsWith(folder));
        crop(main, request, R.id.save);
        assertEquals(copy, prefs.getString("VIDEO_PATH", ""));
        assertTrue(prefs.getBoolean("INCOMINGCALLSERVICE_ONOFF", false));
        assertTrue(((CheckBox) main.findViewById(R.id.incomingservice_unlock)).isChecked());

        CheckBox outgoing = (CheckBox) main.findViewById(R.id.outgoingservice_unlock);
        outgoing.performClick();
        assertEquals("OutGoing Call Service Started...", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("OUTGOINGCALLSERVICE_ONOFF", false));
        assertTrue(outgoing.isChecked());
        outgoing.performClick();
        assertEquals("OutGoing Call Service Stopped...", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("OUTGOINGCALLSERVICE_ONOFF", false));
        assertFalse(outgoing.isChecked());
    }

    @Test
    public void cameraPhotoTurnsOutgoingServiceOn() throws Exception {
        MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        // The outgoing row opens the photo dialog. The camera intent names an output file under
        // the app folder, and the test writes the photo there as a camera app would.
        main.findViewById(R.id.outgoingservice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.getPath().startsWith(folder));
        jpeg(new File(output.getPath()), 300, 500);
        // Data is null because the photo is already in the output file; the screen must remember
        // that path to start the crop.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);

        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(output.getPath(), request.getStringExtra("image-path"));
        crop(main, request, R.id.save);
        assertEquals(output.getPath(), prefs.getString("VIDEO_PATH", ""));
        assertTrue(prefs.getBoolean("OUTGOINGCALLSERVICE_ONOFF", false));
        // Only the switch of the row that opened the dialog is turned on.
        assertFalse(prefs.getBoolean("INCOMINGCALLSERVICE_ONOFF", false));
        assertTrue(((CheckBox) main.findViewById(R.id.outgoingservice_unlock)).isChecked());
    }

    /** Takes a photo from the open dialog; Android ends the app and rebuilds the screen before the camera answers. */
    private void cameraAfterAppWasEnded(ActivityController<? extends Activity> ended) throws IOException {
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(ended.get()).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(output.getPath()), 300, 500);
        // Saves the old screen's state and builds a new one of the same class and intent from it.
        // The camera result goes to the new instance, so the check on image-path passes only if
        // the output path is kept in saved state.
        Bundle state = new Bundle();
        ended.saveInstanceState(state);
        Activity screen = Robolectric.buildActivity(ended.get().getClass(), ended.get().getIntent()).setup(state).get();
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(output.getPath(), request.getStringExtra("image-path"));
        crop(screen, request, R.id.save);
        assertEquals(output.getPath(), prefs.getString("VIDEO_PATH", ""));
    }

    @Test
    public void cameraPhotoReachesScreensRebuiltAfterAppWasEnded() throws Exception {
        ActivityController<MainActivity1> settings = Robolectric.buildActivity(MainActivity1.class).setup();
        settings.get().findViewById(R.id.incomingservice).performClick();
        cameraAfterAppWasEnded(settings);
        assertTrue(prefs.getBoolean("INCOMINGCALLSERVICE_ONOFF", false));

        ActivityController<Activity_SetBackground> picker = Robolectric.buildActivity(Activity_SetBackground.class).setup();
        ((GridView) picker.get().findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
        cameraAfterAppWasEnded(picker);
        assertEquals(0, prefs.getInt("BACKGROUNG_IMAGE_NO", -1));
    }

    @Test
    public void ownPhotoAsBackgroundShowsOnIncomingScreen() throws Exception {
        // Old values are stored first so the test can see that Discard leaves both VIDEO_PATH and
        // the background number as they were.
        prefs.edit().putString("VIDEO_PATH", "/old.jpg").putInt("BACKGROUNG_IMAGE_NO", 4).commit();
        Activity_SetBackground picker = Robolectric.buildActivity(Activity_SetBackground.class).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gridView1);
        grid.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop(picker, pickFromGallery(picker), R.id.discard)).getResultCode());
        assertEquals("/old.jpg", prefs.getString("VIDEO_PATH", ""));
        assertEquals(4, prefs.getInt("BACKGROUNG_IMAGE_NO", -1));

        grid.performItemClick(null, 0, 0);
        Intent request = pickFromGallery(picker);
        crop(picker, request, R.id.save);
        assertEquals(request.getStringExtra("image-path"), prefs.getString("VIDEO_PATH", ""));
        assertEquals(0, prefs.getInt("BACKGROUNG_IMAGE_NO", -1));

        Intent ringing = new Intent(app, Activity_Incomingcall.class).putExtra("incoming_number", "5551234");
        Activity screen = Robolectric.buildActivity(Activity_Incomingcall.class, ringing).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.Image_Photo)).getDrawable()).getBitmap();
        // The gallery picture is 400x300, and the shown size is 180x300, the 3:5 crop worked out
        // in CropImage.
        assertEquals(180, shown.getWidth());
        assertEquals(300, shown.getHeight());
    }

    @Test
    public void cropKeepsLargestCentredPart() throws Exception {
        // Each row is input width and height, then expected width and height at 3:5. For 400x300
        // the height is kept and width is 300*3/5=180. For 300x1000 the width is kept and height
        // is 300*5/3=500.
        int[][] sizes = {{400, 300, 180, 300}, {300, 1000, 300, 500}};
        for (int[] size : sizes) {
            // The same file is written again on each pass, and CropImage overwrites it with the
            // crop.
            File picture = jpeg(new File(folder, "crop.jpg"), size[0], size[1]);
            Intent request = new Intent(app, CropImage.class).putExtra("image-path", picture.getPath())
                    .putExtra("scale", true).putExtra("aspectX", 3).putExtra("aspectY", 5);
            CropImage crop = Robolectric.buildActivity(CropImage.class, request).setup().get();
            crop.findViewById(R.id.save).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
            Bitmap cropped = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("image-path"));
            assertEquals(size[2], cropped.getWidth());
            assertEquals(size[3], cropped.getHeight());
        }
    }
}
