/*
 * Drives the medication alert flow under Robolectric: the alerts planned in the database, the
 * alarm that AlarmService receives, the notification it posts, the intake screens and the day
 * overview. plan opens a fresh database and fixes dose to the current whole minute. Each
 * medicament is added as taken daily at that minute, and dayLater shifts every stored alert date
 * back a day so that the first alert is due now. fireAlarm, shared by two tests, checks the
 * pending alarm, fires it and returns notification 1 once its AlertSaveThread has ended.
 * Background work is awaited with AppTestSupport.settle or by joining threads of a given class.
 */
package com.gartalix.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartalix.AppTestSupport;
import com.gartalix.R;
import com.gartalix.database.MedicationDatabase;
import com.gartalix.home.HerhaalmedicatieActivity;
import com.gartalix.home.HomeActivity;
import com.gartalix.struct.AlertStruct;
import com.gartalix.struct.DayStruct;
import com.gartalix.struct.QuantityAndTimeStruct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app reads the real clock. Each medicament here is taken daily at the current minute, so its
 * alerts are planned from tomorrow on; dayLater() then moves every planned day one day back, as if
 * the clock had moved on a day: the first alert is due this very minute.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertJobsTest {
	
	
	private MedicationDatabase db;
	private Application app;
	/**
	 * Holds the intake time as a whole minute so it equals alarm trigger times exactly; fireAlarm
	 * moves it ten minutes on, and later checks in its callers rely on that moved value.
	 */
	private Calendar dose;
	
	
	@Before
	public void plan() {
		db = AppTestSupport.start();
		app = RuntimeEnvironment.getApplication();
		dose = Calendar.getInstance();
		dose.set( Calendar.SECOND, 0 );
		dose.set( Calendar.MILLISECOND, 0 );
	}
	
	
	private long addMedicament( String name ) {
		// Stock 10, one unit per intake at dose's hour and minute, starting now; only the new
		// medicament's id is kept.
		return AppTestSupport.addMedicament( db, name, "Vaste medicatie", "Dagelijks", 10, System.currentTimeMillis(), true,
				new QuantityAndTimeStruct( dose.get( Calendar.HOUR_OF_DAY ), dose.get( Calendar.MINUTE ), 1, 0f ) ).id;
	}
	
	
	private void dayLater() {
		SQLiteDatabase sql = AppTestSupport.open( SQLiteDatabase.OPEN_READWRITE );
		// Working from the earliest date up matters: day D is shifted to D−1 before D+1 is shifted
		// to D, so when D+1 moves no rows still carry D and no day's alerts get shifted twice.
		Cursor days = sql.rawQuery( "SELECT DISTINCT date FROM alerts ORDER BY date", null );
		while ( days.moveToNext() ) {
			Calendar day = Calendar.getInstance();
			day.setTimeInMillis( days.getLong( 0 ) );
			// Calendar.add on DAY_OF_YEAR keeps the local clock time across a daylight-saving
			// change, where subtracting 86,400,000 ms would not.
			day.add( Calendar.DAY_OF_YEAR, -1 );
			sql.execSQL( "UPDATE alerts SET date = ? WHERE date = ?", new Object[] { day.getTimeInMillis(), days.getLong( 0 ) } );
		}
		days.close();
		sql.close();
	}
	
	
	/**
	 * Joins every live thread of the given class, so the caller reads results only after that kind
	 * of background work has ended; if none is running it returns at once.
	 */
	private static void join( Class<?> type ) throws InterruptedException {
		for ( Thread thread : Thread.getAllStackTraces().keySet() ) {
			if ( type.isInstance( thread ) ) {
				thread.join();
			}
		}
	}
	
	
	private ScheduledAlarm alarm() {
		return shadowOf( (AlarmManager) app.getSystemService( Context.ALARM_SERVICE ) ).peekNextScheduledAlarm();
	}
	
	
	/** The alarm of the next intake fires a day later: what AlarmService shows, stores and plans. */
	private Notification fireAlarm( long first, long second ) throws Exception {
		// Intakes at the current minute are planned from tomorrow on, so the next alarm must be
		// tomorrow at dose, for an alert of one of the two medicaments.
		ScheduledAlarm alarm = alarm();
		Calendar tomorrow = (Calendar) dose.clone();
		tomorrow.add( Calendar.DAY_OF_YEAR, 1 );
		assertEquals( tomorrow.getTimeInMillis(), alarm.triggerAtTime );
		Intent fired = shadowOf( alarm.operation ).getSavedIntent();
		long alertId = fired.getLongExtra( "ALERT_STRUCT_EXTRA", -1 );
		assertTrue( db.getAlert( alertId ).medicamentId == first || db.getAlert( alertId ).medicamentId == second );
		
		// Shifting the days back before the service runs makes the fired alert's date today, as if
		// a day had passed.
		dayLater();
		Robolectric.buildService( AlarmService.class, fired ).create().startCommand( 0, 1 );
		// The notification is read right after startCommand, before the save thread is joined.
		Notification note = shadowOf( (NotificationManager) app.getSystemService( Context.NOTIFICATION_SERVICE ) ).getNotification( 1 );
		join( AlertSaveThread.class );
		
		// the reminder chain: the same alert again ten minutes later
		dose.add( Calendar.MINUTE, 10 );
		assertEquals( dose.getTimeInMillis(), alarm().triggerAtTime );
		assertEquals( alertId, shadowOf( alarm().operation ).getSavedIntent().getLongExtra( "ALERT_STRUCT_EXTRA", -1 ) );
		return note;
	}
	
	
	@Test
	public void alarmNotifiesMarksDueAlertsNotTakenAndPlansReminder() throws Exception {
		long first = addMedicament( "Metformine" );
		long second = addMedicament( "Simvastatine" );
		// The overview is opened before the alarm fires, so the later check sees it update while
		// open.
		AlertActivity overview = Robolectric.buildActivity( AlertActivity.class ).setup().get();
		AppTestSupport.settle();
		
		Notification note = fireAlarm( first, second );
		assertEquals( "Tijd voor uw medicatie", note.extras.getCharSequence( Notification.EXTRA_TITLE ).toString() );
		Intent open = shadowOf( note.contentIntent ).getSavedIntent();
		assertEquals( IngenomensActivity.class.getName(), open.getComponent().getClassName() );
		long alertId = open.getLongExtra( "INGENOMEN_ALERT_STRUCT_EXTRA", -1 );
		// The text names the alert that the content intent opens, with its one unit, and counts
		// the other alert due at the same minute as one more.
		assertEquals( "Neem in: \"" + db.getAlert( alertId ).medicament + "\" (1.0 eenheden) en nog 1 andere medicijnen", note.extras.getCharSequence( Notification.EXTRA_TEXT ).toString() );
		
		// both alerts due now are not taken, and the open overview shows it
		AppTestSupport.settle();
		// Entry 0 of the overview's list is today's DayStruct, which must hold both alerts with
		// status 1.
		ArrayList today = ( (DayStruct) overview.alerts.get( 0 ) ).entries;
		assertEquals( 2, today.size() );
		for ( Object alert : today ) {
			assertEquals( 1, ( (AlertStruct) alert ).status );
		}
	}
	
	
	@Test
	public void confirmingIntakeLowersStockKeepsReminderOnWhatIsNotTakenAndOffersOrder() throws Exception {
		long first = addMedicament( "Metformine" );
		long second = addMedicament( "Simvastatine" );
		// The notification's content intent carries the alert id; that alert's medicament is the
		// one marked taken, and the other is left not taken.
		Intent fromNotification = shadowOf( fireAlarm( first, second ).contentIntent ).getSavedIntent();
		long alertId = fromNotification.getLongExtra( "INGENOMEN_ALERT_STRUCT_EXTRA", -1 );
		long taken = db.getAlert( alertId ).medicamentId;
		long notTaken = taken == first ? second : first;
		
		IngenomensActivity screen = Robolectric.buildActivity( IngenomensActivity.class, fromNotification ).setup().get();
		ViewGroup list = screen.findViewById( R.id.ingenomensScreen_linearLayout3 );
		assertEquals( 2, list.getChildCount() );
		// List items are matched by name because their order is not fixed; only the taken
		// medicament's toggle is clicked.
		for ( int i = 0; i < 2; i++ ) {
			if ( ( (TextView) list.getChildAt( i ).findViewById( R.id.ingenomensListItem_textView1 ) ).getText().equals( db.getMedicament( taken ).name ) ) {
				list.getChildAt( i ).findViewById( R.id.ingenomensListItem_toggleButton1 ).performClick();
			}
		}
		screen.findViewById( R.id.ingenomensScreen_button1 ).performClick();
		// Confirming lowers only the taken medicament's stock by its one unit, 10 to 9, and the
		// other stays at 10.
		assertEquals( 3, db.getAlert( alertId ).status );
		assertEquals( 9f, db.getMedicament( taken ).stock, 0f );
		assertEquals( 10f, db.getMedicament( notTaken ).stock, 0f );
		// the reminder now follows the alert not taken
		long reminded = shadowOf( alarm().operation ).getSavedIntent().getLongExtra( "ALERT_STRUCT_EXTRA", -1 );
		assertEquals( notTaken, db.getAlert( reminded ).medicamentId );
		assertEquals( 1, db.getAlert( reminded ).status );
		assertEquals( dose.getTimeInMillis(), alarm().triggerAtTime );
		
		// stock for less than two weeks: yes orders
		Dialog order = ShadowDialog.getLatestDialog();
		assertTrue( order.isShowing() );
		order.findViewById( R.id.confirmDialog_yesButton ).performClick();
		Intent toOrder = shadowOf( screen ).getNextStartedActivity();
		assertEquals( HerhaalmedicatieActivity.class.getName(), toOrder.getComponent().getClassName() );
		Robolectric.buildActivity( HerhaalmedicatieActivity.class, toOrder ).setup();
		
		// confirming again with nothing toggled: the one left stays not taken and keeps its reminder
		screen = Robolectric.buildActivity( IngenomensActivity.class, fromNotification ).setup().get();
		list = screen.findViewById( R.id.ingenomensScreen_linearLayout3 );
		assertEquals( 1, list.getChildCount() );
		screen.findViewById( R.id.ingenomensScreen_button1 ).performClick();
		assertEquals( 1, db.getAlert( reminded ).status );
		assertEquals( 10f, db.getMedicament( notTaken ).stock, 0f );
		assertEquals( reminded, shadowOf( alarm().operation ).getSavedIntent().getLongExtra( "ALERT_STRUCT_EXTRA", -1 ) );
		assertEquals( dose.getTimeInMillis(), alarm().triggerAtTime );
		// Answering no to the order dialog this time leads back to AlertActivity.
		ShadowDialog.getLatestDialog().findViewById( R.id.confirmDialog_noButton ).performClick();
		assertEquals( AlertActivity.class.getName(), shadowOf( screen ).getNextStartedActivity().getComponent().getClassName() );
	}
	
	
	@Test
	public void overviewShowsDaysAndSavesTheAnswerOfATappedAlert() throws Exception {
		long id = addMedicament( "Metformine" );
		// The shift and updatePastAlerts run before the overview opens, so today's alert is due
		// and shown red.
		dayLater();
		db.updatePastAlerts();
		AlertActivity overview = Robolectric.buildActivity( AlertActivity.class ).setup().get();
		AppTestSupport.settle();
		
		// today up to six days ahead, each day its date and its alert; due now not taken, the rest planned
		ViewGroup days = overview.findViewById( R.id.alertScreen_linearLayout4 );
		// Seven day rows: today plus six days ahead, since the daily medicament has an alert on
		// each.
		assertEquals( 7, days.getChildCount() );
		ViewGroup today = (ViewGroup) days.getChildAt( 0 );
		assertEquals( new SimpleDateFormat( "dd MMMMMM yyyy" ).format( dose.getTime() ), ( (TextView) today.getChildAt( 0 ) ).getText().toString() );
		assertEquals( "Metformine", ( (TextView) today.findViewById( R.id.alertScreenAlertItem_textView1 ) ).getText().toString() );
		assertEquals( R.drawable.red, icon( today ) );
		assertEquals( R.drawable.blue, icon( (ViewGroup) days.getChildAt( 1 ) ) );
		
		// taken: the alert turns green, the stock goes down and runs low
		answer( overview, today.getChildAt( 1 ), false, true );
		assertEquals( 9f, db.getMedicament( id ).stock, 0f );
		// The row is read from the container again so that the icon checked is the one now shown.
		today = (ViewGroup) days.getChildAt( 0 );
		assertEquals( R.drawable.green, icon( today ) );
		assertTrue( ShadowDialog.getLatestDialog().isShowing() );
		ShadowDialog.getLatestDialog().findViewById( R.id.confirmDialog_noButton ).performClick();
		
		// not taken after all: the dose goes back into the stock
		answer( overview, today.getChildAt( 1 ), true, false );
		assertEquals( 10f, db.getMedicament( id ).stock, 0f );
		assertEquals( R.drawable.red, icon( (ViewGroup) days.getChildAt( 0 ) ) );
	}
	
	
	private static int icon( ViewGroup day ) {
		// Reads the resource id Robolectric recorded when the drawable was created, so icons are
		// compared as R.drawable ids.
		return shadowOf( ( (ImageView) day.findViewById( R.id.alertScreenAlertItem_imageView1 ) ).getDrawable() ).getCreatedFromResId();
	}
	
	
	private static void answer( AlertActivity overview, View alert, boolean shown, boolean taken ) {
		alert.performClick();
		Intent toAnswer = shadowOf( overview ).getNextStartedActivity();
		// The default is !shown, so a missing extra fails the check whatever shown is.
		assertEquals( shown, toAnswer.getBooleanExtra( "INGENOMEN_VALUE_EXTRA", !shown ) );
		IngenomenActivity screen = Robolectric.buildActivity( IngenomenActivity.class, toAnswer ).setup().get();
		// The toggle starts at shown and is clicked only when the wanted answer differs.
		if ( shown != taken ) {
			screen.findViewById( R.id.ingenomenScreen_toggleButton1 ).performClick();
		}
		screen.findViewById( R.id.ingenomenScreen_button1 ).performClick();
		// Robolectric does not deliver activity results by itself, so the result set by the answer
		// screen is handed to the overview here.
		shadowOf( overview ).receiveResult( toAnswer, shadowOf( screen ).getResultCode(), shadowOf( screen ).getResultIntent() );
	}
	
	
	@Test
	public void startingTheAppMarksPastAlertsMissed() throws Exception {
		addMedicament( "Metformine" );
		dayLater();
		Robolectric.buildActivity( HomeActivity.class, new Intent( Intent.ACTION_MAIN ) ).setup();
		Intent start;
		// Home starts several services; the loop skips the others until the
		// AlarmStatusUpdateService intent, and fails if the queue runs out first.
		do {
			start = shadowOf( app ).getNextStartedService();
			assertNotNull( start );
		} while ( !AlarmStatusUpdateService.class.getName().equals( start.getComponent().getClassName() ) );
		assertNotNull( app.getPackageManager().resolveService( start, 0 ) );
		Robolectric.buildService( AlarmStatusUpdateService.class, start ).create().startCommand( 0, 1 );
		// Statuses are read only after the StatusUpdateThread started by the service has ended.
		join( StatusUpdateThread.class );
		ArrayList days = db.getAlertsOfRecentDays();
		assertEquals( 1, ( (AlertStruct) ( (DayStruct) days.get( 0 ) ).entries.get( 0 ) ).status );
		assertEquals( 2, ( (AlertStruct) ( (DayStruct) days.get( 1 ) ).entries.get( 0 ) ).status );
	}
	
	
}
