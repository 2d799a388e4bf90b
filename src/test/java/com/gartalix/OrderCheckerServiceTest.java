/*
 * Exercises OrderCheckerService, which HomeActivity starts and which does its check on an
 * OrderCheckerThread against the server that StandIn starts before each test. runService drives
 * one run from a given start intent, waits for that thread, and checks that the run time saved in
 * preferences is followed by an alarm three hours later. The tests then read notification id 2 for
 * the ready message. StandIn.stop after each test clears both proxy properties, including the port
 * the second test overwrites.
 */
package com.gartalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gartalix.alert.AlarmStatusUpdateService;
import com.gartalix.home.HomeActivity;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class OrderCheckerServiceTest {
	
	
	/**
	 * 3 × 60 × 60 × 1000 = 10,800,000 milliseconds.
	 */
	private static final long THREE_HOURS = 3 * 60 * 60 * 1000;
	
	private Application app;
	private SharedPreferences prefs;
	
	
	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
		AppTestSupport.start();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences( "com.gartalixPreferences", 0 );
		prefs.edit().putBoolean( "IS_DISCLAIMER_READ_PREFS", true ).commit();
	}
	
	
	@After
	public void stopStandIn() {
		StandIn.stop();
	}
	
	
	/** Runs OrderCheckerService as started by this intent, waits for its thread; returns when it ran. */
	private long runService( Intent start ) throws Exception {
		// The intent must name OrderCheckerService and resolve against the manifest, so a start
		// intent for another class or an undeclared service fails here instead of being run
		// directly.
		assertEquals( OrderCheckerService.class.getName(), start.getComponent().getClassName() );
		assertNotNull( app.getPackageManager().resolveService( start, 0 ) );
		Robolectric.buildService( OrderCheckerService.class, start ).create().startCommand( 0, 1 );
		// The check runs on its own thread, so every live OrderCheckerThread is joined before the
		// saved run time and the alarm are read; otherwise either could still be unset.
		for ( Thread thread : Thread.getAllStackTraces().keySet() ) {
			if ( thread instanceof OrderCheckerThread ) {
				thread.join();
			}
		}
		long ran = prefs.getLong( "LAST_ORDERCHECKER_SERVICE_RUN_TIME", 0 );
		// the next check three hours after the thread ends
		ScheduledAlarm next = alarm();
		// Allows up to a minute between saving the run time and setting the alarm: a run saved at
		// 0 needs a trigger from 10,800,000 up to but not including 10,860,000.
		assertTrue( next.triggerAtTime - ran >= THREE_HOURS && next.triggerAtTime - ran < THREE_HOURS + 60000 );
		return ran;
	}
	
	
	private ScheduledAlarm alarm() {
		return shadowOf( (AlarmManager) app.getSystemService( Context.ALARM_SERVICE ) ).peekNextScheduledAlarm();
	}
	
	
	private Notification notification() {
		return shadowOf( (NotificationManager) app.getSystemService( Context.NOTIFICATION_SERVICE ) ).getNotification( 2 );
	}
	
	
	@Test
	public void homeChecksTheOrderAndNotifiesWhenReadyEveryThreeHours() throws Exception {
		// first start: no check ran yet, so the check starts at once
		Robolectric.buildActivity( HomeActivity.class ).setup();
		// No alarm exists before the first run, and the service intent comes straight from the
		// started-services queue.
		assertNull( alarm() );
		long ran = runService( shadowOf( app ).getNextStartedService() );
		assertTrue( Math.abs( System.currentTimeMillis() - ran ) < 60000 );
		// this installation's order is not ready
		assertNull( notification() );
		
		// the next start keeps the check three hours after the last one
		shadowOf( app ).clearStartedServices();
		Robolectric.buildActivity( HomeActivity.class ).setup();
		assertEquals( AlarmStatusUpdateService.class.getName(), shadowOf( app ).getNextStartedService().getComponent().getClassName() );
		assertNull( shadowOf( app ).getNextStartedService() );
		assertEquals( ran + THREE_HOURS, alarm().triggerAtTime );
		
		// an installation whose order is ready (listed in stubs/server/ready-uids.txt)
		prefs.edit().putString( "UUID_PREFS", "00000000-0000-0000-0000-000000000001" ).commit();
		// The saved intent of the pending alarm is what the alarm would deliver, so running it
		// imitates the alarm firing for the new installation id.
		runService( shadowOf( alarm().operation ).getSavedIntent() );
		Notification note = notification();
		assertEquals( "Bestelling klaar", note.extras.getCharSequence( Notification.EXTRA_TITLE ).toString() );
		assertEquals( "Uw herhaalmedicatie ligt klaar bij de apotheek.", note.extras.getCharSequence( Notification.EXTRA_TEXT ).toString() );
	}
	
	
	@Test
	public void withTheServerDownItTriesThreeTimesThenKeepsTheNextCheck() throws Exception {
		// Port 0 binds a free port, which the try block closes again; with http.proxyPort pointing
		// there nothing listens, so every request fails.
		try ( ServerSocket closed = new ServerSocket( 0 ) ) {
			System.setProperty( "http.proxyPort", String.valueOf( closed.getLocalPort() ) );
		}
		prefs.edit().putString( "UUID_PREFS", "00000000-0000-0000-0000-000000000001" ).commit();
		Robolectric.buildActivity( HomeActivity.class ).setup();
		long started = System.currentTimeMillis();
		runService( shadowOf( app ).getNextStartedService() );
		// three tries, three seconds apart
		assertTrue( System.currentTimeMillis() - started >= 6000 );
		assertNull( notification() );
	}
	
	
}
