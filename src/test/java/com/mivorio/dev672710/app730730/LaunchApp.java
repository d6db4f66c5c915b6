/*
 * Resolves the launcher activity through the package manager, runs it through Robolectric's
 * lifecycle, then walks the decor view tree to print visible text and renders that same tree into
 * a PNG. Any qualifiers property is applied before the activity is built, so resources resolve for
 * that screen. The test asserts only that a launcher activity exists; the printed text and image
 * are for a person to inspect.
 */
package com.mivorio.dev672710.app730730;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher would: resolves MAIN/LAUNCHER from the manifest, starts that
 * activity, prints what is on screen and writes target/launch.png.
 * Not matched by Surefire's default includes; run with: mvn -B -q test -Dtest=LaunchApp
 * (add -Dqualifiers=w411dp-h891dp-xxhdpi for another screen)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        if (System.getProperty("qualifiers") != null) { // e.g. -Dqualifiers=w411dp-h891dp-xxhdpi
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // setPackage limits resolution to this app; resolveActivity gives null when no activity
        // matches, which the next assertion turns into a readable failure.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launcher);
        // Makes the intent explicit, so the activity receives the same intent a launcher would
        // start it with.
        intent.setClassName(context, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        // Runs work posted during setup so the view tree is complete before it is printed and
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Launched " + launcher.activityInfo.name + " of " + context.getPackageName()
                + " (application " + context.getClass().getName() + "), title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // The decor view takes its size from the layout pass in setup; a width or height of zero
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist or opening the stream fails.
        try (OutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/launch.png");
    }

    private static void print(View v, String indent) {
        // Returning here skips the whole subtree, so children of an invisible or gone parent are
        // never printed even if they are visible themselves.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses such as Button and EditText match too, since they extend TextView; empty text
        // is skipped to keep the output short.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Each level of depth adds two spaces of indent, so the printed lines show the
                // nesting of the view tree.
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
