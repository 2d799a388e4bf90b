package com.gartalix.medicatie;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.gartalix.ParentActivity;
import com.gartalix.R;

import java.util.ArrayList;

/**
 * This class represents the "Naam" screen for a medicament.
 * It allows the user to enter the name of a medicament or pick one of the suggestions.
 * Besides that, it also guides the user through the medicament insertion process.
 * @see MedicatieActivity
 */
public class NaamActivity extends ParentActivity implements AdapterView.OnItemClickListener {
	volatile ArrayList names;
    private NaamLoadTask nameLoadTask;
    EditText nameEdit;
    ListView nameListView;
    NaamAdapter nameAdapter;
    String medicamentName;
	private Button backButton;
    private Button nextButton;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == 1 && data.hasExtra("MEDICAMENT_NAME_KEY")) {
    		nameEdit.setText(data.getStringExtra("MEDICAMENT_NAME_KEY"));
    	}
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
		
    	overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
    }
    
	@Override
	public void onClick(View source) {
		super.onClick(source);
		
		if (source.getId() == backButton.getId()) {
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
		} else if (source.getId() == nextButton.getId() && nameEdit.getText().toString().length() > 0) {
			if (!getIntent().hasExtra("MEDICAMENT_NAME_KEY")) {
				Intent intent = new Intent(this, StartdatumActivity.class);
				
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				
				intent.putExtra("MEDICAMENT_NAME_KEY", nameEdit.getText().toString());
				
				startActivityForResult(intent, 1);
				
				overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
			} else {
				Intent data = new Intent();
				data.putExtra("MEDICAMENT_NAME_KEY", nameEdit.getText().toString());
				
				this.setResult(RESULT_OK, data);
				finish();
				overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.naam);

		backButton = (Button)findViewById(R.id.naamScreen_topBarLeftButton);
		nextButton = (Button)findViewById(R.id.naamScreen_topBarRightButton);
    	nameListView = (ListView)findViewById(R.id.naamScreen_listView1);
		nameEdit = (EditText)findViewById(R.id.naamScreen_editText1);
		
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		// An existing name is filled in once, so a stop and restart keeps the user's edit.
		if (getIntent().hasExtra("MEDICAMENT_NAME_KEY")) {
	        medicamentName = getIntent().getStringExtra("MEDICAMENT_NAME_KEY");
	        nameEdit.setText(medicamentName);
		}
		
		// Load the medicament suggestions.
		nameLoadTask = new NaamLoadTask(this);
		nameLoadTask.execute();
	}
	
	@Override
	public void onDestroy() {
		// Stop the loading task, if it's not cancelled yet.
		if (nameLoadTask != null && !nameLoadTask.isCancelled()) {
			nameLoadTask.cancel(true);
		}
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView root, View view, int position, long id) {
		// Set the name to the clicked suggestion.
		nameEdit.setText(nameAdapter.getItem(position));
	}

	@Override
	public void onStart() {
		super.onStart();
		
		initBottomMenu();
        highlightMenuItem(2);
        
        // A name in the intent means an existing name is being edited.
        if (!getIntent().hasExtra("MEDICAMENT_NAME_KEY")) {
        	backButton.setText(R.string.medicatie_screen_caption_text);
	    	nextButton.setText(R.string.volgende);
	        backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        } else {
        	setResult(RESULT_CANCELED);
	        
	        backButton.setText(R.string.detail_screen_caption_text);
	    	nextButton.setText(R.string.opslaan);
	        backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        }
	}
}
