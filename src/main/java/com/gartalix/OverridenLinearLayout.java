package com.gartalix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class OverridenLinearLayout extends LinearLayout {
	
	
	public OverridenLinearLayout( Context context ) {
		super( context );
	}
	

	public OverridenLinearLayout( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}
	
	
	/**
	 * Intercept the event dispatch and block it from being passed to the children of this layout; then
	 * let this layout's own onTouchEvent handle the event anyway.
	 */
	@Override
	public boolean dispatchTouchEvent( MotionEvent event ) {
		onTouchEvent( event );
		return true;
	}
	
	
}
