package com.wellatra.loanking.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactApplication;
import com.wellatra.loanking.R;
import com.wellatra.loanking.module.launch.MDLSplashActivity;
import com.wellatra.loanking.testhost.RNHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android's launcher does, in Robolectric with the stub server up: a first start
 * (splash, guide, main) and a later one (splash, main). The user grants the asked permissions; the JS
 * app's part is played by reporting its mount through the LifeCycleManager module. Each screen
 * reached is printed and saved as a PNG in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
    private final File screens = new File("target/screens");
    private int shot;

    @Before
    public void up() throws Exception {
        StubServer.start(443, new File("stubs/server/data"));
        screens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void down() {
        StubServer.stop();
    }

    @Test
    public void start() throws Exception {
        Activity main = launch();
        assertEquals("MDLGuideActivity", main.getClass().getSimpleName());
        main.findViewById(R.id.start_experience).performClick();
        main = follow(main);
        assertEquals("MDLMainActivity", main.getClass().getSimpleName());

        System.out.println("== later start");
        assertEquals("MDLMainActivity", launch().getClass().getSimpleName());
    }

    /** The launcher's intent to the splash; returns the screen the splash leads to. */
    private Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MDLSplashActivity.class);
        Activity splash = Robolectric.buildActivity(MDLSplashActivity.class, intent).setup().get();
        show(splash);
        RNHost.of((ReactApplication) splash.getApplication())
                .call("LifeCycleManager", "componentDidMount");
        return follow(splash);
    }

    /** Runs the main looper until the activity starts another one, then shows that one. */
    private Activity follow(Activity from) throws Exception {
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        }
        Activity to = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        show(to);
        return to;
    }

    private void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame: the window attaches
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + png);
    }
}
