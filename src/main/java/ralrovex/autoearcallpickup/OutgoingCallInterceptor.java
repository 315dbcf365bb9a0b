/*
 * Acts only when OUTGOINGCALLSERVICE_ONOFF is true. Non-empty result data is stored in
 * AppGlobals.phoneNumber. OFFHOOK opens Activity_Outgoingcall unless Activity_Incomingcall is
 * active, and IDLE finishes an active Activity_Outgoingcall.
 */
package ralrovex.autoearcallpickup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

public class OutgoingCallInterceptor extends BroadcastReceiver {
	SharedPreferences preferences;
	public static String callState;
	Context context;
	Intent intent;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;
		this.intent = intent;

		preferences = PreferenceManager
				.getDefaultSharedPreferences(this.context);

		if (preferences.getBoolean("OUTGOINGCALLSERVICE_ONOFF", false)) {

			String phonenumber = intent
					.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

			// If the result data is null, length() throws, and the catch leaves
			// AppGlobals.phoneNumber unchanged.
			String nPhonenumber = getResultData();

			// Remember the dialed number
			try {
				if (nPhonenumber.length() != 0)
					AppGlobals.phoneNumber = nPhonenumber;
			} catch (Exception ex) {
				// no result data
			}

			callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

			if (callState != null) {
				if (callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
					// The runnable runs on the main thread after onReceive returns, so the 500 ms
					// sleep blocks that thread. The copied extras carry the state to
					// Activity_Outgoingcall.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							try {

								Thread.sleep(500);

								if (!Activity_Incomingcall.isActive) {
									Intent myIntent = new Intent(OutgoingCallInterceptor.this.context,
											Activity_Outgoingcall.class);
									myIntent.putExtras(OutgoingCallInterceptor.this.intent);
									myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									OutgoingCallInterceptor.this.context.startActivity(myIntent);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

					}, 0);

				}

				if (callState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
					if (Activity_Outgoingcall.isActive) {
						Activity_Outgoingcall.activityInstance.finish();
					}
				}
			}

		}

	}

}
