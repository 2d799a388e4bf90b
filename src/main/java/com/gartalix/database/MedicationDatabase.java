/*
 * Stores and queries a medication schedule in one SQLite database: medicaments, their dose rows
 * (hour, minute, whole count and fraction), alert rows with one row per planned dose per day,
 * follow-up reminder rows, stock orders, lab measurements and several free-text lists. Every
 * method uses the single connection held in a field and locks this instance; writes are wrapped in
 * transactions, so openDatabase must run before anything else. Changing a medicament or its doses
 * calls deleteFutureAlerts and then regenerateAlerts, which plans new alert rows from the
 * remaining stock and has GartaLixHelper schedule the next alert. Reading the next alert merges
 * the earliest regular alert with the earliest pending reminder. Recording intake adjusts the
 * stored stock and reports low stock. Any caught SQLException is logged and the connection is
 * closed and reopened.
 */
package com.gartalix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.gartalix.GartaLixHelper;
import com.gartalix.R;
import com.gartalix.struct.AlertStruct;
import com.gartalix.struct.BloedPlasmaStruct;
import com.gartalix.struct.DayStruct;
import com.gartalix.struct.HerhaalmedicatieStruct;
import com.gartalix.struct.IngenomensListEntryStruct;
import com.gartalix.struct.MedicamentStruct;
import com.gartalix.struct.MeetwaardenStruct;
import com.gartalix.struct.QuantityAndTimeStruct;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MedicationDatabase
{

    /**
     * Supplies the connection through getWritableDatabase; created once in the constructor and
     * reused by every open, including the reopen done by resetDatabase.
     */
    private DatabaseHelper dbHelper;

    /**
     * The one connection every method works on; null before openDatabase and again after
     * closeDatabase, so any call in those gaps fails with a NullPointerException rather than
     * reaching SQLite.
     */
    private SQLiteDatabase database;

    /**
     * Needed for the frequentie and type_medicatie string arrays, the external cache directory
     * logged on errors, and the GartaLixHelper calls.
     */
    private Context context;

    /**
     * Used only by formatDate, which is only called inside a synchronized block; SimpleDateFormat
     * keeps mutable parse state, so it must not be used by two threads at once.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Only prepares the helper with the database name, schema version 21 and a reference to this
     * object; no connection is opened until openDatabase is called.
     */
    public MedicationDatabase(Context argContext)
    {
        context = argContext;
        // Pattern gives a two-digit day, a two-digit month and a four-digit year joined by dashes,
        // the text form of reorder dates in getRepeatedMedicaments.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        dbHelper = new DatabaseHelper(this, argContext, "com.gartalix.MedicamentsDatabase", null, 21);
    }

    public void openDatabase()
    {
        // Assigns a fresh connection reference; resetDatabase calls closeDatabase first so the old
        // one is released before this runs.
        database = dbHelper.getWritableDatabase();
    }

    public void closeDatabase()
    {
        // Nulling the field after closing makes later use fail immediately instead of touching a
        // closed connection.
        database.close();
        database = null;
    }

    /**
     * Writes one medicaments row from the struct and returns its new row id, or -1 when the insert
     * reports failure or an SQLException is caught. The new id is not written back into the
     * struct, and no alerts are planned here; that happens once dose rows are saved.
     */
    public long insertMedicament(MedicamentStruct argMedicament)
    {
        long medicamentId = -1;

        ContentValues cv = new ContentValues();
        cv.put("medicament", argMedicament.name);
        cv.put("startDate", argMedicament.startDate);
        cv.put("stock", argMedicament.stock);
        cv.put("typeOfTreatment", argMedicament.typeOfTreatment);
        cv.put("frequency", argMedicament.frequency);
        // The boolean ends up as an integer column, which getMedicament and getMedicaments turn
        // back into a boolean by comparing with 1.
        cv.put("notification", argMedicament.notification);
        cv.put("mutatieDatum", argMedicament.mutationDate);
        cv.put("laatsteBesteldatum", argMedicament.lastOrderDate);
        try
        {
            // All methods lock this instance around their transaction so statements from two
            // threads never interleave on the shared connection; the lock is re-entrant, so
            // methods called from inside another locked method do not block.
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    medicamentId = database.insert("medicaments", null, cv);
                    database.setTransactionSuccessful();
                }
                finally
                {
                    // In finally so the transaction always ends; it commits only when
                    // setTransactionSuccessful ran, so an exception from insert leaves no row.
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return medicamentId;
    }

    /**
     * Inserts every given dose row for the medicament in one transaction, stores each new row id
     * back into its struct and returns the last id, or -1 for an empty list. When at least one row
     * went in, the medicament's alerts are rebuilt from all its stored dose rows, not only the
     * ones passed in.
     */
    public long saveQuantitiesAndTimes(MedicamentStruct argMedicament, ArrayList<QuantityAndTimeStruct> argQuantityAndTimeStructList)
    {
        long quantityAndTimeId = -1;

        try
        {
            synchronized (this)
            {

                // Becomes true only inside the loop, so it is true exactly when the list had at
                // least one entry; an empty list skips the alert rebuild.
                boolean isInserted = false;
                database.beginTransaction();
                try
                {

                    for (int i = 0; i < argQuantityAndTimeStructList.size(); i++)
                    {
                        QuantityAndTimeStruct qatStruct = argQuantityAndTimeStructList.get(i);
                        ContentValues cv = new ContentValues();
                        cv.put("medicament_id", argMedicament.id);
                        cv.put("minute", qatStruct.minute);
                        cv.put("number", qatStruct.number);
                        cv.put("hour", qatStruct.hour);
                        cv.put("part", qatStruct.part);
                        quantityAndTimeId = database.insert("quantityAndTime", null,
                                cv);
                        // Callers holding the same struct objects see the assigned ids after the
                        // call, which updateAlert and deleteQuantityAndTime need to address those
                        // rows.
                        qatStruct.id = quantityAndTimeId;
                        isInserted = true;
                    }
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
                // The rebuild runs after the insert transaction has ended, as its own
                // transactions, but still under this lock so no other caller sees the alerts
                // half-rebuilt between the delete and the regeneration.
                if (isInserted)
                {
                    deleteFutureAlerts(argMedicament.id);
                    // Dose rows are read back from the table, so earlier doses count as well: two
                    // stored plus one new gives three per day. Stock, frequency, start date and
                    // notification come from the struct argument, not from the stored row.
                    regenerateAlerts(argMedicament, getQuantitiesAndTimes(argMedicament.id));
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return quantityAndTimeId;
    }

    /**
     * Returns the dose rows of one medicament sorted by hour; rows sharing an hour come back in
     * whatever order SQLite yields. An unknown id or a caught SQLException gives an empty list,
     * never null.
     */
    public ArrayList<QuantityAndTimeStruct> getQuantitiesAndTimes(long argId)
    {
        ArrayList<QuantityAndTimeStruct> quantityAndTimeStructs = new ArrayList<QuantityAndTimeStruct>();

        try
        {
            synchronized (this)
            {
                String selection = "medicament_id = " + argId;
                Cursor cursor = database.query("quantityAndTime", null, selection, null,
                        null, null, "hour ASC");
                if (cursor != null)
                {
                    try
                    {
                        // Column positions are looked up once before the loop instead of for every
                        // row.
                        int columnIdIndex = cursor.getColumnIndex("_id");
                        int columnHourIndex = cursor.getColumnIndex("hour");
                        int columnMinuteIndex = cursor.getColumnIndex("minute");
                        int columnNumberIndex = cursor.getColumnIndex("number");
                        int columnPartIndex = cursor.getColumnIndex("part");
                        while (cursor.moveToNext())
                        {
                            QuantityAndTimeStruct qatStruct = new QuantityAndTimeStruct();
                            qatStruct.id = cursor.getLong(columnIdIndex);
                            qatStruct.hour = cursor.getInt(columnHourIndex);
                            qatStruct.minute = cursor.getInt(columnMinuteIndex);
                            qatStruct.number = cursor.getInt(columnNumberIndex);
                            // number is an integer count and part a float fraction; elsewhere a
                            // dose is always number plus part, so one and a half tablets is number
                            // 1 and part 0.5.
                            qatStruct.part = cursor.getFloat(columnPartIndex);

                            quantityAndTimeStructs.add(qatStruct);
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return quantityAndTimeStructs;
    }

    /**
     * Returns the medicament with the given id, or null when no row matches or an SQLException was
     * caught; updateAlertStatus and updateLowStockAlerts use the result without a null check.
     */
    public MedicamentStruct getMedicament(long argId)
    {
        MedicamentStruct medicamentStruct = null;

        try
        {
            synchronized (this)
            {
                String selection = "_id = " + argId;
                Cursor cursor = database.query("medicaments", null, selection, null, null,
                        null, null);
                if (cursor != null)
                {
                    try
                    {
                        int columnIdIndex = cursor.getColumnIndex("_id");
                        int columnMedicamentIndex = cursor.getColumnIndex("medicament");
                        int columnStartDateDateIndex = cursor.getColumnIndex("startDate");
                        int columnStockIndex = cursor.getColumnIndex("stock");
                        int columnTypeOfTreatmentIndex = cursor
                                .getColumnIndex("typeOfTreatment");
                        int columnFrequencyIndex = cursor.getColumnIndex("frequency");
                        int columnNotificationIndex = cursor.getColumnIndex("notification");
                        int columnMutationIndex = cursor.getColumnIndex("mutatieDatum");
                        int columnLastOrderDateIndex = cursor.getColumnIndex("laatsteBesteldatum");

                        // _id matches at most one row, so only the first row is mapped.
                        if (cursor.moveToFirst())
                        {
                            medicamentStruct = new MedicamentStruct();
                            medicamentStruct.id = cursor.getLong(columnIdIndex);
                            medicamentStruct.name = cursor.getString(columnMedicamentIndex);
                            medicamentStruct.startDate = cursor.getLong(columnStartDateDateIndex);
                            medicamentStruct.stock = cursor.getFloat(columnStockIndex);
                            medicamentStruct.typeOfTreatment = cursor.getString(columnTypeOfTreatmentIndex);
                            medicamentStruct.frequency = cursor.getString(columnFrequencyIndex);
                            medicamentStruct.mutationDate = cursor.getString(columnMutationIndex);
                            // Any stored value other than 1, including 0 or null, reads as
                            // notifications off.
                            if (cursor.getInt(columnNotificationIndex) == 1)
                            {
                                medicamentStruct.notification = true;
                            }
                            else
                            {
                                medicamentStruct.notification = false;
                            }
                            medicamentStruct.lastOrderDate = cursor.getString(columnLastOrderDateIndex);
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return medicamentStruct;
    }

    /**
     * Lists every medicament ordered by start time, with the same column mapping as getMedicament;
     * an empty table or a caught SQLException gives an empty list.
     */
    public ArrayList<MedicamentStruct> getMedicaments()
    {
        ArrayList<MedicamentStruct> medicamentStructs = new ArrayList<MedicamentStruct>();

        try
        {
            synchronized (this)
            {
                Cursor cursor = database.query("medicaments", null, null, null, null, null, "startDate ASC");
                if (cursor != null)
                {
                    try
                    {
                        int columnIdIndex = cursor.getColumnIndex("_id");
                        int columnMedicamentIndex = cursor.getColumnIndex("medicament");
                        int columnStartDateDateIndex = cursor.getColumnIndex("startDate");
                        int columnStockIndex = cursor.getColumnIndex("stock");
                        int columnTypeOfTreatmentIndex = cursor
                                .getColumnIndex("typeOfTreatment");
                        int columnFrequencyIndex = cursor.getColumnIndex("frequency");
                        int columnNotificationIndex = cursor.getColumnIndex("notification");
                        int columnMutationIndex = cursor.getColumnIndex("mutatieDatum");
                        int columnLastOrderDateIndex = cursor.getColumnIndex("laatsteBesteldatum");

                        while (cursor.moveToNext())
                        {
                            MedicamentStruct medicamentStruct = new MedicamentStruct();
                            medicamentStruct.id = cursor.getLong(columnIdIndex);
                            medicamentStruct.name = cursor.getString(columnMedicamentIndex);
                            medicamentStruct.startDate = cursor.getLong(columnStartDateDateIndex);
                            medicamentStruct.stock = cursor.getFloat(columnStockIndex);
                            medicamentStruct.typeOfTreatment = cursor.getString(columnTypeOfTreatmentIndex);
                            medicamentStruct.frequency = cursor.getString(columnFrequencyIndex);
                            medicamentStruct.mutationDate = cursor.getString(columnMutationIndex);
                            if (cursor.getInt(columnNotificationIndex) == 1)
                            {
                                medicamentStruct.notification = true;
                            }
                            else
                            {
                                medicamentStruct.notification = false;
                            }
                            medicamentStruct.lastOrderDate = cursor.getString(columnLastOrderDateIndex);
                            medicamentStructs.add(medicamentStruct);
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return medicamentStructs;
    }

    /**
     * Removes a medicament and the rows that point at it in one transaction and returns true only
     * when the medicaments row itself existed. The order matters: the repeatedAlerts delete finds
     * its rows through the alerts table, so it must run before the alerts rows go, or those
     * reminders would be left pointing at nothing.
     */
    public boolean deleteMedicament(long argId)
    {
        boolean isDeleted = false;

        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    // Dose rows of the medicament; alert rows joined to them are removed two
                    // statements later.
                    database.delete("quantityAndTime", "medicament_id = " + argId, null);
                    // Subquery selects the ids of this medicament's alerts, so every reminder
                    // chain attached to any of them is removed.
                    database.execSQL("DELETE FROM repeatedAlerts WHERE alertId IN ( SELECT _id FROM alerts WHERE medicament_id = "
                            + argId + ")");
                    database.delete("alerts", "medicament_id = " + argId, null);
                    int rowsAffected = database.delete("medicaments", "_id = " + argId, null);
                    // rowsAffected is 0 for an unknown id, giving false even though the earlier
                    // deletes ran and committed.
                    isDeleted = rowsAffected > 0;
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return isDeleted;
    }

    /**
     * Changes only the last-order text of one medicament; the id is passed as a bound argument.
     * Stock, orders and alerts are left untouched.
     */
    public void updateLastOrderDate(long argMedicamentId, String argLastOrderDate)
    {
        ContentValues cv = new ContentValues();

        cv.put("laatsteBesteldatum", argLastOrderDate);

        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    database.update("medicaments", cv, "_id = ?",
                            new String[] { String.valueOf(argMedicamentId) });
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Records an order of the given amount placed now. hasOrderedMedicines treats any such row as
     * an open order until deleteOrders removes it, which updateMedicament does when the stock
     * rises.
     */
    public void insertOrder(long argMedicamentId, int argPreOrderAmount)
    {
        ContentValues cv = new ContentValues();
        cv.put("medicament_id", argMedicamentId);
        cv.put("preOrderAmount", argPreOrderAmount);
        // Stored as epoch milliseconds from the system clock, not as formatted text like the
        // last-order date.
        cv.put("orderDate", System.currentTimeMillis());

        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    database.insert("orderedMedicines", null, cv);
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Removes every order row of the medicament, so hasOrderedMedicines returns false for it
     * afterwards and low-stock warnings can appear again.
     */
    public void deleteOrders(long argMedicamentId)
    {
        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    database.delete("orderedMedicines",
                            "medicament_id = " + argMedicamentId, null);
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Re-points every reminder row of one alert to another alert id, keeping its number and
     * execution time, so a pending reminder chain follows the new alert.
     */
    public void changeAlertIdOfRepeatedAlerts(long argOldAlertId, long argNewAlertId)
    {
        Log.d(MedicationDatabase.class.getName(), "removeChangeAlertIdOfRepeatedAlerts() " + argOldAlertId + " : "
                + argNewAlertId);
        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    ContentValues cv = new ContentValues();
                    cv.put("alertId", argNewAlertId);
                    database.update("repeatedAlerts", cv, "alertId = " + argOldAlertId, null);
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Advances the reminders due at the current minute and starts a chain for the given alert if
     * it has none. A chain entry counts down: number 2 becomes 1, and 1 becomes -1, each moved to
     * ten minutes past now. Entries more than an hour old are purged. A new chain gets number 2
     * and is due ten minutes after the alert's own hour and minute today.
     */
    public void refactorRepeatedAlerts2(AlertStruct argAlertStruct)
    {
        int alertNumber = 0;

        try
        {
            synchronized (this)
            {
                // Only the first reminder row of this alert is read; alertNumber stays 0 when
                // there is none, and that 0 later decides whether a new chain is created.
                String selection = "alertId = " + argAlertStruct.id;
                Cursor cursor = database.query("repeatedAlerts",
                        new String[] { "alertNumber" }, selection, null, null, null, null);
                if (cursor != null)
                {
                    try
                    {
                        if (cursor.moveToFirst())
                        {
                            int columnAlertNumberIndex = cursor
                                    .getColumnIndex("alertNumber");
                            alertNumber = cursor.getInt(columnAlertNumberIndex);
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }

                // The countdown, the purge and the possible new chain are committed together or
                // not at all.
                database.beginTransaction();
                try
                {
                    // Reminder times are stored at whole minutes, so now is cut to the minute to
                    // match them with equality: a reminder stored at 14:30:00 matches any call
                    // from 14:30:00 to 14:30:59.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);

                    selection = "executionTime = " + cal.getTimeInMillis();
                    Cursor cursor2 = database.query("repeatedAlerts", null, selection,
                            null, null, null, null);
                    if (cursor2 != null)
                    {
                        try
                        {
                            int columnAlertNumberIndex = cursor2.getColumnIndex("alertNumber");
                            int columnAlertIdIndex = cursor2.getColumnIndex("alertId");

                            while (cursor2.moveToNext())
                            {
                                int alertNumber2 = cursor2.getInt(columnAlertNumberIndex);
                                if (alertNumber2 == 2)
                                {
                                    ContentValues cv = new ContentValues();
                                    cv.put("alertNumber", 1);
                                    // 10 * 60 * 1000 is 600,000 ms, so a reminder handled at 14:30
                                    // is due again at 14:40 with one step less left.
                                    cv.put("executionTime", cal.getTimeInMillis() + 10 * 60 * 1000);

                                    // Updates every reminder row of that alert id, not only the
                                    // row being read from the cursor.
                                    selection = "alertId = "
                                            + cursor2.getLong(columnAlertIdIndex);
                                    database.update("repeatedAlerts", cv, selection, null);
                                }
                                else if (alertNumber2 == 1)
                                {
                                    ContentValues cv = new ContentValues();
                                    cv.put("alertNumber", -1);
                                    cv.put("executionTime", cal.getTimeInMillis() + 10 * 60 * 1000);

                                    selection = "alertId = "
                                            + cursor2.getLong(columnAlertIdIndex);
                                    database.update("repeatedAlerts", cv, selection, null);
                                }
                                else
                                {
                                    // Entries numbered 0 or -1 due now are not changed, only
                                    // logged.
                                    Log.d(MedicationDatabase.class.getName(), "refactorRepeatedAlerts() " + "alertNumber2 = "
                                            + alertNumber2);
                                    Log.d(MedicationDatabase.class.getName(), "COLUMN_ALERT_ID = "
                                            + cursor2.getLong(columnAlertIdIndex));
                                    Log.d(MedicationDatabase.class.getName(), "COLUMN_EXECUTION_TIME = "
                                            + cursor2.getLong(cursor2
                                                    .getColumnIndex("executionTime")));
                                }
                            }

                            // Moves the reference one hour back: after handling 14:30, every
                            // reminder due before 13:30 is deleted, including parked -1 entries,
                            // which getNextAlert2 never picks anyway.
                            cal.add(Calendar.MILLISECOND, -1 * 60 * 60 * 1000);

                            selection = "executionTime < " + cal.getTimeInMillis();
                            database.delete("repeatedAlerts", selection, null);
                        }
                        finally
                        {
                            cursor2.close();
                        }
                    }

                    // Only an alert with no reminder row gets a new chain; an existing chain is
                    // not restarted here. For an alert at 08:50 the new entry is due at 09:00
                    // today.
                    if (alertNumber == 0)
                    {
                        Calendar cal2 = Calendar.getInstance();
                        // The day is today, not the alert's stored day; only hour and minute are
                        // taken from the alert.
                        cal2.set(Calendar.HOUR_OF_DAY, argAlertStruct.hour);
                        cal2.set(Calendar.MINUTE, argAlertStruct.minute);
                        cal2.set(Calendar.SECOND, 0);
                        cal2.set(Calendar.MILLISECOND, 0);

                        cal2.add(Calendar.MINUTE, 10);
                        ContentValues cv = new ContentValues();
                        cv.put("alertId", argAlertStruct.id);
                        cv.put("alertNumber", 2);
                        cv.put("executionTime", cal2.getTimeInMillis());
                        database.insert("repeatedAlerts", null, cv);
                    }

                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Cancels one round of reminders: it reads the execution time of the alert's first reminder
     * row, deletes every reminder due at that time whichever alert it belongs to, and deletes
     * parked -1 entries due ten minutes later. If the alert has no reminder row, executionTime
     * stays -1 and the deletes only match rows stored at -1 or 599,999 ms.
     */
    public void removeRepeatedAlerts2(long argAlertId)
    {
        Log.d(MedicationDatabase.class.getName(), "removeRepeatedAlerts() " + argAlertId);
        Cursor cursor = null;
        try
        {
            synchronized (this)
            {
                long executionTime = -1;

                try
                {
                    String selection = "alertId = " + argAlertId;
                    cursor = database.query("repeatedAlerts", null, selection, null, null,
                            null, null);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int columnExecutionTimeIndex = cursor.getColumnIndex("executionTime");
                        executionTime = cursor.getLong(columnExecutionTimeIndex);
                    }
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }

                // Both deletes run in one transaction so they are applied together.
                database.beginTransaction();
                try
                {
                    // Matching by time rather than alert id removes every reminder due at that
                    // same minute, so alerts grouped at one dose time are cleared together.
                    database.delete("repeatedAlerts",
                            "executionTime = " + executionTime,
                            null);
                    Log.d(MedicationDatabase.class.getName(), "1 RRA AT  :: " + (new Date(executionTime)).toString());

                    // -1 plus 600,000 would give 599,999 when no reminder row was found.
                    executionTime += 10 * 60 * 1000; // NEXT REPEATED ALERT

                    Log.d(MedicationDatabase.class.getName(), "2 RRA AT :: " + (new Date(executionTime)).toString());

                    // -1 entries are the ones parked ten minutes after a shown reminder by
                    // refactorRepeatedAlerts2 and getNextAlert2; only those are removed at the
                    // later time, active ones stay.
                    database.delete("repeatedAlerts", "executionTime = "
                            + executionTime + " AND " + "alertNumber" + " = -1", null);

                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    // Deletes all repeated alerts and inserts alerts for the medicament's doses
    // from its start date on until the stock is used up, then schedules the next alert.
    private void regenerateAlerts(MedicamentStruct argMedicament,
            ArrayList<QuantityAndTimeStruct> argQuantityAndTimeStructs)
    {
        try
        {
            // With notifications off no rows change; GartaLixHelper.scheduleNextAlert at the end
            // still runs, as it also does after a caught SQLException.
            if (argMedicament.notification)
            {
                // Entries 0 to 7 of this resource array are compared with the stored frequency
                // text, so the order of the array fixes which step each text means.
                String[] intervals = context.getResources().getStringArray(R.array.frequentie);

                synchronized (this)
                {
                    database.beginTransaction();
                    try
                    {
                        // Clears the reminder rows of every medicament, not just this one, before
                        // the new alerts are planned.
                        database.delete("repeatedAlerts", null, null);

                        Calendar calCurrentDateTime = Calendar.getInstance();
                        Calendar nextAlertDate = Calendar.getInstance();

                        // A start in the future also moves the reference point to the start time,
                        // so doses earlier than the start time on the first day are skipped; a
                        // past start only decides the first day stepped through.
                        if (argMedicament.startDate > calCurrentDateTime.getTimeInMillis())
                        {
                            nextAlertDate.setTimeInMillis(argMedicament.startDate);
                            calCurrentDateTime.setTimeInMillis(argMedicament.startDate);
                        }
                        else
                        {
                            nextAlertDate.setTimeInMillis(argMedicament.startDate);
                        }
                        // Alert rows store their day at local midnight; the dose's hour and minute
                        // come from the dose row through the join when alerts are read.
                        nextAlertDate.set(Calendar.HOUR_OF_DAY, 0);
                        nextAlertDate.set(Calendar.MINUTE, 0);
                        nextAlertDate.set(Calendar.SECOND, 0);
                        nextAlertDate.set(Calendar.MILLISECOND, 0);

                        // A local copy of the stock is used up as alerts are planned; the stored
                        // stock stays as it is.
                        float preStock = argMedicament.stock;

                        // Without any dose the stock never decreases
                        while (preStock > 0 && !argQuantityAndTimeStructs.isEmpty())
                        {
                            // Each pass over the dose rows plans one treatment day; the preStock
                            // check also stops mid-day once the copy runs out.
                            for (int i = 0; i < argQuantityAndTimeStructs.size() && preStock > 0; i++)
                            {

                                QuantityAndTimeStruct aqatStruct = argQuantityAndTimeStructs.get(i);
                                // Java's && binds tighter than ||, so a dose is planned when its
                                // day starts at or after the reference time, or when it falls on
                                // the reference day at a strictly later minute. Example at 14:30,
                                // daily, doses 08:00 and 20:00, stock 3: today only 20:00
                                // qualifies (2 left); tomorrow's midnight is ahead, so both doses
                                // qualify (1, then 0) and the loop ends.
                                if (nextAlertDate.getTimeInMillis() >= calCurrentDateTime.getTimeInMillis()
                                        || (nextAlertDate.get(Calendar.YEAR) == calCurrentDateTime
                                                .get(Calendar.YEAR) && nextAlertDate
                                                .get(Calendar.DAY_OF_YEAR) == calCurrentDateTime
                                                .get(Calendar.DAY_OF_YEAR))
                                        && (calCurrentDateTime.get(Calendar.HOUR_OF_DAY) < aqatStruct.hour || (calCurrentDateTime
                                                .get(Calendar.HOUR_OF_DAY) == aqatStruct.hour && (calCurrentDateTime
                                                .get(Calendar.MINUTE) + 1) <= aqatStruct.minute)))
                                {
                                    ContentValues cv = new ContentValues();
                                    cv.put("medicament_id", argMedicament.id);
                                    cv.put("quantityAndTimeId", aqatStruct.id);
                                    // New alerts always start as status 2; updatePastAlerts turns
                                    // passed ones into 1, and an intake marked as taken is stored
                                    // as 3.
                                    cv.put("status", 2);
                                    cv.put("date", nextAlertDate.getTimeInMillis());
                                    database.insert("alerts", null, cv);
                                    // A dose of number 1 and part 0.5 consumes 1.5 units of the
                                    // planned stock.
                                    preStock -= (aqatStruct.part + aqatStruct.number);
                                }

                            }
                            // Steps 1, 2, 3 or 4 days, 1 or 2 weeks, or 1 or 3 months by the
                            // matched array index; Calendar carries over month and year ends.
                            if (argMedicament.frequency.equalsIgnoreCase(intervals[0]))
                            {
                                nextAlertDate.add(Calendar.DAY_OF_YEAR, 1);
                            }
                            else if (argMedicament.frequency.equalsIgnoreCase(intervals[1]))
                            {
                                nextAlertDate.add(Calendar.DAY_OF_YEAR, 2);
                            }
                            else if (argMedicament.frequency.equalsIgnoreCase(intervals[2]))
                            {
                                nextAlertDate.add(Calendar.DAY_OF_YEAR, 3);
                            }
                            else if (argMedicament.frequency.equalsIgnoreCase(intervals[3]))
                            {
                                nextAlertDate.add(Calendar.DAY_OF_YEAR, 4);
                            }
                            else if (argMedicament.frequency.equalsIgnoreCase(intervals[4]))
                            {
                                nextAlertDate.add(Calendar.WEEK_OF_YEAR, 1);
                            }
                            else if (argMedicament.frequency.equalsIgnoreCase(intervals[5]))
                            {
                                nextAlertDate.add(Calendar.WEEK_OF_YEAR, 2);
                            }
                            else if (argMedicament.frequency.equalsIgnoreCase(intervals[6]))
                            {
                                nextAlertDate.add(Calendar.MONTH, 1);
                            }
                            else if (argMedicament.frequency.equalsIgnoreCase(intervals[7]))
                            {
                                nextAlertDate.add(Calendar.MONTH, 3);
                            }
                        }

                        database.setTransactionSuccessful();
                    }
                    finally
                    {
                        database.endTransaction();
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        // Called outside the lock and transaction, once the new alert rows are committed.
        GartaLixHelper.scheduleNextAlert(context);
    }

    /**
     * Saves every field of the struct and always rebuilds the medicament's alerts, by calling
     * updateMedicament with regeneration on.
     */
    public void refreshMedicamentAlerts(MedicamentStruct argMedicament)
    {
        updateMedicament(argMedicament, true);
    }

    /**
     * Removes the medicament's alerts that regenerateAlerts plans again: everything dated from
     * tomorrow's midnight on, and, for each dose row whose time lies later than now today, today's
     * alert of this medicament tied to that dose row. Both parts run as separate transactions
     * under the lock.
     */
    public void deleteFutureAlerts(long argId)
    {
        try
        {
            // Tomorrow at 00:00, the same midnight form regenerateAlerts stores as an alert's day,
            // so the >= comparison removes whole days.
            Calendar alertDate = Calendar.getInstance();
            alertDate.add(Calendar.DAY_OF_YEAR, 1);
            alertDate.set(Calendar.HOUR_OF_DAY, 0);
            alertDate.set(Calendar.MINUTE, 0);
            alertDate.set(Calendar.SECOND, 0);
            alertDate.set(Calendar.MILLISECOND, 0);

            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    database.delete("alerts", "medicament_id = " + argId
                            + " AND " + "date >= "
                            + alertDate.getTimeInMillis(), null);
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }

            alertDate.add(Calendar.DAY_OF_YEAR, -1);
            long todayMidnight = alertDate.getTimeInMillis();

            // Second transaction for today's part; the first delete has already committed at this
            // point.
            synchronized (this)
            {
                database.beginTransaction();
                String selection = "medicament_id = " + argId;
                Cursor cursor = database.query("quantityAndTime", null, selection, null,
                        null, null, "hour ASC");
                // The reference is set to the exact current time for the hour and minute
                // comparison below.
                alertDate.setTimeInMillis(System.currentTimeMillis());
                try
                {
                    if (cursor != null)
                    {

                        int columnQuantityAndTimeIndex = cursor.getColumnIndex("_id");
                        int columnHour = cursor.getColumnIndex("hour");
                        int columnMinute = cursor.getColumnIndex("minute");
                        while (cursor.moveToNext())
                        {
                            int hour = cursor.getInt(columnHour);
                            int minute = cursor.getInt(columnMinute);
                            // Strictly later: at 14:30 a 14:30 dose keeps its alerts and a 14:31
                            // dose loses them, the same boundary regenerateAlerts uses when it
                            // plans a dose only at a later minute.
                            if (hour > alertDate.get(Calendar.HOUR_OF_DAY)
                                    || (hour == alertDate.get(Calendar.HOUR_OF_DAY) && minute > alertDate
                                            .get(Calendar.MINUTE)))
                            {
                                // Bound to today, so the taken and missed alerts of earlier days
                                // stay.
                                selection = "medicament_id = " + argId + " AND "
                                        + "quantityAndTimeId = "
                                        + cursor.getLong(columnQuantityAndTimeIndex) + " AND date >= ?";
                                database.delete("alerts", selection, new String[] { String.valueOf(todayMidnight) });
                            }
                        }
                    }
                    database.setTransactionSuccessful();
                }
                finally
                {
                    // The cursor is closed after the transaction ends, in the same finally block,
                    // so neither is left open on failure.
                    database.endTransaction();
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Overwrites all stored fields of the medicament from the struct and, when asked, rebuilds its
     * alerts. A rise in stock counts as a delivery: the open orders are deleted first, so
     * hasOrderedMedicines becomes false. Example: stored 4, new 34 clears orders; new 4 or 3 keeps
     * them.
     */
    public void updateMedicament(MedicamentStruct argMedicamentStruct, boolean argRegenerateAlerts)
    {
        // Read before the update; an unknown id or a failed query gives 0, so any positive new
        // stock then clears orders.
        float previousStock = getStockOfMedicament(argMedicamentStruct.id);
        if (argMedicamentStruct.stock > previousStock)
        {
            deleteOrders(argMedicamentStruct.id);
        }

        ContentValues cv = new ContentValues();
        cv.put("medicament", argMedicamentStruct.name);
        cv.put("startDate", argMedicamentStruct.startDate);
        cv.put("stock", argMedicamentStruct.stock);
        cv.put("typeOfTreatment", argMedicamentStruct.typeOfTreatment);
        cv.put("frequency", argMedicamentStruct.frequency);
        cv.put("notification", argMedicamentStruct.notification);
        cv.put("mutatieDatum", argMedicamentStruct.mutationDate);
        cv.put("laatsteBesteldatum", argMedicamentStruct.lastOrderDate);

        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    database.update("medicaments", cv, "_id = ?",
                            new String[] { String.valueOf(argMedicamentStruct.id) });
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }

                // Runs after the update has committed, under the same lock, so the rebuild reads
                // the new frequency and start date from the struct and the current dose rows from
                // the table.
                if (argRegenerateAlerts)
                {
                    deleteFutureAlerts(argMedicamentStruct.id);
                    regenerateAlerts(argMedicamentStruct, getQuantitiesAndTimes(argMedicamentStruct.id));
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Returns the stored stock of one medicament, or 0 when the row is missing or the query fails.
     */
    private float getStockOfMedicament(long argId)
    {
        float stock = 0;

        try
        {
            synchronized (this)
            {
                String[] columns = new String[] { "stock" };
                String selection = "_id = " + argId;
                Cursor cursor = database.query("medicaments", columns, selection, null, null,
                        null, null);
                if (cursor != null)
                {
                    try
                    {
                        int columnStockIndex = cursor.getColumnIndex("stock");
                        if (cursor.moveToFirst())
                        {
                            stock = cursor.getFloat(columnStockIndex);
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return stock;
    }

    /**
     * Builds the repeat-prescription list: for every medicament whose treatment type is neither
     * entry 2 nor 3 of type_medicatie, it gives the amount needed for 90 days rounded up and a
     * reorder date 14 days before the stock is expected to run out. Entries come out in start-time
     * order and unselected.
     */
    public ArrayList<HerhaalmedicatieStruct> getRepeatedMedicaments()
    {
        ArrayList<HerhaalmedicatieStruct> rmStructs = new ArrayList<HerhaalmedicatieStruct>();

        try
        {
            synchronized (this)
            {
                Cursor cursor = database.query("medicaments", null, null, null, null,
                        null, "startDate ASC");
                if (cursor != null)
                {
                    try
                    {

                        int columnIdIndex = cursor.getColumnIndex("_id");
                        int columnMedicamentIndex = cursor.getColumnIndex("medicament");
                        int columnLastOrderIndex = cursor.getColumnIndex("laatsteBesteldatum");
                        int columnStockIndex = cursor.getColumnIndex("stock");
                        int columnFrequencyIndex = cursor.getColumnIndex("frequency");
                        int columnTypeOfTreatmentIndex = cursor
                                .getColumnIndex("typeOfTreatment");

                        // Compared case-insensitively with the stored type text further down.
                        String[] types = context.getResources().getStringArray(R.array.type_medicatie);

                        while (cursor.moveToNext())
                        {
                            HerhaalmedicatieStruct rmStruct = new HerhaalmedicatieStruct();
                            rmStruct.medicament = cursor.getString(columnMedicamentIndex);
                            rmStruct.medicamentId = cursor.getLong(columnIdIndex);
                            rmStruct.stock = cursor.getFloat(columnStockIndex);
                            rmStruct.lastOrderDate = cursor.getString(columnLastOrderIndex);
                            rmStruct.selected = false;

                            // A nested query while this cursor is still open, under the same
                            // re-entered lock.
                            ArrayList<QuantityAndTimeStruct> qatStructs = getQuantitiesAndTimes(rmStruct.medicamentId);

                            String frequency = cursor.getString(columnFrequencyIndex);
                            float quantityFor90Days = estimateQuantityFor90Days(frequency, qatStructs);
                            // Rounds up without Math.ceil: 6.43 becomes 6 and then 7, while
                            // exactly 7.0 stays 7.
                            int amountNeeded = (int) quantityFor90Days;
                            if (quantityFor90Days - amountNeeded > 0)
                            {
                                amountNeeded++;
                            }
                            rmStruct.amountNeeded = amountNeeded;

                            // Example: daily, 2 per day, stock 30 lasts 15 days; minus 14 puts the
                            // reorder date one day from today. A supply under 14 days gives a date
                            // in the past.
                            int totalDays = calculateDaysSupply(frequency, rmStruct.stock, qatStructs);
                            totalDays -= 14;
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.DAY_OF_YEAR, totalDays);
                            rmStruct.reorderDate = formatDate(cal.getTimeInMillis());

                            String typeOfTreament = cursor.getString(columnTypeOfTreatmentIndex);

                            // The exclusion happens after the calculations, so excluded
                            // medicaments still run their dose query.
                            if (!typeOfTreament.equalsIgnoreCase(types[2])
                                    && !typeOfTreament.equalsIgnoreCase(types[3]))
                            {
                                rmStructs.add(rmStruct);
                            }
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return rmStructs;
    }

    /**
     * Formats epoch milliseconds as day-month-year text in the device's default time zone.
     */
    private String formatDate(long argTimeInMillis)
    {
        return dateFormat.format(new Date(argTimeInMillis));
    }

    /**
     * Turns the per-day dose total into a weekly amount according to the frequency text and scales
     * one week to 90 days. Example: doses 1 and 0.5 daily give 1.5 × 7 = 10.5 a week, and 10.5 / 7
     * × 90 = 135. An unknown frequency text gives 0.
     */
    private float estimateQuantityFor90Days(String argFrequency, ArrayList<QuantityAndTimeStruct> argQuantityAndTimeStructs)
    {
        // Without dose rows nothing is needed; the long intervals below read the last row.
        if (argQuantityAndTimeStructs.isEmpty())
        {
            return 0;
        }
        // Sum of number plus part over all dose rows, what one treatment day uses.
        float amountNeeded = 0;
        for (int i = 0; i < argQuantityAndTimeStructs.size(); i++)
        {
            QuantityAndTimeStruct qatStruct = argQuantityAndTimeStructs.get(i);
            amountNeeded = amountNeeded + qatStruct.number + qatStruct.part;
        }
        String[] frequencies = context.getResources().getStringArray(R.array.frequentie);

        if (frequencies[0].equalsIgnoreCase(argFrequency))
        {
            amountNeeded *= 7; // DAILY
        }
        else if (frequencies[1].equalsIgnoreCase(argFrequency))
        {
            // Every second day means 3.5 treatment days per week; every third and fourth day use
            // 7/3 and 7/4.
            amountNeeded *= 3.5f; // EVERY 2 DAYS
        }
        else if (frequencies[2].equalsIgnoreCase(argFrequency))
        {
            amountNeeded *= 7.f / 3.f; // EVERY 3 DAYS
        }
        else if (frequencies[3].equalsIgnoreCase(argFrequency))
        {
            amountNeeded *= 7.f / 4.f; // EVERY 4 DAYS
        }
        else if (frequencies[4].equalsIgnoreCase(argFrequency))
        {
            // EVERY WEEK
        }
        else if (frequencies[5].equalsIgnoreCase(argFrequency))
        {
            // EVERY TWO WEEKS
            QuantityAndTimeStruct qatStruct = argQuantityAndTimeStructs.get(argQuantityAndTimeStructs.size() - 1);
            // For the two-week, monthly and three-monthly frequencies the last dose row is taken
            // off before scaling: half of it when it is the only row, all of it otherwise. Example
            // every two weeks with one dose of 2: 2 − 1 = 1, halved to 0.5 a week, giving 0.5 / 7
            // × 90 ≈ 6.43.
            if (argQuantityAndTimeStructs.size() == 1) // ONLY ONE ASSIGNMENT FOR THIS FREQUENCY?
            {
                amountNeeded -= (qatStruct.number / 2.f);
                amountNeeded -= (qatStruct.part / 2.f);
            }
            else
            {
                amountNeeded -= qatStruct.number;
                amountNeeded -= qatStruct.part;
            }
            // One occasion every two weeks is half an occasion per week.
            amountNeeded /= 2.f;
        }
        else if (frequencies[6].equalsIgnoreCase(argFrequency))
        {
            // EVERY MONTH
            QuantityAndTimeStruct qatStruct = argQuantityAndTimeStructs.get(argQuantityAndTimeStructs.size() - 1);
            if (argQuantityAndTimeStructs.size() == 1) // ONLY ONE ASSIGNMENT FOR THIS FREQUENCY?
            {
                amountNeeded -= (qatStruct.number / 2.f);
                amountNeeded -= (qatStruct.part / 2.f);
            }
            else
            {
                amountNeeded -= qatStruct.number;
                amountNeeded -= qatStruct.part;
            }
            // A month is counted as four weeks.
            amountNeeded /= 4.f;
        }
        else if (frequencies[7].equalsIgnoreCase(argFrequency))
        {
            // EVERY 3 MONTHS
            QuantityAndTimeStruct qatStruct = argQuantityAndTimeStructs.get(argQuantityAndTimeStructs.size() - 1);
            if (argQuantityAndTimeStructs.size() == 1) // ONLY ONE ASSIGNMENT FOR THIS FREQUENCY?
            {
                amountNeeded -= (qatStruct.number / 2.f);
                amountNeeded -= (qatStruct.part / 2.f);
            }
            else
            {
                amountNeeded -= qatStruct.number;
                amountNeeded -= qatStruct.part;
            }
            // Three months are counted as twelve weeks.
            amountNeeded /= 12.f;
        }
        else
        {
            // THIS MEANS NO INTERVAL WHICH MEANS NO REPEATING
            amountNeeded = 0;
        }

        // Weekly amount to daily, then times 90 days.
        return (amountNeeded / 7) * 90.f;
    }

    // Number of days the given stock lasts at the given frequency
    private int calculateDaysSupply(String argFrequency, float argStock,
            ArrayList<QuantityAndTimeStruct> argQuantityAndTimeStructs)
    {
        // Zero stock returns 0 days without reading the frequencies. The weekly amount follows
        // estimateQuantityFor90Days without taking off the last dose for long intervals. Example
        // every second day with a dose of 1: 3.5 a week is 0.5 a day, so a stock of 10 lasts 20
        // days.
        int days = 0;
        if (argStock != 0)
        {
            float amountPerWeek = 0;
            for (int i = 0; i < argQuantityAndTimeStructs.size(); i++)
            {
                QuantityAndTimeStruct qatStruct = argQuantityAndTimeStructs.get(i);
                amountPerWeek = amountPerWeek + qatStruct.number + qatStruct.part;
            }
            String[] frequencies = context.getResources().getStringArray(R.array.frequentie);

            if (frequencies[0].equalsIgnoreCase(argFrequency))
            {
                amountPerWeek *= 7;
            }
            else if (frequencies[1].equalsIgnoreCase(argFrequency))
            {
                amountPerWeek *= 3.5f;
            }
            else if (frequencies[2].equalsIgnoreCase(argFrequency))
            {
                amountPerWeek *= 7.f / 3.f;
            }
            else if (frequencies[3].equalsIgnoreCase(argFrequency))
            {
                amountPerWeek *= 7.f / 4.f;
            }
            else if (frequencies[4].equalsIgnoreCase(argFrequency))
            {
                // EVERY WEEK
            }
            else if (frequencies[5].equalsIgnoreCase(argFrequency))
            {
                amountPerWeek /= 2.f;
            }
            else if (frequencies[6].equalsIgnoreCase(argFrequency))
            {
                amountPerWeek /= 4.f;
            }
            else if (frequencies[7].equalsIgnoreCase(argFrequency))
            {
                amountPerWeek /= 12.f;
            }
            else
            {
                amountPerWeek = 0;
            }
            // A weekly amount of 0 makes the float division give infinity, and the int cast turns
            // infinity into Integer.MAX_VALUE.
            days = (int) (argStock / (amountPerWeek / 7));
        }
        return days;
    }

    /**
     * True when at least one order row exists for the medicament; a caught SQLException gives
     * false.
     */
    private boolean hasOrderedMedicines(long argId)
    {
        boolean result = false;
        try
        {
            synchronized (this)
            {
                String selection = "medicament_id = " + argId;
                Cursor cursor = database.query("orderedMedicines", null, selection, null,
                        null, null, null);
                if (cursor != null)
                {
                    try
                    {
                        if (cursor.moveToFirst())
                        {
                            result = true;
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return result;
    }

    /**
     * Returns alerts whose stored day lies between four days back and six days ahead, grouped into
     * one DayStruct per day in ascending order, each holding its alerts in dose-time order. An
     * empty window gives an empty list.
     */
    public ArrayList<DayStruct> getAlertsOfRecentDays()
    {
        ArrayList<DayStruct> dStructs = new ArrayList<DayStruct>();

        try
        {
            synchronized (this)
            {
                // 4 * 24 * 60 * 60 * 1000 is 345,600,000 and the six-day product 518,400,000; both
                // fit in an int, so the int arithmetic does not overflow before the long
                // subtraction.
                long byTime = System.currentTimeMillis() - (4 * 24 * 60 * 60 * 1000); // Get alerts from 4 days ago
                long tillTime = System.currentTimeMillis() + (6 * 24 * 60 * 60 * 1000); // up to 6 days ahead
                // Inner joins drop alerts whose medicament or dose row no longer exists. The
                // select order fixes the positions read below: 0 id, 1 medicament id, 2 dose id, 3
                // status, 4 day, 5 name, 6 hour, 7 minute, 8 number, 9 part.
                StringBuilder sb = new StringBuilder();
                sb.append("SELECT ");
                sb.append("alerts._id");
                sb.append(", ");
                sb.append("alerts.medicament_id");
                sb.append(", ");
                sb.append("alerts.quantityAndTimeId");
                sb.append(", ");
                sb.append("alerts.status");
                sb.append(", ");
                sb.append("alerts.date");
                sb.append(", ");
                sb.append("medicaments.medicament");
                sb.append(", ");
                sb.append("quantityAndTime.hour");
                sb.append(", ");
                sb.append("quantityAndTime.minute");
                sb.append(", ");
                sb.append("quantityAndTime.number");
                sb.append(", ");
                sb.append("quantityAndTime.part");
                sb.append(" FROM ");
                sb.append("alerts");
                sb.append(" INNER JOIN ");
                sb.append("medicaments");
                sb.append(" ON ");
                sb.append("medicaments._id");
                sb.append(" = ");
                sb.append("alerts.medicament_id");
                sb.append(" INNER JOIN ");
                sb.append("quantityAndTime");
                sb.append(" ON ");
                sb.append("quantityAndTime._id");
                sb.append(" = ");
                sb.append("alerts.quantityAndTimeId");
                sb.append(" WHERE ");
                sb.append("alerts.date").append(" > ").append(byTime);
                sb.append(" AND ");
                sb.append("alerts.date").append(" < ").append(tillTime);
                sb.append(" ORDER BY ");
                sb.append("alerts.date").append(" ASC");
                sb.append(", ");
                sb.append("quantityAndTime.hour").append(" ASC");
                sb.append(", ");
                sb.append("quantityAndTime.minute").append(" ASC");
                String sql = sb.toString();
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor != null)
                {
                    try
                    {

                        // Rows come sorted by day, so a new day closes the current group; starting
                        // at 0 makes the first row open a group.
                        long currentDate = 0;
                        DayStruct dStruct = null;

                        while (cursor.moveToNext())
                        {

                            long date = cursor.getLong(4);
                            AlertStruct aStruct = new AlertStruct();
                            aStruct.hour = cursor.getInt(6);
                            aStruct.id = cursor.getLong(0);
                            aStruct.medicamentId = cursor.getLong(1);
                            aStruct.medicament = cursor.getString(5);
                            aStruct.minute = cursor.getInt(7);
                            aStruct.number = cursor.getInt(8);
                            aStruct.part = cursor.getFloat(9);
                            aStruct.quantityAndTimeId = cursor.getLong(2);
                            aStruct.status = cursor.getInt(3);

                            if (currentDate != date)
                            {
                                if (dStruct != null)
                                {
                                    dStructs.add(dStruct);
                                }
                                dStruct = new DayStruct();
                                dStruct.date = date;
                            }
                            dStruct.entries.add(aStruct);
                            currentDate = date;
                        }
                        // The last open group is only added after the loop.
                        if (dStruct != null)
                        {
                            dStructs.add(dStruct);
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return dStructs;
    }

    /**
     * Finds what fires next: the earliest regular alert later than now, or the earliest pending
     * reminder if that comes first. A reminder already in the past is stepped down or removed and
     * the search restarts by calling itself; each restart changes that entry from 2 to 1, from 1
     * to -1 or deletes it, and -1 entries are never read, so the recursion ends. Returns a
     * DayStruct with one alert, or null.
     */
    public DayStruct getNextAlert2()
    {
        DayStruct dStruct = null;
        Calendar currentCal = Calendar.getInstance();
        Calendar todayMidnight = Calendar.getInstance();
        // Midnight today: alerts store their day at midnight, so this bound keeps all of today's
        // alerts, whose exact times are checked below.
        todayMidnight.set(Calendar.HOUR_OF_DAY, 0);
        todayMidnight.set(Calendar.MINUTE, 0);
        todayMidnight.set(Calendar.SECOND, 0);
        todayMidnight.set(Calendar.MILLISECOND, 0);
        AlertStruct aStruct = null;
        try
        {
            synchronized (this)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("SELECT ");
                sb.append("alerts._id");
                sb.append(", ");
                sb.append("alerts.medicament_id");
                sb.append(", ");
                sb.append("alerts.quantityAndTimeId");
                sb.append(", ");
                sb.append("alerts.status");
                sb.append(", ");
                sb.append("alerts.date");
                sb.append(", ");
                sb.append("medicaments.medicament");
                sb.append(", ");
                sb.append("quantityAndTime.hour");
                sb.append(", ");
                sb.append("quantityAndTime.minute");
                sb.append(", ");
                sb.append("quantityAndTime.number");
                sb.append(", ");
                sb.append("quantityAndTime.part");
                sb.append(" FROM ");
                sb.append("alerts");
                sb.append(" INNER JOIN ");
                sb.append("medicaments");
                sb.append(" ON ");
                sb.append("medicaments._id");
                sb.append(" = ");
                sb.append("alerts.medicament_id");
                sb.append(" INNER JOIN ");
                sb.append("quantityAndTime");
                sb.append(" ON ");
                sb.append("quantityAndTime._id");
                sb.append(" = ");
                sb.append("alerts.quantityAndTimeId");
                sb.append(" WHERE ");

                // ALERTS FROM TODAY ON

                sb.append("alerts.date").append(" >= ").append(todayMidnight.getTimeInMillis());
                sb.append(" ORDER BY ");
                sb.append("alerts.date").append(" ASC");
                sb.append(", ");
                sb.append("quantityAndTime.hour").append(" ASC");
                sb.append(", ");
                sb.append("quantityAndTime.minute").append(" ASC");
                String sql = sb.toString();
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor != null)
                {
                    try
                    {
                        boolean isFound = false;
                        // Stops at the first row whose day plus dose time is strictly after now;
                        // sorting by day, hour and minute makes that the earliest one.
                        while (cursor.moveToNext() && !isFound)
                        {
                            long alertDate = cursor.getLong(4);
                            int hourOfAlert = cursor.getInt(6);
                            int minuteOfAlert = cursor.getInt(7);
                            Calendar alertCal = Calendar.getInstance();
                            // The stored day is a midnight, so setting hour and minute gives the
                            // dose's exact time with seconds already zero.
                            alertCal.setTimeInMillis(alertDate); // TIME AT 00:00
                            alertCal.set(Calendar.HOUR_OF_DAY, hourOfAlert);
                            alertCal.set(Calendar.MINUTE, minuteOfAlert);

                            if (alertCal.getTimeInMillis() > currentCal.getTimeInMillis())
                            {
                                aStruct = new AlertStruct();
                                aStruct.hour = cursor.getInt(6);
                                aStruct.id = cursor.getLong(0);
                                aStruct.medicamentId = cursor.getLong(1);
                                aStruct.medicament = cursor.getString(5);
                                aStruct.minute = cursor.getInt(7);
                                aStruct.number = cursor.getInt(8);
                                aStruct.part = cursor.getFloat(9);
                                aStruct.quantityAndTimeId = cursor.getLong(2);
                                aStruct.status = cursor.getInt(3);

                                dStruct = new DayStruct();
                                dStruct.date = alertDate;
                                dStruct.entries.add(aStruct);
                                isFound = true;

                                Calendar cal = Calendar.getInstance();
                                cal.setTimeInMillis(alertDate);
                                cal.set(Calendar.HOUR_OF_DAY, aStruct.hour);
                                cal.set(Calendar.MINUTE, aStruct.minute);
                                cal.set(Calendar.SECOND, 0);
                                cal.set(Calendar.MILLISECOND, 0);

                                Log.d(MedicationDatabase.class.getName(),
                                        "getNextAlert() Regular ALERT is " + aStruct.id + " AT " + cal.getTime().toString());
                            }
                        }
                    }
                    finally
                    {
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                    }
                }

                // One entry per active reminder row, holding its alert id and number.
                ArrayList<Record> raStructs = new ArrayList<Record>();

                try
                {
                    // Entries numbered -1 are parked and never chosen; ordering by execution time
                    // puts the earliest first.
                    cursor = database.query("repeatedAlerts", null,
                            "alertNumber > -1", null, null, null,
                            "executionTime ASC");
                    if (cursor != null)
                    {
                        int columnAlertIdIndex = cursor.getColumnIndex("alertId");
                        int columnAlertNumberIndex = cursor.getColumnIndex("alertNumber");

                        while (cursor.moveToNext())
                        {
                            Record raStruct = new Record(this);
                            raStruct.alertId = cursor.getLong(columnAlertIdIndex);
                            raStruct.alertNumber = cursor.getInt(columnAlertNumberIndex);
                            Log.d(MedicationDatabase.class.getName(), "getNextAlert() raStruct.alertId: " + raStruct.alertId);
                            Log.d(MedicationDatabase.class.getName(), "getNextAlert() raStruct.alertNumber: " + raStruct.alertNumber);
                            Log.d(MedicationDatabase.class.getName(), "getNextAlert() --- --- ---");
                            raStructs.add(raStruct);
                        }
                    }
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }

                if (raStructs.size() > 0)
                {
                    // Only the earliest reminder is compared with the regular alert.
                    Record raStruct = raStructs.get(0);
                    AlertStruct raAlert = getAlert(raStruct.alertId);
                    Log.d(MedicationDatabase.class.getName(), "getNextAlert() Choosen alertId = " + raStruct.alertId);

                    if (raAlert != null)
                    {
                        long alertDate = getAlertDate(raAlert.id);
                        Log.d(MedicationDatabase.class.getName(), "getNextAlert() raAlert.minute 1 = " + raAlert.minute);
                        // The reminder time is worked out from the alert's own dose time, not from
                        // executionTime: number 2 adds 10 minutes, 1 adds 20 and 0 adds 30.
                        // Example: a dose at 08:50 with number 2 gives minute 60, which the next
                        // check turns into 09:00.
                        raAlert.minute += (30 - (raStruct.alertNumber * 10));
                        Log.d(MedicationDatabase.class.getName(), "getNextAlert() raAlert.minute 2 = " + raAlert.minute);
                        if (raAlert.minute > 59)
                        {
                            raAlert.minute -= 60;
                            raAlert.hour += 1;
                        }
                        // Example: 23:55 with number 2 gives minute 65, so 5 past hour 24, which
                        // becomes 0 on the next day by adding 86,400,000 ms to the midnight-based
                        // day.
                        if (raAlert.hour > 23)
                        {
                            raAlert.hour = 0;
                            alertDate += (24 * 60 * 60 * 1000);
                        }

                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(alertDate);
                        cal.set(Calendar.HOUR_OF_DAY, raAlert.hour);
                        cal.set(Calendar.MINUTE, raAlert.minute);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);

                        Log.d(MedicationDatabase.class.getName(),
                                "getNextAlert() Reminder ALERT is " + raAlert.id + " AT " + cal.getTime().toString());

                        // A reminder time already passed is stepped down the same way
                        // refactorRepeatedAlerts2 does it, moved to ten minutes past that time,
                        // and the search starts again.
                        if (cal.getTimeInMillis() < System.currentTimeMillis())
                        {
                            database.beginTransaction();
                            try
                            {
                                cursor = database.query("repeatedAlerts", null,
                                        "alertId = " + raAlert.id, null, null, null, null);
                                if (cursor != null && cursor.moveToFirst())
                                {
                                    int columnAlertNumberIndex = cursor
                                            .getColumnIndex("alertNumber");
                                    int alertNumber = cursor.getInt(columnAlertNumberIndex);
                                    if (alertNumber == 2)
                                    {
                                        ContentValues cv = new ContentValues();
                                        cv.put("alertNumber", 1);
                                        cv.put("executionTime", cal.getTimeInMillis()
                                                + 10 * 60 * 1000);
                                        database.update("repeatedAlerts", cv,
                                                "alertId = " + raAlert.id, null);
                                    }
                                    else if (alertNumber == 1)
                                    {
                                        ContentValues cv = new ContentValues();
                                        cv.put("alertNumber", -1);
                                        cv.put("executionTime", cal.getTimeInMillis()
                                                + 10 * 60 * 1000);
                                        database.update("repeatedAlerts", cv,
                                                "alertId = " + raAlert.id, null);
                                    }
                                    else
                                    {
                                        // Any other number, such as 0, removes all reminder rows
                                        // of the alert.
                                        database.delete("repeatedAlerts",
                                                "alertId = " + raAlert.id, null);
                                    }
                                    // Marked successful only when the alert still had a reminder
                                    // row; otherwise the transaction ends without changes.
                                    database.setTransactionSuccessful();
                                }
                            }
                            finally
                            {
                                database.endTransaction();
                                if (cursor != null)
                                {
                                    cursor.close();
                                }
                            }
                            // The recursive call re-enters this lock, and the transaction above
                            // has already ended by then.
                            dStruct = getNextAlert2();
                        }
                        else if (dStruct == null
                                || dStruct.date > alertDate
                                || (dStruct.date == alertDate && (raAlert.hour < aStruct.hour || (raAlert.hour == aStruct.hour && raAlert.minute < aStruct.minute))))
                        {
                            // Taken when no regular alert was found, when the reminder's day is
                            // earlier, or on the same day with an earlier hour and minute; aStruct
                            // is always set whenever dStruct is, so that comparison has values to
                            // read.
                            dStruct = new DayStruct();
                            dStruct.date = alertDate;
                            dStruct.entries.add(raAlert);
                            Log.d(MedicationDatabase.class.getName(), "getNextAlert() SWITCHAROOO");
                        }
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return dStruct;
    }

    /**
     * Collects the intake entries to show for an alert: every alert on the same day at the same
     * dose time whose status is not 3, followed by the alerts of reminders numbered below 2 that
     * are not already in the list.
     */
    public ArrayList<IngenomensListEntryStruct> getLowStockEntries(long argAlertId)
    {
        ArrayList<IngenomensListEntryStruct> iStructs = new ArrayList<IngenomensListEntryStruct>();
        try
        {
            synchronized (this)
            {

                // Stay -1 when the alert or its joined rows are missing, and then the time match
                // below finds no rows.
                int hour = -1, minute = -1;
                String sql = "SELECT quantityAndTime.hour, quantityAndTime.minute FROM alerts"
                        + " INNER JOIN medicaments ON medicaments._id = alerts.medicament_id"
                        + " INNER JOIN quantityAndTime ON quantityAndTime._id = alerts.quantityAndTimeId"
                        + " WHERE alerts._id = "
                        + argAlertId;
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor != null)
                {
                    try
                    {
                        // An alert id is unique, so the loop ends holding the values of its only
                        // row.
                        while (cursor.moveToNext())
                        {
                            hour = cursor.getInt(0);
                            minute = cursor.getInt(1);
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }

                // Defaults to the current time when the alert row is missing.
                long alertDate = System.currentTimeMillis();
                cursor = database.query("alerts",
                        new String[] { "date" },
                        "_id = " + argAlertId, null, null, null, null);
                if (cursor != null)
                {
                    try
                    {
                        int columnDateIndex = cursor.getColumnIndex("date");
                        if (cursor.moveToFirst())
                        {
                            alertDate = cursor.getLong(columnDateIndex);
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }

                sql = "SELECT alerts._id, medicaments.medicament, alerts.medicament_id, quantityAndTime.number,"
                        + " quantityAndTime.part FROM alerts"
                        + " INNER JOIN medicaments ON medicaments._id = alerts.medicament_id"
                        + " INNER JOIN quantityAndTime ON quantityAndTime._id = alerts.quantityAndTimeId"
                        + " WHERE alerts.date = "
                        + alertDate + " AND quantityAndTime.hour = " + hour
                        + " AND quantityAndTime.minute = " + minute
                        + " AND alerts.status <> 3";
                // Status 3 rows are left out, so doses already recorded as taken at that time do
                // not come back.
                cursor = database.rawQuery(sql, null);
                if (cursor != null)
                {
                    try
                    {
                        while (cursor.moveToNext())
                        {
                            IngenomensListEntryStruct iStruct = new IngenomensListEntryStruct();
                            iStruct.alertId = cursor.getLong(0);
                            iStruct.name = cursor.getString(1);
                            iStruct.medicamentId = cursor.getLong(2);
                            iStruct.count = cursor.getInt(3);
                            iStruct.amount = cursor.getFloat(4);
                            iStructs.add(iStruct);
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }

                cursor = null;
                try
                {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(alertDate);
                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, minute);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    cal.add(Calendar.MINUTE, 10);

                    // Reminders numbered 1, 0 and -1 are included whatever their due time; only
                    // entries still numbered 2 are left out.
                    cursor = database.query("repeatedAlerts", null,
                            "alertNumber < 2", null, null, null, null);
                    if (cursor != null)
                    {
                        int columnAlertIdIndex = cursor.getColumnIndex("alertId");
                        while (cursor.moveToNext())
                        {
                            long alertId = cursor.getLong(columnAlertIdIndex);
                            boolean stillInList = false;
                            // Linear scan of the list so an alert already found by time is not
                            // added a second time.
                            for (int i = 0; i < iStructs.size() && !stillInList; i++)
                            {
                                if (iStructs.get(i).alertId == alertId)
                                {
                                    stillInList = true;
                                }
                            }

                            if (!stillInList)
                            {
                                sql = "SELECT alerts._id, medicaments.medicament, alerts.medicament_id,"
                                        + " quantityAndTime.number, quantityAndTime.part FROM alerts"
                                        + " INNER JOIN medicaments ON medicaments._id = alerts.medicament_id"
                                        + " INNER JOIN quantityAndTime"
                                        + " ON quantityAndTime._id = alerts.quantityAndTimeId"
                                        + " WHERE alerts._id = " + alertId;
                                Cursor cursor2 = database.rawQuery(sql, null);
                                if (cursor2 != null)
                                {
                                    try
                                    {
                                        if (cursor2.moveToFirst())
                                        {
                                            IngenomensListEntryStruct iStruct = new IngenomensListEntryStruct();
                                            iStruct.alertId = cursor2.getLong(0);
                                            iStruct.name = cursor2.getString(1);
                                            iStruct.medicamentId = cursor2.getLong(2);
                                            iStruct.count = cursor2.getInt(3);
                                            iStruct.amount = cursor2.getFloat(4);
                                            iStructs.add(iStruct);
                                        }
                                    }
                                    finally
                                    {
                                        cursor2.close();
                                    }
                                }
                            }
                        }
                    }
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return iStructs;
    }

    /**
     * Loads one alert with its medicament name and dose values. Returns null when the id is
     * unknown or when its medicament or dose row is gone, because both joins are inner.
     */
    public AlertStruct getAlert(long argId)
    {
        AlertStruct aStruct = null;
        try
        {
            synchronized (this)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("SELECT ");
                sb.append("alerts._id");
                sb.append(", ");
                sb.append("alerts.medicament_id");
                sb.append(", ");
                sb.append("alerts.quantityAndTimeId");
                sb.append(", ");
                sb.append("alerts.status");
                sb.append(", ");
                sb.append("alerts.date");
                sb.append(", ");
                sb.append("medicaments.medicament");
                sb.append(", ");
                sb.append("quantityAndTime.hour");
                sb.append(", ");
                sb.append("quantityAndTime.minute");
                sb.append(", ");
                sb.append("quantityAndTime.number");
                sb.append(", ");
                sb.append("quantityAndTime.part");
                sb.append(" FROM ");
                sb.append("alerts");
                sb.append(" INNER JOIN ");
                sb.append("medicaments");
                sb.append(" ON ");
                sb.append("medicaments._id");
                sb.append(" = ");
                sb.append("alerts.medicament_id");
                sb.append(" INNER JOIN ");
                sb.append("quantityAndTime");
                sb.append(" ON ");
                sb.append("quantityAndTime._id");
                sb.append(" = ");
                sb.append("alerts.quantityAndTimeId");
                sb.append(" WHERE ");
                sb.append("alerts._id").append(" = ").append(argId);
                String sql = sb.toString();
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor != null)
                {
                    try
                    {
                        if (cursor.moveToFirst())
                        {
                            aStruct = new AlertStruct();
                            aStruct.hour = cursor.getInt(6);
                            aStruct.id = cursor.getLong(0);
                            aStruct.medicamentId = cursor.getLong(1);
                            aStruct.medicament = cursor.getString(5);
                            aStruct.minute = cursor.getInt(7);
                            aStruct.number = cursor.getInt(8);
                            aStruct.part = cursor.getFloat(9);
                            aStruct.quantityAndTimeId = cursor.getLong(2);
                            aStruct.status = cursor.getInt(3);
                        }
                    }
                    finally
                    {
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return aStruct;
    }

    /**
     * Marks every status-2 alert whose day and dose time have passed as status 1, all in one
     * transaction.
     */
    public void updatePastAlerts()
    {
        try
        {
            synchronized (this)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("SELECT ");
                sb.append("alerts._id");
                sb.append(", ");
                sb.append("alerts.medicament_id");
                sb.append(", ");
                sb.append("alerts.quantityAndTimeId");
                sb.append(", ");
                sb.append("alerts.status");
                sb.append(", ");
                sb.append("alerts.date");
                sb.append(", ");
                sb.append("medicaments.medicament");
                sb.append(", ");
                sb.append("quantityAndTime.hour");
                sb.append(", ");
                sb.append("quantityAndTime.minute");
                sb.append(", ");
                sb.append("quantityAndTime.number");
                sb.append(", ");
                sb.append("quantityAndTime.part");
                sb.append(" FROM ");
                sb.append("alerts");
                sb.append(" INNER JOIN ");
                sb.append("medicaments");
                sb.append(" ON ");
                sb.append("medicaments._id");
                sb.append(" = ");
                sb.append("alerts.medicament_id");
                sb.append(" INNER JOIN ");
                sb.append("quantityAndTime");
                sb.append(" ON ");
                sb.append("quantityAndTime._id");
                sb.append(" = ");
                sb.append("alerts.quantityAndTimeId");
                sb.append(" WHERE ");
                // The stored day is a midnight, so all of today's alerts are read as well, and the
                // exact time is checked per row.
                sb.append("alerts.date").append(" < ").append(System.currentTimeMillis());
                sb.append(" ORDER BY ");
                sb.append("alerts.date").append(" ASC");
                sb.append(", ");
                sb.append("quantityAndTime.hour").append(" ASC");
                sb.append(", ");
                sb.append("quantityAndTime.minute").append(" ASC");
                String sql = sb.toString();
                Cursor cursor = database.rawQuery(sql, null);
                try
                {
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);

                    if (cursor != null)
                    {
                        database.beginTransaction();
                        try
                        {
                            while (cursor.moveToNext())
                            {
                                long alertDate = cursor.getLong(4);
                                cal.setTimeInMillis(alertDate);
                                cal.set(Calendar.HOUR_OF_DAY, cursor.getInt(6));
                                cal.set(Calendar.MINUTE, cursor.getInt(7));
                                // Example at 14:30: a status-2 alert for 08:00 today becomes 1,
                                // one for 20:00 stays 2, and rows with any other status are never
                                // touched.
                                if (cursor.getInt(3) == 2 && cal.getTimeInMillis() < System.currentTimeMillis())
                                {
                                    ContentValues cv = new ContentValues();
                                    cv.put("status", 1);
                                    database.update("alerts", cv, "_id = "
                                            + cursor.getLong(0), null);
                                }
                            }
                            database.setTransactionSuccessful();
                        }
                        finally
                        {
                            database.endTransaction();
                        }
                    }
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Returns the alerts to handle together with the given one: every alert on its day at the same
     * hour and minute whose status is not 3, then the alerts of reminders due today at that hour
     * and minute, without duplicates.
     */
    public ArrayList<AlertStruct> getAlertsForAlert(AlertStruct argAlertStruct)
    {
        ArrayList<AlertStruct> aStructs = new ArrayList<AlertStruct>();
        try
        {
            synchronized (this)
            {

                // Defaults to the current time when the alert row is missing.
                long alertDate = System.currentTimeMillis();
                String selection = "_id = " + argAlertStruct.id;
                Cursor cursor = database.query("alerts",
                        new String[] { "date" }, selection, null, null, null, null);
                if (cursor != null)
                {
                    try
                    {
                        int columnDateIndex = cursor.getColumnIndex("date");
                        if (cursor.moveToFirst())
                        {
                            alertDate = cursor.getLong(columnDateIndex);
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }

                StringBuilder sb = new StringBuilder();
                sb.append("SELECT ");
                sb.append("alerts._id");
                sb.append(", ");
                sb.append("alerts.medicament_id");
                sb.append(", ");
                sb.append("alerts.quantityAndTimeId");
                sb.append(", ");
                sb.append("alerts.status");
                sb.append(", ");
                sb.append("alerts.date");
                sb.append(", ");
                sb.append("medicaments.medicament");
                sb.append(", ");
                sb.append("quantityAndTime.hour");
                sb.append(", ");
                sb.append("quantityAndTime.minute");
                sb.append(", ");
                sb.append("quantityAndTime.number");
                sb.append(", ");
                sb.append("quantityAndTime.part");
                sb.append(" FROM ");
                sb.append("alerts");
                sb.append(" INNER JOIN ");
                sb.append("medicaments");
                sb.append(" ON ");
                sb.append("medicaments._id");
                sb.append(" = ");
                sb.append("alerts.medicament_id");
                sb.append(" INNER JOIN ");
                sb.append("quantityAndTime");
                sb.append(" ON ");
                sb.append("quantityAndTime._id");
                sb.append(" = ");
                sb.append("alerts.quantityAndTimeId");
                sb.append(" WHERE ");
                sb.append("alerts.date").append(" = ").append(alertDate);
                sb.append(" AND ");
                sb.append("quantityAndTime.hour").append(" = ").append(argAlertStruct.hour);
                sb.append(" AND ");
                sb.append("quantityAndTime.minute").append(" = ").append(argAlertStruct.minute);
                sb.append(" AND ");
                sb.append("alerts.status").append(" <> 3");
                String sql = sb.toString();
                cursor = database.rawQuery(sql, null);
                if (cursor != null)
                {
                    try
                    {
                        while (cursor.moveToNext())
                        {
                            AlertStruct aStruct = new AlertStruct();
                            aStruct.hour = cursor.getInt(6);
                            aStruct.id = cursor.getLong(0);
                            aStruct.medicamentId = cursor.getLong(1);
                            aStruct.medicament = cursor.getString(5);
                            aStruct.minute = cursor.getInt(7);
                            aStruct.number = cursor.getInt(8);
                            aStruct.part = cursor.getFloat(9);
                            aStruct.quantityAndTimeId = cursor.getLong(2);
                            aStruct.status = cursor.getInt(3);
                            aStructs.add(aStruct);
                        }
                    }
                    finally
                    {
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                    }
                }

                cursor = null;
                try
                {
                    // Today at the alert's hour and minute with seconds cleared, matching how
                    // reminder times are stored at whole minutes, so only reminders due exactly
                    // then are found.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, argAlertStruct.hour);
                    cal.set(Calendar.MINUTE, argAlertStruct.minute);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);

                    cursor = database.query("repeatedAlerts", null, "executionTime"
                            + " = " + cal.getTimeInMillis(), null, null, null, null);
                    if (cursor != null)
                    {
                        int columnAlertIdIndex = cursor.getColumnIndex("alertId");

                        while (cursor.moveToNext())
                        {
                            long alertId = cursor.getLong(columnAlertIdIndex);
                            boolean stillInList = false;
                            for (int i = 0; i < aStructs.size() && !stillInList; i++)
                            {
                                // Skips reminders whose alert was already found by the
                                // day-and-time query.
                                if (aStructs.get(i).id == alertId)
                                {
                                    stillInList = true;
                                }
                            }
                            if (!stillInList)
                            {
                                sb = new StringBuilder();
                                sb.append("SELECT ");
                                sb.append("alerts._id");
                                sb.append(", ");
                                sb.append("alerts.medicament_id");
                                sb.append(", ");
                                sb.append("alerts.quantityAndTimeId");
                                sb.append(", ");
                                sb.append("alerts.status");
                                sb.append(", ");
                                sb.append("alerts.date");
                                sb.append(", ");
                                sb.append("medicaments.medicament");
                                sb.append(", ");
                                sb.append("quantityAndTime.hour");
                                sb.append(", ");
                                sb.append("quantityAndTime.minute");
                                sb.append(", ");
                                sb.append("quantityAndTime.number");
                                sb.append(", ");
                                sb.append("quantityAndTime.part");
                                sb.append(" FROM ");
                                sb.append("alerts");
                                sb.append(" INNER JOIN ");
                                sb.append("medicaments");
                                sb.append(" ON ");
                                sb.append("medicaments._id");
                                sb.append(" = ");
                                sb.append("alerts.medicament_id");
                                sb.append(" INNER JOIN ");
                                sb.append("quantityAndTime");
                                sb.append(" ON ");
                                sb.append("quantityAndTime._id");
                                sb.append(" = ");
                                sb.append("alerts.quantityAndTimeId");
                                sb.append(" WHERE ");
                                sb.append("alerts._id").append(" = ").append(alertId);
                                sql = sb.toString();
                                Cursor cursor2 = database.rawQuery(sql, null);
                                if (cursor2 != null)
                                {
                                    try
                                    {
                                        if (cursor2.moveToFirst())
                                        {
                                            AlertStruct aStruct = new AlertStruct();
                                            aStruct.hour = cursor2.getInt(6);
                                            aStruct.id = cursor2.getLong(0);
                                            aStruct.medicamentId = cursor2.getLong(1);
                                            aStruct.medicament = cursor2.getString(5);
                                            aStruct.minute = cursor2.getInt(7);
                                            aStruct.number = cursor2.getInt(8);
                                            aStruct.part = cursor2.getFloat(9);
                                            aStruct.quantityAndTimeId = cursor2.getLong(2);
                                            aStruct.status = cursor2.getInt(3);
                                            aStructs.add(aStruct);
                                        }
                                    }
                                    finally
                                    {
                                        cursor2.close();
                                    }
                                }
                            }
                        }
                    }
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
        return aStructs;
    }

    /** Returns true if the alert's medicament is on low stock and no order has been placed for it */
    public boolean updateAlertStatus(AlertStruct argAlertStruct, int argNewStatus)
    {
        // Writes the struct's status into the alert row and, when argNewStatus differs from it,
        // moves the medicament's stock by the dose: struct status 3 with argNewStatus 1 or 2
        // subtracts it, argNewStatus 3 adds it back. Example: dose 1 + 0.5, stock 10, struct
        // status 3, argNewStatus 2 gives 8.5. Stock never drops below 0.
        boolean isOnLowStock = false;

        try
        {
            synchronized (this)
            {
                ContentValues cv = new ContentValues();
                cv.put("status", argAlertStruct.status);

                database.beginTransaction();

                try
                {
                    database.update("alerts", cv, "_id = "
                            + argAlertStruct.id, null);

                    // Read inside the transaction through the re-entered lock; the stock change
                    // below starts from the stored value, not a value held by the caller.
                    MedicamentStruct medicamentStruct = getMedicament(argAlertStruct.medicamentId);
                    int previousStatus = argAlertStruct.status;
                    // The stock update and the transaction's success mark only happen when the two
                    // statuses differ.
                    if (argNewStatus != previousStatus)
                    {
                        if ((argNewStatus == 1 || argNewStatus == 2) && argAlertStruct.status == 3)
                        {
                            medicamentStruct.stock -= (argAlertStruct.number + argAlertStruct.part);
                        }
                        else if (argNewStatus == 3)
                        {
                            medicamentStruct.stock += (argAlertStruct.number + argAlertStruct.part);
                        }
                        if (medicamentStruct.stock < 0)
                        {
                            medicamentStruct.stock = 0;
                        }

                        // All medicament columns are written back, not only the stock.
                        cv = new ContentValues();
                        cv.put("medicament", medicamentStruct.name);
                        cv.put("startDate", medicamentStruct.startDate);
                        cv.put("stock", medicamentStruct.stock);
                        cv.put("typeOfTreatment", medicamentStruct.typeOfTreatment);
                        cv.put("frequency", medicamentStruct.frequency);
                        cv.put("notification", medicamentStruct.notification);
                        cv.put("mutatieDatum", medicamentStruct.mutationDate);
                        cv.put("laatsteBesteldatum", medicamentStruct.lastOrderDate);
                        database.update("medicaments", cv, "_id = ?",
                                new String[] { String.valueOf(medicamentStruct.id) });
                        database.setTransactionSuccessful();
                    }
                    ArrayList<QuantityAndTimeStruct> qatStructs = getQuantitiesAndTimes(medicamentStruct.id);
                    String[] types = context.getResources().getStringArray(R.array.type_medicatie);
                    // Treatment types equal to entries 2 or 3 of type_medicatie never count as low
                    // stock; the others are judged by GartaLixHelper.isOnLowStock2 with the
                    // updated stock and the current dose rows.
                    if (medicamentStruct.typeOfTreatment.equalsIgnoreCase(types[2])
                            || medicamentStruct.typeOfTreatment.equalsIgnoreCase(types[3]))
                    {
                        isOnLowStock = false;
                    }
                    else
                    {
                        isOnLowStock = GartaLixHelper.isOnLowStock2(context, medicamentStruct, qatStructs);
                    }
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        if (isOnLowStock)
        {
            // Checked after the lock is released: a low-stock result is cleared when an order is
            // already recorded for the medicament.
            isOnLowStock = !hasOrderedMedicines(argAlertStruct.medicamentId);
        }

        return isOnLowStock;
    }

    public boolean[] updateLowStockAlerts(ArrayList<IngenomensListEntryStruct> argIStructs)
    {
        // Index i of the result belongs to entry i of the argument list; an empty list gives an
        // empty array and touches nothing.
        boolean[] results = new boolean[argIStructs.size()];
        synchronized (this)
        {
            // Applies the taken or not-taken choice of every entry in a single transaction: taken
            // entries become status 3 and subtract their dose, the rest become status 1 and keep
            // the stock. SQLExceptions are not caught here; endTransaction still runs in finally,
            // then the exception reaches the caller.
            database.beginTransaction();
            try
            {
                for (int i = 0; i < argIStructs.size(); i++)
                {
                    IngenomensListEntryStruct iStruct = argIStructs.get(i);

                    ContentValues cv = new ContentValues();
                    if (iStruct.active)
                    {
                        cv.put("status", 3);
                    }
                    else
                    {
                        cv.put("status", 1);
                    }

                    database.update("alerts", cv, "_id = " + iStruct.alertId, null);

                    MedicamentStruct medicamentStruct = getMedicament(iStruct.medicamentId);
                    if (iStruct.active)
                    {
                        // Example: stock 2 and a dose of 1 + 0.5 leave 0.5; a dose of 3 would give
                        // -1, which is raised to 0.
                        medicamentStruct.stock -= (iStruct.count + iStruct.amount);
                    }
                    if (medicamentStruct.stock < 0)
                    {
                        medicamentStruct.stock = 0;
                    }

                    // Only the stock column is written here, unlike updateAlertStatus, which
                    // rewrites the whole row.
                    cv = new ContentValues();
                    cv.put("stock", medicamentStruct.stock);
                    database.update("medicaments", cv, "_id = ?",
                            new String[] { String.valueOf(medicamentStruct.id) });

                    ArrayList<QuantityAndTimeStruct> qatStructs = getQuantitiesAndTimes(medicamentStruct.id);
                    String[] types = context.getResources().getStringArray(R.array.type_medicatie);
                    if (medicamentStruct.typeOfTreatment.equalsIgnoreCase(types[2])
                            || medicamentStruct.typeOfTreatment.equalsIgnoreCase(types[3]))
                    {
                        results[i] = false;
                    }
                    else
                    {
                        results[i] = GartaLixHelper.isOnLowStock2(context, medicamentStruct, qatStructs);
                    }

                    Log.d(MedicationDatabase.class.getName(), "updateAlerts() " + ":: Show on low stock alerts for "
                            + medicamentStruct.name + " - " + results[i]);
                }
                database.setTransactionSuccessful();
            }
            finally
            {
                database.endTransaction();
            }
        }

        // Order checks run after the transaction and lock are released; each flagged entry is
        // cleared when its medicament already has an order row.
        for (int i = 0; i < argIStructs.size(); i++)
        {
            if (results[i])
            {

                Log.d(MedicationDatabase.class.getName(), "updateAlerts() " + argIStructs.get(i).name
                        + " is on low stock 1");
                results[i] = !hasOrderedMedicines(argIStructs.get(i).medicamentId);
                Log.d(MedicationDatabase.class.getName(), "updateAlerts() " + argIStructs.get(i).name
                        + " is on low stock 2 = " + results[i]);
            }
        }

        return results;
    }

    /**
     * Stores one measurement row with its 15 values and returns the new row id, or -1 on failure.
     */
    public long insertMeetwaarden(MeetwaardenStruct argMeetwaardenStruct)
    {
        long meetmomentId = -1;

        // 15 is only the initial capacity, equal to the number of values put below.
        ContentValues cv = new ContentValues(15);
        cv.put("aanvrager", argMeetwaardenStruct.requester);
        cv.put("bovendruk", argMeetwaardenStruct.upperPressure);
        cv.put("glucoseNuchter", argMeetwaardenStruct.glucoseFasting);
        cv.put("hba1c", argMeetwaardenStruct.hba1c);
        cv.put("inr", argMeetwaardenStruct.inr);
        cv.put("kalium", argMeetwaardenStruct.potassium);
        cv.put("kreatinine", argMeetwaardenStruct.creatinine);
        cv.put("mdrd", argMeetwaardenStruct.mdrd);
        cv.put("meetmoment", argMeetwaardenStruct.date);
        cv.put("natrium", argMeetwaardenStruct.sodium);
        cv.put("onderdruk", argMeetwaardenStruct.lowerPressure);
        cv.put("totalCholesterol", argMeetwaardenStruct.totalCholesterol);
        cv.put("hdlCholesterol", argMeetwaardenStruct.cholesterolHdl);
        cv.put("hdl", argMeetwaardenStruct.hdl);
        cv.put("ldl", argMeetwaardenStruct.ldl);

        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    meetmomentId = database.insert("meetwaarden", null, cv);
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return meetmomentId;
    }

    /**
     * Removes the measurement and its bloedPlasma rows in one transaction; the linked rows go
     * first so none is left pointing at a deleted measurement.
     */
    public void deleteMeetwaarden(long argId)
    {
        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    database.delete("bloedPlasma", "meetwardenId"
                            + " = " + argId, null);
                    database.delete("meetwaarden", "_id = " + argId, null);
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Rewrites all 15 values of the row chosen by the struct's id; an unknown id changes nothing.
     */
    public void updateMeetwaarden(MeetwaardenStruct argMeetwaardenStruct)
    {
        ContentValues cv = new ContentValues(15);
        cv.put("aanvrager", argMeetwaardenStruct.requester);
        cv.put("bovendruk", argMeetwaardenStruct.upperPressure);
        cv.put("glucoseNuchter", argMeetwaardenStruct.glucoseFasting);
        cv.put("hba1c", argMeetwaardenStruct.hba1c);
        cv.put("inr", argMeetwaardenStruct.inr);
        cv.put("kalium", argMeetwaardenStruct.potassium);
        cv.put("kreatinine", argMeetwaardenStruct.creatinine);
        cv.put("mdrd", argMeetwaardenStruct.mdrd);
        cv.put("meetmoment", argMeetwaardenStruct.date);
        cv.put("natrium", argMeetwaardenStruct.sodium);
        cv.put("onderdruk", argMeetwaardenStruct.lowerPressure);
        cv.put("totalCholesterol", argMeetwaardenStruct.totalCholesterol);
        cv.put("hdlCholesterol", argMeetwaardenStruct.cholesterolHdl);
        cv.put("hdl", argMeetwaardenStruct.hdl);
        cv.put("ldl", argMeetwaardenStruct.ldl);

        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    database.update("meetwaarden", cv, "_id = ?",
                            new String[] { String.valueOf(argMeetwaardenStruct.id) });
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Lists all measurements in _id order. The two pressure values are read as integers,
     * meetmoment as a long, aanvrager as text and everything else as floats.
     */
    public ArrayList<MeetwaardenStruct> getMeetwaarden()
    {
        ArrayList<MeetwaardenStruct> mStructs = new ArrayList<MeetwaardenStruct>();

        try
        {
            synchronized (this)
            {
                Cursor cursor = database.query("meetwaarden", null, null, null, null,
                        null, "_id ASC");
                if (cursor != null)
                {
                    try
                    {

                        int columnGlucoseNuchterIndex = cursor.getColumnIndex("glucoseNuchter");
                        int columnMeasureMomentIndex = cursor.getColumnIndex("meetmoment");
                        int columnKreatineIndex = cursor.getColumnIndex("kreatinine");
                        int columnAplicantIndex = cursor.getColumnIndex("aanvrager");
                        int columnSystoleIndex = cursor.getColumnIndex("bovendruk");
                        int columnDiastoleIndex = cursor.getColumnIndex("onderdruk");
                        int columnNatriumIndex = cursor.getColumnIndex("natrium");
                        int columnKaliumIndex = cursor.getColumnIndex("kalium");
                        int columnHba1cIndex = cursor.getColumnIndex("hba1c");
                        int columnMdrdIndex = cursor.getColumnIndex("mdrd");
                        int columnInrIndex = cursor.getColumnIndex("inr");
                        int columnIdIndex = cursor.getColumnIndex("_id");
                        int columnTotalCholesterolIndex = cursor.getColumnIndex("totalCholesterol");
                        int columnCholesterolHdlRatioIndex = cursor.getColumnIndex("hdlCholesterol");
                        int columnHdlIndex = cursor.getColumnIndex("hdl");
                        int columnLdlIndex = cursor.getColumnIndex("ldl");

                        while (cursor.moveToNext())
                        {
                            MeetwaardenStruct meetwaarden = new MeetwaardenStruct();
                            meetwaarden.id = cursor.getLong(columnIdIndex);
                            meetwaarden.requester = cursor.getString(columnAplicantIndex);
                            meetwaarden.upperPressure = cursor.getInt(columnSystoleIndex);
                            meetwaarden.glucoseFasting = cursor.getFloat(columnGlucoseNuchterIndex);
                            meetwaarden.hba1c = cursor.getFloat(columnHba1cIndex);
                            meetwaarden.inr = cursor.getFloat(columnInrIndex);
                            meetwaarden.potassium = cursor.getFloat(columnKaliumIndex);
                            meetwaarden.creatinine = cursor.getFloat(columnKreatineIndex);
                            meetwaarden.mdrd = cursor.getFloat(columnMdrdIndex);
                            meetwaarden.date = cursor.getLong(columnMeasureMomentIndex);
                            meetwaarden.sodium = cursor.getFloat(columnNatriumIndex);
                            meetwaarden.lowerPressure = cursor.getInt(columnDiastoleIndex);
                            meetwaarden.totalCholesterol = cursor.getFloat(columnTotalCholesterolIndex);
                            meetwaarden.cholesterolHdl = cursor.getFloat(columnCholesterolHdlRatioIndex);
                            meetwaarden.hdl = cursor.getFloat(columnHdlIndex);
                            meetwaarden.ldl = cursor.getFloat(columnLdlIndex);
                            mStructs.add(meetwaarden);
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return mStructs;
    }

    /**
     * Adds one value row linked to a measurement through the meetwardenId column and returns its
     * id, or -1.
     */
    public long insertBloedPlasma(long argMeetwaardenId, BloedPlasmaStruct argBloodPlasma)
    {
        long bloodPlasmaId = -1;

        ContentValues cv = new ContentValues();
        cv.put("bloedOfPlasmaspiegel", argBloodPlasma.label);
        cv.put("waarde", argBloodPlasma.level);
        cv.put("meetwardenId", argMeetwaardenId);
        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    bloodPlasmaId = database.insert("bloedPlasma", null, cv);
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return bloodPlasmaId;
    }

    /**
     * Removes one value row by id; its measurement is kept.
     */
    public void deleteBloedPlasma(long argId)
    {
        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    database.delete("bloedPlasma", "_id = " + argId, null);
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Changes the name and value of the row with the struct's id; the link to its measurement is
     * left as it is.
     */
    public void updateBloedPlasma(BloedPlasmaStruct argBloodPlasma)
    {
        ContentValues cv = new ContentValues();
        cv.put("bloedOfPlasmaspiegel", argBloodPlasma.label);
        cv.put("waarde", argBloodPlasma.level);

        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    database.update("bloedPlasma", cv, "_id = "
                            + argBloodPlasma.id, null);
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Lists the value rows of one measurement in _id order; none found gives an empty list.
     */
    public ArrayList<BloedPlasmaStruct> getBloodPlasma(long argMeetwaardenId)
    {
        ArrayList<BloedPlasmaStruct> bStructs = new ArrayList<BloedPlasmaStruct>();
        try
        {
            synchronized (this)
            {
                Cursor cursor = database.query("bloedPlasma", null,
                        "meetwardenId = " + argMeetwaardenId, null, null, null,
                        "_id ASC");
                if (cursor != null)
                {
                    try
                    {
                        int columnBloedOfPlasmaIndex = cursor.getColumnIndex("bloedOfPlasmaspiegel");
                        int columnNumberIndex = cursor.getColumnIndex("waarde");
                        int columnIdIndex = cursor.getColumnIndex("_id");

                        while (cursor.moveToNext())
                        {
                            BloedPlasmaStruct bloodPlasmaStruct = new BloedPlasmaStruct();
                            bloodPlasmaStruct.id = cursor.getLong(columnIdIndex);
                            bloodPlasmaStruct.label = cursor.getString(columnBloedOfPlasmaIndex);
                            bloodPlasmaStruct.level = cursor.getFloat(columnNumberIndex);
                            bStructs.add(bloodPlasmaStruct);
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return bStructs;
    }

    /**
     * Returns the stored midnight day of an alert, or 0 when the row is missing; getNextAlert2
     * adds the reminder's hour and minute to it.
     */
    public long getAlertDate(long argAlertId)
    {
        long alertDate = 0;
        try
        {
            synchronized (this)
            {
                Cursor cursor = database.query("alerts",
                        new String[] { "date" },
                        "_id = " + argAlertId, null, null, null, null);
                if (cursor != null)
                {
                    try
                    {
                        if (cursor.moveToFirst())
                        {
                            int columnDateIndex = cursor.getColumnIndex("date");
                            alertDate = cursor.getLong(columnDateIndex);
                        }
                    }
                    finally
                    {
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
        return alertDate;
    }

    /**
     * These text lists are matched by their value rather than by id, so the updates and deletes
     * below affect every row holding the same text.
     */
    public long insertGeneralIntolerance(String argValue)
    {
        long generalIntoleranceId = -1;

        ContentValues cv = new ContentValues(1);
        cv.put("value", argValue);

        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    generalIntoleranceId = database.insert("algemeneIntoleranties", null, cv);
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return generalIntoleranceId;
    }

    /**
     * Renames every row whose value equals argPrevious, passed as a bound argument.
     */
    public void updateGeneralIntolerance(String argPrevious, String argNew)
    {
        ContentValues cv = new ContentValues();
        cv.put("value", argNew);

        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    database.update("algemeneIntoleranties",
                            cv,
                            "value = ?",
                            new String[] { String.valueOf(argPrevious) });
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Deletes every row whose text equals argRow; duplicates go together.
     */
    public void deleteGeneralIntolerance(String argRow)
    {
        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    database.delete("algemeneIntoleranties", "value = ?",
                            new String[] { String.valueOf(argRow) });
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Returns the texts in insertion order by _id.
     */
    public ArrayList<String> getGeneralIntolerances()
    {
        ArrayList<String> intolerances = new ArrayList<String>();

        try
        {
            synchronized (this)
            {
                Cursor cursor = database.query("algemeneIntoleranties", null, null, null,
                        null, null, "_id ASC");
                if (cursor != null)
                {
                    try
                    {
                        int columnValueIndex = cursor.getColumnIndex("value");

                        while (cursor.moveToNext())
                        {
                            intolerances.add(cursor.getString(columnValueIndex));
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return intolerances;
    }

    /**
     * Inserts one text row and returns its id, or -1 on failure.
     */
    public long insertSpecificIntolerance(String argValue)
    {
        long specificIntoleranceId = -1;

        ContentValues cv = new ContentValues();
        cv.put("value", argValue);

        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    specificIntoleranceId = database.insert("specifiekeIntoleranties", null, cv);
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return specificIntoleranceId;
    }

    /**
     * Deletes every row whose text equals argRow.
     */
    public void deleteSpecificIntolerance(String argRow)
    {
        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    database.delete("specifiekeIntoleranties", "value = ?",
                            new String[] { String.valueOf(argRow) });
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Returns the texts in insertion order by _id.
     */
    public ArrayList<String> getSpecificIntolerances()
    {
        ArrayList<String> intolerances = new ArrayList<String>();

        try
        {
            synchronized (this)
            {
                Cursor cursor = database.query("specifiekeIntoleranties", null, null, null,
                        null, null, "_id ASC");

                if (cursor != null)
                {
                    try
                    {
                        int columnValueIndex = cursor.getColumnIndex("value");

                        while (cursor.moveToNext())
                        {
                            intolerances.add(cursor.getString(columnValueIndex));
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return intolerances;
    }

    /**
     * Inserts one text row and returns its id, or -1 on failure.
     */
    public long insertContraIndication(String argValue)
    {
        long contraIndicationId = -1;

        ContentValues cv = new ContentValues();
        cv.put("value", argValue);

        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    contraIndicationId = database.insert("contraIndicaties", null, cv);
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return contraIndicationId;
    }

    /**
     * Renames every row whose value equals argPrevious.
     */
    public void updateContraIndication(String argPrevious, String argNew)
    {
        ContentValues cv = new ContentValues();
        cv.put("value", argNew);

        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    database.update("contraIndicaties", cv, "value"
                            + " = ?", new String[] { String.valueOf(argPrevious) });
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Deletes every row whose text equals argRow.
     */
    public void deleteContraIndication(String argRow)
    {
        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    database.delete("contraIndicaties", "value = ?",
                            new String[] { String.valueOf(argRow) });
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Returns the texts in insertion order by _id.
     */
    public ArrayList<String> getContraIndications()
    {
        ArrayList<String> contraIndications = new ArrayList<String>();

        try
        {
            synchronized (this)
            {
                Cursor cursor = database.query("contraIndicaties", null, null, null, null,
                        null, "_id ASC");
                if (cursor != null)
                {
                    try
                    {
                        int columnValueIndex = cursor.getColumnIndex("value");

                        while (cursor.moveToNext())
                        {
                            contraIndications.add(cursor.getString(columnValueIndex));
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return contraIndications;
    }

    /**
     * Inserts one text row and returns its id, or -1 on failure.
     */
    public long insertDisease(String argValue)
    {
        long diseaseId = -1;

        ContentValues cv = new ContentValues(1);
        cv.put("value", argValue);

        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    diseaseId = database.insert("ziektebeeldens", null, cv);
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return diseaseId;
    }

    /**
     * Renames every row whose value equals argPrevious.
     */
    public void updateDisease(String argPrevious, String argNew)
    {
        ContentValues cv = new ContentValues(1);
        cv.put("value", argNew);

        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    database.update("ziektebeeldens", cv, "value"
                            + " = ?", new String[] { argPrevious });
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Deletes every row whose text equals argRow.
     */
    public void deleteDisease(String argRow)
    {
        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    database.delete("ziektebeeldens", "value = ?",
                            new String[] { String.valueOf(argRow) });
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Returns the texts in insertion order by _id.
     */
    public ArrayList<String> getDiseases()
    {
        ArrayList<String> diseases = new ArrayList<String>();

        try
        {
            synchronized (this)
            {
                Cursor cursor = database.query("ziektebeeldens", null, null, null, null,
                        null, "_id ASC");
                if (cursor != null)
                {
                    try
                    {
                        int columnValueIndex = cursor.getColumnIndex("value");
                        while (cursor.moveToNext())
                        {
                            diseases.add(cursor.getString(columnValueIndex));
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return diseases;
    }

    /**
     * Edits one dose row's time and amount, only when the row belongs to the given medicament,
     * since both ids must match. On success the medicament's alerts are rebuilt with the struct's
     * settings and the updated dose rows.
     */
    public void updateAlert(MedicamentStruct argMedicamentStruct, QuantityAndTimeStruct argQuantityAndTimeStruct)
    {
        ContentValues cv = new ContentValues();
        cv.put("minute", argQuantityAndTimeStruct.minute);
        cv.put("number", argQuantityAndTimeStruct.number);
        cv.put("hour", argQuantityAndTimeStruct.hour);
        cv.put("part", argQuantityAndTimeStruct.part);

        int rowsAffected = 0;

        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    rowsAffected = database.update("quantityAndTime", cv,
                            "medicament_id = ?"
                                    + " AND " + "_id = ?",
                            new String[] { String.valueOf(argMedicamentStruct.id), String.valueOf(argQuantityAndTimeStruct.id) });
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }

                // No matching row means no alert rebuild.
                if (rowsAffected > 0)
                {
                    deleteFutureAlerts(argMedicamentStruct.id);
                    regenerateAlerts(argMedicamentStruct, getQuantitiesAndTimes(argMedicamentStruct.id));
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }
    }

    /**
     * Deletes a dose row by its id alone, then rebuilds the medicament's alerts from the remaining
     * dose rows; returns true only when a row was removed.
     */
    public boolean deleteQuantityAndTime(MedicamentStruct argMedicamentStruct, QuantityAndTimeStruct argQuantityAndTimeStruct)
    {
        boolean isDeleted = false;

        try
        {
            synchronized (this)
            {
                database.beginTransaction();
                try
                {
                    int rowsAffected = database.delete("quantityAndTime",
                            "_id = " + argQuantityAndTimeStruct.id, null);
                    isDeleted = rowsAffected > 0;
                    database.setTransactionSuccessful();
                }
                finally
                {
                    database.endTransaction();
                }

                if (isDeleted)
                {
                    deleteFutureAlerts(argMedicamentStruct.id);
                    regenerateAlerts(argMedicamentStruct, getQuantitiesAndTimes(argMedicamentStruct.id));
                }
            }
        }
        catch (SQLException sqle)
        {
            logSqlException(sqle);
        }

        return isDeleted;
    }

    /**
     * Free bytes on the volume holding the external cache directory: available blocks times block
     * size, e.g. 1,000 blocks of 4,096 bytes give 4,096,000. Returns -1 when there is no external
     * cache directory.
     */
    private long getFreeCacheBytes(Context argContext)
    {
        long freeBytes = 0;

        File cacheDir = argContext.getExternalCacheDir();

        if (cacheDir == null)
        {
            freeBytes = -1L;
        }
        else
        {
            StatFs stat = new StatFs(cacheDir.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both factors are longs, so the product does not overflow the way an int product
            // could on large volumes.
            freeBytes = availableBlocks * blockSize;
        }

        return freeBytes;
    }

    /**
     * Common handler for every caught SQLException: logs the cache directory, the external storage
     * state and the free space, prints the stack trace, then closes and reopens the connection.
     */
    private final void logSqlException(SQLException argSqlException)
    {
        Log.e(MedicationDatabase.class.getName(), "handleSqlException() :: SQL Exception detected:");
        Log.e(MedicationDatabase.class.getName(), "handleSqlException() :: Cache dir: " + context.getExternalCacheDir());
        Log.e(MedicationDatabase.class.getName(), "handleSqlException() :: External storage state: "
                + Environment.getExternalStorageState());
        Log.e(MedicationDatabase.class.getName(), "handleSqlException() :: Free space: " + getFreeCacheBytes(context));
        Log.e(MedicationDatabase.class.getName(), "handleSqlException() :: printing exception ...");
        argSqlException.printStackTrace(System.err);

        // Runs after the failing method's transaction has already ended in its finally block. A read
        // nested in another method's transaction leaves the reset to that method's own handler.
        if (!database.inTransaction())
        {
            resetDatabase();
        }
    }

    /**
     * Closes and reopens under the lock so no other method uses the connection in between; an
     * SQLException while reopening is only logged.
     */
    private void resetDatabase()
    {
        try
        {
            synchronized (this)
            {
                closeDatabase();
                openDatabase();
            }
        }
        catch (SQLException sqle)
        {
            Log.wtf(getClass().getName(), "Fatal error, unable to open db!");
        }
    }

}
