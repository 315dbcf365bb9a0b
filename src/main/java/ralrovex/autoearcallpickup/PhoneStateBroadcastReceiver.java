package ralrovex.autoearcallpickup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * On RINGING, when the "ON" preference is set, a proximity listener is registered and its next
 * reading answers the call. IDLE or OFFHOOK unregisters that listener and finishes
 * Activity_Incomingcall if it is active.
 */
public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

	 boolean incomingEnabled;
	 Context context;
	 private boolean autoAnswerOn;
	 private boolean secondaryModeOn;
	 static int dimWidth;
	 static int dimHeight;
	 SharedPreferences prefs;
	 boolean sensorArmed = false;
	 Sensor proximitySensor;
	 SensorManager sensorManager;
	 SharedPreferences dimPrefs;
	 // The listener that the last RINGING registered. Each broadcast reaches a new receiver, so the
	 // one for IDLE or OFFHOOK unregisters it through this.
	 static SensorEventListener ringingListener;

	 SensorEventListener sensorListener = new SensorEventListener() {
		  @Override
		        public void onAccuracyChanged(Sensor sensor, int accuracy) {
		        }

		        @Override
		        public void onSensorChanged(SensorEvent event) {

		            // The first reading after registering is skipped; the next one answers the call.
		            if (sensorArmed == false){
		                sensorArmed = true;
		                return;
		            }
		            else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
		                pressHeadsetHook( context );
		                Toast.makeText(context, "call recived", Toast.LENGTH_SHORT).show();
		                // Disarming and unregistering means each ringing call is answered at most
		                // once.
		                sensorArmed = false;
		                sensorManager.unregisterListener(this);
		            }
		        }
		    };

	 // Sends a headset button press to answer the ringing call.
	 private void pressHeadsetHook(Context context) {
		   Intent myintent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		   myintent.putExtra(Intent.EXTRA_KEY_EVENT,
	             new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		   // Sent as an ordered broadcast that only receivers holding CALL_PRIVILEGED get.
		   context.sendOrderedBroadcast(myintent, "android.permission.CALL_PRIVILEGED");
		}



	@Override
	public void onReceive(Context context, final Intent intent) {

		this.context = context;

		  autoAnswerOn = PreferenceHelper.isEnabled("ON", context);
          secondaryModeOn = PreferenceHelper.isEnabled("buliyan", context);

		prefs = PreferenceManager
				.getDefaultSharedPreferences(this.context);


		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Holds the default proximity sensor, which is null on devices without one.
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);



      	incomingEnabled = prefs.getBoolean("INCOMINGCALLSERVICE_ONOFF", false);


            // Nothing happens unless one of the two PreferenceHelper flags is true. "width" and "height"
            // default to 0 when unset.
            if (autoAnswerOn ||secondaryModeOn) {
          	  dimPrefs = context.getSharedPreferences("dim", Context.MODE_PRIVATE);
                dimWidth = dimPrefs.getInt("width", 0);
                dimHeight = dimPrefs.getInt("height", 0);

			Bundle extras = intent.getExtras();
			String stateStr ;
			if (extras != null)
			{
			    stateStr = extras.getString(TelephonyManager.EXTRA_STATE);


			if (stateStr != null) {
				if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							try {

								if(autoAnswerOn){

								 if(proximitySensor == null) Toast.makeText(PhoneStateBroadcastReceiver.this.context, "No Light Sensor! quit-", Toast.LENGTH_LONG).show();
				                    else {
				                        sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
				                        ringingListener = sensorListener;
				                    }

								 // This is nested under autoAnswerOn, so Activity_Incomingcall
								 // opens only when both flags are true.
								 if (secondaryModeOn){
									 // The runnable runs on the main thread, so this sleep holds
									 // it for 500 ms.
									 Thread.sleep(500);

										Intent myIntent = new Intent(PhoneStateBroadcastReceiver.this.context, Activity_Incomingcall.class);
										myIntent.putExtras(intent);
										myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										PhoneStateBroadcastReceiver.this.context.startActivity(myIntent);
									}
								}

						} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}, 0);

				}

				if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
					sensorManager.unregisterListener(ringingListener);

					if(Activity_Incomingcall.isActive)
					{
						// isActive is cleared before finish() so a later IDLE or OFFHOOK broadcast
						// does not finish the activity again.
						Activity_Incomingcall.isActive = false;
						Activity_Incomingcall.activity.finish();
					}
				}

				if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
					sensorManager.unregisterListener(ringingListener);

					if(Activity_Incomingcall.isActive)
					{
						Activity_Incomingcall.isActive = false;
						Activity_Incomingcall.activity.finish();
					}
				}
			}
		}
	}
}
}
