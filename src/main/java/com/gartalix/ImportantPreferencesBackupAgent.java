/*
 * Backs up and restores the two preferences that GartaLixApplication writes only once: the
 * installation UUID and the install timestamp. Each goes into its own backup entity, keyed by its
 * preference name. Values are encoded with DataOutputStream and decoded with the matching
 * DataInputStream call, so both methods must agree on key and encoding. Restore gathers every
 * recognised entity into one editor and commits once at the end.
 */
package com.gartalix;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ImportantPreferencesBackupAgent extends BackupAgent {
	
	
	@Override
	public void onBackup( ParcelFileDescriptor oldState, BackupDataOutput dataOutput, ParcelFileDescriptor newState ) throws IOException {
		
		Log.i( ImportantPreferencesBackupAgent.class.getName(), "onBackup()" );
		
		SharedPreferences prefs = getSharedPreferences( "com.gartalixPreferences", Context.MODE_PRIVATE );
		
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	    DataOutputStream dataOutputStream = new DataOutputStream( byteArrayOutputStream );
	    // writeUTF adds a two-byte length prefix, so a 36-character UUID becomes 38 bytes and an
	    // empty one becomes 2 bytes.
	    dataOutputStream.writeUTF( prefs.getString( "UUID_PREFS", "" ) );
	    
	    byte[] buffer = byteArrayOutputStream.toByteArray();
	    int len = buffer.length;
		
	    // The header length must equal the bytes written next, so it is taken from the encoded
	    // buffer, not from the string.
	    dataOutput.writeEntityHeader( "UUID_PREFS", len );
	    dataOutput.writeEntityData( buffer, len );
		
	    // each entity holds only its own value
	    byteArrayOutputStream.reset();
	    // writeLong gives eight bytes; an unset timestamp is backed up as Long.MIN_VALUE, which
	    // onCreate still treats as unset after a restore.
	    dataOutputStream.writeLong( prefs.getLong( "INSTALL_TIMESTAMP_PREFS_changed_due_to_crazy_large_timestamp_in_log_from_tester", Long.MIN_VALUE ) );
	    
	    buffer = byteArrayOutputStream.toByteArray();
	    len = buffer.length;		
		
	    dataOutput.writeEntityHeader( "INSTALL_TIMESTAMP_PREFS_changed_due_to_crazy_large_timestamp_in_log_from_tester", len );
	    dataOutput.writeEntityData( buffer, len );
	    
	}
	
	
	@Override
	public void onRestore( BackupDataInput dataInput, int appVersionCode, ParcelFileDescriptor newState ) throws IOException {
		
        Log.i( ImportantPreferencesBackupAgent.class.getName(), "onRestore() :: Application Version Code is " + appVersionCode );
        
        SharedPreferences prefs = getSharedPreferences( "com.gartalixPreferences", Context.MODE_PRIVATE );
        Editor editor = prefs.edit();
        
        // Entities come in whatever order the backup holds them, and each one's data is either
        // read or skipped before the next header is requested.
        while ( dataInput.readNextHeader() ) {
        	
            String key = dataInput.getKey();
            int dataSize = dataInput.getDataSize();

            if ( "UUID_PREFS".equals( key ) ) {
            	
            	byte[] buffer = new byte[ dataSize ];
            	dataInput.readEntityData( buffer, 0, dataSize );
            	ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream( buffer );
            	
            	DataInputStream dataInputStream = new DataInputStream( byteArrayInputStream );
            	// readUTF consumes the length prefix written by onBackup; a restored UUID replaces
            	// the local one, and a non-empty value keeps onCreate from generating another.
            	editor.putString( "UUID_PREFS", dataInputStream.readUTF() );
            	
            } else if ( "INSTALL_TIMESTAMP_PREFS_changed_due_to_crazy_large_timestamp_in_log_from_tester".equals( key ) ) {
            	
            	byte[] buffer = new byte[ dataSize ];
            	dataInput.readEntityData( buffer, 0, dataSize );
            	ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream( buffer );
            	
            	DataInputStream dataInputStream = new DataInputStream( byteArrayInputStream );
            	long data = dataInputStream.readLong();
                
                Log.i( ImportantPreferencesBackupAgent.class.getName(), "onRestore() :: INSTALL_TIMESTAMP_PREFS is " + data );
                
            	editor.putLong( "INSTALL_TIMESTAMP_PREFS_changed_due_to_crazy_large_timestamp_in_log_from_tester", data );
            	
            } else {
                // a record with a key we don't handle; discard it
                dataInput.skipEntityData();
                
            }
            
        }
        
        // Nothing is saved until this single commit, so an IOException while reading leaves the
        // preferences as they were.
        editor.commit();
        
	}

    
}
