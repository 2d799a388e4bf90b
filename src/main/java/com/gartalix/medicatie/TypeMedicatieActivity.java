/*
 * Lets the user choose a medication type from the R.array.type_medicatie spinner, either as a
 * wizard step or as an editor. A STOCK_KEY extra means wizard mode: the name, start date and stock
 * received are forwarded with the chosen type to FrequentieActivity. Only TYPE_OF_TREATMANT_KEY
 * means edit mode: the type is returned as the result. The type travels as the spinner's display
 * string and is matched back to a position without regard to case.
 */
package com.gartalix.medicatie;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.gartalix.ParentActivity;
import com.gartalix.R;

public class TypeMedicatieActivity extends ParentActivity
{
    private Button       leftButton;
    private Button       rightButton;
    private Spinner      typeSpinner;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
        // Request code 1 is the FrequentieActivity launch. The returned intent carries the type,
        // so the spinner is set back to the type chosen earlier.
        if (requestCode == 1)
        {
            if (! intent.hasExtra("TYPE_OF_TREATMANT_KEY"))
            {
                return;
            }
            
            String previouslySelectedType = intent.getStringExtra("TYPE_OF_TREATMANT_KEY");
            String[] types = getResources().getStringArray(R.array.type_medicatie);
            
            // If no entry matches, the spinner keeps its current selection. If several match, the
            // loop runs on and the last one is selected.
            for (int i = 0; i < types.length; i++)
            {
                if (types[i].equalsIgnoreCase(previouslySelectedType))
                {
                    typeSpinner.setSelection(i);
                }
            }
        }
    }

    @Override
    public void onBackPressed() 
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
    @Override
    public void onClick(View v) 
    {
        super.onClick(v);
        
        if (v.getId() == leftButton.getId())
        {
            this.finish();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
        else if (v.getId() == rightButton.getId())
        {
            if (getIntent().hasExtra("STOCK_KEY"))
            {
                Intent intent = new Intent(this, FrequentieActivity.class);
                // REORDER_TO_FRONT reuses an existing FrequentieActivity in the task instead of
                // creating another.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("MEDICAMENT_NAME_KEY", getIntent().getStringExtra("MEDICAMENT_NAME_KEY"));
                // Values from earlier steps are copied on unchanged; each -1 default applies only
                // when that extra is missing.
                intent.putExtra("START_DATE_KEY", getIntent().getLongExtra("START_DATE_KEY", -1));
                intent.putExtra("STOCK_KEY", getIntent().getFloatExtra("STOCK_KEY", -1));
                // The selected string, not its index, is stored, which is why the string is
                // matched back later.
                intent.putExtra("TYPE_OF_TREATMANT_KEY", (String)typeSpinner.getSelectedItem());
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
            else if (getIntent().hasExtra("TYPE_OF_TREATMANT_KEY"))
            {
                // Edit mode: only the type goes back to the caller.
                Intent intent = new Intent();
                intent.putExtra("TYPE_OF_TREATMANT_KEY", (String)typeSpinner.getSelectedItem());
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
        this.setContentView(R.layout.type_medicatie);
        leftButton    = (Button)findViewById(R.id.typeMedicatie_topBarLeftButton);
        rightButton   = (Button)findViewById(R.id.typeMedicatie_topBarRightButton);
        typeSpinner   = (Spinner)findViewById(R.id.typeMedicatie_spinner1);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // In edit mode the spinner is set to the stored type once, so a stop and restart keeps
        // the user's change.
        if (getIntent().hasExtra("TYPE_OF_TREATMANT_KEY"))
        {
            String   selectedType;
            String[] types = getResources().getStringArray(R.array.type_medicatie);
            selectedType = getIntent().getStringExtra("TYPE_OF_TREATMANT_KEY");
            
            for (int i = 0; i < types.length; i++)
            {
                if (types[i].equalsIgnoreCase(selectedType))
                {
                    typeSpinner.setSelection(i);
                    // Stops at the first case-insensitive match.
                    break;
                }
            }
        }
    }
    @Override
    public void onStart() 
    {
        super.onStart();
        initBottomMenu();
        highlightMenuItem(2);
        if (getIntent().hasExtra("STOCK_KEY"))
        {
            // Setting the launch intent as the result hands the wizard data back to
            // VoorraadActivity when the user leaves this step.
            setResult(RESULT_OK, getIntent());
            leftButton.setText(R.string.voorraad_screen_caption_text);
            rightButton.setText(R.string.volgende);
            leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        }
        else if (getIntent().hasExtra("TYPE_OF_TREATMANT_KEY")) 
        {
            // Leaving the editor without saving reports RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            leftButton.setText(R.string.detail_screen_caption_text);
            rightButton.setText(R.string.opslaan);
            leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        }
    }
}
