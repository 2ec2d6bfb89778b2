/*
 * Starts the app under Robolectric the way the launcher does and follows each screen that it
 * starts. Each of the two runs resolves the MAIN/LAUNCHER intent for the app's package and builds
 * and sets up the matching Activity. It prints and screenshots that screen, then runs the main
 * looper for 1.5 seconds. Next it takes whatever Activity that screen started. The chain ends when
 * a screen starts nothing.
 */
package com.ixnoza.master;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动应用 (Robolectric 充当 Android): mvn -B test -Dtest=Launch
 * 按清单的 MAIN/LAUNCHER 打开启动页, 等 1.5 秒后跟随它打开的界面; 启动两次, 如同用户再次打开应用。
 * 打印每个界面的类名和可见文字, 截图存到 target/launch-*.png。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        for (int run = 1; run <= 2; run++) {
            Intent intent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(APP.getInstance().getPackageName());
            System.out.println("== 第 " + run + " 次启动");
            while (intent != null) {
                ResolveInfo info = APP.getInstance().getPackageManager().resolveActivity(intent, 0);
                // Loads the resolved class name and checks that it is an Activity; asSubclass
                // throws ClassCastException otherwise.
                Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
                // setup() runs create, start, resume and visible, so the decor view is laid out
                // with a size before it is drawn.
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                show(run, activity);
                // Advances the looper's clock by 1.5 seconds, so delayed messages posted by the
                // screen, such as a timer, get to run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
                // Null when the screen started nothing, which ends the inner loop.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private void show(int run, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println(activity.getClass().getName());
        printTexts(root);
        // createBitmap throws if the decor view's width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The name comes out as, for example, launch-1-MainActivity.png; the target directory must
        // already exist, because FileOutputStream does not create it.
        File file = new File("target", "launch-" + run + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  截图: " + file.getPath());
    }

    private void printTexts(View view) {
        // Prints only TextViews that are shown and not empty, which includes subclasses such as
        // Button. Any other ViewGroup is walked depth first.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
