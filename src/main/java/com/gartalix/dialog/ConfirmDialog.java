package com.gartalix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gartalix.R;

/**
 * A dialog with a title, a message and a yes and a no button. The clicks on both buttons go to
 * the listener given to create, which tells them apart with getYesButtonId and getNoButtonId and
 * dismisses the dialog itself. Without a listener both buttons just close the dialog.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
	
	
	private TextView titleTextView;
	private TextView messageTextView;
	private Button yesButton;
	private Button noButton;
	private View.OnClickListener listener;
	
	
	private ConfirmDialog( Context context ) {
		super( context );
	}
	
	
	public static ConfirmDialog create( Context context, View.OnClickListener listener ) {
		ConfirmDialog dialog = new ConfirmDialog( context );
		dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		dialog.setContentView( R.layout.confirm_dialog );
		
		dialog.titleTextView = (TextView) dialog.findViewById( R.id.confirmDialog_title );
		dialog.messageTextView = (TextView) dialog.findViewById( R.id.confirmDialog_message );
		dialog.yesButton = (Button) dialog.findViewById( R.id.confirmDialog_yesButton );
		dialog.noButton = (Button) dialog.findViewById( R.id.confirmDialog_noButton );
		dialog.listener = listener;
		
		dialog.yesButton.setOnClickListener( dialog );
		dialog.noButton.setOnClickListener( dialog );
		
		return dialog;
	}
	
	
	@Override
	public void onClick( View v ) {
		if ( listener != null ) {
			listener.onClick( v );
		} else {
			dismiss();
		}
	}
	
	
	@Override
	public void setTitle( int titleId ) {
		titleTextView.setText( titleId );
		titleTextView.setVisibility( View.VISIBLE );
	}
	
	
	public void setMessage( int messageId ) {
		messageTextView.setText( messageId );
	}
	
	
	public void setMessage( String message ) {
		messageTextView.setText( message );
	}
	
	
	public void setYesButtonText( String text ) {
		yesButton.setText( text );
	}
	
	
	public void setNoButtonText( String text ) {
		noButton.setText( text );
	}
	
	
	public int getYesButtonId() {
		return yesButton.getId();
	}
	
	
	public int getNoButtonId() {
		return noButton.getId();
	}
	
	
}
