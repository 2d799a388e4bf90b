/*
 * Draws the alert list as nested views: one inflated day layout per DayStruct, with a date label
 * followed by one row per AlertStruct. It also turns a tap on a row back into a day index and a
 * row index. setDays rebuilds every child, gives each day and row an id offset by its position,
 * and tags each row with its day's id. onClick uses that tag to find the day layout and the row id
 * to find the row, then passes both positions to the listener set through setOnItemClickListener.
 */
package com.gartalix.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartalix.OverridenLinearLayout;
import com.gartalix.R;
import com.gartalix.struct.AlertStruct;
import com.gartalix.struct.DayStruct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AlertListLinearLayout extends LinearLayout implements View.OnClickListener {

    private LayoutInflater inflater;
    /**
     * Four or more M letters print the full month name in the default locale.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Label text placed between the time and the dose in each row.
     */
    private String alertCountLabel;
    
    
    private AdapterView.OnItemClickListener itemClickListener;
    
    public AlertListLinearLayout(Context context) {
        super(context);
        inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        alertCountLabel = context.getString(R.string.alert_screen_aantal);
        dateFormat = new SimpleDateFormat("dd MMMMMM yyyy");
    }

    public AlertListLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        alertCountLabel = context.getString(R.string.alert_screen_aantal);
        dateFormat = new SimpleDateFormat("dd MMMMMM yyyy");
    }
    
    private String formatFraction( float fraction )
    {
        String res = "0";
        // Only quarters map to text; any other value, such as 0 or one third, gives "0". Exact
        // float comparison works because 0.25, 0.5 and 0.75 are exact in binary.
        if( fraction == 0.25f )
        {
            res = "1/4";
        }
        else if( fraction == 0.5f )
        {
            res = "1/2";
        }
        else if( fraction == 0.75f )
        {
            res = "3/4";
        }
        return res;
    }
    
    private String formatDate( long date )
    {
        return dateFormat.format(new Date(date));
    }
    
    private String formatAlert( AlertStruct alert )
    {
        StringBuilder builder = new StringBuilder();
        // Hour and minute are padded to two digits and the text always starts with a space: hour
        // 8, minute 5, number 1 and part 0.5 give " 08:05 <label> 1 1/2".
        if( alert.hour < 10 )
        {
            builder.append(" 0");
        }
        else
        {
            builder.append(" ");
        }
        builder.append(alert.hour);
        if( alert.minute < 10 )
        {
            builder.append(":0");
        }
        else
        {
            builder.append(":");
        }
        builder.append(alert.minute);
        builder.append(" ");
        builder.append(alertCountLabel);
        builder.append(" ");
        // No dose prints 0, a whole number alone prints the number, a fraction alone prints the
        // fraction, and the last branch prints the number and the fraction separated by a space.
        if( alert.number == 0 && alert.part == 0.0f )
        {
            builder.append("0");
        }
        else if( alert.number > 0 && alert.part == 0.0f )
        {
            builder.append(alert.number);
        }
        else if( alert.number == 0 && alert.part > 0.0f )
        {
            builder.append(formatFraction(alert.part));
        }
        else
        {
            builder.append(alert.number + " " + formatFraction(alert.part));
        }
        
        return builder.toString();
    }
    
    public void setDays( ArrayList days )
    {
        removeAllViews();
        for( int i = 0; i < days.size(); i++ )
        {
            DayStruct day = (DayStruct)days.get(i);
            // Inflated with a null parent, so the root's layout parameters are not applied until
            // addView.
            LinearLayout dayLayout = (LinearLayout)inflater.inflate(R.layout.alert_screen_day_item, null);
            TextView dateLabel = (TextView)dayLayout.findViewById(R.id.alertScreenDayItem_textView1);
            // Adds the day position to the inflated id so onClick can tell the days apart; the day
            // at position 2 gets the base id plus 2.
            dayLayout.setId( dayLayout.getId()+ i );
            dateLabel.setText(formatDate(day.date));
            ArrayList alerts = day.entries;
            for( int j = 0; j < alerts.size(); j++ )
            {
                AlertStruct alert = (AlertStruct)alerts.get(j);
                OverridenLinearLayout alertLayout = (OverridenLinearLayout)inflater.inflate(R.layout.alert_screen_alert_item, null);
                TextView medicamentLabel = (TextView)alertLayout.findViewById(R.id.alertScreenAlertItem_textView1);
                TextView doseLabel = (TextView)alertLayout.findViewById(R.id.alertScreenAlertItem_textView2);
                ImageView image = (ImageView)alertLayout.findViewById(R.id.alertScreenAlertItem_imageView1);
                
                medicamentLabel.setText(alert.medicament);
                doseLabel.setText(formatAlert(alert));
                // 3 shows green, 1 red and 2 blue; any other status leaves the icon from the row
                // layout.
                if( alert.status == 3 )
                {
                    image.setImageResource(R.drawable.green);
                }
                else if( alert.status == 1 )
                {
                    image.setImageResource(R.drawable.red);
                }
                else if( alert.status == 2 )
                {
                    image.setImageResource(R.drawable.blue);
                }
                // The tag links the alert row to the id of its day layout
                alertLayout.setTag(new Integer(dayLayout.getId()));
                alertLayout.setOnClickListener(this);
                // Row ids are offset only by the row position inside the day, so rows in different
                // days can share ids; the day tag set above tells them apart.
                alertLayout.setId( alertLayout.getId()+ j );
                dayLayout.addView(alertLayout);
            }
            addView(dayLayout);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Scans the days for the one whose id equals the tapped row's tag, then scans that day's
        // rows for the matching id.
        for( int i = 0; i < getChildCount(); i++ )
        {
            LinearLayout dayLayout = ((LinearLayout)getChildAt(i));
            
            
            if( dayLayout.getId() == ((Integer)v.getTag()).intValue() )
            {
                // The first child of a day layout is its date label
                for( int j = 1; j < dayLayout.getChildCount(); j++ )
                {
                    View alertView = dayLayout.getChildAt(j);
                    if( v.getId() == alertView.getId() )
                    {
                        // Reports day i and row j-1 because child 0 is the label; the parent
                        // argument is null. The listener must be set before any row is tapped.
                        itemClickListener.onItemClick(null, this, i, j-1);
                        break;
                    }
                }
            }
        }
    }
    
    public void setOnItemClickListener( AdapterView.OnItemClickListener itemClickListener )
    {
        this.itemClickListener = itemClickListener;
    }
}
