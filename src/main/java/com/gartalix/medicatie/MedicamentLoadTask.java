/*
 * Loads all medicaments from the repository and splits them into two lists of its own, which
 * onPostExecute copies into the activity's activeMedicaments and inactiveMedicaments lists on the
 * UI thread, where the screen reads them. It hands each non-empty list to its list view and shows
 * or hides its container. Each medicament is logged with its name, reminder and stock.
 */
package com.gartalix.medicatie;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.gartalix.struct.MedicamentStruct;

import java.util.ArrayList;

class MedicamentLoadTask extends AsyncTask<Void, Void, Void>
{
    final MedicatieActivity activity;
    final ArrayList activeMedicaments = new ArrayList();
    final ArrayList inactiveMedicaments = new ArrayList();
    
    MedicamentLoadTask(MedicatieActivity activity) 
    {
        this.activity = activity;
    }
    
    @Override
    protected Void doInBackground(Void... params) 
    {
        ArrayList<MedicamentStruct> medicaments = activity.repository.getMedicaments();
        
        Log.d(MedicatieActivity.class.getName(), "medicaments.size() = " + medicaments.size());
        for (int i=0; i<medicaments.size(); i++)
        {
            MedicamentStruct medicament = medicaments.get(i);
            Log.d(MedicatieActivity.class.getName(), medicament.name + ", " + medicament.notification + ", " + medicament.stock);
            // Active means both a stock above zero and the reminder on. A medicament with stock 0
            // and the reminder on counts as inactive. NotificatieSaveTask fills stock from the
            // wizard's stock extra.
            if (medicament.stock > 0 && medicament.notification)
            {
                activeMedicaments.add(medicament);
            }
            else
            {
                inactiveMedicaments.add(medicament);
            }
        }
        // The returned list is cleared only after its items have been copied into the two lists.
        medicaments.clear();
        
        return null;
    }
    @Override
    protected void onPostExecute(Void result) 
    {
        // Both lists are cleared first, so running the task again does not duplicate entries.
        activity.activeMedicaments.clear();
        activity.inactiveMedicaments.clear();
        activity.activeMedicaments.addAll(activeMedicaments);
        activity.inactiveMedicaments.addAll(inactiveMedicaments);
        
        if (activity.activeMedicaments.size() > 0)
        {
            activity.activeList.setMedicaments(activity.activeMedicaments);
            activity.activeContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE removes the empty section from the layout completely.
            activity.activeContainer.setVisibility(View.GONE);
        }
        
        if (activity.inactiveMedicaments.size() > 0)
        {
            activity.inactiveList.setMedicaments(activity.inactiveMedicaments);
            activity.inactiveContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            activity.inactiveContainer.setVisibility(View.GONE);
        }
    }
}
