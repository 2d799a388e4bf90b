/*
 * Opens the database of MedicationDatabase and creates its tables: medicaments with their dose
 * rows (quantityAndTime), one alert row per planned dose per day (alerts), follow-up reminders
 * (repeatedAlerts), stock orders (orderedMedicines), lab measurements (meetwaarden) with their
 * values (bloedPlasma), and four free-text lists. An upgrade drops every table and creates them
 * again.
 */
package com.gartalix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper calls onCreate when the database file has no tables yet and onUpgrade when the
 * version stored in the file is lower than the version passed to the constructor.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{

    /**
     * The database object that built this helper.
     */
    private MedicationDatabase medicationDatabase;

    public DatabaseHelper(MedicationDatabase argMedicationDatabase, Context argContext, String argName,
            SQLiteDatabase.CursorFactory argFactory, int argVersion)
    {
        // This call does not open the database yet. The file is created or upgraded on the first
        // getWritableDatabase or getReadableDatabase call.
        super(argContext, argName, argFactory, argVersion);
        medicationDatabase = argMedicationDatabase;
    }

    /**
     * SQLiteOpenHelper runs this method inside a transaction. If any statement throws, none of the
     * tables is kept and the next open tries again.
     */
    @Override
    public void onCreate(SQLiteDatabase argDatabase)
    {
        // Dates: startDate, alerts.date, orderDate, executionTime and meetmoment are epoch
        // milliseconds; mutatieDatum and laatsteBesteldatum are text. notification holds 1 or 0.
        argDatabase.execSQL("CREATE TABLE medicaments (_id INTEGER PRIMARY KEY AUTOINCREMENT, medicament TEXT,"
                + " startDate INTEGER, stock REAL, typeOfTreatment TEXT, frequency TEXT, notification INTEGER,"
                + " mutatieDatum TEXT, laatsteBesteldatum TEXT)");
        // medicament_id holds the _id of a medicaments row. No foreign key is declared, so SQLite
        // neither checks nor cascades this link. The same holds for every *_id and *Id column
        // below.
        argDatabase.execSQL("CREATE TABLE quantityAndTime (_id INTEGER PRIMARY KEY AUTOINCREMENT, medicament_id INTEGER,"
                + " hour INTEGER, minute INTEGER, number INTEGER, part REAL)");
        // Each alert points both to its medicament and to the quantityAndTime row of the dose it
        // plans, through quantityAndTimeId.
        argDatabase.execSQL("CREATE TABLE alerts (_id INTEGER PRIMARY KEY AUTOINCREMENT, medicament_id INTEGER,"
                + " quantityAndTimeId INTEGER, status INTEGER, date INTEGER)");
        // alertId holds an alerts._id, and alertNumber is the countdown that Record carries.
        argDatabase.execSQL("CREATE TABLE repeatedAlerts (_id INTEGER PRIMARY KEY AUTOINCREMENT, alertId INTEGER,"
                + " alertNumber INTEGER, executionTime INTEGER)");
        argDatabase.execSQL("CREATE TABLE orderedMedicines (_id INTEGER PRIMARY KEY AUTOINCREMENT, medicament_id INTEGER,"
                + " preOrderAmount INTEGER, orderDate INTEGER)");
        argDatabase.execSQL("CREATE TABLE meetwaarden (_id INTEGER PRIMARY KEY AUTOINCREMENT, aanvrager TEXT,"
                + " bovendruk INTEGER, glucoseNuchter REAL, hba1c REAL, inr REAL, kalium REAL, kreatinine REAL,"
                + " mdrd REAL, meetmoment INTEGER, natrium REAL, onderdruk INTEGER, totalCholesterol REAL,"
                + " hdlCholesterol REAL, hdl REAL, ldl REAL)");
        // meetwardenId, spelled as it stands, holds the _id of the meetwaarden row that these
        // values belong to.
        argDatabase.execSQL("CREATE TABLE bloedPlasma (_id INTEGER PRIMARY KEY AUTOINCREMENT, bloedOfPlasmaspiegel TEXT,"
                + " waarde REAL, meetwardenId INTEGER)");
        // The four list tables have the same shape, an id and one text value, so the same code can
        // read any of them by changing only the table name.
        argDatabase.execSQL("CREATE TABLE algemeneIntoleranties (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT)");
        argDatabase.execSQL("CREATE TABLE specifiekeIntoleranties (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT)");
        argDatabase.execSQL("CREATE TABLE contraIndicaties (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT)");
        argDatabase.execSQL("CREATE TABLE ziektebeeldens (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT)");
    }

    /**
     * The two version numbers are not examined. Any upgrade therefore discards all stored
     * medicaments, alerts, orders and measurements.
     */
    @Override
    public void onUpgrade(SQLiteDatabase argDatabase, int argOldVersion, int argNewVersion)
    {
        // No table references another through a constraint, so the drop order does not matter. IF
        // EXISTS lets the upgrade run even when a table was never created.
        argDatabase.execSQL("DROP TABLE IF EXISTS medicaments");
        argDatabase.execSQL("DROP TABLE IF EXISTS quantityAndTime");
        argDatabase.execSQL("DROP TABLE IF EXISTS alerts");
        argDatabase.execSQL("DROP TABLE IF EXISTS repeatedAlerts");
        argDatabase.execSQL("DROP TABLE IF EXISTS orderedMedicines");
        argDatabase.execSQL("DROP TABLE IF EXISTS meetwaarden");
        argDatabase.execSQL("DROP TABLE IF EXISTS bloedPlasma");
        argDatabase.execSQL("DROP TABLE IF EXISTS algemeneIntoleranties");
        argDatabase.execSQL("DROP TABLE IF EXISTS specifiekeIntoleranties");
        argDatabase.execSQL("DROP TABLE IF EXISTS contraIndicaties");
        argDatabase.execSQL("DROP TABLE IF EXISTS ziektebeeldens");
        // This rebuilds the empty schema in the same upgrade transaction, so the database is never
        // left without its tables.
        onCreate(argDatabase);
    }

}
