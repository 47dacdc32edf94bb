package com.mibevan.truyencv.reader.core.views.tts;

import android.content.Context;
import android.widget.EditText;

import com.mibevan.truyencv.reader.core.views.base.ReadDialog;

/**
 * Dialog chọn thời lượng chuyển đổi văn bản thành giọng nói
 */
public class TextToSpeechTimerDialog extends ReadDialog {
	public EditText durationInput;

	/**
	 * The caller chooses the layout; this class adds only the input field.
	 */
	public TextToSpeechTimerDialog(Context context, int layoutId) {
		super(context, layoutId);
	}
}
