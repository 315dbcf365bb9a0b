/*
 * Main screen that turns the incoming and outgoing call services on or off and picks the photo
 * they use. The on/off state lives in default shared preferences, and the checkboxes are set from
 * those preferences. When a service is switched on while VIDEO_PATH is empty, the image dialog
 * opens instead. A photo then goes from camera (request 2) or gallery (request 1) through
 * CropImage (request 4 or 5) to saveCroppedPath. That method stores the path and turns on the
 * service whose flag the click handler set. The two other tiles open the background or theme
 * screen and show a Facebook interstitial if one has loaded.
 */
package ralrovex.autoearcallpickup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ralrovex.autoearcallpickup.cropimage.CropImage;

public class MainActivity1 extends Activity {

	/**
	 * File that the camera writes to, or that a gallery image is copied into, and whose path
	 * CropImage receives. It is set by captureCameraImage or prepareCropFile, and onCreate
	 * restores it from saved state.
	 */
	private File photoFile;
	private Context activityContext;
	RelativeLayout incomingLayout, outgoingLayout, selectImageLayout, selectThemeLayout;
	CheckBox outgoingCheck;
	CheckBox incomingCheck;
	private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
	private InterstitialAd interstitialAd;

	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	boolean incomingOn;
	boolean outgoingOn;
	int backgroundImageNo;
	TextView textLabel1, textLabel2, textLabel3, textLabel4;

	/**
	 * The click handlers set these in pairs. setBackgroundFlag and themeFlag are exclusive and
	 * choose what openSelectedScreen opens. incomingFlag and outgoingFlag are exclusive and choose
	 * which service saveCroppedPath turns on.
	 */
	boolean setBackgroundFlag = false;
	boolean themeFlag = false;
	boolean incomingFlag = false;
	boolean outgoingFlag = false;

	ImageView cameraButton;
	ImageView galleryButton;
	Uri imageUri;
	String folderPath;
	String photoPath;
	Dialog imageDialog;

	/**
	 * Static name that captureCameraImage and prepareCropFile overwrite with the current
	 * millisecond time plus ".jpg", so each new photo gets a fresh file name.
	 */
	public static String photoFileName = "croppedphoto.jpg";
	BufferedInputStream imageStream;
	InputStream inputStream = null;

	/**
	 * Copies in 1024-byte chunks until read() returns -1. Neither stream is closed here; the
	 * caller closes both. A failure is printed and passed on, so the caller does not crop a
	 * partial copy.
	 */
	private void copyStream(InputStream input, FileOutputStream output) throws IOException {
		try {
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			// Only bytesRead bytes are written, so a last short read, such as 300 bytes into the
			// 1024-byte buffer, does not write leftover bytes from the previous chunk.
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Receives the path CropImage returned. It writes the path to VIDEO_PATH, which both services
	 * share, and sets the ON flag for the service whose flag is true. If neither flag is set,
	 * nothing is stored. The annotation silences the lint check on the log tag's length.
	 */
	@SuppressLint("LongLogTag")
	private void saveCroppedPath(String photoPath) {
		Log.e("Crop Image Path..............", photoPath);

		if (incomingFlag) {
			editor = prefs.edit();
			editor.putString("VIDEO_PATH", photoPath); // Storing string
			editor.putBoolean("INCOMINGCALLSERVICE_ONOFF", true); // Storing boolean
			// commit writes synchronously, and the read below then returns the true just stored,
			// so the checkbox ends up checked.
			editor.commit(); // commit changes

			// Reading from SharedPreferences

			incomingOn = prefs.getBoolean("INCOMINGCALLSERVICE_ONOFF", false);

			if (incomingOn) {
				incomingCheck.setChecked(true);
			} else
				incomingCheck.setChecked(false);

			Toast.makeText(getApplicationContext(), "Successfully inserted",
					Toast.LENGTH_LONG).show();
		}

		// This is a separate if, not an else, but the click handlers never leave both flags true.
		if (outgoingFlag) {
			editor = prefs.edit();
			editor.putString("VIDEO_PATH", photoPath); // Storing string
			editor.putBoolean("OUTGOINGCALLSERVICE_ONOFF", true); // Storing boolean
			editor.commit(); // commit changes

			outgoingOn = prefs.getBoolean("OUTGOINGCALLSERVICE_ONOFF", false);
			if (outgoingOn) {
				outgoingCheck.setChecked(true);
			} else
				outgoingCheck.setChecked(false);
			Toast.makeText(getApplicationContext(), "Successfully inserted",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds a new ad from the placement id resource and starts loading it. onResume calls this on
	 * every resume, which replaces the previous object. The listener callbacks do nothing.
	 */
	private void loadFacebookAd() {
		interstitialAd = new InterstitialAd(this,
				getResources().getString(R.string.fb_interstitial));
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onError(Ad ad, com.facebook.ads.AdError adError) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});
		interstitialAd.loadAd();
	}

	/**
	 * interstitialAd is null until onResume has run loadFacebookAd. show() is called only when the
	 * object exists and isAdLoaded() returns true.
	 */
	private void showFacebookAd() {
		if ((interstitialAd != null) && (interstitialAd.isAdLoaded())) {
			interstitialAd.show();
		}
	}

	/**
	 * Builds the AdMob interstitial with its unit id. The first load is started by onCreate, not
	 * here.
	 */
	private com.google.android.gms.ads.InterstitialAd createAdMobAd() {
		com.google.android.gms.ads.InterstitialAd googleAd = new com.google.android.gms.ads.InterstitialAd(
				this);
		googleAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
		googleAd.setAdListener(new com.google.android.gms.ads.AdListener() {

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdClosed() {
				// Starts a new load after each close, so the next show has fresh content.
				loadAdMobAd();
			}
		});
		return googleAd;
	}

	private void loadAdMobAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		adMobInterstitial.loadAd(adRequest);
	}

	private void showImageDialog() {
		showImageSourceDialog();
	}

	/**
	 * Points the camera at a new timestamp-named file in the app folder on external storage and
	 * creates the folder if needed. photoFile and imageUri are kept for the result in case 2 and
	 * for saved state. Any exception is printed and the camera is not started.
	 */
	private void captureCameraImage() {
		try {
			folderPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + AppGlobals.folderName;

			photoFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";

			File myFile = new File(folderPath);
			if (!myFile.exists()) {
				myFile.mkdirs();
			}

			File capturedImageFile = new File(folderPath + "/" + photoFileName);
			Intent captureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			photoFile = capturedImageFile;
			imageUri = Uri.fromFile(capturedImageFile);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// Request code 2 is handled by case 2 in onActivityResult.
			startActivityForResult(captureIntent, 2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The picked image comes back as a content Uri in the result data, which case 1 copies into a
	 * file.
	 */
	private void pickGalleryImage() {

		Intent galleryIntent = new Intent(Intent.ACTION_PICK);
		galleryIntent.setType("image/*");
		startActivityForResult(galleryIntent, 1);

	}

	/**
	 * Sets photoFile to a new timestamp-named file and deletes any existing file of that name. It
	 * must run before case 1 opens its FileOutputStream on photoFile.
	 */
	private void prepareCropFile() {

		folderPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + AppGlobals.folderName;

		photoFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";

		File f = new File(folderPath + "/" + photoFileName);
		if (f.exists()) {
			f.delete();
		}

		File myFile = new File(folderPath);
		if (!myFile.exists()) {
			myFile.mkdirs();
		}

		photoFile = new File(folderPath, photoFileName);

	}

	/**
	 * Passes photoFile's path to CropImage with a 3:5 aspect, for example 300 wide by 500 high.
	 * Request 5 and the camera's request 4 are handled the same way.
	 */
	private void cropGalleryImage() {
		Intent galleryCropIntent = new Intent(MainActivity1.this,
				CropImage.class);
		galleryCropIntent.putExtra("image-path", photoFile.getPath());
		galleryCropIntent.putExtra("scale", true);
		galleryCropIntent.putExtra("aspectX", 3);
		galleryCropIntent.putExtra("aspectY", 5);

		startActivityForResult(galleryCropIntent, 5);
	}

	private void cropCameraImage() {
		Intent cameraCropIntent = new Intent(MainActivity1.this,
				CropImage.class);
		cameraCropIntent.putExtra("image-path", photoFile.getPath());
		cameraCropIntent.putExtra("scale", true);
		cameraCropIntent.putExtra("aspectX", 3);
		cameraCropIntent.putExtra("aspectY", 5);
		startActivityForResult(cameraCropIntent, 4);
	}

	/**
	 * The tile handlers set exactly one flag, so at most one screen opens. Exceptions are printed
	 * and not passed on.
	 */
	protected void openSelectedScreen() {
		try {

			if (setBackgroundFlag) {
				openBackgroundSelection();
			}

			if (themeFlag) {
				openThemeSelection();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Starts the theme screen, then shows the Facebook interstitial only if it has finished
	 * loading.
	 */
	protected void openThemeSelection() {

		Intent newIntent = new Intent(this,
				Activity_ThemeSelection.class);
		this.startActivity(newIntent);

		showFacebookAd();
	}

	protected void openBackgroundSelection() {

		Intent newIntent = new Intent(this,
				Activity_SetBackground.class);
		this.startActivity(newIntent);

		showFacebookAd();
	}

	/**
	 * Reads the stored state rather than the checkbox, because a click has already flipped the
	 * checkbox. The checkbox is then set to match. If the service is off and no photo path is
	 * stored, the service stays off here; it is switched on later by saveCroppedPath once a
	 * cropped photo returns.
	 */
	protected void toggleOutgoingService() {

		outgoingOn = prefs.getBoolean("OUTGOINGCALLSERVICE_ONOFF", false);

		if (outgoingOn) {

			editor = prefs.edit();
			editor.putBoolean("OUTGOINGCALLSERVICE_ONOFF", false); // Storing
																	// boolean
			editor.commit(); // commit changes
			outgoingCheck.setChecked(false);

			Toast.makeText(getApplicationContext(),
					"OutGoing Call Service Stopped...", Toast.LENGTH_SHORT)
					.show();

		}

		else {

			// Check for defaultImage is selected....

			if (prefs.getString("VIDEO_PATH", "").length() == 0) {
				Toast.makeText(getApplicationContext(),
						"Select Default Photo", Toast.LENGTH_SHORT).show();
				showImageDialog();
			} else {
				editor = prefs.edit();
				editor.putBoolean("OUTGOINGCALLSERVICE_ONOFF", true); // Storing
																		// boolean
				editor.commit(); // commit changes
				outgoingCheck.setChecked(true);

				Toast.makeText(getApplicationContext(),
						"OutGoing Call Service Started...", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

	/**
	 * Same steps as toggleOutgoingService, applied to INCOMINGCALLSERVICE_ONOFF.
	 */
	protected void toggleIncomingService() {

		incomingOn = prefs.getBoolean("INCOMINGCALLSERVICE_ONOFF", false);

		if (incomingOn) {

			editor = prefs.edit();
			editor.putBoolean("INCOMINGCALLSERVICE_ONOFF", false);
			editor.commit();
			incomingCheck.setChecked(false);

			Toast.makeText(getApplicationContext(),
					"InComing Call Service Stopped...", Toast.LENGTH_SHORT)
					.show();

		}

		else {

			// Check for defaultImage is selected....

			if (prefs.getString("VIDEO_PATH", "").length() == 0) {
				Toast.makeText(getApplicationContext(),
						"Select Default Photo", Toast.LENGTH_SHORT).show();
				showImageDialog();
			} else {
				editor = prefs.edit();
				editor.putBoolean("INCOMINGCALLSERVICE_ONOFF", true); // Storing
																		// boolean
				editor.commit(); // commit changes
				incomingCheck.setChecked(true);

				Toast.makeText(getApplicationContext(),
						"InComing Call Service Started...", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

	/**
	 * A new dialog is built on each call. Each button starts its picker and then dismisses the
	 * dialog.
	 */
	public void showImageSourceDialog() {

		imageDialog = new Dialog(this, R.style.DialogCustomTheme);
		imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageDialog.setContentView(R.layout.custom_dialog_selectimage);

		cameraButton = (ImageView) imageDialog.findViewById(R.id.camera);
		galleryButton = (ImageView) imageDialog.findViewById(R.id.gallery);

		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				captureCameraImage();
				imageDialog.dismiss();
			}
		});

		galleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickGalleryImage();
				imageDialog.dismiss();
			}
		});

		imageDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK is handled. A cancelled pick, capture or crop leaves the preferences
		// unchanged, and super is not called for it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			// The gallery content is copied into a real file because CropImage is given a file
			// path. If the open or the copy fails, the exception is printed and no crop starts.
			case 1:

				try {

					prepareCropFile();
					InputStream photoInputstream = getContentResolver()
							.openInputStream(data.getData());
					FileOutputStream photoOutputStream = new FileOutputStream(
							photoFile);
					copyStream(photoInputstream, photoOutputStream);
					photoOutputStream.close();
					photoInputstream.close();
					cropGalleryImage();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			// The camera has already written to imageUri's file. The stream is opened and closed
			// at once, and cropCameraImage then runs with photoFile's path either way.
			case 2:

				try {

					inputStream = new FileInputStream(new File(
							imageUri.getPath()));
					inputStream.close();

				} catch (IOException e) {
					e.printStackTrace();
				}

				imageStream = new BufferedInputStream(inputStream);

				cropCameraImage();

				break;

			case 4:

				// This repeats the outer check, so it always passes.
				if (resultCode == RESULT_OK) {
					try {

						// A null path returns from the whole method, so super.onActivityResult is
						// skipped for that result.
						String path = data.getStringExtra("image-path");

						if(path!=null)
						{
							saveCroppedPath(path);
						}
						else
							return;

						// This break leaves the switch from inside the try.
						break;

					} catch (final Exception e) {
						e.printStackTrace();
					}
				}

				break;

			case 5:

				if (resultCode == RESULT_OK) {
					try {

						// Same handling as case 4, for the gallery crop.
						String path = data.getStringExtra("image-path");

						if(path!=null)
						{
							saveCroppedPath(path);
						}
						else
							return;

					} catch (final Exception e) {
						e.printStackTrace();
					}
				}

				break;
			}

			// Reached for every RESULT_OK request unless a null crop path returned earlier.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Android may end the app while the camera or gallery is in front. The photo file and the
	 * service the photo is for are kept here, and onCreate takes them back for the result.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null)
			outState.putString("photoFile", photoFile.getPath());
		outState.putBoolean("incomingFlag", incomingFlag);
		outState.putBoolean("outgoingFlag", outgoingFlag);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mainpage);

		// The flags and photoFile are restored before anything else. A result that arrives after
		// the process was ended is delivered after onCreate, and it needs them to save the path
		// for the right service.
		if (savedInstanceState != null) {
			incomingFlag = savedInstanceState.getBoolean("incomingFlag");
			outgoingFlag = savedInstanceState.getBoolean("outgoingFlag");
			if (savedInstanceState.getString("photoFile") != null) {
				photoFile = new File(savedInstanceState.getString("photoFile"));
				imageUri = Uri.fromFile(photoFile);
			}
		}

		// Creates and starts loading the AdMob interstitial. Its close listener keeps reloading
		// it.
		adMobInterstitial = createAdMobAd();
		loadAdMobAd();

		activityContext = this;

		incomingLayout = (RelativeLayout) findViewById(R.id.incomingservice);
		outgoingLayout = (RelativeLayout) findViewById(R.id.outgoingservice);
		selectImageLayout = (RelativeLayout) findViewById(R.id.selectimg);
		selectThemeLayout = (RelativeLayout) findViewById(R.id.selecttheme);
		textLabel1 = (TextView) findViewById(R.id.txt11);
		textLabel2 = (TextView) findViewById(R.id.txt12);
		textLabel3 = (TextView) findViewById(R.id.txt13);
		textLabel4 = (TextView) findViewById(R.id.txt14);
		//set custom font to all labels..
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"BELLOTA-REGULAR.OTF");

		textLabel1.setTypeface(typeface);
		textLabel2.setTypeface(typeface);
		textLabel3.setTypeface(typeface);
		textLabel4.setTypeface(typeface);


		incomingCheck = (CheckBox) findViewById(R.id.incomingservice_unlock);
		incomingCheck.setChecked(false);

		outgoingCheck = (CheckBox) findViewById(R.id.outgoingservice_unlock);
		outgoingCheck.setChecked(false);

		// Set status of the button by reading from sharedpreferences...
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		incomingOn = prefs.getBoolean("INCOMINGCALLSERVICE_ONOFF", false);
		outgoingOn = prefs.getBoolean("OUTGOINGCALLSERVICE_ONOFF", false);

		photoPath = prefs.getString("VIDEO_PATH", "");
		backgroundImageNo = prefs.getInt("BACKGROUNG_IMAGE_NO", 1);

		// The checkboxes show the stored state, not the state left from the last run of the
		// screen.
		if (incomingOn) {

			incomingCheck.setChecked(true);
		} else
			incomingCheck.setChecked(false);

		if (outgoingOn) {

			outgoingCheck.setChecked(true);
		} else
			outgoingCheck.setChecked(false);

		// Incoming call services selection

		incomingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The row and its checkbox both set incomingFlag and clear outgoingFlag before
				// toggling. A photo chosen from any dialog this opens then turns on the incoming
				// service.
				incomingFlag = true;
				outgoingFlag = false;
				toggleIncomingService();

			}
		});

		incomingCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				incomingFlag = true;
				outgoingFlag = false;
				toggleIncomingService();

			}
		});

		// Outgoing call services selection

		outgoingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The mirror case: a photo chosen after this click turns on the outgoing service.
				incomingFlag = false;
				outgoingFlag = true;
				toggleOutgoingService();

			}
		});


		outgoingCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				incomingFlag = false;
				outgoingFlag = true;
				toggleOutgoingService();

			}
		});

		// Select background...

		selectImageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Exclusive flags, so openSelectedScreen opens only the background screen.
				setBackgroundFlag = true;
				themeFlag = false;
				openSelectedScreen();

			}
		});


		// Select Theme.....

		selectThemeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				setBackgroundFlag = false;
				themeFlag = true;
				openSelectedScreen();

			}
		});

	}

	/**
	 * Loads a fresh Facebook ad on every resume, including after returning from the theme or
	 * background screen. showFacebookAd shows it only once isAdLoaded is true.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadFacebookAd();
	}
}
