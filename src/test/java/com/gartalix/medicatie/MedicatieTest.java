/*
 * Robolectric tests for the medication screens: the add wizard started from home, the list of
 * active and stopped medicaments, and the detail screen with its field editors and intake moments.
 * Each test gets a fresh database and a local-midnight "tomorrow" from setUp, which at() builds
 * times from. Screens are chained by clicking a view, building the activity that click started
 * with next, and passing the editor's result back to the detail with back. The checks cover the
 * stored medicament and moments, the planned rows in the alerts table, and the next alarm in the
 * shadow AlarmManager.
 */
package com.gartalix.medicatie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartalix.AppTestSupport;
import com.gartalix.InformatieWizardActivity;
import com.gartalix.R;
import com.gartalix.database.MedicationDatabase;
import com.gartalix.home.HomeActivity;
import com.gartalix.struct.MedicamentStruct;
import com.gartalix.struct.QuantityAndTimeStruct;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MedicatieTest {
	
	
	/**
	 * Fresh database for each test, set in setUp; the tests read back through it.
	 */
	private MedicationDatabase db;
	/**
	 * Local midnight at the start of the next day, the base for start dates and for at().
	 */
	private Calendar tomorrow;
	
	
	@Before
	public void setUp() {
		
		db = AppTestSupport.start();
		// Hour, minute, second and millisecond are cleared so the value equals a stored start date
		// exactly.
		tomorrow = Calendar.getInstance();
		tomorrow.add( Calendar.DAY_OF_YEAR, 1 );
		tomorrow.set( Calendar.HOUR_OF_DAY, 0 );
		tomorrow.set( Calendar.MINUTE, 0 );
		tomorrow.set( Calendar.SECOND, 0 );
		tomorrow.set( Calendar.MILLISECOND, 0 );
		
	}
	
	
	/** Builds the screen that the given one started last, with its intent, and runs its tasks. */
	private static <T extends Activity> T next( Activity from, Class<T> type ) {
		
		Intent intent = shadowOf( from ).getNextStartedActivity();
		// The component class is checked first, so a wrong screen fails here instead of in setup.
		assertEquals( type.getName(), intent.getComponent().getClassName() );
		T activity = Robolectric.buildActivity( type, intent ).setup().get();
		AppTestSupport.settle();
		return activity;
		
	}
	
	
	private static void click( Activity activity, int id ) {
		activity.findViewById( id ).performClick();
	}
	
	
	private static void select( Activity activity, int id, int position ) {
		( (Spinner) activity.findViewById( id ) ).setSelection( position );
	}
	
	
	private static long count( String sql ) {
		// The query result is text ending in a newline, so it is trimmed before parsing. MIN and
		// MAX of dates are read through the same path as counts.
		return Long.parseLong( AppTestSupport.query( sql ).trim() );
	}
	
	
	/** The time of day {@code hour} on the day {@code days} after tomorrow. */
	private long at( int days, int hour ) {
		
		// Cloned so tomorrow stays unchanged. For example, at(0, 8) is tomorrow at 08:00 and at(2,
		// 0) is midnight two days after tomorrow.
		Calendar day = (Calendar) tomorrow.clone();
		day.add( Calendar.DAY_OF_YEAR, days );
		day.set( Calendar.HOUR_OF_DAY, hour );
		return day.getTimeInMillis();
		
	}
	
	
	/** Presses the view as a finger does, long enough for a long press, and lets go. */
	private static void longPress( View view ) {
		
		long down = SystemClock.uptimeMillis();
		// A real down event, two seconds of looper time, then an up event. This drives the touch
		// path and its long-press timeout, which performLongClick would skip.
		view.dispatchTouchEvent( MotionEvent.obtain( down, down, MotionEvent.ACTION_DOWN, 1, 1, 0 ) );
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 2 ) );
		view.dispatchTouchEvent( MotionEvent.obtain( down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0 ) );
		shadowOf( Looper.getMainLooper() ).idle();
		
	}
	
	
	private static MedicatieActivity medicatie() {
		
		MedicatieActivity list = Robolectric.buildActivity( MedicatieActivity.class ).setup().get();
		// Settle runs the list's loading tasks before rows are read.
		AppTestSupport.settle();
		return list;
		
	}
	
	
	/** Opens the detail of the first active medicament with a tap, as the list does. */
	private static DetailActivity detail() {
		
		MedicatieActivity list = medicatie();
		// The tap on row 0 goes through the list's own click handling, which starts DetailActivity
		// with the selected medicament.
		list.activeList.getChildAt( 0 ).performClick();
		return next( list, DetailActivity.class );
		
	}
	
	
	/** Clicks a row of the detail and builds the editor that it starts. */
	private static Activity open( DetailActivity detail, int row, Class<? extends Activity> type ) {
		
		click( detail, row );
		return next( detail, type );
		
	}
	
	
	/** Hands the result of a finished editor back to the detail that started it, and runs its task. */
	private static void back( DetailActivity detail, Activity editor ) {
		
		// The editor must have finished itself before its result is delivered. The original intent
		// lets Robolectric match the request code, and settle then runs the detail's follow-up
		// task.
		assertTrue( editor.isFinishing() );
		shadowOf( detail ).receiveResult( editor.getIntent(), shadowOf( editor ).getResultCode(), shadowOf( editor ).getResultIntent() );
		AppTestSupport.settle();
		
	}
	
	
	private static String row( QuantityAndTimeStructListLinearLayout list, int index ) {
		// Reads the displayed text of one moment row, such as "Tijd: 20:00 Aantal: 2".
		return ( (TextView) list.getChildAt( index ).findViewById( R.id.clickableEditText_editText1 ) ).getText().toString();
	}
	
	
	private static long nextAlarm() {
		
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService( Context.ALARM_SERVICE );
		ShadowAlarmManager.ScheduledAlarm next = shadowOf( alarms ).getNextScheduledAlarm();
		// -1 marks that no alarm is scheduled.
		return next == null ? -1 : next.triggerAtTime;
		
	}
	
	
	@Test
	public void wizardFromHomeSavesMedicamentWithMomentsAndPlansAlerts() throws Exception {
		
		// commit makes the disclaimer flag readable before HomeActivity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences( "com.gartalixPreferences", 0 ).edit().putBoolean( "IS_DISCLAIMER_READ_PREFS", true ).commit();
		Activity home = Robolectric.buildActivity( HomeActivity.class ).setup().get();
		click( home, R.id.homeScreen_button1 );
		MedicatieActivity list = next( home, MedicatieActivity.class );
		click( list, R.id.medicatieScreen_medicijnButton );
		NaamActivity naam = next( list, NaamActivity.class );
		
		// an empty name goes nowhere
		click( naam, R.id.naamScreen_topBarRightButton );
		assertNull( shadowOf( naam ).getNextStartedActivity() );
		
		// the suggestions follow the typed text
		naam.nameEdit.setText( "pa" );
		// The suggestions are filtered asynchronously, so this polls up to 200 times at 10 ms,
		// idling the main looper, until "pa" leaves two matches.
		for ( int i = 0; i < 200 && naam.nameAdapter.getCount() != 2; i++ ) {
			Thread.sleep( 10 );
			shadowOf( Looper.getMainLooper() ).idle();
		}
		assertEquals( 2, naam.nameAdapter.getCount() );
		// Position 1 of the two matches is "Paracetamol 500mg tablet", as the next check confirms.
		naam.nameListView.performItemClick( null, 1, 1 );
		assertEquals( "Paracetamol 500mg tablet", naam.nameEdit.getText().toString() );
		click( naam, R.id.naamScreen_topBarRightButton );
		
		Activity step = next( naam, StartdatumActivity.class );
		( (DatePicker) step.findViewById( R.id.startdatumScreen_datePicker1 ) ).updateDate( tomorrow.get( Calendar.YEAR ), tomorrow.get( Calendar.MONTH ), tomorrow.get( Calendar.DAY_OF_MONTH ) );
		click( step, R.id.startdatumScreen_topBarRightButton );
		step = next( step, VoorraadActivity.class );
		( (EditText) step.findViewById( R.id.voorraadScreen_editText1 ) ).setText( "5" );
		click( step, R.id.voorraadScreen_topBarRightButton );
		step = next( step, TypeMedicatieActivity.class );
		// Position 2 of the type spinner is saved as "Kuur".
		select( step, R.id.typeMedicatie_spinner1, 2 );
		click( step, R.id.typeMedicatie_topBarRightButton );
		step = next( step, FrequentieActivity.class );
		// Confirming without a change keeps the default frequency, saved as "Dagelijks".
		click( step, R.id.frequentie_topBarRightButton );
		
		// two intake moments: 08:00 and 20:00, one each
		Activity inname = next( step, InnameActivity.class );
		// Hour position 8 is 08:00 and quantity position 1 is one unit; button1 stores this moment
		// and the screen moves on to the next one.
		select( inname, R.id.innameScreen_spinner1, 8 );
		select( inname, R.id.innameScreen_spinner3, 1 );
		click( inname, R.id.innameScreen_button1 );
		select( inname, R.id.innameScreen_spinner1, 20 );
		// The image opens the information screen. next consumes that started intent, so the later
		// next finds the reminder screen.
		click( inname, R.id.innameScreen_imageView2 );
		next( inname, InformatieWizardActivity.class );
		click( inname, R.id.innameScreen_topBarRightButton );
		
		// back from the reminder screen the moments come along, so the next one is the third
		NotificatieActivity notificatie = next( inname, NotificatieActivity.class );
		notificatie.onBackPressed();
		// Back press finishes the reminder screen with its result, which is handed to the intake
		// screen. The stored moments return with it.
		shadowOf( inname ).receiveResult( notificatie.getIntent(), shadowOf( notificatie ).getResultCode(), shadowOf( notificatie ).getResultIntent() );
		assertEquals( "Inname 3", ( (TextView) inname.findViewById( R.id.innameScreen_textView1 ) ).getText().toString() );
		click( inname, R.id.innameScreen_topBarRightButton );
		notificatie = next( inname, NotificatieActivity.class );
		// The reminder toggle is on by default, so alerts are planned on save.
		assertTrue( notificatie.toggleButton.isChecked() );
		// button1 saves the medicament; settle lets the save and planning finish before the list
		// is checked.
		click( notificatie, R.id.notificatieScreen_button1 );
		AppTestSupport.settle();
		
		list = next( notificatie, MedicatieActivity.class );
		assertEquals( 1, list.activeList.getChildCount() );
		assertEquals( "Paracetamol 500mg tablet", ( (TextView) list.activeList.getChildAt( 0 ).findViewById( R.id.clickableMedicatieEditText_textView1 ) ).getText().toString() );
		
		MedicamentStruct saved = db.getMedicaments().get( 0 );
		assertEquals( "Paracetamol 500mg tablet", saved.name );
		assertEquals( tomorrow.getTimeInMillis(), saved.startDate );
		assertEquals( 5f, saved.stock, 0 );
		assertEquals( "Kuur", saved.typeOfTreatment );
		assertEquals( "Dagelijks", saved.frequency );
		ArrayList<QuantityAndTimeStruct> moments = db.getQuantitiesAndTimes( saved.id );
		assertEquals( 2, moments.size() );
		assertEquals( 8, moments.get( 0 ).hour );
		assertEquals( 20, moments.get( 1 ).hour );
		
		// a stock of 5 lasts two and a half days: 5 alerts, the first tomorrow at 08:00
		assertEquals( 5, count( "SELECT COUNT(*) FROM alerts WHERE medicament_id = " + saved.id ) );
		// The five alerts run from tomorrow over three days, and the latest stored date equals
		// at(2, 0).
		assertEquals( at( 2, 0 ), count( "SELECT MAX(date) FROM alerts" ) );
		assertEquals( at( 0, 8 ), nextAlarm() );
		
	}
	
	
	@Test
	public void listKeepsActiveAndInactiveApartStopsThenDeletesOnLongPressAndOpensDetailOnTap() {
		
		// Stock 4 with two daily moments plans 4 alerts. The weekly medicament below with stock 2
		// and one moment plans the 2 that remain once this one is stopped.
		MedicamentStruct metformine = AppTestSupport.addMedicament( db, "Metformine 500mg tablet", "Vaste medicatie", "Dagelijks", 4, tomorrow.getTimeInMillis(), true, new QuantityAndTimeStruct( 8, 0, 1, 0 ), new QuantityAndTimeStruct( 20, 0, 1, 0 ) );
		AppTestSupport.addMedicament( db, "Omeprazol 20mg capsule", "Vaste medicatie", "Wekelijks", 2, tomorrow.getTimeInMillis(), true, new QuantityAndTimeStruct( 9, 0, 1, 0 ) );
		MedicatieActivity list = medicatie();
		assertEquals( 2, list.activeList.getChildCount() );
		// With nothing inactive, the inactive section is hidden.
		assertEquals( View.GONE, list.inactiveContainer.getVisibility() );
		
		list.activeList.getChildAt( 0 ).performClick();
		Intent toDetail = shadowOf( list ).getNextStartedActivity();
		assertEquals( DetailActivity.class.getName(), toDetail.getComponent().getClassName() );
		// The detail intent carries the tapped medicament under MEDICAMENT_STRUCT__KEY, and its id
		// must be that of Metformine.
		assertEquals( metformine.id, ( (MedicamentStruct) toDetail.getParcelableExtra( "MEDICAMENT_STRUCT__KEY" ) ).id );
		
		// a long press asks, and opens nothing behind the question; "no" changes nothing
		longPress( list.activeList.getChildAt( 0 ) );
		// No screen was started by the long press itself.
		assertNull( shadowOf( list ).getNextStartedActivity() );
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue( dialog.isShowing() );
		dialog.findViewById( R.id.confirmDialog_noButton ).performClick();
		assertFalse( dialog.isShowing() );
		assertEquals( 2, list.activeList.getChildCount() );
		
		// "yes" stops the active one: stock 0, no alerts left
		longPress( list.activeList.getChildAt( 0 ) );
		ShadowDialog.getLatestDialog().findViewById( R.id.confirmDialog_yesButton ).performClick();
		assertEquals( 1, list.activeList.getChildCount() );
		assertEquals( 1, list.inactiveList.getChildCount() );
		assertEquals( 0f, db.getMedicament( metformine.id ).stock, 0 );
		assertEquals( 0, count( "SELECT COUNT(*) FROM alerts WHERE medicament_id = " + metformine.id ) );
		// Only the two alerts of the other medicament are left.
		assertEquals( 2, count( "SELECT COUNT(*) FROM alerts" ) );
		
		// on an inactive one it deletes it with its rows
		longPress( list.inactiveList.getChildAt( 0 ) );
		ShadowDialog.getLatestDialog().findViewById( R.id.confirmDialog_yesButton ).performClick();
		assertEquals( View.GONE, list.inactiveContainer.getVisibility() );
		// The stopped medicament and its moment rows are gone from the database.
		assertNull( db.getMedicament( metformine.id ) );
		assertEquals( 0, count( "SELECT COUNT(*) FROM quantityAndTime WHERE medicament_id = " + metformine.id ) );
		// A newly built list shows the same state, so the changes were stored and not only shown.
		assertEquals( 1, medicatie().activeList.getChildCount() );
		
	}
	
	
	@Test
	public void detailEditsEachFieldThroughItsScreenAndReplansAlerts() {
		
		MedicamentStruct medicament = AppTestSupport.addMedicament( db, "Metformine 500mg tablet", "Vaste medicatie", "Dagelijks", 4, tomorrow.getTimeInMillis(), true, new QuantityAndTimeStruct( 8, 0, 1, 0 ), new QuantityAndTimeStruct( 20, 0, 1, 0 ) );
		DetailActivity detail = detail();
		
		NaamActivity naam = (NaamActivity) open( detail, R.id.detailScreen_linearLayout3, NaamActivity.class );
		// An empty name is refused: the editor stays open instead of finishing.
		naam.nameEdit.setText( "" );
		click( naam, R.id.naamScreen_topBarRightButton );
		assertFalse( naam.isFinishing() );
		naam.nameEdit.setText( "Metformine 850mg tablet" );
		// each editor keeps the unsaved change through a moment in another app
		AppTestSupport.leaveAndReturn( naam );
		click( naam, R.id.naamScreen_topBarRightButton );
		back( detail, naam );
		
		Activity editor = open( detail, R.id.detailScreen_linearLayout5, TypeMedicatieActivity.class );
		// Position 3 of the type spinner is saved as "Eenmalig".
		select( editor, R.id.typeMedicatie_spinner1, 3 );
		AppTestSupport.leaveAndReturn( editor );
		click( editor, R.id.typeMedicatie_topBarRightButton );
		back( detail, editor );
		MedicamentStruct stored = db.getMedicament( medicament.id );
		assertEquals( "Metformine 850mg tablet", stored.name );
		assertEquals( "Eenmalig", stored.typeOfTreatment );
		// Changing the name and type leaves the plan as it was: stock 4 at two a day gives 4
		// alerts.
		assertEquals( 4, count( "SELECT COUNT(*) FROM alerts" ) );
		
		// a later start, weekly, a stock of 4 for two moments: two days, a week apart
		editor = open( detail, R.id.detailScreen_linearLayout4, StartdatumActivity.class );
		Calendar start = (Calendar) tomorrow.clone();
		// The new start is ten days after tomorrow.
		start.add( Calendar.DAY_OF_YEAR, 10 );
		( (DatePicker) editor.findViewById( R.id.startdatumScreen_datePicker1 ) ).updateDate( start.get( Calendar.YEAR ), start.get( Calendar.MONTH ), start.get( Calendar.DAY_OF_MONTH ) );
		AppTestSupport.leaveAndReturn( editor );
		click( editor, R.id.startdatumScreen_topBarRightButton );
		back( detail, editor );
		editor = open( detail, R.id.detailScreen_linearLayout8, FrequentieActivity.class );
		// Position 4 of the frequency spinner is saved as "Wekelijks".
		select( editor, R.id.frequentie_spinner1, 4 );
		AppTestSupport.leaveAndReturn( editor );
		click( editor, R.id.frequentie_topBarRightButton );
		back( detail, editor );
		editor = open( detail, R.id.detailScreen_linearLayout6, VoorraadActivity.class );
		( (EditText) editor.findViewById( R.id.voorraadScreen_editText1 ) ).setText( "4" );
		AppTestSupport.leaveAndReturn( editor );
		click( editor, R.id.voorraadScreen_topBarRightButton );
		back( detail, editor );
		stored = db.getMedicament( medicament.id );
		assertEquals( "Wekelijks", stored.frequency );
		assertEquals( 4f, stored.stock, 0 );
		assertEquals( start.getTimeInMillis(), stored.startDate );
		assertEquals( 4, count( "SELECT COUNT(*) FROM alerts" ) );
		// The first alert falls on the new start, and the last exactly seven days later.
		assertEquals( start.getTimeInMillis(), count( "SELECT MIN(date) FROM alerts" ) );
		start.add( Calendar.DAY_OF_YEAR, 7 );
		assertEquals( start.getTimeInMillis(), count( "SELECT MAX(date) FROM alerts" ) );
		
		// the reminder off: no alerts, no alarm
		click( detail, R.id.detailScreen_toggleButton1 );
		AppTestSupport.settle();
		assertFalse( db.getMedicament( medicament.id ).notification );
		assertEquals( 0, count( "SELECT COUNT(*) FROM alerts" ) );
		assertEquals( -1, nextAlarm() );
		
	}
	
	
	@Test
	public void aNewStockKeepsThePastIntakesOfADoseStillToComeToday() {
		
		// a zone where it is about ten in the morning now, so that the 20:00 dose is still to come today
		TimeZone zone = TimeZone.getDefault();
		// The zone offset is 10 minus the current UTC hour, so local time is about ten. At 14:xx
		// UTC this gives "GMT-4", and at 00:xx UTC it gives "GMT+10".
		TimeZone.setDefault( TimeZone.getTimeZone( String.format( "GMT%+d", 10 - Calendar.getInstance( TimeZone.getTimeZone( "UTC" ) ).get( Calendar.HOUR_OF_DAY ) ) ) );
		try {
			// Local midnight of today in that zone, used as the start date and to date the past
			// alert.
			Calendar today = Calendar.getInstance();
			today.set( Calendar.HOUR_OF_DAY, 0 );
			today.set( Calendar.MINUTE, 0 );
			today.set( Calendar.SECOND, 0 );
			today.set( Calendar.MILLISECOND, 0 );
			// Stock 10 with one 20:00 dose a day from today plans 10 alerts.
			MedicamentStruct medicament = AppTestSupport.addMedicament( db, "Metformine 500mg tablet", "Vaste medicatie", "Dagelijks", 10, today.getTimeInMillis(), true, new QuantityAndTimeStruct( 20, 0, 1, 0 ) );
			SQLiteDatabase file = AppTestSupport.open( SQLiteDatabase.OPEN_READWRITE );
			// A status-3 alert dated one day before today is written straight into the table, tied
			// to the medicament's only moment.
			file.execSQL( "INSERT INTO alerts (medicament_id, quantityAndTimeId, status, date) VALUES (?, ?, 3, ?)", new Object[] { medicament.id, db.getQuantitiesAndTimes( medicament.id ).get( 0 ).id, today.getTimeInMillis() - 24 * 60 * 60 * 1000 } );
			// The extra handle is closed once the insert is done.
			file.close();
			// 10 planned alerts plus the inserted one make 11.
			assertEquals( 11, count( "SELECT COUNT(*) FROM alerts" ) );
			
			DetailActivity detail = detail();
			Activity editor = open( detail, R.id.detailScreen_linearLayout6, VoorraadActivity.class );
			( (EditText) editor.findViewById( R.id.voorraadScreen_editText1 ) ).setText( "6" );
			click( editor, R.id.voorraadScreen_topBarRightButton );
			back( detail, editor );
			// The past status-3 row survives the new stock.
			assertEquals( 1, count( "SELECT COUNT(*) FROM alerts WHERE status = 3" ) );
			// 7 is that kept row plus 6 alerts for a stock of 6 at one a day, the first being
			// today's 20:00 dose.
			assertEquals( 7, count( "SELECT COUNT(*) FROM alerts" ) );
		} finally {
			// The default zone is restored even if an assertion fails, so later tests run in the
			// usual zone.
			TimeZone.setDefault( zone );
		}
		
	}
	
	
	@Test
	public void detailAddsChangesAndDeletesIntakeMoments() {
		
		// Stock 6 with one 08:00 moment of one unit a day, starting tomorrow.
		MedicamentStruct medicament = AppTestSupport.addMedicament( db, "Omeprazol 20mg capsule", "Vaste medicatie", "Dagelijks", 6, tomorrow.getTimeInMillis(), true, new QuantityAndTimeStruct( 8, 0, 1, 0 ) );
		DetailActivity detail = detail();
		
		Activity moment = open( detail, R.id.detailScreen_linearLayout10, InnamemomentActivity.class );
		// Hour position 20 and quantity position 2 make the moment "20:00" with quantity 2.
		select( moment, R.id.innameScreen_spinner1, 20 );
		select( moment, R.id.innameScreen_spinner3, 2 );
		click( moment, R.id.innameScreen_topBarRightButton );
		back( detail, moment );
		assertEquals( 2, detail.quantityListLayout.getChildCount() );
		assertEquals( "Tijd: 20:00 Aantal: 2", row( detail.quantityListLayout, 1 ) );
		assertEquals( 2, db.getQuantitiesAndTimes( medicament.id ).size() );
		// Three units a day (1 + 2) from a stock of 6 is two days, so 4 alerts.
		assertEquals( 4, count( "SELECT COUNT(*) FROM alerts" ) );
		
		detail.quantityListLayout.getChildAt( 1 ).performClick();
		moment = next( detail, InnamemomentActivity.class );
		// The editor opens on the stored hour, 20.
		assertEquals( 20, ( (Spinner) moment.findViewById( R.id.innameScreen_spinner1 ) ).getSelectedItemPosition() );
		select( moment, R.id.innameScreen_spinner1, 21 );
		// Minute position 6 gives 30, so the moment becomes 21:30.
		select( moment, R.id.innameScreen_spinner2, 6 );
		click( moment, R.id.innameScreen_topBarRightButton );
		back( detail, moment );
		assertEquals( "Tijd: 21:30 Aantal: 2", row( detail.quantityListLayout, 1 ) );
		assertEquals( 30, db.getQuantitiesAndTimes( medicament.id ).get( 1 ).minute );
		
		detail.quantityListLayout.getChildAt( 0 ).performLongClick();
		ShadowDialog.getLatestDialog().findViewById( R.id.confirmDialog_yesButton ).performClick();
		// Settle runs the work after the delete before the list and alerts are checked.
		AppTestSupport.settle();
		assertEquals( 1, detail.quantityListLayout.getChildCount() );
		assertEquals( "Tijd: 21:30 Aantal: 2", row( detail.quantityListLayout, 0 ) );
		assertEquals( 21, db.getQuantitiesAndTimes( medicament.id ).get( 0 ).hour );
		// Only the 21:30 moment of 2 is left, so a stock of 6 gives 3 alerts.
		assertEquals( 3, count( "SELECT COUNT(*) FROM alerts" ) );
		
	}
	
	
}
