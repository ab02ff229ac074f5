package com.zensavel.mobile.operator;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
        StandIn.start();
        ABSplashActivity splash = Robolectric.buildActivity(ABSplashActivity.class).setup().get();
        Intent home = StandIn.nextStartedActivity(splash);
        ABMainActivity main = Robolectric.buildActivity(ABMainActivity.class, home).setup().get();
        StandIn.await(() -> false);

        List<String> texts = new ArrayList<>();
        StandIn.texts(main.getWindow().getDecorView(), texts);
        System.out.println("Home screen: " + texts);
        StandIn.screenshot(main, "target/home.png");
    }
}
