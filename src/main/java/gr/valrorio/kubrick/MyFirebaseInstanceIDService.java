/*
 * Handles a push token refresh by storing the new token under KEY_DEVICE_TOKEN in the default
 * shared preferences. When the new token differs from the stored one, hasDeviceToken is cleared
 * first, so the token is treated as not yet registered with the server.
 */
package gr.valrorio.kubrick;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Displaying token on logcat
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {


        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();

        //we have a new token, it has to be saved on the server again
        if (!pref.getString("KEY_DEVICE_TOKEN", "").equals(token)) {
            editor.putBoolean("hasDeviceToken", false);
        }

        System.out.println("KEY_DEVICE_TOKEN: " + token);
        editor.putString("KEY_DEVICE_TOKEN", token);
        // commit writes synchronously, so both values are saved before the method returns.
        editor.commit();

        System.out.println("token saved at prefs:" + token);

    }
}
