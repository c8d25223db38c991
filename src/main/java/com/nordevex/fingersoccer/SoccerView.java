package com.nordevex.fingersoccer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SoccerView extends View implements Runnable, View.OnTouchListener {

	// |=================================================================
	//   ENUM
	// |=================================================================
	
	enum Mode {
		MODE_LOGO,
		MODE_RESET,
		MODE_STARTED,
		MODE_FINISHED
	}
	
	// |=================================================================
	//   STRUCT
	// |=================================================================

	class Ball {
		
		float x;
		float y;
		float vx;
		float vy;
		float radius;
		/**
		 * The angle is in degrees, because it goes straight to Canvas.rotate.
		 */
		float angle;
		float rotSpeed;
	}
	
	// |=================================================================
	//   PARAMETERS
	// |=================================================================
	
	private long pauseTime = 7; // Time between frames.
	/**
	 * logoFrame counts onDraw calls, while pointAddInterval counts game-loop steps.
	 */
	private int showLogoFrames = 150; // Amount of frames to show logo.
	private int logoPassingFrames = 20; // How many frames logo will fade-off.
	
	private int pointAddInterval = 50; // Amount of frames to add point again (if the ball has been touched).
	private int minPointsAlpha = 100; // From 0 to 255. Transparency on the screen center.
	private float fallAcceleration = 0.07f; // Amount of 'vy' pixels to add every frame.
	private float collFadeCoefficient = 1.2f; // How slowly 'vx', 'vy' and 'rotSpeed' will be fading-off during the ball collision. The higher = the faster.
	
	private float minVelocityToPoint = 4.0f; // Minimum ball speed to add one point.
	private float maxVelocityAddition = 1.4f; // Maximum add of 'vy'.
	private float maxVy = 8.0f; // The ball moving maximum speed.
	
	private double degreesInRadian = 57.29577951308232; // Amount of degrees in 1 radian.
	
	private int points = 0; // How many points you have. If you touch the ball during the free fall, it adds the point each 'pointAddInterval' frames.
	private int maxPoints = 0; // Best amount of points reached in one game.
	private Mode mode = Mode.MODE_LOGO; // Current game mode.
	private int logoFrame = 0; // Current logo-frame (for opacity decreasing during the drawing).
	private int pointTimer = 0; // The timer for points-adding. 0 = ready to add.
	private int pointsAlpha = 0; // From 0 to 255. Transparency for points-changing effect.
	
	// |=================================================================
	//   VARIABLES
	// |=================================================================
	
	private Ball ball = new Ball();
	private float footX; //  x position of your touch
	private float footY; //  y position of your touch
	private volatile boolean threadIsAlive; // False = the game loop stops.
	private boolean touchedInsideBall; // True = you are touching the ball.

	private Bitmap bBallShade; // The ball shade pic (outside the ball).
	private Bitmap bBall; // The ball pic.
	private Bitmap bClose; // The close button.
	private Bitmap bDigits; // The digits pics.
	private Bitmap bFloorShade; // The green floor shade.
	private Bitmap bFloor; // The green floor.
	private Bitmap bIcon; // The app icon pic.
	private Bitmap bLogo; // The logo pic.
	private Bitmap bPoints; // The points pic.
	private Bitmap bShade; // The shade pic (while the ball is falling).
	private Bitmap bTitle; // The title pic.
	private Bitmap bMax; // The maximum text pic (used in the top left corner).
	private Bitmap bBallShadeScaled; // Scaled ball shade pic (by the ball size).
	
	// |=================================================================
	//   CONSTRUCTOR
	// |=================================================================
	
	public SoccerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Init the thread:
		setThreadAlive(true);
		setOnTouchListener(this);
		footX = -1;
		footY = -1;
		touchedInsideBall = false;
		
		// Load pictures:
		bBallShade = BitmapFactory.decodeResource(getResources(), R.drawable.ball_shade);
		bBall = BitmapFactory.decodeResource(getResources(), R.drawable.ball);
		bClose = BitmapFactory.decodeResource(getResources(), R.drawable.close);
		bDigits = BitmapFactory.decodeResource(getResources(), R.drawable.digits);
		bFloorShade = BitmapFactory.decodeResource(getResources(), R.drawable.floor_shade);
		bFloor = BitmapFactory.decodeResource(getResources(), R.drawable.floor);
		bIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		bLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
		bPoints = BitmapFactory.decodeResource(getResources(), R.drawable.points);
		bShade = BitmapFactory.decodeResource(getResources(), R.drawable.shade);
		bTitle = BitmapFactory.decodeResource(getResources(), R.drawable.title);
		bMax = BitmapFactory.decodeResource(getResources(), R.drawable.maximum);
		
		// Make the ball shade bitmap with the same ball size:
		bBallShadeScaled = Bitmap.createScaledBitmap(bBallShade, bBall.getWidth() + 2, bBall.getHeight() + 2, true);
	}

	// |=================================================================
	//   SET THREAD ALIVE
	// |=================================================================

	public void setThreadAlive(boolean isAlive){
		threadIsAlive = isAlive;
	}
	
	// |=================================================================
	//   RESTART BALL
	// |=================================================================
	
	// Puts the ball at rest above the floor in the screen center.
	
	public void restartBall(){
		// This uses integer division, so an odd-width ball rounds its radius down.
		ball.radius = (bBall.getWidth() / 2);
		ball.x = getWidth() / 2;
		// This places the ball's bottom one radius above the floor line, so it starts clear of a
		// floor hit.
		ball.y = getHeight() - ball.radius * 2 - bFloor.getHeight() / 2;
		
		ball.vx = 0;
		ball.vy = 0;
		
		ball.angle = 0;
		ball.rotSpeed = 0;
	}
	
	// |=================================================================
	//   LOGO
	// |=================================================================
	
	public void renderLogo(Canvas canvas){
		// Game logo:
		if (logoFrame > (showLogoFrames + logoPassingFrames)) return;// If the logo was shown.
		Paint paint = new Paint();
		int x = (getWidth() / 2) - (bTitle.getWidth() / 2);
		int y = (getHeight() / 2) - (bTitle.getHeight() / 2);
		if (logoFrame > showLogoFrames) {
			// Fade-off:
			int t = (logoFrame - showLogoFrames) * 255 / logoPassingFrames;
			paint.setAlpha(255 - t);
		}
		canvas.drawBitmap(bTitle, x, y, paint);
		logoFrame++;
		// The game becomes playable only here, because kicks are ignored in MODE_LOGO.
		if (logoFrame == (showLogoFrames + logoPassingFrames)) {
			// Main game:
			mode = Mode.MODE_RESET;
			pointsAlpha = minPointsAlpha;
		}
	}
	
	// |=================================================================
	//   BALL
	// |=================================================================
	
	public void renderBall(Canvas canvas){
		
		// Shade on the floor:
		int x1 = (int) ball.x;
		int y1 = getHeight() - bFloor.getHeight() / 2;
		// The floor shadow shrinks as the ball rises, but never below 20% of its full size.
		float k = ball.y / y1;
		if (k < 0.2f) k = 0.2f;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rec = new Rect();
		rec.left = x1 - (int) (bShade.getWidth() * k / 2);
		rec.right = (int) (bShade.getWidth() * k / 2) + x1;
		rec.top = y1 - (int) (bShade.getHeight() * k / 2);
		rec.bottom = (int) (bShade.getHeight() * k / 2) + y1;
		canvas.drawBitmap(bShade, null, rec, paint);
		
		// Simple ball (rotated):
		int x = (int) (ball.x);
		int y = (int) (ball.y);
		canvas.save();
		canvas.rotate(ball.angle, x, y);
		canvas.drawBitmap(bBall, x - ball.radius, y - ball.radius, paint);
		canvas.restore();

		// Ball shade:
		canvas.drawBitmap(bBallShadeScaled, x - ball.radius, y - ball.radius, paint);
	}
	
	// |=================================================================
	//   DEBUG INFO
	// |=================================================================
	
	public void showDebugInfo(Canvas canvas){
		Paint paint = new Paint();
		paint.setColor(Color.YELLOW);
		canvas.drawText("POINTS: " + points, 10, 20, paint);
		String msg = "???";
		switch (mode) {
		case MODE_LOGO:
			msg = "LOGO";
			break;
		case MODE_RESET:
			msg = "RESET";
			break;
		case MODE_STARTED:
			msg = "STARTED";
			break;
		case MODE_FINISHED:
			msg = "FINISHED";
			break;
		}
		canvas.drawText("MODE: " + msg, 10, 40, paint);
		if(touchedInsideBall)
			canvas.drawText("touchedInsideBall = TRUE", 10, 60, paint);
		else 
			canvas.drawText("touchedInsideBall = FALSE", 10, 60, paint);
		canvas.drawText("pointTimer = " + pointTimer, 10, 80, paint);
	}
	
	// |=================================================================
	//   PROCESSING FREE FALLING
	// |=================================================================
	
	public void processFreeFalling() {
		ball.vy += fallAcceleration;
		ball.x += ball.vx;
		ball.y += ball.vy;
		ball.angle += ball.rotSpeed;
	}
	
	// |=================================================================
	//   PROCESSING FLOOR COLLISION
	// |=================================================================
	
	public void processCollideFloor() {
		// The floor line is half the floor bitmap's height above the bottom edge. restartBall and
		// the floor shadow use the same line.
		if (ball.y + ball.radius >= getHeight() - bFloor.getHeight() / 2) {
			// If the ball hit the floor.
			
			// Add vibration (if necessary):
			if(ball.vy > 0.2) vibrate((int)(80 * ball.vy / maxVy));
			
			// Return ball to accessible position:
			ball.y -= ball.vy;
			
			// Invent new vertical speed:
			ball.vy *= -1;
			
			// Horizontal speed changes with the spin:
			ball.vx += ball.rotSpeed / 5.f;
			ball.rotSpeed += ball.vx / 6.7f;
			
			// Fade-off effects:
			ball.vx /= collFadeCoefficient;
			ball.vy /= collFadeCoefficient;
			ball.rotSpeed /= collFadeCoefficient;
			
			// Update points:
			if(points > maxPoints) maxPoints = points;
			points = 0;
			
			// FINISHED lasts only until processFinished, which runs later in the same loop step
			// and sets RESET again.
			if(mode != Mode.MODE_RESET && mode != Mode.MODE_LOGO)
				mode = Mode.MODE_FINISHED;
		}
	}
	
	// |=================================================================
	//   PROCESSING WALL COLLISIONS
	// |=================================================================
	
	public void processCollideWalls() {
		
		// Left wall:
		if (ball.x - ball.radius <= 0){
			// Pushing the ball back by |vx| moves it off the wall so the next frame does not flip
			// it again.
			ball.x += Math.abs(ball.vx);
			ball.vx *= -1;
			ball.rotSpeed *= -1;
			// Fade-off:
			ball.vx /= collFadeCoefficient; 
			ball.rotSpeed /= collFadeCoefficient; 
			 // Vibrate:
			vibrate(15);
		}
		
		// Right wall:
		if (ball.x + ball.radius >= getWidth()){
			ball.x -= Math.abs(ball.vx);
			ball.vx *= -1;
			ball.rotSpeed *= -1;
			// Fade-off:
			ball.vx /= collFadeCoefficient; 
			ball.rotSpeed /= collFadeCoefficient; 
			 // Vibrate:
			vibrate(15);
		}
	}
	
	// |=================================================================
	//   CHECK IF THE BALL HAS BEEN TOUCHED
	// |=================================================================
	
	public boolean ballTouched(float footX, float footY){
		
		// Check if the foot coordinates lie inside the ball:
		double d = Math.pow(Math.pow(footX - ball.x, 2) + Math.pow(footY - ball.y, 2), 0.5);
		if (d > ball.radius) {
			return false;
		} else {
			return true;
		}
	}
	
	// |=================================================================
	//   PROCESSING FOOT COLLISIONS
	// |=================================================================
	
	public void processCollideFoot() {
		
		// Only while the game can be played:
		if(mode != Mode.MODE_RESET && mode != Mode.MODE_STARTED) return;
		if(pointTimer > 0) pointTimer--;
		
		// If foot intersected one of the ball point:
		if(ballTouched(footX, footY) && !touchedInsideBall){
			
			// Angle between the touch point and the ball center:
			double angle = Math.atan((footY - ball.y) / (footX - ball.x));
			// The lower you touch - the more speed will be added.
			float vAdd = maxVelocityAddition * footY / getHeight() * (float) (Math.random() * 0.5 + 0.5);
			
			// vx is taken from the old vy before vy is overwritten on the next line, so these two
			// lines cannot be swapped.
			ball.vx = ball.vy * (float) Math.cos(angle);
			// The result is never positive, because -|vy| - vAdd is negative and sin(|angle|) is
			// not. A kick always sends the ball up or level, never down.
			ball.vy = (-Math.abs(ball.vy) - vAdd) * (float) Math.sin(Math.abs(angle));
			
			// Reflect:
			if (footX > ball.x) ball.vx *= -1;
			ball.rotSpeed += ball.vx / 2;
			
			// Max speed:
			if (ball.vy < 0 && Math.abs(ball.vy) > maxVy) ball.vy = -maxVy;
			
			// Add point:
			if (Math.abs(ball.vy) >= minVelocityToPoint && (pointTimer == 0)) {
				
				points++;
				pointTimer = pointAddInterval; // Reset the point timer.
				// This flash fades by 2 per frame in processPoints, from 255 down to about 100,
				// which takes roughly 78 frames.
				pointsAlpha = 255;
		
			}
		}
	}
	
	// |=================================================================
	//   PROCESSING BALL
	// |=================================================================
	
	public void processBall() {
		// Motion is applied first, so the collision checks correct the new position in the same
		// step.
		processFreeFalling();
		processCollideFloor();
		processCollideWalls();
		processCollideFoot();
	}	
	
	// |=================================================================
	//   PROCESSING FINISH
	// |=================================================================
	
	public void processFinished(){
		if(mode == Mode.MODE_FINISHED) mode = Mode.MODE_RESET; 
	}
	
	// |=================================================================
	//   RENDERING BACKGROUND
	// |=================================================================
	
	public void renderBackground(Canvas canvas){
		int x = (getWidth() / 2) - (bFloor.getWidth() / 2);
		int y = getHeight() - bFloor.getHeight();
		canvas.drawBitmap(bFloor, x, y, null);
		canvas.drawBitmap(bFloorShade, x, y, null);
	}
	
	// |=================================================================
	//   RENDERING MENU
	// |=================================================================
	
	public void renderMenu(Canvas canvas){
		
		// Render maximum score:
		int xAdd = -10;
		// renderPoints centres on x, so the start point moves right as the best score gains
		// digits. This keeps it clear of the label.
		if(maxPoints > 999) xAdd = 50;
		else if(maxPoints > 99) xAdd = 30;
		else if(maxPoints > 9) xAdd = 10;
		int yAdd = 50;
		renderPoints(canvas, bDigits, bDigits.getWidth() / 10 + bMax.getWidth() + xAdd, yAdd + bDigits.getHeight() / 2, maxPoints, 0xFF);
		
		// Maximum score text picture:
		canvas.drawBitmap(bMax, 0, yAdd + 5, null);
		
		// Close button:
		canvas.drawBitmap(bClose, getWidth() - bClose.getWidth() * 3 / 2, yAdd + bClose.getHeight() / 2, null);
	}
	
	// |=================================================================
	//   RENDERING POINTS OF THE SCREEN CENTER
	// |=================================================================
	
	public void renderPoints(Canvas canvas, Bitmap bmp, int x, int y, Integer number, int alpha) {
		
		if (number < 0) return;
		
		int d = bmp.getWidth() / 10; // 10 - number of digits on pic.
		int h = bmp.getHeight();
		int length = number.toString().length();
		// The number is centred on x. For d = 20 and three digits, x moves left by 30.
		x -= (int) (d * (length / 2.f));
		y -= h / 2;
		
		// Split the number into digits:
		int[] m = new int[length];
		int i = 0;
		int j = length - 1;
		double l;
		// The number is split from the highest digit down. 305 gives m = {3, 0, 5}, and 0 gives a
		// single digit.
		do {
			l = (int) (number / Math.pow(10, j));
			m[i] = (int) l;
			number = (int) (number - l * Math.pow(10, j));
			i++;
			j--;			
		} while(j >= 0);
		
		// Render each digit:
		Paint paint = new Paint();
		paint.setAlpha(alpha);
		for (i = 0; i < length; i++) {
			// The digit bitmap is ten equal cells in the order 0 to 9, and the digit's value
			// selects its cell.
			Rect src = new Rect(d * m[i], 0, d * (m[i] + 1), h);
			Rect dst = new Rect(i * d + x, y, (i + 1) * d + x, y + h);
			canvas.drawBitmap(bDigits, src, dst, paint);
		}
	}
	
	// |=================================================================
	//   PROCESSING POINTS
	// |=================================================================

	public void processPoints(){
		if (pointsAlpha > minPointsAlpha) pointsAlpha -= 2;
	}
	
	// |=================================================================
	//   DRAWING
	// |=================================================================
	
	@Override
	public void onDraw(Canvas canvas) {
		// The order sets the layering: the score sits behind the ball, and the logo covers
		// everything.
		renderBackground(canvas);
		renderPoints(canvas, bDigits, getWidth() / 2, getHeight() / 2, points, pointsAlpha);
		renderBall(canvas);
		renderMenu(canvas);
		renderLogo(canvas);
	}

	// |=================================================================
	//   VIBRATION
	// |=================================================================
	
	public void vibrate(int millisec) {
		Vibrator v = (Vibrator) getContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		v.vibrate(millisec);
	}

	// |=================================================================
	//   RUN (THE GAME LOOP)
	// |=================================================================
	
	@Override
	public void run() {
		
		// Make sure it waits for all screen dimensions and ball initialization:
		while (getWidth() < 100) {
			try {
				Thread.sleep(pauseTime);
			} catch (InterruptedException e) {

			}
		}
		// restartBall reads getWidth() and getHeight(), so it must run only after layout. The
		// loop above reads the width afresh after each pause until the view is at least 100 px wide.
		restartBall();
		
		// run() never returns while threadIsAlive is true, so it must run on its own thread. It
		// only changes state and posts a redraw, and onDraw later paints whatever state it finds.
		while (threadIsAlive) {
			processBall();
			processFinished();
			processPoints();
			
			postInvalidate();
			try {
				Thread.sleep(pauseTime);
			} catch (InterruptedException e) {

			}
		}
	}

	// |=================================================================
	//   EXIT DIALOG
	// |=================================================================
	
	public void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Finger Soccer");
		builder.setMessage("Do you really want to exit?");
		builder.setCancelable(false);
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						threadIsAlive = false;
						((Activity) getContext()).finish();
					}
				});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	// |=================================================================
	//   ON TOUCH SCREEN
	// |=================================================================
	
	@Override
	public boolean onTouch(View v, MotionEvent me) {
		
		// Obtain footX and footY:
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			footX = me.getX();
			footY = me.getY();
			if(ballTouched(footX, footY)) touchedInsideBall = true;
			else touchedInsideBall = false;
			
			// Detect close:
			int yAdd = 50;
			// The x threshold matches where renderMenu draws the close button, and yAdd is the
			// same 50.
			if(footX > (getWidth() - bClose.getWidth() * 3 / 2) && footY < (bClose.getHeight() + yAdd))
				showExitDialog();
		}
		if (me.getAction() == MotionEvent.ACTION_MOVE) {
			footX = me.getX();
			footY = me.getY();			
			// A game starts the first time a moving finger passes over the resting ball.
			if(mode == Mode.MODE_RESET){
				// If started the game:
				if(ballTouched(footX, footY))
					mode = Mode.MODE_STARTED;
			}
			if(ballTouched(footX, footY) && footY < ball.y) touchedInsideBall = true;
			if(!ballTouched(footX, footY)) touchedInsideBall = false;
		}
		if (me.getAction() == MotionEvent.ACTION_UP) {
			// Reset the foot coordinates:
			footX = -1;
			footY = -1;
			touchedInsideBall = false;
		}
		// Returning true consumes ACTION_DOWN, so the MOVE and UP events of the same gesture keep
		// coming here.
		return true;
	}

}
