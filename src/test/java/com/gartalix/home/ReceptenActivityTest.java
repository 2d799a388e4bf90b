/*
 * Drives the prescriptions screen from the home screen under Robolectric. Two medicaments are
 * seeded with a fixed mutation date and the list is opened. A new stock is then entered for one of
 * them through the text editor. The test checks the stored stock, the date, the alert count and
 * the refreshed row, all against the database from AppTestSupport.start.
 */
package com.gartalix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gartalix.AppTestSupport;
import com.gartalix.EditTextActivity;
import com.gartalix.R;
import com.gartalix.database.MedicationDatabase;
import com.gartalix.struct.MedicamentStruct;
import com.gartalix.struct.QuantityAndTimeStruct;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReceptenActivityTest {
	
	
	@Test
	public void newStockReplacesTheOldIsDatedAndPlannedAgain() {
		
		MedicationDatabase db = AppTestSupport.start();
		MedicamentStruct metformine = AppTestSupport.addMedicament( db, "Metformine", "Vaste medicatie", "Dagelijks", 30, System.currentTimeMillis(), true, new QuantityAndTimeStruct( 8, 0, 1, 0.5f ) );
		// The date is set on the struct after it is added and written back with updateMedicament,
		// so the row shows a known value rather than the day the test runs.
		metformine.mutationDate = "01-01-2020";
		db.updateMedicament( metformine, false );
		MedicamentStruct amoxicilline = AppTestSupport.addMedicament( db, "Amoxicilline", "Kuur", "Dagelijks", 30, System.currentTimeMillis(), true, new QuantityAndTimeStruct( 8, 0, 1, 0.5f ) );
		amoxicilline.mutationDate = "01-01-2020";
		db.updateMedicament( amoxicilline, false );
		// The disclaimer flag is committed before HomeActivity is built, so the home screen reads
		// it as already set.
		RuntimeEnvironment.getApplication().getSharedPreferences( "com.gartalixPreferences", 0 ).edit().putBoolean( "IS_DISCLAIMER_READ_PREFS", true ).commit();
		
		Activity home = Robolectric.buildActivity( HomeActivity.class ).setup().get();
		home.findViewById( R.id.homeScreen_button4 ).performClick();
		// The prescriptions screen is built from the intent the home button started; the
		// controller is kept so the screen can be paused and resumed later.
		ActivityController<ReceptenActivity> controller = Robolectric.buildActivity( ReceptenActivity.class, shadowOf( home ).getNextStartedActivity() ).setup();
		ViewGroup list = controller.get().findViewById( R.id.receptenScreen_linearLayout3 );
		assertEquals( 2, list.getChildCount() );
		// Child 1 holds Amoxicilline, the second medicament added; stock is shown as a float, so
		// 30 reads as "30.0".
		ViewGroup row = (ViewGroup) list.getChildAt( 1 );
		assertEquals( "Amoxicilline", ( (TextView) row.findViewById( R.id.halfClickableTitledDoubleEditText_textView3 ) ).getText().toString() );
		assertEquals( "01-01-2020", ( (TextView) row.findViewById( R.id.halfClickableTitledDoubleEditText_editText1 ) ).getText().toString() );
		assertEquals( "30.0", ( (TextView) row.findViewById( R.id.halfClickableTitledDoubleEditText_editText2 ) ).getText().toString() );
		
		// 30 at 1.5 a day plan 20 intakes; a new stock of 50 is planned as 34
		String count = "SELECT COUNT(*) FROM alerts WHERE medicament_id = " + amoxicilline.id;
		// AppTestSupport.query returns its result as text ending in a newline, hence the trailing
		// \n in the expected counts.
		assertEquals( "20\n", AppTestSupport.query( count ) );
		row.findViewById( R.id.halfClickableTitledDoubleEditText_linearLayout3 ).performClick();
		Intent toEdit = shadowOf( controller.get() ).getNextStartedActivity();
		EditTextActivity edit = Robolectric.buildActivity( EditTextActivity.class, toEdit ).setup().get();
		assertEquals( "Nieuwe voorraad", ( (TextView) edit.findViewById( R.id.editTextScreen_textView3 ) ).getText().toString() );
		( (EditText) edit.findViewById( R.id.editTextScreen_editText1 ) ).setText( "50" );
		edit.findViewById( R.id.editTextScreen_topBarRightButton ).performClick();
		// Settle lets the work started by the confirm finish. No result is handed back to the
		// list, so the checks below read what the confirm path itself stored.
		AppTestSupport.settle();
		assertTrue( edit.isFinishing() );
		
		// Today's date in the same dd-MM-yyyy pattern the mutation date uses, for comparing both
		// the stored value and the row text.
		String today = new SimpleDateFormat( "dd-MM-yyyy" ).format( new Date() );
		MedicamentStruct stored = db.getMedicament( amoxicilline.id );
		assertEquals( 50f, stored.stock, 0 );
		assertEquals( today, stored.mutationDate );
		assertEquals( "34\n", AppTestSupport.query( count ) );
		
		// Pausing and resuming makes the list read the database again, and the row is then fetched
		// from the list anew.
		controller.pause().resume();
		row = (ViewGroup) list.getChildAt( 1 );
		assertEquals( today, ( (TextView) row.findViewById( R.id.halfClickableTitledDoubleEditText_editText1 ) ).getText().toString() );
		assertEquals( "50.0", ( (TextView) row.findViewById( R.id.halfClickableTitledDoubleEditText_editText2 ) ).getText().toString() );
		// The medicament added just before keeps its stock of 30, so only the edited one changed.
		assertEquals( 30f, db.getMedicament( amoxicilline.id - 1 ).stock, 0 );
		
	}
	
	
}
