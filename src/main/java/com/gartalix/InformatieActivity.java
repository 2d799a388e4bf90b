/*
 * Shows a static information screen with the shared bottom menu, its first item highlighted. Back
 * and the top-left button both leave with a slide-to-the-right animation.
 */
package com.gartalix;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class InformatieActivity extends ParentActivity {
	
	
	private Button topLeftButton;
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		overridePendingTransition( R.anim.slide_in_from_left, R.anim.slide_out_to_right );
		
	}
	
	
	@Override
	public void onClick( View v ) {
		super.onClick( v );
		
		// super.onClick runs first, so ParentActivity handles bottom-menu taps before this check.
		if ( v.getId() == topLeftButton.getId() ) {
			
			finish();
			
			overridePendingTransition( R.anim.slide_in_from_left, R.anim.slide_out_to_right );
			
		}
		
	}
	
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.informatie );
		initBottomMenu();
		highlightMenuItem( 1 );
		
		topLeftButton = (Button) findViewById( R.id.informatieScreen_topBarLeftButton );
		topLeftButton.setOnClickListener( this );
		
	}
	
	
}
