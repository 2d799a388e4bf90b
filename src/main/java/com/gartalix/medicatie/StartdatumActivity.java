/*
 * Lets the user pick a start date, either as one step of a wizard that builds a new medication
 * entry or as an editor for an existing start date. The launching intent decides the mode. If it
 * has a MEDICAMENT_NAME_KEY extra, the screen is a wizard step that passes the name and the chosen
 * date on to VoorraadActivity. If it has only START_DATE_KEY, the screen returns the edited date
 * as its result. Dates travel between screens as epoch milliseconds at local midnight.
 */
package com.gartalix.medicatie;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.gartalix.ParentActivity;
import com.gartalix.R;

import java.util.Calendar;

public class StartdatumActivity extends ParentActivity
{
    private Button       leftButton;
    private Button       rightButton;
    private DatePicker   datePicker;
    
    /**
     * Builds epoch millis for local midnight of the given day, so the stored value has no time of
     * day in it. The month is zero-based as in Calendar and DatePicker, so 0 means January.
     */
    private long dateToMillis(int year, int month, int date) 
    {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DATE, date);
        selectedDate.set(Calendar.HOUR_OF_DAY, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);
        
        return selectedDate.getTimeInMillis();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
        // Request code 1 is the one used to launch VoorraadActivity. In wizard mode, that screen
        // sets its own launch intent as its result, so coming back brings START_DATE_KEY with it
        // and the picker is restored.
        if (requestCode == 1)
        {
            // With no date extra there is nothing to restore, so the picker keeps its value.
            if (! intent.hasExtra("START_DATE_KEY"))
            {
                return;
            }
            
            Calendar selectedDate = Calendar.getInstance();
            // The -1 default is never used, because the extra was checked just above.
            selectedDate.setTimeInMillis(intent.getLongExtra("START_DATE_KEY", -1));
            datePicker.updateDate(selectedDate.get(Calendar.YEAR), 
                    selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE));
        }
    }
    
    @Override
    public void onBackPressed() 
    {
        super.onBackPressed();
        // Slides to the right so that going back animates opposite to going forward.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
    @Override
    public void onClick(View v) 
    {
        super.onClick(v);
        
        // The left button works as back: it closes without setting a new result, so the result set
        // in onStart stands.
        if (v.getId() == leftButton.getId())
        {
            this.finish();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
        else if (v.getId() == rightButton.getId())
        {
            if (getIntent().hasExtra("MEDICAMENT_NAME_KEY"))
            {
                Intent intent = new Intent(this, VoorraadActivity.class);
                // REORDER_TO_FRONT brings an existing VoorraadActivity in the task to the front
                // instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("MEDICAMENT_NAME_KEY", getIntent().getStringExtra("MEDICAMENT_NAME_KEY"));
                intent.putExtra("START_DATE_KEY", dateToMillis(
                        datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth()));
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
            else if (getIntent().hasExtra("START_DATE_KEY"))
            {
                Intent intent = new Intent();
                intent.putExtra("START_DATE_KEY", dateToMillis(
                        datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth()));
                // This replaces the RESULT_CANCELED set in onStart, so only an explicit save
                // reports a change.
                setResult(RESULT_OK, intent);
                this.finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.startdatum);
        leftButton    = (Button)findViewById(R.id.startdatumScreen_topBarLeftButton);
        rightButton   = (Button)findViewById(R.id.startdatumScreen_topBarRightButton);
        datePicker = (DatePicker)findViewById(R.id.startdatumScreen_datePicker1);    
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        if (getIntent().hasExtra("START_DATE_KEY"))
        {
            Calendar startDate = Calendar.getInstance();
            // Pre-fills the picker with the date being edited, once, so a stop and restart keeps
            // the user's choice.
            startDate.setTimeInMillis(getIntent().getLongExtra("START_DATE_KEY", -1));
            datePicker.updateDate(startDate.get(Calendar.YEAR), 
                    startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE));
        }
    }
    @Override
    public void onStart() 
    {
        super.onStart();
        initBottomMenu();
        highlightMenuItem(2);
        // In wizard mode the launch intent is set as the result, so the previous step gets the
        // name back when the user leaves by back or by the left button.
        if (getIntent().hasExtra("MEDICAMENT_NAME_KEY"))
        {
            setResult(RESULT_OK, getIntent());
            leftButton.setText(R.string.naam_screen_caption_text);
            rightButton.setText(R.string.volgende);
            leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        }
        else if (getIntent().hasExtra("START_DATE_KEY")) 
        {
            // In edit mode leaving without saving reports RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            leftButton.setText(R.string.detail_screen_caption_text);
            rightButton.setText(R.string.opslaan);
            leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        }
    }
}
