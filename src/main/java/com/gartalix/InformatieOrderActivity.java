/*
 * Shows an order information screen below the shared bottom menu, its first item highlighted. Back
 * and the top-left button both close it with the same slide to the right.
 */
package com.gartalix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class InformatieOrderActivity extends ParentActivity {
	
	
	private Button topLeftButton;
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		overridePendingTransition( R.anim.slide_in_from_left, R.anim.slide_out_to_right );
		
	}
	
	
	@Override
	public void onClick( View v ) {
		super.onClick( v );
		
		// Any other id was already handled, or ignored, by ParentActivity.onClick.
		if ( v.getId() == topLeftButton.getId() ) {
			
			finish();
			
			overridePendingTransition( R.anim.slide_in_from_left, R.anim.slide_out_to_right );
			
		}
		
	}
	
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.informatie_order );
		initBottomMenu();
		highlightMenuItem( 1 );
		
		topLeftButton = (Button) findViewById( R.id.informatieOrderScreen_topBarLeftButton );
		topLeftButton.setOnClickListener( this );
		
		Intent intent = getIntent();
        
        // A caller can relabel the top-left button through this extra; without it, the label set
        // in the layout stays.
        if ( intent.hasExtra( "TOP_LEFT_BUTTON_CAPTION_EXTRA" ) ) {
        	topLeftButton.setText( intent.getStringExtra( "TOP_LEFT_BUTTON_CAPTION_EXTRA" ) );
        }
		
	}

	
}
