/*
 * Shows an about screen where the logo button slides in from above and then bounces, and web opens
 * an external website in a browser.
 */
package gr.valrorio.kubrick;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class ValrorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_valrorio);

        ImageButton imageView = findViewById(R.id.logoButton);

        // Starts 1700 px above its place and slides down over 300 ms after a 100 ms offset, ending
        // at 400 ms; with zero repeats the reverse mode never applies.
        TranslateAnimation slide = new TranslateAnimation(0, 0, -1700, 0);
        slide.setDuration(300);
        slide.setRepeatCount(0);
        slide.setRepeatMode(Animation.REVERSE);
        slide.setStartOffset(100);
        slide.setFillAfter(true);
        imageView.startAnimation(slide);



        // Starts 300 ms after the call, so it overlaps the last 100 ms of the slide, and runs once
        // for 500 ms.
        YoYo.with(Techniques.Bounce)
                .delay(300)
                .duration(500)
                .repeat(0)
                .playOn(imageView);
    }

    /**
     * When no app can open the address, the exception is only printed.
     */
    public void web(View view){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("https://www.maker.example"));
        try {
            startActivity(intent);
        } catch(ActivityNotFoundException e) {
            System.out.println(e);
        }
    }
}
