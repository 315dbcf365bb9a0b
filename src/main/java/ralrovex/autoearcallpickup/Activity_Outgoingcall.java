/*
 * Shows the in-call screen for an outgoing call. onCreate fills in the number from
 * AppGlobals.phoneNumber, looks up the contact's name and photo in the contacts provider, and
 * picks the background and end-button images from saved preferences. It also wires the speaker,
 * mute, keypad, contacts and end buttons. The end button stops the call through reflection on
 * telephony binder classes and closes the screen one second later. Speaker state is kept in the
 * shared CallFlags.speakerOff, while mute follows AudioManager's current microphone state.
 */
package ralrovex.autoearcallpickup;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pkmmte.view.CircularImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_Outgoingcall extends Activity {
 
	// UI views
	ImageView backgroundView;
	CircularImageView callerImage;

	ImageView rejectButton;
	ImageView contactsButton;
	ImageView keypadButton;
	ImageView muteButton;
	ImageView speakerButton;

	// TextViews
	public static TextView callerNameView;
	/**
	 * Public static, so code outside this class can reach them; each onCreate replaces them with
	 * the newest views.
	 */
	public static TextView callerNumberView;

	private static final String tag = null;

	// Receiver

	PhoneStateBroadcastReceiver receiver;

	// class objects
	PhoneCallStateListener phoneStateListener;
	SharedPreferences preferences;

	// PrimitveDATATYPES
	int backgroundImageNo;
	int themeNo;
	/**
	 * Set true in onCreate once the layout and number are in place.
	 */
	static Boolean isActive = false;

	// Strings
	String photoPath;
	String callerName;
	String callerId;
	Bitmap callerBitmap = null;
	/**
	 * Holds the most recently created instance; it is set first thing in onCreate.
	 */
	public static Activity activityInstance;

	/**
	 * Reads the contact's photo as a stream from the contacts provider. A null stream means the
	 * contact has no photo, so the launcher icon is shown. Otherwise the decoded bitmap is kept in
	 * callerBitmap and shown in callerImage. An IOException, for example from close, is printed
	 * and the image already set stays.
	 */
	private void loadContactPhoto(Long contactId) {

		try {
			InputStream inputStream = ContactsContract.Contacts
					.openContactPhotoInputStream(
							getContentResolver(),
							ContentUris.withAppendedId(
									ContactsContract.Contacts.CONTENT_URI,
									contactId));
			if (inputStream == null) {
				callerImage.setImageResource(R.mipmap.ic_launcher);
			} else {
				callerBitmap = BitmapFactory.decodeStream(inputStream);
				callerImage.setImageBitmap(callerBitmap);
				inputStream.close();
			}

		} catch (IOException e) {

			e.printStackTrace();

		}
	}

	/**
	 * Queries PhoneLookup with the text of callerNumberView, which onCreate set from
	 * AppGlobals.phoneNumber just before calling this. Rows are sorted by display name and only
	 * the first is used. On a match, the name is shown and the photo is loaded by that row's _ID
	 * parsed to a long. With no match, callerName becomes empty and the name view keeps its layout
	 * text. Any exception, including an _ID that does not parse, is swallowed.
	 */
	private void lookupCallerName(String phoneNumber) {

		try {
			// define the columns I want the query to return
			String[] projection = new String[] {
					ContactsContract.PhoneLookup.DISPLAY_NAME,
					ContactsContract.PhoneLookup._ID };
			// encode the phone number and build the filter URI
			Uri contactUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(callerNumberView.getText().toString()));
			// query time
			Cursor cursor = getContentResolver().query(contactUri, projection,
					null, null,
					ContactsContract.PhoneLookup.DISPLAY_NAME
							+ " COLLATE LOCALIZED ASC");

			// A null cursor skips the lookup entirely, leaving callerName untouched.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					callerName = cursor.getString(cursor
							.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
					callerId = cursor.getString(cursor
							.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));

					callerNameView.setText(callerName);
					Long lID = Long.parseLong(callerId);
					loadContactPhoto(lID);

				} else {
					callerName = "";
				}
				cursor.close();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Ends the call by reflection. It loads the named telephony class and takes its first nested
	 * class as the stub. It gets the "phone" binder by invoking ServiceManager.getService on the
	 * object returned by ServiceManagerNative.asInterface. It then invokes endCall on the stub's
	 * asInterface result. On success the screen finishes 1000 ms later. Any failure along the
	 * chain is only logged, and the screen stays open.
	 */
	public void endCall() {

		try {

			// Reach the telephony service through the hidden ServiceManager
			// and call its endCall() method
			Class<?> telephonyClass = Class.forName("com.app.telephony.control.TelephonyControl");
			// Depends on the order of the public nested classes; an empty array throws and lands
			// in the catch below.
			Class<?> telephonyStubClass = telephonyClass.getClasses()[0];
			Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
			Class<?> serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative");
			Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
			Method asInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);
			Binder fakeBinder = new Binder();
			fakeBinder.attachInterface(null, "fake");
			IBinder phoneBinder = (IBinder) getServiceMethod.invoke(
					asInterfaceMethod.invoke(null, fakeBinder), "phone");
			telephonyClass.getMethod("endCall").invoke(
					telephonyStubClass.getMethod("asInterface", IBinder.class).invoke(null, phoneBinder));

			// finish() runs on the Timer's own thread, one second after the end request returns.
			new Timer().schedule(new TimerTask() {

				@Override
				public void run() {
					finish();

				}
			}, 1000);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "FATAL ERROR: could not connect to telephony subsystem");
			Log.e(tag, "Exception object: " + e);
		}

	}

	/**
	 * Waits 500 ms on the calling thread, which is the UI thread when reached from the click
	 * listener, then sets MODE_IN_CALL. CallFlags.speakerOff picks the direction: true turns the
	 * speaker on and shows speaker_press, false turns it off. The flag flips only after the audio
	 * and icon calls, so an exception leaves it unchanged.
	 */
	public void toggleSpeaker() {
		try {
			Thread.sleep(500);

			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			audioManager.setMode(AudioManager.MODE_IN_CALL);
			if (CallFlags.speakerOff) {

				audioManager.setSpeakerphoneOn(true);
				speakerButton
						.setImageResource(R.drawable.speaker_press);
				CallFlags.speakerOff = false;
			} else {

				audioManager.setSpeakerphoneOn(false);
				speakerButton.setImageResource(R.drawable.speaker);
				CallFlags.speakerOff = true;
			}

		} catch (Exception ex) {
			ex.toString();
		}
	}

	/**
	 * Mute follows AudioManager's current mic state. Unmuting also resets the mode to MODE_NORMAL,
	 * while muting sets MODE_IN_CALL first. A drawable that is not a BitmapDrawable throws here
	 * and is swallowed. As with the speaker, the _press icon shows it on.
	 */
	protected void toggleMute() {

		try {
			// Same kind of short pause as toggleSpeaker, 100 ms here, blocking the UI thread.
			Thread.sleep(100);
			AudioManager myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (myAudioManager.isMicrophoneMute()) {
				myAudioManager.setMicrophoneMute(false);
				myAudioManager.setMode(AudioManager.MODE_NORMAL);
				muteButton
						.setImageBitmap(((BitmapDrawable) getResources()
								.getDrawable(R.drawable.mute)).getBitmap());
			} else {

				myAudioManager.setMode(AudioManager.MODE_IN_CALL);
				myAudioManager.setMicrophoneMute(true);
				muteButton
						.setImageBitmap(((BitmapDrawable) getResources()
								.getDrawable(R.drawable.mute_press)).getBitmap());
			}
		} catch (Exception ex) {

			ex.toString();
		}
	}

	/**
	 * Opens the system contact picker with startActivity rather than for a result, so no chosen
	 * contact comes back here.
	 */
	protected void openContacts() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivity(intent);

	}

	/**
	 * Opens the dialer with an empty tel: number; if no dialer can handle it, the stack trace is
	 * printed and nothing else happens.
	 */
	protected void openKeypad() {
		try {
			// launch the dial intent
			Intent dial = new Intent();
			dial.setAction(Intent.ACTION_DIAL);

			dial.setData(Uri.parse("tel:"));

			dial.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

			startActivity(dial);
		} catch (Exception ex) {
			try {
				ex.printStackTrace();
			} catch (Exception e) {
				e.toString();
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityInstance=this;

		setContentView(R.layout.activity_outgoing_call);

		phoneStateListener = new PhoneCallStateListener();
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// Splits the screen into thirds across and elevenths down; theme 5 sizes the end button
		// with these, e.g. 1080x1920 gives 360 by 174.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		int widthpart = width / 3;
		int heightpart = height / 11;

		themeNo = preferences.getInt("THEME_NO", 1);

		callerNameView = (TextView) findViewById(R.id.outgoing_call_txt_caller_name);
		callerNumberView = (TextView) findViewById(R.id.outgoing_call_txt_caller_mob_no);

		callerNumberView.setText(AppGlobals.phoneNumber);

		// finish() only schedules the close, so the rest of onCreate still runs for an EXIT
		// intent.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
		}
		isActive = true;
		// VIDEO_PATH is where Activity_SetBackground saves the cropped photo path; with background
		// 0 the file is decoded only if it exists, otherwise the view stays empty.
		photoPath = preferences.getString("VIDEO_PATH", "");
		backgroundImageNo = preferences.getInt("BACKGROUNG_IMAGE_NO", 0);
		backgroundView = (ImageView) findViewById(R.id.img_lock_bg);
		// 0 means the user's photo file, 1 to 11 pick bundled drawables, and any other number
		// falls back to bg1.
		switch (backgroundImageNo) {
		case 0: {
			File imgFile = new File(photoPath);
			if (imgFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(imgFile
						.getAbsolutePath());
				backgroundView.setImageBitmap(bitmap);
			}
			break;
		}

		case 1:
			backgroundView.setBackgroundResource(R.drawable.bg1);
			break;
		case 2:
			backgroundView.setBackgroundResource(R.drawable.bg2);
			break;
		case 3:
			backgroundView.setBackgroundResource(R.drawable.bg3);
			break;
		case 4:
			backgroundView.setBackgroundResource(R.drawable.bg4);
			break;
		case 5:
			backgroundView.setBackgroundResource(R.drawable.bg5);
			break;
		case 6:
			backgroundView.setBackgroundResource(R.drawable.cbg1);
			break;

		case 7:
			backgroundView.setBackgroundResource(R.drawable.cbg2);
			break;

		case 8:
			backgroundView.setBackgroundResource(R.drawable.cbg3);
			break;

		case 9:
			backgroundView.setBackgroundResource(R.drawable.cbg4);
			break;

		case 10:
			backgroundView.setBackgroundResource(R.drawable.cbg5);
			break;
		case 11:
			backgroundView.setBackgroundResource(R.drawable.cbg6);
			break;
		default:
			backgroundView.setBackgroundResource(R.drawable.bg1);
			break;

		}

		callerImage = (CircularImageView) findViewById(R.id.out_img_caller);
		speakerButton = (ImageView) findViewById(R.id.img_btn_speaker);

		speakerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toggleSpeaker();
			}
		});

		muteButton = (ImageView) findViewById(R.id.img_btn_mute);

		muteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				toggleMute();

			}
		});

		keypadButton = (ImageView) findViewById(R.id.img_btn_keypad);

		keypadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openKeypad();

			}
		});

		contactsButton = (ImageView) findViewById(R.id.img_btn_contect);

		contactsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openContacts();
			}
		});

		rejectButton = (ImageView) findViewById(R.id.reject);

		// With the Christmas theme on, this switch is skipped and the button keeps its layout
		// background, apart from theme 5, which the next switch applies anyway.
		if (!preferences.getBoolean("CHRISTMAS_Theme_ON", false))
			switch (themeNo) {

			case 1:
				rejectButton.setBackgroundResource(R.drawable.r1);
				break;
			case 2:
				rejectButton.setBackgroundResource(R.drawable.r2);
				break;

			case 3:
				rejectButton.setBackgroundResource(R.drawable.r3);
				break;

			case 4:
				rejectButton.setBackgroundResource(R.drawable.r4);
				break;
			case 5: {
				// Uses the screen thirds and elevenths computed above for the button size.
				ViewGroup.LayoutParams params = rejectButton.getLayoutParams();
				params.width = widthpart;
				params.height = heightpart;

				rejectButton.setBackgroundResource(R.drawable.r5);
			}
				break;

			default:
				rejectButton.setBackgroundResource(R.drawable.r1);
				break;

			}

		// Runs whether or not the Christmas theme is on, so theme 5 always gets the sized r5
		// button.
		switch (themeNo) {
		case 5: {
			ViewGroup.LayoutParams params = rejectButton.getLayoutParams();
			params.width = widthpart;
			params.height = heightpart;

			rejectButton.setBackgroundResource(R.drawable.r5);
		}
			break;

		default:
			break;

		}

		rejectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				endCall();
			}
		});

		// Must come after callerNumberView has its text, since the lookup reads the number from
		// that view.
		lookupCallerName(AppGlobals.phoneNumber);

		// An intent with a number extra closes the screen 10 ms later, after all the setup above
		// has run.
		if (getIntent().hasExtra("number")) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();

				}
			}, 10);

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("$$$$$$", "In Method: onDestroy()");
		// Unregisters only when a receiver is set, then clears it so a second pass does nothing.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Reacts to call state: RINGING rebinds the end button to endCall and returns, IDLE only logs,
	 * and any other state, such as OFFHOOK, closes the screen.
	 */
	private class PhoneCallStateListener extends PhoneStateListener {
		String TAG = "Call outgoing";

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.e("DEBUG", "IDLE");
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.e("DEBUG", "OFFHOOK");
				break;

			case TelephonyManager.CALL_STATE_RINGING:
				Log.e("DEBUG", "RINGING");
				break;
			default:

			}

			if (TelephonyManager.CALL_STATE_RINGING == state) {
				Log.i(TAG, "RINGING number : " + incomingNumber);

				try {

					rejectButton
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									endCall();

								}
							});

					Log.i(TAG, "RINING State : " + state);
				} catch (Exception ex) {

				}

				return;
			}
			// Reached only for states other than RINGING; IDLE is excluded, so OFFHOOK finishes
			// the activity.
			if (TelephonyManager.CALL_STATE_IDLE != state) {
				Log.i(TAG, "OFFHOOK State : " + state);
				Log.i(TAG, "OFFHOOK");
				finish();
			}

		}
	}
}
