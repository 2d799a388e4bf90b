/*
 * Goes through a first app start with Robolectric. HomeActivity redirects to DisclaimerActivity
 * and finishes. Accepting the disclaimer stores a flag in the shared preferences and starts
 * HomeActivity, which then shows its buttons. A later start sees the flag and stays on the home
 * screen.
 */
package com.gartalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gartalix.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerStartTest {
	
	
	@Test
	public void firstStartShowsDisclaimerThenHomeAndNextStartGoesHome() {
		
		// No disclaimer flag is stored yet, so the home screen must start the disclaimer and
		// finish itself.
		Activity first = Robolectric.buildActivity( HomeActivity.class ).setup().get();
		Intent toDisclaimer = shadowOf( first ).getNextStartedActivity();
		assertEquals( DisclaimerActivity.class.getName(), toDisclaimer.getComponent().getClassName() );
		assertTrue( first.isFinishing() );
		
		Activity disclaimer = Robolectric.buildActivity( DisclaimerActivity.class, toDisclaimer ).setup().get();
		// Clicking this button has to write IS_DISCLAIMER_READ_PREFS as true and close the
		// disclaimer.
		disclaimer.findViewById( R.id.disclaimerScreen_button1 ).performClick();
		assertTrue( disclaimer.getSharedPreferences( "com.gartalixPreferences", 0 ).getBoolean( "IS_DISCLAIMER_READ_PREFS", false ) );
		assertTrue( disclaimer.isFinishing() );
		
		Intent toHome = shadowOf( disclaimer ).getNextStartedActivity();
		// The intent that the disclaimer started is replayed here, so the home screen is built the
		// way the app would reach it.
		Activity home = Robolectric.buildActivity( HomeActivity.class, toHome ).setup().get();
		for ( int id : new int[] { R.id.homeScreen_infoButton, R.id.homeScreen_button1, R.id.homeScreen_button2, R.id.homeScreen_button3, R.id.homeScreen_button4 } ) {
			assertTrue( home.findViewById( id ).getVisibility() == View.VISIBLE );
		}
		assertFalse( home.isFinishing() );
		
		// Preferences persist within one test, so this fresh start must neither redirect nor
		// finish.
		Activity next = Robolectric.buildActivity( HomeActivity.class ).setup().get();
		assertNull( shadowOf( next ).getNextStartedActivity() );
		assertFalse( next.isFinishing() );
		
	}
	
	
}
