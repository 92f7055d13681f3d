/*
 * Robolectric tests for the home screen's client and about buttons and for the about screen's
 * logo. Each click is checked through the Intent that the shadow activity records as started:
 * links must be ACTION_VIEW with the expected address. The second test switches on
 * checkActivities, so an unresolved start throws ActivityNotFoundException. It passes only if both
 * screens catch that exception and record no start.
 */
package gr.valrorio.kubrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.TranslateAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Takes the next recorded start, so calls must follow the order of the clicks. If nothing was
     * started, the null Intent throws.
     */
    private static void assertOpensSite(Activity activity, String address) {
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(address, site.getDataString());
    }

    @Test
    public void aboutScreenAndSitesOpen() throws Exception {
        // Offline keeps the push-token registration from going out during these clicks.
        MainActivity home = Host.home(false);

        home.findViewById(R.id.client_btn).performClick();
        assertOpensSite(home, "http://www.client.example");

        home.findViewById(R.id.about_btn).performClick();
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(ValrorioActivity.class.getName(), about.getComponent().getClassName());

        // The about screen is built from the recorded Intent, as the system would start it.
        ValrorioActivity valrorio = Robolectric.buildActivity(ValrorioActivity.class, about).setup().get();
        // The logo's TranslateAnimation is already attached once setup() has run.
        assertTrue(valrorio.findViewById(R.id.logoButton).getAnimation() instanceof TranslateAnimation);
        valrorio.findViewById(R.id.logoButton).performClick();
        assertOpensSite(valrorio, "https://www.maker.example");
    }

    @Test
    public void sitesWithoutBrowserOpenNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity home = Host.home(false);
        ValrorioActivity valrorio = Robolectric.buildActivity(ValrorioActivity.class).setup().get();

        home.findViewById(R.id.client_btn).performClick();
        valrorio.findViewById(R.id.logoButton).performClick();

        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(shadowOf(valrorio).getNextStartedActivity());
    }
}
