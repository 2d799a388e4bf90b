/*
 * Base activity for screens that share a five-button bottom menu leading to HomeActivity,
 * MedicatieActivity, AlertActivity, NawActivity and MedDossierActivity. A subclass sets its
 * layout, calls initBottomMenu, then highlightMenuItem for its own item. It overrides onClick and
 * calls super first, so menu taps still navigate. The buttons are looked up by fixed ids, so every
 * layout used with this class needs all five.
 */
package com.gartalix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.gartalix.alert.AlertActivity;
import com.gartalix.home.HomeActivity;
import com.gartalix.meddossier.MedDossierActivity;
import com.gartalix.medicatie.MedicatieActivity;
import com.gartalix.naw.NawActivity;

public class ParentActivity extends Activity implements OnClickListener {
	
	
	/**
	 * These stay null until initBottomMenu runs; onClick and highlightMenuItem dereference them,
	 * so calling either one first throws.
	 */
	protected Button bottomButton1;
	protected Button bottomButton2;
	protected Button bottomButton3;
	protected Button bottomButton4;
	protected Button bottomButton5;
	
	
	/**
	 * Must follow setContentView, since findViewById searches the current layout; this activity
	 * becomes the listener for all five buttons.
	 */
	protected void initBottomMenu() {
		
		bottomButton1 = (Button) findViewById( R.id.bottomMenu_button1 );
		bottomButton2 = (Button) findViewById( R.id.bottomMenu_button2 );
		bottomButton3 = (Button) findViewById( R.id.bottomMenu_button3 );
		bottomButton4 = (Button) findViewById( R.id.bottomMenu_button4 );
		bottomButton5 = (Button) findViewById( R.id.bottomMenu_button5 );
		
		bottomButton1.setOnClickListener( this );
		bottomButton2.setOnClickListener( this );
		bottomButton3.setOnClickListener( this );
		bottomButton4.setOnClickListener( this );
		bottomButton5.setOnClickListener( this );
		
	}
	
	
	/**
	 * Disabling the current screen's button stops it from delivering clicks, so it cannot reopen
	 * its own screen, and pressed keeps it drawn as selected. Values outside 1 to 5 change
	 * nothing; for example, 1 marks the button that opens HomeActivity.
	 */
	protected void highlightMenuItem( int menuItem ) {
		
		// highlight
		
		if ( menuItem == 1 ) {
			bottomButton1.setEnabled( false );
			bottomButton1.setPressed( true );
			
		} else if ( menuItem == 2 ) {
			bottomButton2.setEnabled( false );
			bottomButton2.setPressed( true );
			
		} else if ( menuItem == 3 ) {
			bottomButton3.setEnabled( false );
			bottomButton3.setPressed( true );
			
		} else if ( menuItem == 4 ) {
			bottomButton4.setEnabled( false );
			bottomButton4.setPressed( true );
			
		} else if ( menuItem == 5 ) {
			bottomButton5.setEnabled( false );
			bottomButton5.setPressed( true );
			
		}
		
	}
	
	
	@Override
	public void onClick( View v ) {
		
		if ( v.getId() == bottomButton1.getId() ) {
						
			// CLEAR_TOP closes activities above an existing instance of the target, and finish
			// removes this screen, so moving between menu items does not pile screens onto the
			// back stack.
			Intent intent = new Intent( this, HomeActivity.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			
			startActivity( intent );
			finish();
			
			// Every branch replaces the default transition with stay_on_screen_anim for both the
			// entering and the leaving screen.
			overridePendingTransition( R.anim.stay_on_screen_anim, R.anim.stay_on_screen_anim );
			
		} else if ( v.getId() == bottomButton2.getId() ) {
			
			Intent intent = new Intent( this, MedicatieActivity.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			
			startActivity( intent );
			finish();
			
			overridePendingTransition( R.anim.stay_on_screen_anim, R.anim.stay_on_screen_anim );
			
		} else if ( v.getId() == bottomButton3.getId() ) {
			
			Intent intent = new Intent( this, AlertActivity.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			
			startActivity( intent );
			finish();
			
			overridePendingTransition( R.anim.stay_on_screen_anim, R.anim.stay_on_screen_anim );
			
		} else if ( v.getId() == bottomButton4.getId() ) {
			
			Intent intent = new Intent( this, NawActivity.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			
			startActivity( intent );
			finish();
			
			overridePendingTransition( R.anim.stay_on_screen_anim, R.anim.stay_on_screen_anim );
			
		} else if ( v.getId() == bottomButton5.getId() ) {
		
			Intent intent = new Intent( this, MedDossierActivity.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			
			startActivity( intent );
			finish();
			
			overridePendingTransition( R.anim.stay_on_screen_anim, R.anim.stay_on_screen_anim );
		
		}
		
	}
	
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
	}
	
	
}
