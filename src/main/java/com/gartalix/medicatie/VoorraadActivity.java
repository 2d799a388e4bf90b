/*
 * Lets the user enter a stock amount as a float, either as a wizard step or as an editor. A
 * START_DATE_KEY extra means wizard mode: the name and start date received are forwarded with the
 * parsed stock to TypeMedicatieActivity. Only STOCK_KEY means edit mode: the stock is returned as
 * the result. Text that does not parse keeps the screen open and sends nothing on.
 */
package com.gartalix.medicatie;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gartalix.ParentActivity;
import com.gartalix.R;

public class VoorraadActivity extends ParentActivity
{
    private Button       leftButton;
    private Button       rightButton;
    private EditText     stockEditText;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
        // Request code 1 is the TypeMedicatieActivity launch. That step returns its launch intent,
        // which holds STOCK_KEY.
        if (requestCode == 1)
        {
            if (! intent.hasExtra("STOCK_KEY"))
            {
                return;
            }
            
            // String.valueOf of a float always shows a decimal part, so a stock of 30 appears as
            // "30.0".
            stockEditText.setText(String.valueOf(intent.getFloatExtra("STOCK_KEY", -1)));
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
            if (getIntent().hasExtra("START_DATE_KEY"))
            {
                try
                {
                    // Empty text, or a comma decimal such as "2,5", throws NumberFormatException.
                    // The catch below then skips the whole forward step.
                    float stock = Float.parseFloat(stockEditText.getText().toString());
                    Intent intent = new Intent(this, TypeMedicatieActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("MEDICAMENT_NAME_KEY", getIntent().getStringExtra("MEDICAMENT_NAME_KEY"));
                    intent.putExtra("START_DATE_KEY", getIntent().getLongExtra("START_DATE_KEY", -1));
                    intent.putExtra("STOCK_KEY", stock);
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                }
                catch (NumberFormatException e)
                {
                    // Only logged: the user sees no message and stays on this screen.
                    e.printStackTrace();
                }
            }
            else if (getIntent().hasExtra("STOCK_KEY"))
            {
                try
                {
                    Intent intent = new Intent();
                    // Parsing comes before setResult and finish, so bad input leaves the screen
                    // open and the result stays RESULT_CANCELED.
                    intent.putExtra("STOCK_KEY", Float.parseFloat(stockEditText.getText().toString()));
                    setResult(RESULT_OK, intent);
                    this.finish();
                    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.voorraad);
        leftButton    = (Button)findViewById(R.id.voorraadScreen_topBarLeftButton);
        rightButton   = (Button)findViewById(R.id.voorraadScreen_topBarRightButton);
        stockEditText = (EditText)findViewById(R.id.voorraadScreen_editText1);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // In edit mode the stored stock is filled in once, so a stop and restart keeps the
        // user's input.
        if (getIntent().hasExtra("STOCK_KEY"))
        {
            stockEditText.setText(String.valueOf(getIntent().getFloatExtra("STOCK_KEY", -1)));
        }
    }
    @Override
    public void onStart() 
    {
        super.onStart();
        initBottomMenu();
        highlightMenuItem(2);
        if (getIntent().hasExtra("START_DATE_KEY"))
        {
            // Setting the launch intent as the result hands the name and date back to
            // StartdatumActivity when the user leaves this step.
            setResult(RESULT_OK, getIntent());
            leftButton.setText(R.string.startdatum_screen_caption_text);
            rightButton.setText(R.string.volgende);
            leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
        }
        else if (getIntent().hasExtra("STOCK_KEY")) 
        {
            // Leaving the editor without saving reports RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            leftButton.setText(R.string.detail_screen_caption_text);
            rightButton.setText(R.string.opslaan);
            leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        }
    }
}
