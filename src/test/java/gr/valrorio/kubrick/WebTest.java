/*
 * Robolectric test of the catalogue button. It must start WebActivity with the slide-in and
 * slide-out transitions, and the web screen must load the home screen's pdfurl. When that address
 * comes as a download, it must go to the system viewer as an ACTION_VIEW intent.
 */
package gr.valrorio.kubrick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Test
    public void catalogueButtonOpensCatalogueInSystemViewer() throws Exception {
        MainActivity home = Host.home(false);

        home.findViewById(R.id.menu_btn).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(R.anim.slide_in_right, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_left, shadowOf(home).getPendingTransitionExitAnimationResourceId());
        // Built from the started Intent, so currentURL is the value the home screen put there.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        WebView view = web.findViewById(R.id.webview);
        assertEquals(home.pdfurl, shadowOf(view).getLastLoadedUrl());

        // Calls the registered listener directly, as the WebView would when it hands the PDF on as
        // a download. Only the URL argument is read.
        shadowOf(view).getDownloadListener().onDownloadStart(home.pdfurl, "", "", "application/pdf", 1);
        Intent viewer = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(home.pdfurl, viewer.getDataString());
    }
}
