/*
 * Robolectric test of a cold start from the launcher entry. The application must be AppController,
 * and the background image scrolls with an endlessly repeating TranslateAnimation. The scan
 * button's repeating shake is seen through its pivot, which each shake sets. If the pivot is
 * cleared and the looper idles past the 8 s period, it must be set again while the screen lives,
 * and not after destroy. The home screen also asks for the camera with request code 100 and must
 * cope with an empty result.
 */
package gr.valrorio.kubrick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import gr.valrorio.kubrick.Rest.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeScreenUnderAppController() throws Exception {
        Host.wifi(false);
        ActivityController<MainActivity> controller = Host.launcher().setup();
        MainActivity home = controller.get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        Animation intro = home.findViewById(R.id.scrolling_img).getAnimation();
        assertTrue(intro instanceof TranslateAnimation);
        assertEquals(Animation.INFINITE, intro.getRepeatCount());

        // Each shake sets the button's pivot: cleared, it is set again by the 8 s repeat.
        View scan = home.findViewById(R.id.scan_btn);
        assertTrue(scan.isPivotSet());
        // Lets the first shake run for 2 s before the pivot is cleared, so the next set can only
        // come from the repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        scan.resetPivot();
        // 9 s covers one 8 s repeat after the clear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(scan.isPivotSet());

        // The request code the home screen uses for its camera permission request.
        assertEquals(100, shadowOf(home).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // A cancelled request delivers no results.
        home.onRequestPermissionsResult(100, new String[0], new int[0]);

        // Once the screen is gone, the shake no longer repeats.
        controller.pause().stop().destroy();
        // Cleared again after destroy. The 9 s idle would cover a repeat if one were still
        // scheduled.
        scan.resetPivot();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(scan.isPivotSet());
    }
}
