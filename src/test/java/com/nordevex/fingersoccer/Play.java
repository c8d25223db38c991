/*
 * Plays a script from the "play" system property through the launched activity in real time. Steps
 * are separated by semicolons and read "at action args": each step waits until at milliseconds
 * have passed since the start, advancing the main looper 16 ms per frame and drawing every frame,
 * then performs its action. report prints each new dialog, opened page, toast and vibration, and
 * keeps what it last printed in dialog, toasts and vibration so that nothing is printed twice. At
 * the end the game thread is stopped and the last frame is saved to target/play.png. The default
 * "3000 end" just runs for three seconds.
 */
package com.nordevex.fingersoccer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

// The start: runs the game in Robolectric, draws its frames and plays a player's script (see README).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	/**
	 * One frame at about 60 per second; both the sleep pacing and the looper's simulated clock
	 * advance by this amount.
	 */
	private static final long FRAME_MILLIS = 16;

	private soccerActivity activity;
	private Dialog dialog;
	private int toasts;
	private long vibration;

	@Test
	public void play() throws Exception {
		String script = System.getProperty("play", "3000 end");
		activity = Robolectric.buildActivity(soccerActivity.class).create().start().resume().visible().get();
		View screen = activity.getWindow().getDecorView();
		long start = System.currentTimeMillis();
		long next = start;
		for (String step : script.split(";")) {
			// The limit of three parts keeps the rest of a step together, so "500 down 160 340"
			// gives 500, down and "160 340", and a button label with spaces stays whole.
			String[] word = step.trim().split("\\s+", 3);
			long at = Long.parseLong(word[0]);
			// Frames stop early if the activity finishes, for example after a quit button.
			while (System.currentTimeMillis() - start < at && !activity.isFinishing()) {
				// next is a schedule, not the current time, so a slow frame is followed by shorter
				// sleeps and the frames keep pace with wall time; max avoids a negative sleep when
				// behind.
				next += FRAME_MILLIS;
				Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
				report();
				draw(screen);
			}
			// An "end" step stops after its wait, so its time sets how long the run lasts.
			if (activity.isFinishing() || word[1].equals("end")) break;
			System.out.println("step: " + step.trim());
			act(word);
			report();
		}
		if (activity.isFinishing()) System.out.println("activity finishing");
		// Stopped before the final draw so that the game thread does not change the view while it
		// is being drawn.
		Game.view(activity).setThreadAlive(false);
		Bitmap frame = draw(screen);
		File png = new File("target/play.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("last frame: " + png.getAbsolutePath());
	}

	private void act(String[] word) {
		switch (word[1]) {
		case "down":
		case "move":
		case "up":
			int action = word[1].equals("down") ? MotionEvent.ACTION_DOWN
					: word[1].equals("move") ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			// A touch step with no coordinates touches at 0, 0.
			String[] xy = word.length > 2 ? word[2].split("\\s+") : new String[] {"0", "0"};
			Game.touch(Game.view(activity), action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			break;
		case "back":
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		case "tap":
			for (Button button : buttons())
				if (button.getText().toString().equals(word[2])) {
					button.performClick();
					return;
				}
			System.out.println("no button " + word[2] + " on screen");
			break;
		default:
			// An unknown action fails the run instead of being skipped.
			throw new IllegalArgumentException("unknown step: " + String.join(" ", word));
		}
	}

	// Draws the window, and the dialog on screen over it, as the phone shows them.
	private Bitmap draw(View screen) {
		// A dialog has its own window, so the window's decor view does not contain it and it is
		// drawn on top separately.
		Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		screen.draw(canvas);
		if (dialog != null && dialog.isShowing()) {
			View box = dialog.getWindow().getDecorView();
			// Centres the dialog box on the frame before drawing it.
			canvas.translate((frame.getWidth() - box.getWidth()) / 2f, (frame.getHeight() - box.getHeight()) / 2f);
			box.draw(canvas);
		}
		return frame;
	}

	// Prints what the phone would show since the last frame.
	private void report() {
		Dialog latest = ShadowDialog.getLatestDialog();
		// Only a dialog that has not been reported yet and is still showing is printed; keeping it
		// in dialog also lets draw paint it over the window.
		if (latest != dialog && latest != null && latest.isShowing()) {
			dialog = latest;
			List<String> texts = new ArrayList<>();
			for (Button button : buttons()) texts.add(button.getText().toString());
			CharSequence message = latest instanceof AlertDialog ? shadowOf((AlertDialog) latest).getMessage() : null;
			boolean hasMessage = message != null && message.length() > 0;
			System.out.println("dialog: " + shadowOf(latest).getTitle() + (hasMessage ? " - " + message : "") + " " + texts);
		}
		Intent page;
		// Drains every intent started since the last call, so each opened page is printed once.
		while ((page = shadowOf(activity).getNextStartedActivity()) != null)
			System.out.println("page opened: " + page.getDataString());
		// shownToastCount only grows, so comparing it with the stored count prints just the latest
		// toast, even if several appeared within one frame.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
		// A vibration is printed when it starts or its length changes; the stored value falls back
		// to 0 once it stops, so a later vibration of the same length is printed again.
		if (vibrator.isVibrating() && vibrator.getMilliseconds() != vibration)
			System.out.println("vibration: " + vibrator.getMilliseconds() + " ms");
		vibration = vibrator.isVibrating() ? vibrator.getMilliseconds() : 0;
	}

	// The visible buttons of the dialog on screen.
	private static List<Button> buttons() {
		List<Button> found = new ArrayList<>();
		Dialog shown = ShadowDialog.getLatestDialog();
		if (shown != null && shown.isShowing()) collect(shown.getWindow().getDecorView(), found);
		return found;
	}

	private static void collect(View view, List<Button> found) {
		// isShown excludes buttons that are hidden themselves or sit under a hidden parent.
		if (view instanceof Button && view.isShown()) found.add((Button) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
	}
}
