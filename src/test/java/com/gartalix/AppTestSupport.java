package com.gartalix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartalix.database.MedicationDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests share: the app's storage, opened on its own thread at a first start, and the
 * AsyncTasks of the screens, held until a test lets them run.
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
	
	
}
