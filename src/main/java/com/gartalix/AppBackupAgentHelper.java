/*
 * Registers the app's private preference file with Android's key/value backup so that its values
 * are saved and restored. The file name must match the one that DisclaimerActivity writes to.
 */
package com.gartalix;

/**
 * Backs up the shared preferences of the app
 */
@Deprecated
public class AppBackupAgentHelper extends android.app.backup.BackupAgentHelper
{
    /**
     * Registers the helper for the shared preferences
     */
    @Override
    public void onCreate()
    {
        android.app.backup.SharedPreferencesBackupHelper shdprfBkpHelper =
                new android.app.backup.SharedPreferencesBackupHelper(this, "com.gartalixPreferences");

        // The key labels this helper's data in the backup set.
        addHelper("backed_prefs", shdprfBkpHelper);                    //1. shared preferences
    }
}
