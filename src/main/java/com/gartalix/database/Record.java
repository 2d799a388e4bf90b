/*
 * One reminder row of the repeatedAlerts table as read by MedicationDatabase.getNextAlert2: the
 * alert it belongs to and its countdown number.
 */
package com.gartalix.database;

public class Record
{

    /**
     * The database object that read this row.
     */
    private MedicationDatabase medicationDatabase;

    public long alertId;

    public int alertNumber;

    public Record(MedicationDatabase argMedicationDatabase)
    {
        medicationDatabase = argMedicationDatabase;
    }

}
