/*
 * Drives the dialled-call path. dial sends an ordered NEW_OUTGOING_CALL broadcast, then
 * PHONE_STATE OFFHOOK, and returns whatever activity was started. The other tests build
 * Activity_Outgoingcall directly and press its buttons, checking AudioManager state, button images
 * and the intents started. Both static flags are reset before each test, since the speaker button
 * starts from CallFlags.speakerOff and a leftover false would make its first tap turn the speaker
 * off.
 */
package ralrovex.autoearcallpickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The in-call screen of a dialled call and its controls. The test plays the host's part: the
 * NEW_OUTGOING_CALL and PHONE_STATE broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Activity_Incomingcall.isActive = false;
        CallFlags.speakerOff = true;
    }

    /**
     * The number goes both as the extra and as the initial result data of the ordered broadcast,
     * so a receiver reading either finds it. The looper idle lets NEW_OUTGOING_CALL be handled
     * before OFFHOOK is sent. The return value is null when no activity was started.
     */
    private Intent dial(String number) {
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        app.sendOrderedBroadcast(call, null, null, null, Activity.RESULT_OK, number, null);
        shadowOf(Looper.getMainLooper()).idle();
        CallScreensTest.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Returns the resource id the button's current drawable was made from, so icon changes can be
     * compared with drawable ids.
     */
    private int imageOf(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dialledCallOpensInCallScreenUntilIdle() {
        // OUTGOINGCALLSERVICE_ONOFF is unset, so dialling must start no screen.
        assertNull(dial("5557777"));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("OUTGOINGCALLSERVICE_ONOFF", true).commit();
        Intent started = dial("5557777");
        assertEquals(Activity_Outgoingcall.class.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(Activity_Outgoingcall.class, started).setup().get();
        assertEquals("5557777", ((TextView) screen.findViewById(R.id.outgoing_call_txt_caller_mob_no)).getText().toString());
        // IDLE ends the call, so the in-call screen must close.
        CallScreensTest.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void inCallControls() {
        // Built without an intent, so no number is shown; the controls must work anyway.
        Activity screen = Robolectric.buildActivity(Activity_Outgoingcall.class).setup().get();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Each tap flips both the speaker and the icon, and both directions are checked, so the
        // screen's state is back where it began.
        screen.findViewById(R.id.img_btn_speaker).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.speaker_press, imageOf(screen, R.id.img_btn_speaker));
        screen.findViewById(R.id.img_btn_speaker).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.speaker, imageOf(screen, R.id.img_btn_speaker));

        screen.findViewById(R.id.img_btn_mute).performClick();
        assertTrue(audio.isMicrophoneMute());
        screen.findViewById(R.id.img_btn_mute).performClick();
        assertFalse(audio.isMicrophoneMute());

        // The keypad opens the dialer with an empty tel: URI, and the contacts button opens the
        // contact picker.
        screen.findViewById(R.id.img_btn_keypad).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:"), dial.getData());
        screen.findViewById(R.id.img_btn_contect).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
    }

    @Test
    public void hangUpClosesInCallScreen() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity_Outgoingcall.class).setup().get();
        // The screen does not finish at once. The wait uses wall-clock time and sleeps rather than
        // idling the Robolectric looper, so it passes only if the close happens in work that runs
        // on real time. It checks every 50 ms for up to 3 seconds.
        screen.findViewById(R.id.reject).performClick();
        assertFalse(screen.isFinishing());
        long end = System.currentTimeMillis() + 3000;
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(screen.isFinishing());
    }
}
