/*
 * Follows a repeat-prescription order from the home screen to the mail intent under Robolectric.
 * The test fills the database with three medicaments and the preferences with the addresses and
 * name the mail uses. It opens the order screen from home and checks the listed amount and reorder
 * date, then runs the purchase path through PaidStandIn. It sends the mail three times: with
 * nothing selected, with no mail app, and with an edited amount selected. After each send it
 * checks what orderedMedicines and lastOrderDate hold.
 */
package com.gartalix.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartalix.AppTestSupport;
import com.gartalix.EditTextActivity;
import com.gartalix.InformatieOrderActivity;
import com.gartalix.R;
import com.gartalix.billing.PaidStandIn;
import com.gartalix.database.MedicationDatabase;
import com.gartalix.struct.MedicamentStruct;
import com.gartalix.struct.QuantityAndTimeStruct;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HerhaalmedicatieActivityTest {
	
	
	@After
	public void unpaid() {
		// IabHelper.paid is static, so resetting it keeps the paid state set in this test from
		// reaching the next test in the same JVM.
		PaidStandIn.setPaid( false );
	}
	
	
	@Test
	public void orderFromHomeOffersPurchaseThenMailsTheSelectedOrders() {
		
		MedicationDatabase db = AppTestSupport.start();
		// One unit plus a half at 08:00 each day, 1.5 a day, from a stock of 30.
		MedicamentStruct metformine = AppTestSupport.addMedicament( db, "Metformine", "Vaste medicatie", "Dagelijks", 30, System.currentTimeMillis(), true, new QuantityAndTimeStruct( 8, 0, 1, 0.5f ) );
		metformine.mutationDate = "01-01-2020";
		db.updateMedicament( metformine, false );
		MedicamentStruct amoxicilline = AppTestSupport.addMedicament( db, "Amoxicilline", "Kuur", "Dagelijks", 30, System.currentTimeMillis(), true, new QuantityAndTimeStruct( 8, 0, 1, 0.5f ) );
		amoxicilline.mutationDate = "01-01-2020";
		db.updateMedicament( amoxicilline, false );
		// every two weeks, and no intake moment left: nothing to order
		AppTestSupport.addMedicament( db, "Omeprazol", "Vaste medicatie", "Om de 2 weken", 10, System.currentTimeMillis() + 1000, true );
		RuntimeEnvironment.getApplication().getSharedPreferences( "com.gartalixPreferences", 0 ).edit()
				.putBoolean( "IS_DISCLAIMER_READ_PREFS", true ).putString( "HUISARTS_EMAIL_PREFS", "arts@example.nl" )
				.putString( "APOTHEEK_EMAIL_PREFS", "apotheek@example.nl" ).putString( "PERSOONLIJK_EMAIL_PREFS", "jan@example.nl" )
				.putString( "NAW_NAAM_PREFS", "Jan Jansen" ).commit();
		
		Activity home = Robolectric.buildActivity( HomeActivity.class ).setup().get();
		home.findViewById( R.id.homeScreen_button3 ).performClick();
		HerhaalmedicatieActivity order = Robolectric.buildActivity( HerhaalmedicatieActivity.class, shadowOf( home ).getNextStartedActivity() ).setup().get();
		AppTestSupport.settle();
		
		// a "Kuur" is left out; 1.5 a day gives 135 for 90 days, 30 last 20 days, reorder 14 days before
		assertEquals( 2, order.listLayout.getChildCount() );
		assertEquals( "Metformine", ( (TextView) order.findViewById( R.id.herhaalmedicatieListItem_editText1 ) ).getText().toString() );
		assertEquals( "135.0", ( (TextView) order.findViewById( R.id.herhaalmedicatieListItem_editText2 ) ).getText().toString() );
		Calendar reorder = Calendar.getInstance();
		reorder.add( Calendar.DAY_OF_YEAR, 6 );
		assertEquals( order.formatDate( reorder.getTimeInMillis() ),
				( (TextView) order.findViewById( R.id.herhaalmedicatieListItem__editText5 ) ).getText().toString() );
		
		// unpaid: the purchase offer, and a failed purchase shows the billing error
		assertEquals( View.VISIBLE, order.purchaseButton.getVisibility() );
		assertEquals( View.VISIBLE, order.priceText.getVisibility() );
		assertEquals( View.INVISIBLE, order.sendMessageButton.getVisibility() );
		order.purchaseButton.performClick();
		assertEquals( "Kopen is niet gelukt (foutcode 1).", shadowOf( (AlertDialog) ShadowAlertDialog.getLatestAlertDialog() ).getMessage().toString() );
		assertEquals( View.INVISIBLE, order.sendMessageButton.getVisibility() );
		
		PaidStandIn.setPaid( true );
		order.purchaseButton.performClick();
		assertEquals( View.VISIBLE, order.sendMessageButton.getVisibility() );
		assertEquals( View.INVISIBLE, order.purchaseButton.getVisibility() );
		
		// nothing selected: the mail goes out without orders, and nothing is recorded
		order.sendMessageButton.performClick();
		AppTestSupport.settle();
		// The send intent is read from the EXTRA_INTENT extra of the started activity's intent.
		Intent mail = shadowOf( order ).getNextStartedActivity().getParcelableExtra( Intent.EXTRA_INTENT );
		assertTrue( mail.getStringExtra( Intent.EXTRA_TEXT ).contains( "Graag ontvang ik een herhaalrecept voor:\n\n \n\n Met vriendelijke groet," ) );
		// An empty result means no rows: nothing was selected, so no order is recorded.
		assertEquals( "", AppTestSupport.query( "SELECT * FROM orderedMedicines" ) );
		assertNull( db.getMedicament( metformine.id ).lastOrderDate );
		
		// the amount is changed through EditTextActivity, whose info icon explains it
		order.findViewById( R.id.herhaalmedicatieListItem__linearLayout5 ).performClick();
		Intent toEdit = shadowOf( order ).getNextStartedActivity();
		EditTextActivity edit = Robolectric.buildActivity( EditTextActivity.class, toEdit ).setup().get();
		assertEquals( "Hoeveel wilt u bestellen?", ( (TextView) edit.findViewById( R.id.editTextScreen_textView2 ) ).getText().toString() );
		edit.findViewById( R.id.editTextScreen_imageView2 ).performClick();
		Intent toInfo = shadowOf( edit ).getNextStartedActivity();
		Activity info = Robolectric.buildActivity( InformatieOrderActivity.class, toInfo ).setup().get();
		assertEquals( "Aantal", ( (TextView) info.findViewById( R.id.informatieOrderScreen_topBarLeftButton ) ).getText().toString() );
		info.onBackPressed();
		assertTrue( info.isFinishing() );
		( (EditText) edit.findViewById( R.id.editTextScreen_editText1 ) ).setText( "100" );
		edit.findViewById( R.id.editTextScreen_topBarRightButton ).performClick();
		shadowOf( order ).receiveResult( toEdit, shadowOf( edit ).getResultCode(), shadowOf( edit ).getResultIntent() );
		// findViewById returns the first match, so the toggle clicked is Metformine's row, which
		// selects it for the order.
		order.findViewById( R.id.herhaalmedicatieListItem__toggleButton1 ).performClick();
		
		// without a mail app nothing is ordered
		shadowOf( RuntimeEnvironment.getApplication() ).checkActivities( true );
		order.sendMessageButton.performClick();
		AppTestSupport.settle();
		assertEquals( order.getString( R.string.med_dossier_screen_email_no_email_clients_installed ), ShadowToast.getTextOfLatestToast() );
		assertEquals( "", AppTestSupport.query( "SELECT * FROM orderedMedicines" ) );
		shadowOf( RuntimeEnvironment.getApplication() ).checkActivities( false );
		
		order.sendMessageButton.performClick();
		AppTestSupport.settle();
		mail = shadowOf( order ).getNextStartedActivity().getParcelableExtra( Intent.EXTRA_INTENT );
		assertEquals( Intent.ACTION_SEND, mail.getAction() );
		// The doctor's address goes in To, and the pharmacy and personal addresses go in CC, all
		// from the preferences set at the start.
		assertArrayEquals( new String[] { "arts@example.nl" }, mail.getStringArrayExtra( Intent.EXTRA_EMAIL ) );
		assertArrayEquals( new String[] { "apotheek@example.nl", "jan@example.nl" }, mail.getStringArrayExtra( Intent.EXTRA_CC ) );
		String body = mail.getStringExtra( Intent.EXTRA_TEXT );
		assertTrue( body.contains( "Naam: Jan Jansen\n" ) );
		assertTrue( body.contains( "herhaalrecept voor:\n\nMetformine - Aantal 100\n" ) );
		
		// Only the selected Metformine row is recorded, with the edited amount 100, and only its
		// lastOrderDate is set to today; the medicament with the next id keeps none.
		assertEquals( metformine.id + " 100\n", AppTestSupport.query( "SELECT medicament_id, preOrderAmount FROM orderedMedicines" ) );
		assertEquals( order.formatDate( System.currentTimeMillis() ), db.getMedicament( metformine.id ).lastOrderDate );
		assertNull( db.getMedicament( metformine.id + 1 ).lastOrderDate );
		
	}
	
	
}
