package com.zensavel.mobile.operator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.app.mayuriTravels.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): the stand-in server, then the app from its splash screen to the
 * home screen, whose texts are printed and whose picture goes to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // StandIn must be running before the splash is built, because the splash asks for the
        // flags when it is created.
        StandIn.start();
        ABSplashActivity splash = Robolectric.buildActivity(ABSplashActivity.class).setup().get();
        // The splash starts home by itself; its Intent is taken here so the home screen gets the
        // same extras.
        Intent home = StandIn.nextStartedActivity(splash);
        ABMainActivity main = Robolectric.buildActivity(ABMainActivity.class, home).setup().get();
        ImageView offer = main.findViewById(R.id.homeOfferImageView);
        StandIn.await(() -> { // stations loaded, and the offer's image handed on by Picasso
            // Each poll moves the main looper on 300 ms, so posted work and Picasso's callback can
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The class is compared by name because PicassoDrawable is not public.
            return ABOperatorMobileApp.getSingleton().stations != null
                    && offer.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the image's fade-in

        List<String> texts = new ArrayList<>();
        StandIn.texts(main.getWindow().getDecorView(), texts);
        System.out.println("Home screen: " + texts);
        StandIn.screenshot(main, "target/home.png");
    }
}
