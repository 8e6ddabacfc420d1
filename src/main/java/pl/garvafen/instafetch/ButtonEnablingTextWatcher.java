package pl.garvafen.instafetch;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * Simple {@link android.text.TextWatcher} which enables or disables a 
 * {@link android.widget.Button}, based on the text of an {@link android.widget.EditText}.
 *
 */
final class ButtonEnablingTextWatcher implements TextWatcher {

	final EditText text;
	final Button button;

	ButtonEnablingTextWatcher(final EditText text, final Button button) {
				
		this.text = text;
		this.button = button;
	}

	public final void beforeTextChanged(CharSequence c, int start, int count, int after) {}

	public final void onTextChanged(CharSequence c, int start, int before, int count) {}

	/**
	 * Reads the EditText again instead of using the Editable argument.
	 */
	public final void afterTextChanged(Editable e) {
		
		String text = this.text.getText().toString();
		
		// Text made only of whitespace leaves the button disabled.
		if (text != null && text.trim().length() > 0) {
			
			this.button.setEnabled(true);
		}
		else {
			
			this.button.setEnabled(false);
		}
	}
}
