package gr.valrorio.kubrick;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * What the tests need of Robolectric, the app's host.
 */
final class Host {

    private Host() {
    }

    /**
     * Builds the activity that the manifest's launcher entry names, as the launcher would.
     */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launcher() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("gr.valrorio.kubrick");
        Class<? extends Activity> home = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return (ActivityController<MainActivity>) Robolectric.buildActivity(home, launch);
    }

    /**
     * The home screen from the launcher, on Wi-Fi or offline, with the camera already granted.
     */
    static MainActivity home(boolean online) throws ClassNotFoundException {
        wifi(online);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return launcher().setup().get();
    }

    /**
     * Robolectric's default networks carry no type name: this gives the host Wi-Fi, connected or
     * not, and mobile data, not connected, named as a device names them.
     */
    static void wifi(boolean connected) {
        ShadowConnectivityManager manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        String[] names = {"MOBILE", "WIFI"};
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, connected && type == ConnectivityManager.TYPE_WIFI);
            ReflectionHelpers.setField(info, "mTypeName", names[type]);
            manager.setNetworkInfo(type, info);
        }
    }

    /**
     * Runs the main looper, where Volley posts its replies, until done holds or 5 s pass.
     */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
