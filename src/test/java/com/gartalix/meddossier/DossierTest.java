/*
 * Robolectric tests for the medical dossier screens, reached from home through the fifth
 * bottom-menu tab. Each test starts from a fresh database and drives screens by clicking a view,
 * building the activity that click started, and handing the child's result back with answer.
 * Helpers wrap these steps: open builds a started screen, choose filters and picks in the list
 * picker, enter sets a value in the text editor, and text reads a TextView. The checks compare
 * what is shown with what is stored in the database tables and in the app's preferences file.
 */
package com.gartalix.meddossier;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartalix.AppTestSupport;
import com.gartalix.EditDateActivity;
import com.gartalix.EditFilterableListActivity;
import com.gartalix.EditTextActivity;
import com.gartalix.GartaLixHelper;
import com.gartalix.R;
import com.gartalix.database.MedicationDatabase;
import com.gartalix.home.HomeActivity;
import com.gartalix.struct.BloedPlasmaStruct;
import com.gartalix.struct.MeetwaardenStruct;
import com.gartalix.struct.QuantityAndTimeStruct;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DossierTest {
	
	
	@Test
	public void fourListsAddFromFilteredPickerEditAndDeleteEachInItsOwnTable() throws Exception {
		
		// The database handle is kept so the four tables can be read back after the screens have
		// written them.
		MedicationDatabase db = AppTestSupport.start();
		DossierActivity dossier = open( dossierTab(), R.id.medDossierScreen_button1, DossierActivity.class );
		// Parallel arrays indexed by list: the add row, the list container, and three names for
		// each of the four lists. Names 0 and 1 are added, and name 2 replaces the first entry.
		int[] addRows = { R.id.dossierScreen_linearLayout9, R.id.dossierScreen_linearLayout10, R.id.dossierScreen_linearLayout11, R.id.dossierScreen_linearLayout12 };
		int[] lists = { R.id.dossierScreen_linearLayout3, R.id.dossierScreen_linearLayout4, R.id.dossierScreen_linearLayout5, R.id.dossierScreen_linearLayout13 };
		String[][] picks = { { "Gluten", "Latex", "Noten" }, { "Ibuprofen", "Morfine", "Naproxen" }, { "Astma", "Epilepsie", "Glaucoom" }, { "Astma", "Epilepsie", "Artrose" } };
		
		// Trace for the first list: Gluten and Latex are added. Row 0 is then edited to Noten, and
		// row 1 (Latex) is long-pressed and deleted, which leaves only Noten, as checked at the
		// end.
		for ( int l = 0; l < 4; l++ ) {
			for ( int p = 0; p < 2; p++ ) {
				EditFilterableListActivity picker = open( dossier, addRows[l], EditFilterableListActivity.class );
				// what is already stored is left out of the list
				assertEquals( p == 0, items( picker ).contains( picks[l][0] ) );
				choose( picker, picks[l][p] );
				answer( dossier, picker );
			}
			ViewGroup list = dossier.findViewById( lists[l] );
			// Opening from the list's first row edits that stored entry instead of adding a new
			// one.
			EditFilterableListActivity picker = open( list.getChildAt( 0 ), dossier, EditFilterableListActivity.class );
			choose( picker, picks[l][2] );
			answer( dossier, picker );
			list.getChildAt( 1 ).performLongClick();
			// The long press only asks; the delete happens when yes is tapped in the confirm
			// dialog.
			ShadowDialog.getLatestDialog().findViewById( R.id.confirmDialog_yesButton ).performClick();
			assertEquals( 1, list.getChildCount() );
			assertEquals( picks[l][2], ( (TextView) list.getChildAt( 0 ).findViewById( R.id.clickableEditText_editText1 ) ).getText().toString() );
		}
		// The third and fourth lists share Astma and Epilepsie, yet the picker still offered Astma
		// for the fourth list. A name stored in one list does not hide it in another, and each
		// list ends with its own table holding one row.
		assertEquals( asList( "Noten" ), db.getGeneralIntolerances() );
		assertEquals( asList( "Naproxen" ), db.getSpecificIntolerances() );
		assertEquals( asList( "Glaucoom" ), db.getContraIndications() );
		assertEquals( asList( "Artrose" ), db.getDiseases() );
		
	}
	
	
	@Test
	public void confirmWithNothingPickedStoresNothing() throws Exception {
		
		MedicationDatabase db = AppTestSupport.start();
		DossierActivity dossier = open( dossierTab(), R.id.medDossierScreen_button1, DossierActivity.class );
		EditFilterableListActivity picker = open( dossier, R.id.dossierScreen_linearLayout9, EditFilterableListActivity.class );
		( (EditText) picker.findViewById( R.id.editFilterableListScreen_editText1 ) ).setText( "Soja" );
		picker.findViewById( R.id.editFilterableListScreen_topBarRightButton ).performClick();
		// With nothing picked the picker finishes with RESULT_CANCELED. Answering with that result
		// must leave the table empty.
		assertEquals( Activity.RESULT_CANCELED, shadowOf( picker ).getResultCode() );
		assertTrue( picker.isFinishing() );
		answer( dossier, picker );
		assertTrue( db.getGeneralIntolerances().isEmpty() );
		
		// the blood/plasma picker writes only a picked name
		MeetwaardenStruct measurement = new MeetwaardenStruct();
		// The id returned by the insert is set on the struct so the measurement passed in the
		// extra refers to the stored row.
		measurement.id = db.insertMeetwaarden( measurement );
		Intent toMeasurement = new Intent( dossier, MeetwaardenActivity.class ).putExtra( "SELECTED_ITEM_EXTRA", measurement );
		MeetwaardenActivity screen = Robolectric.buildActivity( MeetwaardenActivity.class, toMeasurement ).setup().get();
		picker = open( screen, R.id.clickableTitledDoubleEditText_linearLayout2, EditFilterableListActivity.class );
		// Confirming with the field empty finishes the picker without writing a level.
		picker.findViewById( R.id.editFilterableListScreen_topBarRightButton ).performClick();
		assertTrue( picker.isFinishing() );
		assertTrue( db.getBloodPlasma( measurement.id ).isEmpty() );
		
	}
	
	
	@Test
	public void bloodGroupAndNotesAreSavedAndShownOnTheDossier() throws Exception {
		
		AppTestSupport.start();
		DossierActivity dossier = open( dossierTab(), R.id.medDossierScreen_button1, DossierActivity.class );
		
		BloedgroepActivity bloodGroup = open( dossier, R.id.dossierScreen_linearLayout6, BloedgroepActivity.class );
		( (Spinner) bloodGroup.findViewById( R.id.bloedgroep_spinner1 ) ).setSelection( 6 );
		// a moment in another app keeps the unsaved choice and text
		AppTestSupport.leaveAndReturn( bloodGroup );
		// Confirm follows leaveAndReturn, so what gets saved is the selection that survived the
		// pause and stop.
		bloodGroup.findViewById( R.id.bloedgroep_topBarRightButton ).performClick();
		answer( dossier, bloodGroup );
		
		BijzonderhedenActivity notes = open( dossier, R.id.dossierScreen_linearLayout7, BijzonderhedenActivity.class );
		( (EditText) notes.findViewById( R.id.bijzonderheden_editText1 ) ).setText( "Pacemaker" );
		AppTestSupport.leaveAndReturn( notes );
		notes.findViewById( R.id.bijzonderheden_topBarRightButton ).performClick();
		answer( dossier, notes );
		
		assertEquals( "O+", text( dossier, R.id.dossierScreen_editText1 ) );
		assertEquals( "Pacemaker", text( dossier, R.id.dossierScreen_editText2 ) );
		// Both values are checked in the preferences file as well as on screen, since that file is
		// where a new dossier screen reads them from.
		SharedPreferences preferences = dossier.getSharedPreferences( "com.gartalixPreferences", 0 );
		assertEquals( "O+", preferences.getString( "BLOODGROUP_PREFS", null ) );
		assertEquals( "Pacemaker", preferences.getString( "BIJZONDERHEDEN_PREFS", null ) );
		
		// A fresh DossierActivity built with no intent shows the saved values, so they come from
		// storage and not from the earlier result.
		DossierActivity again = Robolectric.buildActivity( DossierActivity.class ).setup().get();
		assertEquals( "O+", text( again, R.id.dossierScreen_editText1 ) );
		assertEquals( "Pacemaker", text( again, R.id.dossierScreen_editText2 ) );
		
	}
	
	
	@Test
	public void labValuesMeasurementWithValuesAndLevelThenDeletes() throws Exception {
		
		MedicationDatabase db = AppTestSupport.start();
		DossierActivity dossier = open( dossierTab(), R.id.medDossierScreen_button1, DossierActivity.class );
		dossier.findViewById( R.id.dossierScreen_linearLayout8 ).performClick();
		// The controller is kept so the lab list can be restarted at the end and show the database
		// state after the delete.
		ActivityController<LabwaardenActivity> labController = Robolectric.buildActivity( LabwaardenActivity.class, shadowOf( dossier ).getNextStartedActivity() ).setup();
		LabwaardenActivity lab = labController.get();
		// button1 is pressed first, and then the measurement row is tapped, which starts
		// MeetwaardenActivity.
		lab.findViewById( R.id.labwaardenScreen_button1 ).performClick();
		lab.findViewById( R.id.clickableDoubleEditText_linearLayout2 ).performClick();
		ActivityController<MeetwaardenActivity> controller = Robolectric.buildActivity( MeetwaardenActivity.class, shadowOf( lab ).getNextStartedActivity() ).setup();
		MeetwaardenActivity screen = controller.get();
		
		EditDateActivity date = open( screen, R.id.meetwaardenScreen_linearLayout3, EditDateActivity.class );
		( (DatePicker) date.findViewById( R.id.editDateScreen_datePicker1 ) ).updateDate( 2024, 2, 5 );
		AppTestSupport.leaveAndReturn( date );
		date.findViewById( R.id.editDateScreen_topBarRightButton ).performClick();
		answer( screen, date );
		AanvragerActivity requester = open( screen, R.id.meetwaardenScreen_linearLayout4, AanvragerActivity.class );
		( (Spinner) requester.findViewById( R.id.aanvrager_spinner1 ) ).setSelection( 1 );
		AppTestSupport.leaveAndReturn( requester );
		requester.findViewById( R.id.aanvrager_topBarRightButton ).performClick();
		answer( screen, requester );
		enter( screen, R.id.meetwaardenScreen_linearLayout5, "75.5" );
		enter( screen, R.id.meetwaardenScreen_linearLayout12, "130" );
		// total cholesterol has decimals, typed on the number keyboard
		EditTextActivity editor = open( screen, R.id.meetwaardenScreen_linearLayout15, EditTextActivity.class );
		EditText field = editor.findViewById( R.id.editTextScreen_editText1 );
		// Each character is sent as key events from the virtual keyboard map, so key-level input
		// handling on the field applies, which setText would bypass.
		for ( KeyEvent key : KeyCharacterMap.load( KeyCharacterMap.VIRTUAL_KEYBOARD ).getEvents( "5.2".toCharArray() ) ) {
			field.dispatchKeyEvent( key );
		}
		editor.findViewById( R.id.editTextScreen_topBarRightButton ).performClick();
		answer( screen, editor );
		
		EditFilterableListActivity picker = open( screen, R.id.clickableTitledDoubleEditText_linearLayout2, EditFilterableListActivity.class );
		choose( picker, "Digoxine" );
		// No result is handed back from the picker here. The screen goes through a full stop and
		// restart instead, and the levels list is read after that.
		controller.pause().stop().restart().start().resume();
		ViewGroup levels = screen.findViewById( R.id.meetwaardenScreen_linearLayout14 );
		// a lone decimal point is no level: the editor stays open
		editor = open( levels.getChildAt( 0 ).findViewById( R.id.clickableTitledDoubleEditText_linearLayout3 ), screen, EditTextActivity.class );
		( (EditText) editor.findViewById( R.id.editTextScreen_editText1 ) ).setText( "." );
		editor.findViewById( R.id.editTextScreen_topBarRightButton ).performClick();
		assertFalse( editor.isFinishing() );
		// A valid value entered on the same row goes through, after the rejected lone point.
		enter( levels.getChildAt( 0 ).findViewById( R.id.clickableTitledDoubleEditText_linearLayout3 ), screen, "1.5" );
		// A second restart before the database checks, so the stored measurement and level are
		// read after the screen has been stopped.
		controller.pause().stop().restart().start().resume();
		
		MeetwaardenStruct stored = db.getMeetwaarden().get( 0 );
		// GregorianCalendar(2024, 2, 5) is local midnight of 5 March, matching the date picked
		// above.
		assertEquals( new GregorianCalendar( 2024, 2, 5 ).getTimeInMillis(), stored.date );
		assertEquals( "Specialist", stored.requester );
		assertEquals( 75.5f, stored.mdrd, 0f );
		assertEquals( 130, stored.upperPressure );
		assertEquals( 5.2f, stored.totalCholesterol, 0f );
		assertEquals( "05-03-2024", text( screen, R.id.meetwaardenScreen_editText1 ) );
		BloedPlasmaStruct level = db.getBloodPlasma( stored.id ).get( 0 );
		assertEquals( "Digoxine", level.label );
		assertEquals( 1.5f, level.level, 0f );
		// The level is shown with its unit appended, so 1.5 reads as "1.5 µg/l".
		assertEquals( "1.5 µg/l", text( levels.getChildAt( 0 ), R.id.clickableTitledDoubleEditText_editText2 ) );
		
		levels.getChildAt( 0 ).findViewById( R.id.clickableTitledDoubleEditText_linearLayout2 ).performLongClick();
		ShadowDialog.getLatestDialog().findViewById( R.id.confirmDialog_yesButton ).performClick();
		assertTrue( db.getBloodPlasma( stored.id ).isEmpty() );
		// One child is left in the levels layout after the only level is deleted.
		assertEquals( 1, levels.getChildCount() );
		
		// The restart makes the lab list show the stored measurement before it is long-pressed for
		// deletion.
		labController.pause().stop().restart().start().resume();
		lab.findViewById( R.id.clickableDoubleEditText_linearLayout2 ).performLongClick();
		ShadowDialog.getLatestDialog().findViewById( R.id.confirmDialog_yesButton ).performClick();
		assertTrue( db.getMeetwaarden().isEmpty() );
		// With no measurements left, the section holding the list is hidden.
		assertEquals( View.GONE, lab.findViewById( R.id.labwaardenScreen_linearLayout3 ).getVisibility() );
		
	}
	
	
	@Test
	public void overviewShowsMedicationListsBloodGroupNotesAndLabValues() throws Exception {
		
		fillDossier( AppTestSupport.start() );
		OverzichtMedDosActivity overview = open( dossierTab(), R.id.medDossierScreen_button2, OverzichtMedDosActivity.class );
		String shown = text( overview, R.id.overzichtMeDosScreen_textView2 );
		
		// The screen text must equal GartaLixHelper.buildDossierText with false, so the lines
		// below check that shared builder as well.
		assertEquals( GartaLixHelper.buildDossierText( overview, false ), shown );
		// Each expected fragment comes from fillDossier. For example, the moment at 8:00 with
		// quantity 1 is written as "Inname om 8:00 met 1.0 eenheden", and the stock of 30 as
		// "30.0".
		for ( String line : new String[] { "Metformine:\nFrequentie: Dagelijks\nInname om 8:00 met 1.0 eenheden\nVoorraad: 30.0", "Ziektebeeld 1: Astma",
				"Algemene intolerantie 1: Gluten", "Specifieke intolerantie 1: Morfine", "Contra-indicatie 1: Glaucoom", "Bloedgroep: O+",
				"Bijzonderheden: Pacemaker", "Aanvrager: Huisarts", "MDRD: 75.5", "Bovendruk: 130 mm Hg", "Bloed- of plasmaspiegel: Digoxine 1.5" } ) {
			assertTrue( line, shown.contains( line ) );
		}
		// The name stored under NAW_NAAM_PREFS stays out of the overview; only the e-mail body
		// includes it.
		assertFalse( shown.contains( "Jan Jansen" ) );
		
	}
	
	
	@Test
	public void emailHandsTheDossierWithPersonalDataToAMailAppOrTellsThereIsNone() throws Exception {
		
		fillDossier( AppTestSupport.start() );
		MedDossierActivity tab = dossierTab();
		tab.findViewById( R.id.medDossierScreen_button3 ).performClick();
		// Settle runs the work started by the click before the started intent is inspected.
		AppTestSupport.settle();
		
		// The intent that was started carries the send intent under Intent.EXTRA_INTENT, and that
		// inner intent is the one checked.
		Intent mail = shadowOf( tab ).getNextStartedActivity().getParcelableExtra( Intent.EXTRA_INTENT );
		assertEquals( Intent.ACTION_SEND, mail.getAction() );
		assertEquals( "Medisch dossier, Jan Jansen", mail.getStringExtra( Intent.EXTRA_SUBJECT ) );
		String body = mail.getStringExtra( Intent.EXTRA_TEXT );
		assertTrue( body.startsWith( "Hierbij ontvangt u mijn medisch dossier.\n\nPersoonlijke gegevens:\nNaam: Jan Jansen\n" ) );
		// The body opens with a greeting and the personal data, then ends with the same dossier
		// text the overview shows.
		assertTrue( body.endsWith( GartaLixHelper.buildDossierText( tab, false ) ) );
		
		// With activity checking on, Robolectric resolves started intents against installed
		// activities. With no mail app present, starting one throws ActivityNotFoundException, and
		// the screen answers with the toast checked below.
		shadowOf( RuntimeEnvironment.getApplication() ).checkActivities( true );
		tab.findViewById( R.id.medDossierScreen_button3 ).performClick();
		AppTestSupport.settle();
		assertEquals( tab.getString( R.string.med_dossier_screen_email_no_email_clients_installed ), ShadowToast.getTextOfLatestToast() );
		
	}
	
	
	/** Home with the disclaimer read, then the fifth bottom-menu button. */
	private static MedDossierActivity dossierTab() {
		
		// commit writes synchronously, so the flag is in place before HomeActivity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences( "com.gartalixPreferences", 0 ).edit().putBoolean( "IS_DISCLAIMER_READ_PREFS", true ).commit();
		Activity home = Robolectric.buildActivity( HomeActivity.class ).setup().get();
		return open( home, R.id.bottomMenu_button5, MedDossierActivity.class );
		
	}
	
	
	/**
	 * Convenience overload that looks the view up by id in the starting screen.
	 */
	private static <T extends Activity> T open( Activity from, int viewId, Class<T> type ) {
		return open( from.findViewById( viewId ), from, type );
	}
	
	
	/** Clicks the view and sets up the screen that the click started. */
	private static <T extends Activity> T open( View view, Activity from, Class<T> type ) {
		
		view.performClick();
		T screen = Robolectric.buildActivity( type, shadowOf( from ).getNextStartedActivity() ).setup().get();
		// Settle runs the new screen's pending tasks, so callers see its list and fields loaded.
		AppTestSupport.settle();
		return screen;
		
	}
	
	
	/** Hands the screen's result back to the caller that started it. */
	private static void answer( Activity caller, Activity screen ) {
		// The original starting intent is passed so Robolectric can match it to the request code
		// used when the screen was started.
		shadowOf( caller ).receiveResult( screen.getIntent(), shadowOf( screen ).getResultCode(), shadowOf( screen ).getResultIntent() );
	}
	
	
	/** Types into the picker until its list is filtered to the typed start, taps the first row, confirms. */
	private static void choose( EditFilterableListActivity picker, String typed ) throws InterruptedException {
		
		( (EditText) picker.findViewById( R.id.editFilterableListScreen_editText1 ) ).setText( typed.substring( 0, 3 ) );
		// The filter applies asynchronously, so this polls up to 500 times at 10 ms, about five
		// seconds, idling the main looper until every item starts with the first three letters.
		// For "Naproxen" that prefix is "Nap". An empty list also ends the loop, because allMatch
		// is true on no items.
		for ( int i = 0; i < 500 && !items( picker ).stream().allMatch( item -> item.startsWith( typed.substring( 0, 3 ) ) ); i++ ) {
			Thread.sleep( 10 );
			shadowOf( Looper.getMainLooper() ).idle();
		}
		( (ListView) picker.findViewById( R.id.editFilterableListScreen_listView1 ) ).performItemClick( null, 0, 0 );
		assertEquals( typed, text( picker, R.id.editFilterableListScreen_editText1 ) );
		// leaveAndReturn before confirming checks that the picked text survives a trip out of the
		// app.
		AppTestSupport.leaveAndReturn( picker );
		picker.findViewById( R.id.editFilterableListScreen_topBarRightButton ).performClick();
		
	}
	
	
	private static ArrayList<String> items( EditFilterableListActivity picker ) {
		
		ListView list = picker.findViewById( R.id.editFilterableListScreen_listView1 );
		ArrayList<String> items = new ArrayList<String>();
		// Items are read from the list's adapter via getItemAtPosition and cast to String, as the
		// picker shows plain names.
		for ( int i = 0; i < list.getCount(); i++ ) {
			items.add( (String) list.getItemAtPosition( i ) );
		}
		return items;
		
	}
	
	
	private static void enter( Activity screen, int rowId, String value ) {
		// Convenience overload that looks the row up by id in the screen.
		enter( screen.findViewById( rowId ), screen, value );
	}
	
	
	/** Opens the value editor from the row, types the value, confirms and hands back its result. */
	private static void enter( View row, Activity screen, String value ) {
		
		EditTextActivity editor = open( row, screen, EditTextActivity.class );
		( (EditText) editor.findViewById( R.id.editTextScreen_editText1 ) ).setText( value );
		// The typed value must survive a pause and stop before the confirm saves it.
		AppTestSupport.leaveAndReturn( editor );
		editor.findViewById( R.id.editTextScreen_topBarRightButton ).performClick();
		answer( screen, editor );
		
	}
	
	
	private static String text( Object parent, int id ) {
		
		// Activity and View both have findViewById but no common type, so the parent is dispatched
		// by its runtime type.
		View view = parent instanceof Activity ? ( (Activity) parent ).findViewById( id ) : ( (View) parent ).findViewById( id );
		return ( (TextView) view ).getText().toString();
		
	}
	
	
	private static void fillDossier( MedicationDatabase db ) {
		
		// One daily medicament with a single 8:00 moment of quantity 1 and a stock of 30, the
		// figures quoted in the overview lines.
		AppTestSupport.addMedicament( db, "Metformine", "Vaste medicatie", "Dagelijks", 30, 0, false, new QuantityAndTimeStruct( 8, 0, 1, 0f ) );
		db.insertDisease( "Astma" );
		db.insertGeneralIntolerance( "Gluten" );
		db.insertSpecificIntolerance( "Morfine" );
		db.insertContraIndication( "Glaucoom" );
		MeetwaardenStruct measurement = new MeetwaardenStruct();
		measurement.requester = "Huisarts";
		measurement.mdrd = 75.5f;
		measurement.upperPressure = 130;
		// The returned id is kept so the blood/plasma level below is stored under this
		// measurement.
		measurement.id = db.insertMeetwaarden( measurement );
		BloedPlasmaStruct level = new BloedPlasmaStruct();
		level.label = "Digoxine";
		level.level = 1.5f;
		db.insertBloedPlasma( measurement.id, level );
		// Blood group, notes and the name go into the app's preferences file, where the dossier
		// and e-mail code read them. The name is used only by the e-mail test's subject and body.
		RuntimeEnvironment.getApplication().getSharedPreferences( "com.gartalixPreferences", 0 ).edit().putString( "BLOODGROUP_PREFS", "O+" )
				.putString( "BIJZONDERHEDEN_PREFS", "Pacemaker" ).putString( "NAW_NAAM_PREFS", "Jan Jansen" ).commit();
		
	}
	
	
}
