/*
 * Robolectric tests of the QR scan flow: the home screen's scan button, the ScanActivity it starts
 * for a result, and the result's way back. Offline, the button shows an alert and starts nothing.
 * A link finishes the scanner with RESULT_OK, the camera is released on pause, and the home screen
 * opens the link on the web screen. Any other text shows an error alert, and the preview restarts
 * only once the alert is dismissed. The scanner view opens its camera asynchronously, so the tests
 * wait for it before touching the camera.
 */
package gr.valrorio.kubrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Title of the most recent dialog. If no dialog was shown, the null dialog throws.
     */
    private static String alertTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void scanIsRefusedOffline() throws Exception {
        MainActivity home = Host.home(false);

        home.findViewById(R.id.scan_btn).performClick();

        assertEquals("No Internet :(", alertTitle());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void scannedLinkOpensWebScreen() throws Exception {
        MainActivity home = Host.home(true);
        home.findViewById(R.id.scan_btn).performClick();
        // Started for a result with request code 1, which the home screen must later match against
        // when the reply arrives.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);

        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, started.intent).setup();
        ScanActivity scan = controller.get();
        // The scanner view is the first child of content_frame.
        ZXingScannerView scanner = (ZXingScannerView) ((ViewGroup) scan.findViewById(R.id.content_frame)).getChildAt(0);
        // The camera opens asynchronously, so the test waits for mCameraWrapper, read by
        // reflection, to be set.
        assertTrue(Host.idleUntil(() -> ReflectionHelpers.getField(scanner, "mCameraWrapper") != null));
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "mCameraWrapper"), "mCamera");
        Camera.Parameters parameters = camera.getParameters();
        // Torch is listed as supported and the flash starts off. Each click of the flash button
        // then flips getFlash from false to true and back.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        scan.findViewById(R.id.mImageButtonFlash).performClick();
        assertTrue(scanner.getFlash());
        scan.findViewById(R.id.mImageButtonFlash).performClick();
        assertFalse(scanner.getFlash());

        // A link result must finish the scanner with RESULT_OK.
        scan.handleResult(new Result("https://shop.example/item", null, null, BarcodeFormat.QR_CODE));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // Pausing must release the camera.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());

        // Hands the scanner's result back to the home screen with the request intent, as the
        // system would. The home screen must open the link on the web screen with the slide-in
        // transition.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://shop.example/item", web.getStringExtra("currentURL"));
        assertEquals(R.anim.slide_in_right, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void otherCodeShowsAlertAndScanningGoesOnOnceItIsClosed() throws Exception {
        // Registers camera 0, because this scanner is built directly rather than from the home
        // screen's Intent.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        ZXingScannerView scanner = (ZXingScannerView) ((ViewGroup) scan.findViewById(R.id.content_frame)).getChildAt(0);
        assertTrue(Host.idleUntil(() -> ReflectionHelpers.getField(scanner, "mCameraWrapper") != null));
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "mCameraWrapper"), "mCamera");

        // The scanner stops its preview before it hands a result on.
        scanner.stopCameraPreview();
        // Text that is not a link.
        scan.handleResult(new Result("just text", null, null, BarcodeFormat.QR_CODE));

        // The alert title must be exactly Σφάλμα.
        assertEquals("Σφάλμα", alertTitle());
        // The scanner stays open and the preview stays stopped while the alert is up.
        assertFalse(scan.isFinishing());
        assertFalse(shadowOf(camera).isPreviewing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work queued by the button click runs before the preview is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(camera).isPreviewing());
    }
}
