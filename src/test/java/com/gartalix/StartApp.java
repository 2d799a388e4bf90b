package com.gartalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartalix.home.HomeActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app for a person, as the device would: the launcher activity with the application class
 * of the manifest. Prints the texts of each screen and writes a screenshot of it to target/.
 * Not a test: run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	
	
	@Test
	public void start() throws Exception {
		
		Activity home = Robolectric.buildActivity( HomeActivity.class, new Intent( Intent.ACTION_MAIN ) ).setup().get();
		
		// a first start moves on to the disclaimer
		Intent next = shadowOf( home ).getNextStartedActivity();
		Activity disclaimer = Robolectric.buildActivity( DisclaimerActivity.class, next ).setup().get();
		show( disclaimer, "start-1-disclaimer" );
		
		disclaimer.findViewById( R.id.disclaimerScreen_button1 ).performClick();
		shadowOf( Looper.getMainLooper() ).idle();
		
		show( Robolectric.buildActivity( HomeActivity.class, shadowOf( disclaimer ).getNextStartedActivity() ).setup().get(), "start-2-home" );
		
	}
	
	
	static void show( Activity activity, String name ) throws Exception {
		
		View root = activity.getWindow().getDecorView();
		System.out.println( "== " + activity.getClass().getSimpleName() );
		printTexts( root );
		
		Bitmap bitmap = Bitmap.createBitmap( root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888 );
		root.draw( new Canvas( bitmap ) );
		try ( FileOutputStream out = new FileOutputStream( "target/" + name + ".png" ) ) {
			bitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
		}
		System.out.println( "screenshot: target/" + name + ".png" );
		
	}
	
	
	static void printTexts( View view ) {
		
		if ( view.getVisibility() != View.VISIBLE ) {
			return;
		}
		if ( view instanceof TextView && ( (TextView) view ).getText().length() > 0 ) {
			System.out.println( "  " + ( (TextView) view ).getText() );
		}
		if ( view instanceof ViewGroup ) {
			for ( int i = 0; i < ( (ViewGroup) view ).getChildCount(); i++ ) {
				printTexts( ( (ViewGroup) view ).getChildAt( i ) );
			}
		}
		
	}
	
	
}
