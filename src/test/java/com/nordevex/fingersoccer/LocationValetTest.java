/*
 * Drives the real location path end to end: Robolectric's ShadowLocationManager feeds fixes to the
 * launched activity, and each fix that LocationValet accepts is detected by counting
 * "setUserLocation" log lines under the MMSDK tag. The counts are cumulative over the test, so
 * each assertion gives the total reached so far, not the result for one fix.
 */
package com.nordevex.fingersoccer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// The location that the launched game hands to its ad requests.
@RunWith(RobolectricTestRunner.class)
public class LocationValetTest {

	private ActivityController<soccerActivity> controller = Robolectric.buildActivity(soccerActivity.class);

	@After
	public void stopGame() {
		// Stops the game thread that the activity started, so it does not outlive the test.
		Game.view(controller.get()).setThreadAlive(false);
	}

	private ShadowLocationManager locations() {
		return shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
	}

	private static Location fix(float accuracy, long time) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(60.17);
		location.setLongitude(24.94);
		location.setAccuracy(accuracy);
		location.setTime(time);
		return location;
	}

	// Simulates the fix and returns the locations that reached the ad requests so far.
	private long simulate(Location location) {
		locations().simulateLocation(location);
		return reached();
	}

	private static long reached() {
		// Idling the main looper first lets queued location callbacks run before the log is
		// counted.
		Game.idle();
		return ShadowLog.getLogsForTag("MMSDK").stream().filter(l -> l.msg.startsWith("setUserLocation")).count();
	}

	@Test
	public void betterFixesReachTheAdRequests() {
		controller.setup();
		// Traced through onLocationChanged: 80 is less accurate than 50 and only 10 s newer, so it
		// is dropped; 20 beats 50 on accuracy; 90 at 1200000 is 190 s after the kept fix at
		// 1010000, more than two minutes, so it wins despite its accuracy.
		assertEquals(1, simulate(fix(50, 1000000)));
		assertEquals("less accurate", 1, simulate(fix(80, 1010000)));
		assertEquals("more accurate", 2, simulate(fix(20, 1010000)));
		assertEquals("clearly newer", 3, simulate(fix(90, 1200000)));
	}

	@Test
	public void pauseStopsTheFixesAndResumeOffersTheLastKnownOne() {
		controller.setup();
		simulate(fix(50, 1000000));
		controller.pause();
		// The accuracy-10 fix would win if updates were still running, so the unchanged count
		// shows that they were removed; the count reaching 2 on resume with no new fix shows that
		// a last known fix was offered and accepted.
		assertEquals("after pause", 1, simulate(fix(10, 1010000)));
		controller.resume();
		assertEquals("last known", 2, reached());
	}

	@Test
	public void resumingWithNoProviderShowsTheToast() {
		controller.create();
		// The test disables both the GPS and the passive provider before start and resume, and
		// expects the activity to report with this toast that no provider could be started.
		locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations().setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
		controller.start().resume();
		assertEquals("Unable to start acquiring location, do you have the permissions declared?",
				ShadowToast.getTextOfLatestToast());
	}
}
