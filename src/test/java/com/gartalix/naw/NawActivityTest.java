/*
 * Robolectric tests of the NAW screen. Each test reaches it from the home screen's bottom menu,
 * taps a row to start an editing screen, fills and confirms that screen, and hands its result
 * back. A fresh NawActivity is then built to check what was stored in SharedPreferences and what
 * is shown. Pharmacy and doctor lists come over HTTP through the proxy port set before each test.
 * The last test points that port at a closed socket to cover the case where the server is down.
 */
package com.gartalix.naw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartalix.AppTestSupport;
import com.gartalix.R;
import com.gartalix.StandIn;
import com.gartalix.home.HomeActivity;
import com.gartalix.meddossier.MedDossierActivity;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NawActivityTest {
	
	
	private static String standInPort;
	
	private SharedPreferences prefs;
	
	
	@BeforeClass
	public static void startStandIn() throws Exception {
		standInPort = StandIn.start();
	}
	
	
	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}
	
	
	@Before
	public void useStandIn() {
		// Set before any activity is built so the app's HTTP calls use this port; the server-down
		// test overwrites it afterwards.
		System.setProperty( "http.proxyPort", standInPort );
		AppTestSupport.start();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences( "com.gartalixPreferences", 0 );
		// Stored before the home screen is built in each test, so the screens start with this flag
		// already true.
		prefs.edit().putBoolean( "IS_DISCLAIMER_READ_PREFS", true ).commit();
	}
	
	
	@Test
	public void personalDataIsSavedUnderItsKeysAndShownAgain() throws Exception {
		
		Activity naw = nawFromHome();
		// Parallel arrays: index i ties a row to tap, the field it fills, its preference key and
		// the typed value, so all four must keep the same length and order.
		int[] rows = { R.id.nawScreen_linearLayout3, R.id.nawScreen_linearLayout4, R.id.nawScreen_linearLayout5, R.id.nawScreen_linearLayout6, R.id.nawScreen_linearLayout7, R.id.nawScreen_linearLayout10, R.id.nawScreen_linearLayout11, R.id.nawScreen_linearLayout12 };
		int[] fields = { R.id.nawScreen_editText1, R.id.nawScreen_editText2, R.id.nawScreen_editText3, R.id.nawScreen_editText4, R.id.nawScreen_editText5, R.id.nawScreen_editText8, R.id.nawScreen_editText9, R.id.nawScreen_editText10 };
		String[] keys = { "NAW_NAAM_PREFS", "NAW_STRAAT_PREFS", "NAW_HUISNUMMER_PREFS", "NAW_POSTCODE_PREFS", "NAW_WOONPLAATS_PREFS", "PERSOONLIJK_BURGERSERVICENUMMER_PREFS", "PERSOONLIJK_TELEFOON_PREFS", "PERSOONLIJK_EMAIL_PREFS" };
		String[] values = { "Jan Jansen", "Dorpsstraat", "12a", "2011 AB", "Haarlem", "123456782", "0612345678", "jan@voorbeeld.nl" };
		for ( int i = 0; i < rows.length; i++ ) {
			type( naw, rows[i], values[i] );
		}
		
		naw.findViewById( R.id.nawScreen_linearLayout8 ).performClick();
		// The row click starts the sex editor; the asserts below show that button2 stores and
		// shows "Vrouw".
		Activity sex = open( naw );
		sex.findViewById( R.id.editSexScreen_button2 ).performClick();
		// a moment in another app keeps the unsaved choice and text
		AppTestSupport.leaveAndReturn( sex );
		sex.findViewById( R.id.editSexScreen_topBarRightButton ).performClick();
		giveBack( naw, sex );
		
		naw.findViewById( R.id.nawScreen_linearLayout9 ).performClick();
		Activity date = open( naw );
		( (DatePicker) date.findViewById( R.id.editDateScreen_datePicker1 ) ).updateDate( 1950, 4, 17 );
		date.findViewById( R.id.editDateScreen_topBarRightButton ).performClick();
		giveBack( naw, date );
		
		// Built directly rather than from home, so every value checked here must have come back
		// from the stored preferences.
		Activity again = Robolectric.buildActivity( NawActivity.class ).setup().get();
		for ( int i = 0; i < rows.length; i++ ) {
			assertEquals( values[i], prefs.getString( keys[i], null ) );
			assertEquals( values[i], text( again, fields[i] ) );
		}
		assertEquals( "Vrouw", prefs.getString( "PERSOONLIJK_GESLACHT_PREFS", null ) );
		assertEquals( "Vrouw", text( again, R.id.nawScreen_editText6 ) );
		assertEquals( "17-05-1950", prefs.getString( "PERSOONLIJK_GEBOORTEDATUM_PREFS", null ) );
		assertEquals( "17-05-1950", text( again, R.id.nawScreen_editText7 ) );
		
		// the stored birth date opens the picker on that day again
		again.findViewById( R.id.nawScreen_linearLayout9 ).performClick();
		DatePicker picker = open( again ).findViewById( R.id.editDateScreen_datePicker1 );
		assertEquals( 1950, picker.getYear() );
		assertEquals( 4, picker.getMonth() );
		assertEquals( 17, picker.getDayOfMonth() );
		
	}
	
	
	@Test
	public void pharmacyAndDoctorArePickedFromTheServerSavedShownMappedAndPickTheLogo() throws Exception {
		
		Activity naw = nawFromHome();
		
		Activity pharmacies = openList( naw, R.id.nawScreen_linearLayout13 );
		ListView list = pharmacies.findViewById( R.id.editFilterableListScreen_listView1 );
		// Four pharmacy records are served before any filter; typing "mol" leaves two.
		assertEquals( 4, list.getCount() );
		assertEquals( "NAW", text( pharmacies, R.id.editFilterableListScreen_topBarLeftButton ) );
		( (TextView) pharmacies.findViewById( R.id.editFilterableListScreen_editText1 ) ).setText( "mol" );
		// "Molentocht" in Breda, below "Molentocht Apotheek" whose name it begins: the tapped one is stored
		assertEquals( 2, list.getCount() );
		// Position 1 is the second row left by the filter.
		pick( naw, pharmacies, 1 );
		
		// the record of "Dokter de Vries" has an empty second field
		Activity doctors = openList( naw, R.id.nawScreen_linearLayout16 );
		assertEquals( 2, ( (ListView) doctors.findViewById( R.id.editFilterableListScreen_listView1 ) ).getCount() );
		pick( naw, doctors, 1 );
		type( naw, R.id.nawScreen_linearLayout17, "023-1111111" );
		type( naw, R.id.nawScreen_linearLayout18, "dokter@voorbeeld.nl" );
		type( naw, R.id.nawScreen_linearLayout20, "Lindelaan 4, Haarlem" );
		
		Activity again = Robolectric.buildActivity( NawActivity.class ).setup().get();
		String[] keys = { "APOTHEEK_NAAM_PREFS", "APOTHEEK_TELEFOON_PREFS", "APOTHEEK_ADRES_PREFS", "HUISARTS_NAAM_PREFS", "HUISARTS_TELEFOON_PREFS", "HUISARTS_EMAIL_PREFS", "HUISARTS_ADRES_PREFS" };
		int[] fields = { R.id.nawScreen_editText11, R.id.nawScreen_editText12, R.id.nawScreen_editText17, R.id.nawScreen_editText14, R.id.nawScreen_editText15, R.id.nawScreen_editText16, R.id.nawScreen_editText18 };
		// Phone and address of the pharmacy come from the picked server record, while the doctor's
		// phone, email and address were typed above.
		String[] values = { "Molentocht", "076-5220004", "Stationsplein 2 4811 BB", "Dokter de Vries", "023-1111111", "dokter@voorbeeld.nl", "Lindelaan 4, Haarlem" };
		for ( int i = 0; i < keys.length; i++ ) {
			assertEquals( values[i], prefs.getString( keys[i], null ) );
			assertEquals( values[i], text( again, fields[i] ) );
		}
		
		// Tapping an address starts a view intent for a geo URI; in the doctor's address the comma
		// turns into a space, giving "Lindelaan 4  Haarlem" with two spaces.
		assertEquals( "geo:0,0?q=Stationsplein 2 4811 BB", tapAddress( again, R.id.nawScreen_editText17 ) );
		assertEquals( "geo:0,0?q=Lindelaan 4  Haarlem", tapAddress( again, R.id.nawScreen_editText18 ) );
		
		// The home and dossier screens show the logo that belongs to the stored pharmacy, checked
		// by the drawable resource each image was created from.
		ImageView homeLogo = Robolectric.buildActivity( HomeActivity.class ).setup().get().findViewById( R.id.homeScreen_imageView1 );
		assertEquals( R.drawable.molentocht_home, shadowOf( homeLogo.getDrawable() ).getCreatedFromResId() );
		ImageView dossierLogo = Robolectric.buildActivity( MedDossierActivity.class ).setup().get().findViewById( R.id.medDossierScreen_imageView1 );
		assertEquals( R.drawable.molentocht_md, shadowOf( dossierLogo.getDrawable() ).getCreatedFromResId() );
		
	}
	
	
	@Test
	public void withTheServerDownTheListStaysEmptyAndConfirmingClearsThePharmacy() throws Exception {
		
		// Port 0 gets a free port, and closing the socket at the end of the try block leaves
		// nothing listening there, so proxied requests fail.
		try ( ServerSocket closed = new ServerSocket( 0 ) ) {
			System.setProperty( "http.proxyPort", String.valueOf( closed.getLocalPort() ) );
		}
		// A stored pharmacy, so the test can see that confirming with no row picked removes both
		// keys.
		prefs.edit().putString( "APOTHEEK_NAAM_PREFS", "Apotheek Delta" ).putString( "APOTHEEK_TELEFOON_PREFS", "023-5310001" ).commit();
		Activity naw = nawFromHome();
		
		Activity pharmacies = openList( naw, R.id.nawScreen_linearLayout13 );
		assertEquals( 0, ( (ListView) pharmacies.findViewById( R.id.editFilterableListScreen_listView1 ) ).getCount() );
		// With no server records, the filter box still starts with the stored name.
		assertEquals( "Apotheek Delta", text( pharmacies, R.id.editFilterableListScreen_editText1 ) );
		pharmacies.findViewById( R.id.editFilterableListScreen_topBarRightButton ).performClick();
		giveBack( naw, pharmacies );
		
		// Removed, not set to empty: contains gives false.
		assertFalse( prefs.contains( "APOTHEEK_NAAM_PREFS" ) );
		assertFalse( prefs.contains( "APOTHEEK_TELEFOON_PREFS" ) );
		assertEquals( "", text( naw, R.id.nawScreen_editText11 ) );
		
	}
	
	
	private static Activity nawFromHome() throws Exception {
		
		Activity home = Robolectric.buildActivity( HomeActivity.class ).setup().get();
		// bottomMenu_button4 on the home screen starts the NAW screen.
		home.findViewById( R.id.bottomMenu_button4 ).performClick();
		return open( home );
		
	}
	
	
	/** Builds the screen that the activity started last, with the intent it built. */
	private static Activity open( Activity from ) throws Exception {
		
		// Takes the intent the activity recorded when it started a screen and builds that screen
		// with it, so the extras reach the new screen; null if nothing was started.
		Intent intent = shadowOf( from ).getNextStartedActivity();
		return Robolectric.buildActivity( Class.forName( intent.getComponent().getClassName() ).asSubclass( Activity.class ), intent ).setup().get();
		
	}
	
	
	/** Hands the result of a finished screen back to the NAW screen that started it for a result. */
	private static void giveBack( Activity naw, Activity screen ) {
		
		// The confirm button must have finished the screen; otherwise it has no result to hand
		// back.
		assertTrue( screen.isFinishing() );
		// The request intent lets Robolectric match the result to the request code the NAW screen
		// used, so its onActivityResult runs.
		shadowOf( naw ).receiveResult( shadowOf( naw ).getNextStartedActivityForResult().intent, shadowOf( screen ).getResultCode(), shadowOf( screen ).getResultIntent() );
		
	}
	
	
	private static void type( Activity naw, int row, String value ) throws Exception {
		
		naw.findViewById( row ).performClick();
		Activity edit = open( naw );
		( (TextView) edit.findViewById( R.id.editTextScreen_editText1 ) ).setText( value );
		// Leaving the app and returning between typing and confirming checks that the typed text
		// survives.
		AppTestSupport.leaveAndReturn( edit );
		edit.findViewById( R.id.editTextScreen_topBarRightButton ).performClick();
		giveBack( naw, edit );
		
	}
	
	
	private static Activity openList( Activity naw, int row ) throws Exception {
		
		naw.findViewById( row ).performClick();
		Activity list = open( naw );
		// The list is counted only after AppTestSupport.settle has run, as the tests do straight
		// after this call.
		AppTestSupport.settle();
		return list;
		
	}
	
	
	private static void pick( Activity naw, Activity list, int position ) {
		
		ListView rows = list.findViewById( R.id.editFilterableListScreen_listView1 );
		// The row view comes from the adapter, and position doubles as the item id.
		rows.performItemClick( rows.getAdapter().getView( position, null, rows ), position, position );
		// Runs the work posted to the main looper by the click before the confirm button is
		// pressed.
		shadowOf( Looper.getMainLooper() ).idle();
		list.findViewById( R.id.editFilterableListScreen_topBarRightButton ).performClick();
		giveBack( naw, list );
		
	}
	
	
	private static String tapAddress( Activity naw, int view ) {
		
		TextView address = naw.findViewById( view );
		( (Spanned) address.getText() ).getSpans( 0, address.length(), ClickableSpan.class )[0].onClick( address );
		Intent map = shadowOf( naw ).getNextStartedActivity();
		assertEquals( Intent.ACTION_VIEW, map.getAction() );
		// A map intent must use ACTION_VIEW; its data string, the geo URI, is returned for
		// comparison.
		return map.getDataString();
		
	}
	
	
	private static String text( Activity activity, int view ) {
		return ( (TextView) activity.findViewById( view ) ).getText().toString();
	}
	
	
}
