/*
 * Runs the home screen: the scan button starts ScanActivity for a result, and a non-empty URL it
 * returns is opened in WebActivity, while the catalogue button opens WebActivity on a fixed PDF
 * address. onCreate also starts the background scroll and a repeating shake of the scan button,
 * registers the push token with a server through a Volley request unless the same token is already
 * marked as registered, opens the link carried by a tapped notification, and asks for the camera
 * permission if it is not granted yet. The handler field drives the shake loop, and onDestroy
 * clears it.
 */
package gr.valrorio.kubrick;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.iid.FirebaseInstanceId;

import gr.valrorio.kubrick.Rest.AppController;
import gr.valrorio.kubrick.Rest.CustomRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen with the scan button, the catalogue button, a scrolling background, the camera
 * permission prompt and push token registration. A tapped push notification's link opens here.
 */
public class MainActivity extends AppCompatActivity {


    /**
     * Passed as the "currentURL" extra to WebActivity by the catalogue button.
     */
    String pdfurl = "http://catalog.maker.example/catalog/catalogue.pdf";
    /**
     * Set to this in onCreate, together with mContext; saveDeviceToken reads both, so it must run
     * after they are assigned.
     */
    public Activity activity;
    public Context mContext;
    /**
     * Default shared preferences, read for "deviceToken", "hasDeviceToken" and "appUserEmail" in
     * saveDeviceToken.
     */
    SharedPreferences pref;
    ImageButton scan_btn;
    ImageView scrolling_img;
    /**
     * Created with the activity, so it posts to the thread that builds the activity; the repeating
     * shake runnable and onDestroy both use it.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activity = this;
        mContext = this;
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        scan_btn = findViewById(R.id.scan_btn);
        Button web_btn = findViewById(R.id.menu_btn);
        scrolling_img = findViewById(R.id.scrolling_img);

        scan_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The scanner only opens with a Wi-Fi or mobile connection; otherwise an alert
                    // is shown and nothing else happens.
                    boolean havenetconnection = UtilitiesWorx.haveNetworkConnection(MainActivity.this, getApplicationContext());
                    if (!havenetconnection) {
                        UtilitiesWorx.Alerting("No Internet :(", "Please connect to internet.", MainActivity.this);
                        return;
                    }

                    Intent intent = new Intent(MainActivity.this, ScanActivity.class);
                    // onActivityResult does not check this request code, only the result code.
                    startActivityForResult(intent, 1);
                } catch (Exception ignored) {
                }
            }
        });

        web_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent intent = new Intent(MainActivity.this, WebActivity.class);
                    intent.putExtra("currentURL",pdfurl);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                } catch (Exception ignored) {
                }
            }
        });
        // Both animations need scrolling_img and scan_btn, so they must follow the findViewById
        // calls above.
        intro();
        shakeit();

        // The runnable posts itself again each time, so the shake repeats every 8 seconds until
        // onDestroy removes it. The direct shakeit() call above covers the first 8 seconds.
        handler.postDelayed(new Runnable() {
            public void run() {
                shakeit();
                handler.postDelayed(this, 8000);
            }
        }, 8000);

        // Runs on every creation, but returns without a request when the current token is already
        // stored as registered.
        saveDeviceToken();

        // The link of a tapped push notification (see MyFirebaseMessagingService) opens like a
        // scanned one, once, not again when the screen is recreated.
        if ((savedInstanceState == null) && "1".equals(getIntent().getStringExtra("isnotificationclick"))) {
            Intent intent = new Intent(MainActivity.this, WebActivity.class);
            intent.putExtra("currentURL", getIntent().getStringExtra("url"));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        // Must equal PERMISSION_CAMERA_CODE in onRequestPermissionsResult, or the answer is not
        // matched to this request.
        int MY_CAMERA_REQUEST_CODE = 100;

        try {
            int permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        MY_CAMERA_REQUEST_CODE);
                return;
            }
        }catch (Exception ex){
            // Any exception from the check or the request is reported as this toast.
            Toast.makeText(this,"camera permission denied",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onDestroy() {
        // Removes every pending callback, including the self-reposting shake runnable; without
        // this it would keep running and keep the finished activity referenced.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void intro() {
        // Moves the image up by 500 px over 18 s, then back the same way, without end, so one full
        // up-and-down cycle takes 36 s; fill-after keeps the last position.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -500);
        anim.setDuration(18000);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setFillAfter(true);
        scrolling_img.startAnimation(anim);
    }
    public void shakeit() {
        // A single 700 ms shake that starts 700 ms after the call, so each 8 s period holds 1.4 s
        // from call to rest.
        YoYo.with(Techniques.Shake)
                .duration(700)
                .delay(700)
                .repeatMode(ValueAnimator.RESTART)
                .repeat(0)
                .playOn(scan_btn);
    }

    /**
     * Takes a View so it fits a layout onClick handler; any failure to start the screen is
     * swallowed.
     */
    public void goAbout(View view) {
        try {
            Intent intent = new Intent(this, ValrorioActivity.class);
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, for example with back pressed, gives RESULT_CANCELED and does nothing;
        // a missing extra throws and is swallowed.
        if (resultCode == RESULT_OK) {
            try {
                String scanurl = (String) data.getExtras().get("scan_url");
                if ((scanurl!=null)&&(!scanurl.equals(""))) {
                    Intent intent = new Intent(MainActivity.this, WebActivity.class);
                    intent.putExtra("currentURL",scanurl);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Opens the address in an external browser; when no app can handle it, the exception is only
     * printed.
     */
    public void web(View view){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("http://www.client.example"));
        try {
            startActivity(intent);
        } catch(ActivityNotFoundException e) {
            System.out.println(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        int PERMISSION_CAMERA_CODE = 100;
        // Same code as the request made in onCreate. A cancelled request delivers no results.
        if ((requestCode == PERMISSION_CAMERA_CODE) && (grantResults.length > 0)) {
            int response = grantResults[0];
        }
    }

    public void saveDeviceToken() {
        // getToken can return null before a token exists; the stored-token comparison below then
        // cannot match, so a request is sent.
        final String deviceToken = FirebaseInstanceId.getInstance().getToken();

        Map<String, String> params = new HashMap<>();
        params.put("pushuseruid", "");
        params.put("deviceToken", deviceToken);
        params.put("deviceID", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("platform", "Android");
        params.put("AccessKey", UtilitiesWorx.pushworxkey);

        // Empty when no e-mail was ever stored under "appUserEmail".
        params.put("misc1", pref.getString("appUserEmail",""));
        params.put("misc2", (Build.MANUFACTURER + " " + Build.MODEL));

        // this token has already been registered on the server
        if ((pref.getString("deviceToken", "").equals(deviceToken)) && pref.getBoolean("hasDeviceToken", false)) {
            return;
        }

        // Without a connection nothing is sent and nothing is stored, so the next onCreate tries
        // again.
        if (UtilitiesWorx.haveNetworkConnection(activity, mContext)) {
            // The base address can be set through the "kubrick.pushServer" system property and
            // falls back to the default; the path is always appended.
            String url = System.getProperty("kubrick.pushServer", "https://push.example") + "/push/pushtokenv2";

            // making fresh volley request and getting json
            CustomRequest jsonReq = new CustomRequest(Request.Method.GET,
                    url, params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                System.out.println("response: " + response);

                                // A missing "StatusCode" or "msg" field throws JSONException,
                                // which is printed, and the token is not marked.
                                int StatusCode = response.getInt("StatusCode");
                                String msg = response.getString("msg");

                                // Only a 200 in the response body marks the token; any other code
                                // leaves the preferences as they were, so registration is retried
                                // on a later launch.
                                if (StatusCode == 200) {

                                    // Both the flag and the token are written, because the early
                                    // return above needs both to match.
                                    pref.edit().putBoolean("hasDeviceToken", true).apply();
                                    pref.edit().putString("deviceToken", deviceToken).apply();
                                    System.out.println("token saved:" + deviceToken);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged; nothing is retried here and the stored flags do not
                    // change.
                    VolleyLog.d("Error: " + error.getMessage());
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {

                        if (networkResponse.statusCode != 401) {

                        }
                    }
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonReq, "json_req");
        }
    }
}
