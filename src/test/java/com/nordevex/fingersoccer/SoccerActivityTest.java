/*
 * Checks the activity as Robolectric launches it: the window flags, the ad banner and its logged
 * request, that the game thread starts moving the ball, that destroying or quitting ends that
 * thread, and both dialogs, the exit confirmation opened from the close button and the action
 * chooser opened by back. Each test stores activity first, so the @After method can stop the game
 * thread even when an assertion fails.
 */
package com.nordevex.fingersoccer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

// The launched game: its screen, its thread and its two exit dialogs.
@RunWith(RobolectricTestRunner.class)
public class SoccerActivityTest {

	private soccerActivity activity;

	@After
	public void stopGame() {
		// activity is still null when a test fails before launching.
		if (activity != null) Game.view(activity).setThreadAlive(false);
	}

	@Test
	public void launchShowsTheGameFullScreenUnderTheAdAndDropsTheBall() throws InterruptedException {
		activity = Game.launch();
		Window window = activity.getWindow();
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		SoccerView view = Game.view(activity);
		assertTrue(view.isShown());
		assertTrue(activity.findViewById(R.id.adView).isShown());
		assertEquals(50, activity.findViewById(R.id.adView).getHeight());
		// The request is seen through the ad view's log line, which prints whether a request was
		// set before getAd.
		assertTrue("ad requested", ShadowLog.getLogsForTag("MMSDK").stream().anyMatch(l -> l.msg.startsWith("getAd: request true")));

		SoccerView.Ball ball = Game.ball(view);
		// The game thread places and moves the ball by itself, so its state is polled with await
		// rather than read once; a positive radius shows that the ball has been placed.
		Game.await("ball placed", () -> ball.radius > 0);
		// 470 is the view height and 30 half the floor's height, as in SoccerViewTest's floor
		// line, so the ball must start clear of the floor.
		assertTrue("above the floor", ball.y + ball.radius < 470 - 30);
		float start = ball.y;
		// Falling means y grows, because screen y increases downwards.
		Game.await("ball falls", () -> ball.y > start);
	}

	@Test
	public void destroyingTheActivityEndsItsGameThread() throws InterruptedException {
		ActivityController<soccerActivity> controller = Robolectric.buildActivity(soccerActivity.class).setup();
		activity = controller.get();
		controller.pause().stop().destroy();
		Game.thread(activity).join(5000);
		assertFalse("game thread ended", Game.thread(activity).isAlive());
	}

	@Test
	public void closeButtonAsksBeforeEndingTheGame() throws InterruptedException {
		activity = Game.launch();
		SoccerView view = Game.view(activity);
		// A single down event at 300, 60 near the top right opens the exit confirmation.
		Game.touch(view, MotionEvent.ACTION_DOWN, 300, 60);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you really want to exit?", shadowOf(ask).getMessage());
		// Negative dismisses the dialog and leaves the game running; the positive button below
		// finishes the activity and ends the thread.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the posted dismissal run before isShowing is checked.
		Game.idle();
		assertFalse(ask.isShowing());
		assertFalse(activity.isFinishing());
		assertTrue(Game.thread(activity).isAlive());

		Game.touch(view, MotionEvent.ACTION_DOWN, 300, 60);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.idle();
		assertTrue(activity.isFinishing());
		Game.thread(activity).join(5000);
		assertFalse("game thread ended", Game.thread(activity).isAlive());
	}

	@Test
	public void backOffersFeedbackMoreGamesAndQuit() throws InterruptedException {
		activity = Game.launch();
		activity.onBackPressed();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Choose action", shadowOf(choose).getTitle());
		assertTrue(shadowOf(choose).isCancelable());

		// Feedback and games each start an intent with a page address and leave the activity
		// running; only quit dismisses the chooser and finishes.
		choose.findViewById(R.id.feedback_button).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.nordevex.fingersoccer&write_review=true",
				shadowOf(activity).getNextStartedActivity().getDataString());
		choose.findViewById(R.id.games_button).performClick();
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(activity.isFinishing());

		choose.findViewById(R.id.quit_button).performClick();
		assertFalse(choose.isShowing());
		assertTrue(activity.isFinishing());
		Game.thread(activity).join(5000);
		assertFalse("game thread ended", Game.thread(activity).isAlive());
	}
}
