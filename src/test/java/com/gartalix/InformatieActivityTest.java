/*
 * Checks two info screens under Robolectric, each built from the intent its previous screen left
 * in the shadow's started-activity queue. The first test path reaches the general info screen from
 * the home screen's info button and closes it with its top-bar left button. The second path goes
 * from the frequency step to the intake step and on to the wizard info screen, which shows the
 * step's caption on that button and closes on back.
 */
package com.gartalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.gartalix.home.HomeActivity;
import com.gartalix.medicatie.FrequentieActivity;
import com.gartalix.medicatie.InnameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InformatieActivityTest {
	
	
	@Test
	public void infoScreensShowTheirCaptionAndGoBack() {
		
		AppTestSupport.start();
		// Marking the disclaimer as read keeps HomeActivity from sending the user to the
		// disclaimer first, so the next started activity after the click is the info screen.
		RuntimeEnvironment.getApplication().getSharedPreferences( "com.gartalixPreferences", 0 ).edit().putBoolean( "IS_DISCLAIMER_READ_PREFS", true ).commit();
		Activity home = Robolectric.buildActivity( HomeActivity.class ).setup().get();
		home.findViewById( R.id.homeScreen_infoButton ).performClick();
		Activity info = Robolectric.buildActivity( InformatieActivity.class, shadowOf( home ).getNextStartedActivity() ).setup().get();
		info.findViewById( R.id.informatieScreen_topBarLeftButton ).performClick();
		assertTrue( info.isFinishing() );
		
		// the wizard's intake step, as the frequency step opens it, shows its info icon
		Activity frequentie = Robolectric.buildActivity( FrequentieActivity.class, new Intent().putExtra( "TYPE_OF_TREATMANT_KEY", "Vaste medicatie" ) ).setup().get();
		frequentie.findViewById( R.id.frequentie_topBarRightButton ).performClick();
		Activity inname = Robolectric.buildActivity( InnameActivity.class, shadowOf( frequentie ).getNextStartedActivity() ).setup().get();
		inname.findViewById( R.id.innameScreen_imageView2 ).performClick();
		Activity wizard = Robolectric.buildActivity( InformatieWizardActivity.class, shadowOf( inname ).getNextStartedActivity() ).setup().get();
		assertEquals( "Inname 1", ( (Button) wizard.findViewById( R.id.informatieWizardScreen_topBarLeftButton ) ).getText().toString() );
		wizard.onBackPressed();
		assertTrue( wizard.isFinishing() );
		
	}
	
	
}
