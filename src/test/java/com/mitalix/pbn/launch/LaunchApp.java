/*
 * Walks through the app's screens as a launcher starts them and writes a PNG of each. launch finds
 * the launcher activity in the manifest, builds it with Robolectric and lets the main looper run.
 * It saves that screen and every further bottom-navigation tab, then follows the activity the
 * screen started, up to five screens. save lays the window's decor view out at a fixed size, draws
 * it and any showing dialog into a bitmap, and writes the bitmap as PNG. Koin is stopped after the
 * run so its global context does not carry over.
 */
package com.mitalix.pbn.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher does: the manifest's MAIN/LAUNCHER activity (SplashActivity) under
 * the manifest's App, then each activity it starts (MainActivity), and saves a PNG of each screen
 * to target/launch-N-Name.png. Run by tools/launch.sh (not part of the test suite); the tests' App
 * (TestApp) starts the process lifecycle from the manifest's provider, as Android does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @After
    public void tearDown() {
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        // The first match is used if the manifest declares several.
        String name = found.get(0).activityInfo.name;
        Intent intent = main.setClassName(app, name);
        // Looper time given to each screen and tab, read from the launch.seconds system property,
        // 3 when unset.
        long seconds = Long.getLong("launch.seconds", 3);
        // Ends when a screen starts no activity, so getNextStartedActivity gave null, or after the
        // fifth screen.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity current = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("started: " + cls.getName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            save(current, new File("target/launch-" + screen + "-" + cls.getSimpleName() + ".png"));
            // Home: each bottom-navigation tab as a user taps it
            com.google.android.material.bottomnavigation.BottomNavigationView tabs = current.findViewById(com.mitalix.paintbynumber.R.id.bottomNavigationView);
            // Tab 0 is skipped since it is already selected and was saved above; a screen without
            // the bar finds null and saves no tabs.
            for (int tab = 1; tabs != null && tab < tabs.getMenu().size(); tab++) {
                tabs.setSelectedItemId(tabs.getMenu().getItem(tab).getItemId());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
                // Spaces in the title become underscores: a tab titled My works on screen 2 gives
                // launch-2-MainActivity-My_works.png.
                save(current, new File("target/launch-" + screen + "-" + cls.getSimpleName() + "-" + tabs.getMenu().getItem(tab).getTitle().toString().replace(' ', '_') + ".png"));
            }
            // Robolectric records started activities instead of launching them, and the recorded
            // one becomes the next screen.
            intent = shadowOf(current).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = Integer.getInteger("launch.width", 1080), h = Integer.getInteger("launch.height", 1920);
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        // a dialog shown over the screen (the licence dialog) is a window of its own: dim the screen, draw it centred
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            canvas.drawColor(0x99000000);
            View d = dialog.getWindow().getDecorView();
            // The dialog gets exactly nine tenths of the width and at most the full height, so it
            // is 972 pixels wide on a 1080 screen.
            d.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
            // Centres the dialog: a 972 by 600 dialog on a 1080 by 1920 screen is shifted by 54
            // and 660.
            canvas.translate((w - d.getMeasuredWidth()) / 2f, (h - d.getMeasuredHeight()) / 2f);
            d.draw(canvas);
        }
        File out = file.getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream fo = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + " -> " + out);
    }
}
