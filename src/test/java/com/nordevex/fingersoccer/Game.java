/*
 * Static helpers shared by the game tests. launch brings soccerActivity up through Robolectric's
 * full setup cycle, view and thread fetch its SoccerView and its "thread" field, and get and set
 * reach private fields by reflection so tests can read or force game state. stopped must be called
 * before a test calls the view's step methods itself, so that no background thread moves the ball
 * at the same time. Frame takes the place of a real canvas in drawing tests: it records each
 * drawBitmap call as a Draw, and of picks those draws out by bitmap size.
 */
package com.nordevex.fingersoccer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

// Test helpers: launches the game as Android does, reads its private state, records what a frame draws.
final class Game {

	private Game() {
	}

	static soccerActivity launch() {
		return Robolectric.buildActivity(soccerActivity.class).setup().get();
	}

	static SoccerView view(soccerActivity activity) {
		return activity.findViewById(R.id.soccer_view);
	}

	static Thread thread(soccerActivity activity) {
		return (Thread) get(activity, "thread");
	}

	// Stops the game thread, so that a test steps the game itself.
	static SoccerView stopped(soccerActivity activity) throws InterruptedException {
		SoccerView view = view(activity);
		view.setThreadAlive(false);
		// join waits at most five seconds and returns without error if the thread is still running
		// then, so a thread that will not stop does not fail the test here.
		thread(activity).join(5000);
		return view;
	}

	static SoccerView.Ball ball(SoccerView view) {
		return (SoccerView.Ball) get(view, "ball");
	}

	static Object get(Object owner, String name) {
		try {
			// getDeclaredField looks only at the owner's own class, not its superclasses, so the
			// field must be declared there; a missing name becomes an AssertionError that fails
			// the test.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void idle() {
		// Runs the tasks queued on the main looper, so posted work such as a dialog dismissal has
		// happened before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(SoccerView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time and the event time are both now, and the meta state is 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 5 ms for up to ten seconds of wall time, because the game thread changes the
		// value being checked on its own schedule.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	// A bitmap drawn by a frame: its size, the part of it taken and where it went.
	static final class Draw {
		final int width, height, alpha;
		final Rect src;
		final Rect dst;

		Draw(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			// With no paint, drawBitmap draws fully opaque, so 255 is recorded.
			alpha = paint == null ? 255 : paint.getAlpha();
			this.src = src;
			this.dst = dst;
		}
	}

	// A canvas that keeps the bitmaps drawn on it.
	static final class Frame extends Canvas {
		final List<Draw> draws = new ArrayList<>();

		Frame() {
			// Uses the same 320 by 470 field that the rule tests assume in their expected
			// positions.
			super(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			// The overload that takes a position records the whole bitmap placed at the truncated
			// left and top as the destination, and no source rectangle.
			draws.add(new Draw(bitmap, null, new Rect((int) left, (int) top, (int) left + bitmap.getWidth(),
					(int) top + bitmap.getHeight()), paint));
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			draws.add(new Draw(bitmap, src, dst, paint));
		}

		// The draws of bitmaps of this size, in order.
		List<Draw> of(int width, int height) {
			List<Draw> found = new ArrayList<>();
			for (Draw draw : draws)
				if (draw.width == width && draw.height == height) found.add(draw);
			return found;
		}
	}
}
