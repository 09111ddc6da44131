/*
 * Smoke test of the app's start. It follows the launcher activity to the screen that activity
 * hands over to. It then prints what that screen shows and saves a picture of it.
 */
package com.obsatix.twgtea;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of the start (README): Robolectric stands for Android. With the replacement
 * shop server up (AppTest), it launches the activity that the manifest names as MAIN/LAUNCHER,
 * runs the main looper until the splash has handed on, prints the screen that shows and writes a
 * PNG of it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class AppHost extends AppTest {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Resolves the MAIN/LAUNCHER activity from the manifest. The next line reads its component
		// by name, so the class needs no compile-time reference.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// Robolectric records the started intent but does not run it, so the test launches the
		// handed-over screen itself.
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		// Gives that screen 1.5 seconds of looper time so its requests can fill it before it is
		// read.
		settle(1500);

		View root = screen.getWindow().getDecorView();
		TextView title = (TextView) screen.findViewById(R.id.lblTitle);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println("Title: " + (title != null && title.isShown() ? title.getText() : screen.getTitle()));
		System.out.println("Texts on screen:\n" + texts(root));

		// The configured qualifiers give 360 by 760 dp at xhdpi, which is twice the density, so
		// the bitmap is 720 by 1520 pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		// Creates the target folder if it does not yet exist.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
	}
}
