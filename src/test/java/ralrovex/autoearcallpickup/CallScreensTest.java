/*
 * Drives the app's ringing-call path under Robolectric and checks what the app does in response.
 * It sends PHONE_STATE broadcasts, sets the shadow call state and feeds proximity readings. It
 * then checks the started activities, sensor listeners, toasts, media-button broadcasts and the
 * incoming screen's views. Every broadcast is followed by idling the main looper, so receivers
 * have run before anything is asserted. OutgoingCallTest also uses the static helpers phoneState
 * and ring.
 */
package ralrovex.autoearcallpickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The ringing call: auto-answer by proximity, the incoming call screen and its buttons. The test
 * plays the host's part: the PHONE_STATE broadcasts, the call state, the sensor and the contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {
    /**
     * The Robolectric application; its sent broadcasts and started activities are read through its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The contacts provider's part: one contact, "Ada", at 5551234. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor is built with the caller's own projection, so its columns match what the
            // app asked for. Any other number leaves it empty, and the test expects that to give
            // an empty contact name.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Matches only a phone-lookup path whose last segment is the test number.
            if (uri.getPath().startsWith("/phone_lookup/") && uri.getLastPathSegment().equals("5551234")) {
                // The values fill the projection's columns in order, so the test's "Ada" appears
                // only if the app lists the name column first.
                cursor.addRow(new Object[]{"Ada", "7"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider loaded.
            return true;
        }

        /**
         * The remaining methods are required by ContentProvider; these stubs change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // isActive is a static flag, so it is reset here to keep a screen left by an earlier test
        // from changing this one.
        Activity_Incomingcall.isActive = false;
        // Registers the provider under the contacts authority, so the app's contact lookups reach
        // it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    /**
     * The number is null for IDLE and OFFHOOK, as the tests pass it. Idling the main looper makes
     * every registered receiver handle the broadcast before the caller checks anything.
     */
    static void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each media-button broadcast must carry the headset-hook key, or the test fails here. The key
     * actions come back in send order; an empty list means the app made no answer attempt.
     */
    private List<Integer> headsetActions() {
        List<Integer> actions = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(sent.getAction())) {
                KeyEvent key = sent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, key.getKeyCode());
                actions.add(key.getAction());
            }
        }
        return actions;
    }

    /**
     * The incoming screen follows this service's call state, so tests change it through the
     * shadow.
     */
    private static ShadowTelephonyManager telephony() {
        return shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
    }

    /** With both switches on, a ringing call opens the incoming call screen, built here as Android would. */
    static ActivityController<Activity_Incomingcall> ring(String number) {
        // Turns both switches on and expects the ringing broadcast to start the incoming screen.
        // It then builds that screen from the started intent through setup(), which runs create,
        // start and resume.
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.setEnabled("ON", true, app);
        PreferenceHelper.setEnabled("buliyan", true, app);
        // Set before the broadcast because the incoming screen closes on IDLE or OFFHOOK, as the
        // lock-screen test shows; with the default IDLE state it would not stay open.
        telephony().setCallState(TelephonyManager.CALL_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_Incomingcall.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_Incomingcall.class, started).setup();
    }

    @Test
    public void proximityAnswersRingingCallOnSecondReading() {
        PreferenceHelper.setEnabled("ON", true, app);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Without a proximity sensor the app shows the no-sensor toast instead, as the next test
        // checks.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        // Idle after ringing must unregister the listener, or a later call would carry two.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        // No screen starts because "buliyan" is off.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, shadowOf(sensors).getListeners().size());

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{0}).build());
        assertTrue(headsetActions().isEmpty());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{0}).build());
        // Only key-up is sent here, while the answer button sends key-down then key-up.
        assertEquals(List.of(KeyEvent.ACTION_UP), headsetActions());
        assertEquals("call recived", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void ringingWithoutSensorOrSwitchAnswersNothing() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertNull(ShadowToast.getTextOfLatestToast());
        PreferenceHelper.setEnabled("ON", true, app);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertEquals("No Light Sensor! quit-", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void incomingScreenShowsCallerAndClosesOnIdleOrOffhook() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("BACKGROUNG_IMAGE_NO", 2).putInt("THEME_NO", 4).commit();
        Activity_Incomingcall screen = ring("5551234").get();
        assertEquals("5551234", ((TextView) screen.findViewById(R.id.phon_num)).getText().toString());
        assertEquals("Ada", ((TextView) screen.findViewById(R.id.cont_name)).getText().toString());
        assertEquals(R.drawable.bg2, shadowOf(screen.findViewById(R.id.Image_Photo).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.g4, shadowOf(screen.findViewById(R.id.answer).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.r4, shadowOf(screen.findViewById(R.id.reject).getBackground()).getCreatedFromResId());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(screen.isFinishing());
        assertFalse(Activity_Incomingcall.isActive);

        Activity_Incomingcall unknown = ring("5550000").get();
        assertEquals("", ((TextView) unknown.findViewById(R.id.cont_name)).getText().toString());
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertTrue(unknown.isFinishing());
    }

    /** A call answered elsewhere or ended by the caller closes the screen, which then gives back the lock screen and stops its poll. */
    @Test
    public void incomingScreenFollowsCallStateAndLetsGoWhenDestroyed() {
        // The test's keyguard lock shows the keyguard state. An open incoming screen disables it,
        // and it is enabled again only once both screens are destroyed.
        KeyguardManager.KeyguardLock lockScreen = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        ActivityController<Activity_Incomingcall> answered = ring("5551234");
        assertFalse(shadowOf(lockScreen).isEnabled());
        // No looper idle follows, so the screen must react as soon as the call state changes.
        telephony().setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(answered.get().isFinishing());
        assertFalse(Activity_Incomingcall.isActive);

        ActivityController<Activity_Incomingcall> ended = ring("5551234");
        telephony().setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(ended.get().isFinishing());
        answered.destroy();
        ended.destroy();
        assertTrue(shadowOf(lockScreen).isEnabled());
        // Runs everything due within a second; a next scheduled time of ZERO then means nothing is
        // left queued, so the destroyed screens stopped their repeating check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void answerAndRejectButtons() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("use_speakerphone", true).commit();
        Activity_Incomingcall screen = ring("5551234").get();
        screen.findViewById(R.id.answer).performClick();
        assertEquals(List.of(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP), headsetActions());
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        Intent inCall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_Outgoingcall.class.getName(), inCall.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        Activity inCallScreen = Robolectric.buildActivity(Activity_Outgoingcall.class, inCall).setup().get();
        assertEquals("5551234", ((TextView) inCallScreen.findViewById(R.id.outgoing_call_txt_caller_mob_no)).getText().toString());

        Activity_Incomingcall second = ring("5551234").get();
        assertTrue(Activity_Incomingcall.isActive);
        second.findViewById(R.id.reject).performClick();
        assertTrue(second.isFinishing());
        assertFalse(Activity_Incomingcall.isActive);
    }
}
