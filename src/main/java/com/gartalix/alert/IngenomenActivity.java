/*
 * Asks whether a single dose was taken and returns the answer to AlertActivity. onCreate presets a
 * toggle from the INGENOMEN_VALUE_EXTRA boolean of the launch intent. The OK button returns
 * RESULT_OK with the toggle state under the same key, while the top-left button or back finishes
 * without a result. Both exits slide the screen back out to the right.
 */
package com.gartalix.alert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.gartalix.ParentActivity;
import com.gartalix.R;
import com.gartalix.dialog.ConfirmDialog;
import com.gartalix.home.HomeActivity;

public class IngenomenActivity extends ParentActivity {
    
    private Button topBarLeftButton;
    private Button okButton;
    private ToggleButton valueToggle;
    
    private ConfirmDialog dialog;
    
    private Intent launchIntent;

    @Override
    public void onBackPressed() {
        // The super call finishes the activity with no result set, so AlertActivity sees a cancel
        // and keeps the old status.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if( v.getId() == topBarLeftButton.getId() )
        {
            finish();
            overridePendingTransition( R.anim.slide_in_from_left, R.anim.slide_out_to_right );
        }
        else if( v.getId() == okButton.getId() )
        {
            Intent res = new Intent();
            // The same extra key carries the answer back; AlertActivity maps true to status 3 and
            // false to status 1.
            res.putExtra("INGENOMEN_VALUE_EXTRA", valueToggle.isChecked());
            setResult(RESULT_OK,res);
            finish();
            overridePendingTransition( R.anim.slide_in_from_left, R.anim.slide_out_to_right );
        }
        if( dialog != null )
        {
            if( dialog.getNoButtonId() == v.getId() )
            {
                finish();
            }
            else if( dialog.getYesButtonId() == v.getId() )
            {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.ingenomen);

        topBarLeftButton = (Button) findViewById(R.id.ingenomenScreen_topBarLeftButton);
        okButton = (Button) findViewById(R.id.ingenomenScreen_button1);
        valueToggle = (ToggleButton) findViewById(R.id.ingenomenScreen_toggleButton1);
        
        topBarLeftButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        
        // Set once, so a stop and restart keeps the user's choice
        launchIntent = getIntent();
        
        // Without the extra the toggle keeps its layout default.
        if( launchIntent.hasExtra("INGENOMEN_VALUE_EXTRA"))
        {
            valueToggle.setChecked(launchIntent.getBooleanExtra("INGENOMEN_VALUE_EXTRA",false));
        }
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        
        // The bottom menu is rebuilt on each start, with the same item highlighted as on the alert
        // list.
        initBottomMenu();
        highlightMenuItem(3);
    }
    
    @Override
    public void onStop()
    {
        if( dialog != null )
        {
            dialog.dismiss();
        }
        super.onStop();
    }
    
}
