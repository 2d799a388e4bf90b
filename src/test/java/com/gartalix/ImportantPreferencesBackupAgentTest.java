/*
 * Checks that the backup agent named in the manifest saves and restores two preferences: the UUID
 * and the install timestamp. The test backs them up, overwrites them with other values as a new
 * device would have, replays the backup with one extra unknown key, and expects the original
 * values to return.
 */
package com.gartalix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataOutput;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;

@RunWith(RobolectricTestRunner.class)
public class ImportantPreferencesBackupAgentTest {
	
	
	@Test
	public void manifestAgentBacksUpAndRestoresUuidAndInstallTime() throws Exception {
		
		// Waiting for the storage to initialise makes sure the first-start preferences exist
		// before they are read.
		AppTestSupport.start();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences( "com.gartalixPreferences", 0 );
		String uuid = prefs.getString( "UUID_PREFS", "" );
		long installed = prefs.getLong( "INSTALL_TIMESTAMP_PREFS_changed_due_to_crazy_large_timestamp_in_log_from_tester", 0 );
		// 36 is the length of a standard UUID string, in the form 8-4-4-4-12 with hyphens.
		assertEquals( 36, uuid.length() );
		
		// the agent the system starts is the one the manifest names
		String agentName = RuntimeEnvironment.getApplication().getApplicationInfo().backupAgentName;
		// Loading the class by the manifest name checks the manifest entry itself, not just the
		// class.
		BackupAgent agent = Robolectric.setupBackupAgent( Class.forName( agentName ).asSubclass( BackupAgent.class ) );
		assertEquals( ImportantPreferencesBackupAgent.class, agent.getClass() );
		
		BackupDataOutput output = BackupDataOutputFactory.newInstance();
		// The state arguments are null, so the agent is expected to write a full backup without
		// them.
		agent.onBackup( null, output, null );
		
		// a new device: other values, restored from the backup
		prefs.edit().putString( "UUID_PREFS", "other" ).putLong( "INSTALL_TIMESTAMP_PREFS_changed_due_to_crazy_large_timestamp_in_log_from_tester", 1L ).commit();
		BackupDataInputBuilder input = BackupDataInputBuilder.newBuilder();
		for ( BackupDataEntity entity : shadowOf( output ).getEntities() ) {
			input.addEntity( entity );
		}
		// This key was never backed up. The restore must handle it while still putting the two
		// known values back.
		input.addEntity( BackupDataEntity.create( "OTHER_KEY", "x" ) );
		agent.onRestore( input.build(), 1, null );
		
		// The backup must hold exactly the two preferences and nothing else.
		assertEquals( 2, shadowOf( output ).getEntities().size() );
		assertEquals( uuid, prefs.getString( "UUID_PREFS", "" ) );
		assertEquals( installed, prefs.getLong( "INSTALL_TIMESTAMP_PREFS_changed_due_to_crazy_large_timestamp_in_log_from_tester", 0 ) );
		
	}
	
	
}
