package com.beldatro.tv.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldatro.tv.R;

/**
 * A prompt dialog with a title, a message, a confirm and a cancel button (ids lblTitle1,
 * lblContent, confirm_btn, cancel_btn in its layout). A button press calls its listener and
 * dismisses the dialog. AllowBack false keeps the back key from closing it.
 */
public class InfoDialog extends Dialog {

	/** False: the back key does not close the dialog. */
	public boolean AllowBack = true;

	private TextView lblTitle, lblContent;
	private Button confirmBtn, cancelBtn;
	private DialogInterface.OnClickListener confirmListener, cancelListener;

	public InfoDialog(Context context, String title, String content) {
		this(context, R.style.dialogStyle, R.layout.layout_dialog);
		setTitle(title);
		setContent(content);
	}

	public InfoDialog(Context context, int themeRes, int layoutRes) {
		super(context, themeRes);
		setContentView(layoutRes);
		lblTitle = (TextView) findViewById(R.id.lblTitle1);
		lblContent = (TextView) findViewById(R.id.lblContent);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		if (confirmBtn != null) {
			confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (confirmListener != null) {
						confirmListener.onClick(InfoDialog.this, DialogInterface.BUTTON_POSITIVE);
					}
					dismiss();
				}
			});
		}
		if (cancelBtn != null) {
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cancelListener != null) {
						cancelListener.onClick(InfoDialog.this, DialogInterface.BUTTON_NEGATIVE);
					}
					dismiss();
				}
			});
		}
	}

	public void setTitle(String title) {
		if (lblTitle != null) {
			lblTitle.setText(title);
		}
	}

	public void setContent(String content) {
		if (lblContent != null) {
			lblContent.setText(content);
		}
	}

	public void setConfirmButtonText(String text) {
		if (confirmBtn != null) {
			confirmBtn.setText(text);
		}
	}

	public void setCancelButtonText(String text) {
		if (cancelBtn != null) {
			cancelBtn.setText(text);
		}
	}

	/** True hides the cancel button. */
	public void setCancelGone(boolean gone) {
		if (cancelBtn != null) {
			cancelBtn.setVisibility(gone ? View.GONE : View.VISIBLE);
		}
	}

	public void setConfirmButtonClickListener(DialogInterface.OnClickListener listener) {
		confirmListener = listener;
	}

	public void setCancelButtonClickListener(DialogInterface.OnClickListener listener) {
		cancelListener = listener;
	}

	@Override
	public void onBackPressed() {
		if (AllowBack) {
			super.onBackPressed();
		}
	}
}
