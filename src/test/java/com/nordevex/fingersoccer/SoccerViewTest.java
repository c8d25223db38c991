/*
 * Tests the game rules by calling SoccerView's step methods directly on a launched view whose
 * thread has been stopped, so every change to ball comes from the test itself. play sets the mode
 * to MODE_RESET, the mode the title ends in, and fall places the ball with a chosen downward
 * speed. Fields such as points, maxPoints, mode and pointsAlpha are read and forced by reflection,
 * and drawing checks use Game.Frame to see which bitmap region went where. The widths of 320 and
 * heights of 470 throughout are the field size these expectations assume.
 */
package com.nordevex.fingersoccer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// The game's rules, stepped by the test on the launched view with its thread stopped.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoccerViewTest {

	/**
	 * With these numbers the line lies at 470 - 30 = 440.
	 */
	private static final float FLOOR_LINE = 470 - 60 / 2; // The view's height less half the floor's.

	private soccerActivity activity;
	private SoccerView view;
	private SoccerView.Ball ball;

	@Before
	public void launch() throws InterruptedException {
		activity = Game.launch();
		view = Game.stopped(activity);
		ball = Game.ball(view);
	}

	private void play() {
		Game.set(view, "mode", SoccerView.Mode.MODE_RESET);
	}

	private int points() {
		return (Integer) Game.get(view, "points");
	}

	private android.graphics.Bitmap digits() {
		return (android.graphics.Bitmap) Game.get(view, "bDigits");
	}

	private long vibration() {
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	private void fall(float x, float y, float vy) {
		// vx is zeroed so that each fall goes straight down unless the test sets vx afterwards.
		ball.x = x;
		ball.y = y;
		ball.vx = 0;
		ball.vy = vy;
	}

	// Steps the game until the ball goes up, at most 20 steps.
	private void stepUntilKicked() {
		// vy >= 0 means the ball is not yet moving up; 20 steps give it room to reach the finger
		// from where fall placed it.
		for (int i = 0; i < 20 && ball.vy >= 0; i++) view.processBall();
		assertTrue("kicked up", ball.vy < 0);
	}

	@Test
	public void titleShowsInTheCentreThenFadesAndTheScoreShows() {
		Game.Frame frame = null;
		// 171 frames: frames 1 to 150 show the title opaque at 60, 185, which centres 200 by 100
		// on 320 by 470, with the score hidden; frames 151 to 170 fade it by 255/20 per frame, so
		// frame 160 gives 255 - 9*255/20 = 141 in integer division; frame 171 shows the score at
		// alpha 100.
		for (int i = 1; i <= 171; i++) {
			frame = new Game.Frame();
			view.draw(frame);
			List<Game.Draw> title = frame.of(200, 100);
			List<Game.Draw> score = frame.of(200, 30);
			if (i <= 150) {
				assertEquals(255, title.get(0).alpha);
				assertEquals(60, title.get(0).dst.left);
				assertEquals(185, title.get(0).dst.top);
				assertEquals(0, score.get(0).alpha);
			} else if (i <= 170) {
				assertEquals(255 - (i - 151) * 255 / 20, title.get(0).alpha);
			} else {
				assertTrue("gone", title.isEmpty() || title.get(0).alpha == 0);
				assertEquals(100, score.get(0).alpha);
			}
		}
		assertEquals(SoccerView.Mode.MODE_RESET, Game.get(view, "mode"));
	}

	@Test
	public void fingerUnderTheFallingBallKicksItUpAndScoresOncePerInterval() {
		play();
		// The ball falls from y 300 at 7.5 per step towards a finger at y 340.
		fall(160, 300, 7.5f);
		Game.touch(view, MotionEvent.ACTION_DOWN, 160, 340);
		stepUntilKicked();
		assertEquals(-8f, ball.vy, 0); // Capped at the maximum speed.
		assertEquals(1, points());
		// A point sets the score alpha to 255, and one processPoints lowers it by 2.
		assertEquals(255, Game.get(view, "pointsAlpha"));
		view.processPoints();
		assertEquals(253, Game.get(view, "pointsAlpha"));

		// A second kick straight after gives no point; 50 processCollideFoot steps are enough here
		// for the interval to pass, so the third kick scores.
		fall(160, 300, 7.5f);
		stepUntilKicked();
		assertEquals("no point within the interval", 1, points());
		for (int i = 0; i < 50; i++) view.processCollideFoot();
		fall(160, 300, 7.5f);
		stepUntilKicked();
		assertEquals(2, points());
	}

	@Test
	public void kickSendsTheBallAwayFromTheFingerAndNeverDown() {
		play();
		fall(160, 300, 3);
		// A finger 15 right of the ball's centre at x 160 sends it left, and one at 145 sends it
		// right, so the kick always points from the finger through the ball.
		Game.touch(view, MotionEvent.ACTION_DOWN, 175, 335);
		stepUntilKicked();
		assertTrue("sent left", ball.vx < 0);
		// Lifting the finger clears this touch before the second kick.
		Game.touch(view, MotionEvent.ACTION_UP, 175, 335);

		fall(160, 300, 3);
		Game.touch(view, MotionEvent.ACTION_DOWN, 145, 335);
		stepUntilKicked();
		assertTrue("sent right", ball.vx > 0);
		assertEquals(0, points()); // Too slow to score.
	}

	@Test
	public void noKickWhileTheTitleShowsOrTheFingerStartedInsideTheBall() {
		// Without play the view is still showing the title, so a finger under the falling ball is
		// ignored for five steps.
		fall(160, 300, 3);
		Game.touch(view, MotionEvent.ACTION_DOWN, 160, 330);
		for (int i = 0; i < 5; i++) view.processBall();
		assertTrue("logo: no kick", ball.vy > 0);

		play();
		fall(160, 300, 3);
		// At y 310 the finger starts 10 below the ball's centre at 300, inside the ball, so it
		// does not kick.
		Game.touch(view, MotionEvent.ACTION_DOWN, 160, 310);
		view.processBall();
		assertTrue("inside: no kick", ball.vy > 0);
	}

	@Test
	public void fingerMovedOverTheRestingBallStartsTheGame() {
		play();
		// restartBall puts the ball at rest; a move far away at 10, 100 leaves MODE_RESET, while a
		// move onto the ball's own centre starts the game.
		view.restartBall();
		Game.touch(view, MotionEvent.ACTION_MOVE, 10, 100);
		assertEquals(SoccerView.Mode.MODE_RESET, Game.get(view, "mode"));
		Game.touch(view, MotionEvent.ACTION_MOVE, ball.x, ball.y);
		assertEquals(SoccerView.Mode.MODE_STARTED, Game.get(view, "mode"));
	}

	@Test
	public void gravityAndSpinMoveTheBall() {
		fall(100, 200, 1);
		ball.vx = 2;
		ball.rotSpeed = 3;
		view.processFreeFalling();
		// One step adds gravity of 0.07 to vy (1 to 1.07), then moves the ball by its speed: x
		// goes 100 + 2, y goes 200 + 1.07, and the angle grows by rotSpeed 3.
		assertEquals(1.07f, ball.vy, 1e-6);
		assertEquals(102f, ball.x, 1e-6);
		assertEquals(201.07f, ball.y, 1e-4);
		assertEquals(3f, ball.angle, 1e-6);
	}

	@Test
	public void wallsTurnTheBallBackWithAShortVibration() {
		// The ball overlaps the left wall by 1; the bounce reverses and reduces vx from -3 to 2.5,
		// turns rotSpeed from 1.2 to -1, puts the ball 2 clear of the wall and vibrates for 15 ms.
		fall(ball.radius - 1, 200, 0);
		ball.vx = -3;
		ball.rotSpeed = 1.2f;
		view.processCollideWalls();
		assertEquals(2.5f, ball.vx, 1e-6);
		assertEquals(-1f, ball.rotSpeed, 1e-6);
		assertEquals(ball.radius + 2, ball.x, 1e-6);
		assertEquals(15, vibration());

		// The right wall at 320 mirrors this, leaving the ball 2 inside it.
		fall(320 - ball.radius + 1, 200, 0);
		ball.vx = 3;
		view.processCollideWalls();
		assertEquals(-2.5f, ball.vx, 1e-6);
		assertEquals(320 - ball.radius - 2, ball.x, 1e-6);
	}

	@Test
	public void floorTurnsTheBallBackEndsTheGameAndKeepsTheBest() {
		Game.set(view, "mode", SoccerView.Mode.MODE_STARTED);
		Game.set(view, "points", 7);
		Game.set(view, "maxPoints", 5);
		// Overlapping the floor by 1 while falling at 4: vy becomes -4/1.2, the ball is lifted 3
		// above the line, and 7 points beat the best of 5, so the best is kept before points
		// reset.
		fall(160, FLOOR_LINE - ball.radius + 1, 4);
		view.processCollideFloor();
		assertEquals(-4f / 1.2f, ball.vy, 1e-5);
		assertEquals(FLOOR_LINE - ball.radius - 3, ball.y, 1e-5);
		assertEquals(40, vibration()); // 80 ms at the maximum speed of 8.
		assertEquals(0, points());
		assertEquals(7, Game.get(view, "maxPoints"));
		assertEquals(SoccerView.Mode.MODE_FINISHED, Game.get(view, "mode"));
		// processFinished moves the game from MODE_FINISHED back to MODE_RESET.
		view.processFinished();
		assertEquals(SoccerView.Mode.MODE_RESET, Game.get(view, "mode"));

		Game.set(view, "points", 3);
		// 3 points under the best of 7 leave the best unchanged, and a bounce at 0.1 starts no new
		// vibration, so the last length stays at 40.
		fall(160, FLOOR_LINE - ball.radius + 1, 0.1f);
		view.processCollideFloor();
		assertEquals(7, Game.get(view, "maxPoints"));
		assertEquals("no vibration for a slow bounce", 40, vibration());
	}

	@Test
	public void scoresAreDrawnDigitByDigitAndTheMenuAtTheTop() {
		Game.Frame frame = new Game.Frame();
		// 305 is drawn as the digits 3, 0 and 5, each a 20-wide cell taken from x = digit * 20 of
		// the digit strip; three cells 60 wide centred on 160 start at 130 and step 20, and top
		// 220 is 235 less half the height of 30.
		view.renderPoints(frame, digits(), 160, 235, 305, 255);
		List<Game.Draw> digits = frame.of(200, 30);
		assertEquals(3, digits.size());
		int[] cells = {3, 0, 5};
		for (int i = 0; i < 3; i++) {
			assertEquals(cells[i] * 20, digits.get(i).src.left);
			assertEquals(130 + i * 20, digits.get(i).dst.left);
			assertEquals(220, digits.get(i).dst.top);
		}
		frame = new Game.Frame();
		// Zero draws the single digit 0 and -1 draws nothing, so the two calls leave one draw.
		view.renderPoints(frame, digits(), 160, 235, 0, 255);
		view.renderPoints(frame, digits(), 160, 235, -1, 255);
		assertEquals(1, frame.draws.size());
		assertEquals(0, frame.draws.get(0).src.left);

		// The best of 12 is drawn as cells 1 and 2 after the 60 by 20 label at the left edge; the
		// 24-square close button sits 12 in from the right edge at 284, 62.
		Game.set(view, "maxPoints", 12);
		frame = new Game.Frame();
		view.renderMenu(frame);
		Game.Draw label = frame.of(60, 20).get(0);
		assertEquals(0, label.dst.left);
		List<Game.Draw> best = frame.of(200, 30);
		assertEquals(20, best.get(0).src.left);
		assertEquals(40, best.get(1).src.left);
		assertTrue("beside the label", best.get(0).dst.left >= label.dst.right);
		Game.Draw close = frame.of(24, 24).get(0);
		assertEquals(320 - 36, close.dst.left);
		assertEquals(62, close.dst.top);
	}
}
