package com.gartalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.gartalix.database.MedicationDatabase;
import com.gartalix.struct.MedicamentStruct;
import com.gartalix.struct.QuantityAndTimeStruct;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests share: the app's storage, opened on its own thread at a first start, and the
 * AsyncTasks of the screens, held until a test lets them run; medicaments stored as the wizard
 * stores them, and the database file read apart from the app.
 */
public final class AppTestSupport {
	
	
	private static PausedExecutorService tasks;
	
	
	/** Holds every AsyncTask started from now on until {@link #settle()}; returns the app's storage. */
	public static MedicationDatabase start() {
		
		tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor( tasks );
		
		for ( Thread thread : Thread.getAllStackTraces().keySet() ) {
			if ( thread instanceof StorageInitThread ) {
				try {
					thread.join();
				} catch ( InterruptedException e ) {
					throw new RuntimeException( e );
				}
			}
		}
		return GartaLixApplication.getStorage( RuntimeEnvironment.getApplication() );
		
	}
	
	
	/** Runs the held AsyncTasks and what they post to the main thread, until nothing is left. */
	public static void settle() {
		
		do {
			tasks.runAll();
			shadowOf( Looper.getMainLooper() ).idle();
		} while ( tasks.hasQueuedTasks() );
		
	}
	
	
	/**
	 * Stores a medicament as the wizard's NotificatieSaveTask does: its row, then its doses, which
	 * plan its alerts when notification is on. Returns it with its id.
	 */
	public static MedicamentStruct addMedicament( MedicationDatabase db, String name, String typeOfTreatment, String frequency, float stock, long startDate, boolean notification, QuantityAndTimeStruct... doses ) {
		
		MedicamentStruct medicament = new MedicamentStruct();
		medicament.name = name;
		medicament.typeOfTreatment = typeOfTreatment;
		medicament.frequency = frequency;
		medicament.stock = stock;
		medicament.startDate = startDate;
		medicament.notification = notification;
		medicament.id = db.insertMedicament( medicament );
		db.saveQuantitiesAndTimes( medicament, new ArrayList<QuantityAndTimeStruct>( Arrays.asList( doses ) ) );
		return medicament;
		
	}
	
	
	/** Leaves the screen a moment and comes back to it, as a switch to another app does: it stops and starts again. */
	public static void leaveAndReturn( Activity screen ) {
		
		Instrumentation lifecycle = new Instrumentation();
		lifecycle.callActivityOnStop( screen );
		lifecycle.callActivityOnRestart( screen );
		lifecycle.callActivityOnStart( screen );
		
	}
	
	
	/** The app's database file, opened apart from its storage with the given SQLiteDatabase flags; close it after use. */
	public static SQLiteDatabase open( int flags ) {
		return SQLiteDatabase.openDatabase( RuntimeEnvironment.getApplication().getDatabasePath( "com.gartalix.MedicamentsDatabase" ).getPath(), null, flags );
	}
	
	
	/** The rows the query finds in the app's database, one a line, the columns separated by a space. */
	public static String query( String sql ) {
		
		SQLiteDatabase db = open( SQLiteDatabase.OPEN_READONLY );
		Cursor cursor = db.rawQuery( sql, null );
		StringBuilder rows = new StringBuilder();
		while ( cursor.moveToNext() ) {
			for ( int i = 0; i < cursor.getColumnCount(); i++ ) {
				rows.append( i == 0 ? "" : " " ).append( cursor.getString( i ) );
			}
			rows.append( "\n" );
		}
		cursor.close();
		db.close();
		return rows.toString();
		
	}
	
	
}
