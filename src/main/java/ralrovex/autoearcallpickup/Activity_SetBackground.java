/*
 * Lets the user choose the in-call background, either from a grid of bundled images or from a
 * photo. A bundled image is saved by its grid position as BACKGROUNG_IMAGE_NO. Grid position 0
 * opens a camera-or-gallery dialog, and the photo is captured or copied into a timestamped file
 * under external storage in AppGlobals.folderName. That file goes to CropImage with aspect 3 by 5,
 * and the cropped path is saved as VIDEO_PATH with background number 0. onActivityResult chains
 * the steps by request code: 1 gallery, 2 camera, 5 gallery crop, 4 camera crop.
 */
package ralrovex.autoearcallpickup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ralrovex.autoearcallpickup.cropimage.CropImage;

public class Activity_SetBackground extends Activity {

	// ==================================================================================
	// used variables
	ImageView cameraButton;
	ImageView galleryButton;

	int currentBackgroundNo;
	int savedBackgroundNo;

	String savedPhotoPath;
	GridView gridView;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	Dialog selectDialog;

	BufferedInputStream bufferedInput;
	/**
	 * The index is the grid position. Entry 0 is the launcher icon that opens the photo dialog,
	 * and entries 1 to 10 are previews whose position is stored as the background number.
	 */
	int[] backgroundImages = { R.mipmap.ic_launcher, R.drawable.s_bg1,
			R.drawable.s_bg2, R.drawable.s_bg3, R.drawable.s_bg4,
			R.drawable.s_bg5, R.drawable.s_cbg1, R.drawable.s_cbg2,
			R.drawable.s_cbg3, R.drawable.s_cbg4, R.drawable.s_cbg5 };

	// ==================================================================================
	// for choosing image from camera and gallery
	private File outputFile;
	private Uri imageUri;
	/**
	 * Replaced by a millisecond timestamp each time a photo is taken or picked, e.g. a clock of
	 * 1234567 ms gives 1234567.jpg.
	 */
	public static String outputFileName = "croppedphoto.jpg";
	InputStream inputStream = null;
	Uri pendingUri = null;
	String storageDir;

	// ==================================================================================
	// A failure is printed and passed on, so the caller does not crop a partial copy.
	private void copyStream(InputStream input, FileOutputStream output) throws IOException {
		try {
			// Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so
			// the caller closes both.
			byte[] buffer = new byte[1024];
			int byteCount = 0;
			while ((byteCount = input.read(buffer)) != -1) {
				output.write(buffer, 0, byteCount);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	@SuppressLint("LongLogTag")
	private void saveCroppedPath(String imagePath) {
		Log.e("Crop Image Path..............", imagePath);
		editor = preferences.edit();
		editor.putString("VIDEO_PATH", imagePath);
		editor.putInt("BACKGROUNG_IMAGE_NO", 0);
		editor.commit();
		Toast.makeText(getApplicationContext(), "Successfully inserted",
				Toast.LENGTH_LONG).show();
	}

	// ==================================================================================
	// =================================================
	private InterstitialAd interstitialAd;

	/**
	 * Creates a new Facebook interstitial on every call, replacing the previous one. The listener
	 * ignores all events, and the ad is loaded here but not shown by this class.
	 */
	private void loadFacebookAd() {
		// Instantiate the interstitial ad
		interstitialAd = new InterstitialAd(this,
				getResources().getString(R.string.fb_interstitial));

		/**
		 * Set listener for the interstitial ad to know when it is loaded,
		 *
		 * dismissed, if there was an error, etc
		 */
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

	// =================================================
	// =================================================
	private com.google.android.gms.ads.InterstitialAd adMobInterstitial;

	/**
	 * Closing the ad triggers loadAdMobAd, so the same object requests its next ad.
	 */
	private com.google.android.gms.ads.InterstitialAd createAdMobAd() {

		// create new interstitial
		com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(
				this);

		// set ad unit id
		interstitial.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
		// set ad listener
		interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdOpened() {

			}

			@Override
			public void onAdClosed() {
				loadAdMobAd();
			}

		});

		return interstitial;
	}

	/**
	 * adMobInterstitial must already hold the object from createAdMobAd, as onCreate arranges, or
	 * this throws.
	 */
	private void loadAdMobAd() {
		// create ad
		com.google.android.gms.ads.AdRequest adMobRequest = new com.google.android.gms.ads.AdRequest.Builder()
				.build();

		// load ad
		adMobInterstitial.loadAd(adMobRequest);

	}

	/**
	 * Shows only when the ad exists and its isLoaded() check passes.
	 */
	private void showAdMobAd() {

		if (adMobInterstitial != null && adMobInterstitial.isLoaded())
			adMobInterstitial.show();
	}

	// ==================================================================================
	private void takePhoto() {
		// Builds the folder path and a timestamped name, creates the folder if needed, and gives
		// the camera a file Uri as EXTRA_OUTPUT with request code 2. outputFile and imageUri both
		// point at the new file, and onActivityResult reads them when the photo comes back.
		try {

			storageDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ AppGlobals.folderName;
			outputFileName = (System.currentTimeMillis() + "") + ".jpg";

			File folder = new File(storageDir); // name of folder
			if (!folder.exists()) {
				folder.mkdirs();
			}

			File capturedImageFile = new File(storageDir + "/" + outputFileName);
			Intent captureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			outputFile = capturedImageFile;

			imageUri = Uri.fromFile(capturedImageFile);

			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

			startActivityForResult(captureIntent, 2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Request code 1 sends the picked item's content Uri to onActivityResult.
	 */
	private void pickFromGallery() {
		Intent galleryIntent = new Intent(Intent.ACTION_PICK);
		galleryIntent.setType("image/*");
		startActivityForResult(galleryIntent, 1);
	}

	/**
	 * Uses the same folder and naming as takePhoto, but first deletes any file with that name. It
	 * sets only outputFile, leaving imageUri as it was.
	 */
	private void prepareOutputFile() {
		storageDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ AppGlobals.folderName;
		outputFileName = (System.currentTimeMillis() + "") + ".jpg";

		File lfile = new File(storageDir + "/" + outputFileName);
		if (lfile.exists()) {
			lfile.delete();
		}

		File folder = new File(storageDir); // name of folder
		if (!folder.exists()) {
			folder.mkdirs();
		}

		outputFile = new File(storageDir, outputFileName);
	}

	/**
	 * Hands the copied gallery file to CropImage by path with scaling on and aspect 3 by 5;
	 * request code 5 brings back the cropped path.
	 */
	private void cropPhotoFromGallery() {
		Intent cropIntent = new Intent(Activity_SetBackground.this,
				CropImage.class);

		cropIntent.putExtra("image-path", outputFile.getPath());

		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("aspectX", 3);
		cropIntent.putExtra("aspectY", 5);
		startActivityForResult(cropIntent, 5);
	}

	/**
	 * Same as the gallery crop except for request code 4, which marks the camera route.
	 */
	private void cropPhotoFromCamera() {
		Intent cropIntent = new Intent(Activity_SetBackground.this,
				CropImage.class);

		cropIntent.putExtra("image-path", outputFile.getPath());
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("aspectX", 3);
		cropIntent.putExtra("aspectY", 5);
		startActivityForResult(cropIntent, 4);
	}

	// ==================================================================================
	// for choosing image from dialog
	protected void onChooseImage() {
		// Every choice of the photo tile goes through the source dialog.
		showImageSourceDialog();
	}

	// ==================================================================================
	public void showImageSourceDialog() {
		// custom dialog
		selectDialog = new Dialog(this, R.style.DialogCustomTheme);
		// Each button starts its source, then dismisses the dialog; the result comes back through
		// onActivityResult.
		selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		selectDialog.setContentView(R.layout.custom_dialog_selectimage);

		// set the custom dialog components - camera and gallery buttons
		cameraButton = (ImageView) selectDialog.findViewById(R.id.camera);
		galleryButton = (ImageView) selectDialog.findViewById(R.id.gallery);

		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
				selectDialog.dismiss();
			}
		});
		galleryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickFromGallery();
				selectDialog.dismiss();

			}
		});
		selectDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled results are ignored, and super.onActivityResult is not called for them.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				try {
					// The picked content is copied to a local file first, because CropImage is
					// handed a file path rather than a content Uri.
					prepareOutputFile();
					InputStream inputGallery = getContentResolver()
							.openInputStream(data.getData());
					FileOutputStream outputStream = new FileOutputStream(
							outputFile);
					// If reading or writing throws, the catch below prints it and no crop starts.
					copyStream(inputGallery, outputStream);
					outputStream.close();
					inputGallery.close();
					cropPhotoFromGallery();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			case 2:
				try {
					inputStream = new FileInputStream(new File(
							imageUri.getPath()));
					inputStream.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
				bufferedInput = new BufferedInputStream(inputStream);
				// Crops the file outputFile points at, which takePhoto set or onCreate restored
				// from the saved state.
				cropPhotoFromCamera();
				break;
			// Camera crop: a returned path is saved; a null path returns early and skips
			// super.onActivityResult.
			case 4:
				if (resultCode == RESULT_OK) {
					try {
						String imagePath = data
								.getStringExtra("image-path");
						if (imagePath != null) {
							saveCroppedPath(imagePath);
						} else {
							return;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				break;
			// Gallery crop, handled the same way as the camera crop.
			case 5:
				if (resultCode == RESULT_OK) {
					try {
						String imagePath = data
								.getStringExtra("image-path");
						if (imagePath != null) {
							saveCroppedPath(imagePath);
						} else {
							return;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				break;

			default:
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// ==================================================================================
	// Android may end the app while the camera is in front; onCreate takes the photo file back.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outputFile != null)
			outState.putString("outputFile", outputFile.getPath());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back finishes first, then shows the AdMob ad only if one has loaded.
		showAdMobAd();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setbackground_image);

		// Restores the photo file so a camera result arriving after a restart still finds it.
		if (savedInstanceState != null && savedInstanceState.getString("outputFile") != null) {
			outputFile = new File(savedInstanceState.getString("outputFile"));
			imageUri = Uri.fromFile(outputFile);
		}

		adMobInterstitial = createAdMobAd();

		loadAdMobAd();
		
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// Defaults to 1 when nothing is saved, and is passed to BackgroundGridAdapter together
		// with the images.
		savedBackgroundNo = preferences.getInt("BACKGROUNG_IMAGE_NO", 1);
		savedPhotoPath = preferences.getString("VIDEO_PATH", "");
		currentBackgroundNo = preferences.getInt("BACKGROUNG_IMAGE_NO", 1);
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(new BackgroundGridAdapter(this, backgroundImages,
				savedBackgroundNo));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Position 0 opens the photo dialog. Any other position is saved as the background
				// number, and the screen closes at once.
				if (position == 0) {
					onChooseImage();
				} else {
					editor = preferences.edit();
					editor.putInt("BACKGROUNG_IMAGE_NO", position);
					editor.commit();

					finish();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// =========================================================
	@Override
	protected void onResume() {
		super.onResume();
		// A fresh Facebook interstitial is created and loaded every time the screen resumes.
		loadFacebookAd();
	}

}
