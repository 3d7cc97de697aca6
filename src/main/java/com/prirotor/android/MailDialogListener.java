/*
 * Handles both kinds of click in the mail compose dialog. The dialog callback sends feedback, a
 * report or a mail depending on composer.dialogTitle, or fills in the addressee from the address
 * list. The view callback opens that address list.
 */
package com.prirotor.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;

import com.prirotor.config.GameDataReader;
import com.prirotor.engine.GameCanvas;
import com.prirotor.net.packet.Logger;

final class MailDialogListener implements DialogInterface.OnClickListener, View.OnClickListener{
	private MailComposer composer;
	MailDialogListener(MailComposer mailComposer) {
		composer = mailComposer;
	}
	//dialog选项点击事件
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// BUTTON_POSITIVE is negative, so this branch cannot clash with list item indexes, which
		// start at 0. Other buttons fall through and do nothing.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			//发送邮件等
			if(composer.dialogTitle == R.string.contact_gm_title){//反馈
				String feedback = composer.bodyField.getText().toString().trim();   
				// The feedback type that gets sent is the checked radio button's label, not its
				// id.
				RadioButton rb = (RadioButton)composer.dialogView.findViewById(composer.typeGroup.getCheckedRadioButtonId());  
				Logger.log("feedback = "+feedback+"type = "+rb.getText());
				GameCanvas.mailSender.sendFeedback(feedback,  rb.getText().toString());
			}else if(composer.dialogTitle == R.string.mail_report_title){
				String reportContent = composer.bodyField.getText().toString().trim();
				GameCanvas.mailSender.sendReport(composer.reportTarget, reportContent, GameDataReader.mailTypes.defaultType);
			}else{
	            String addressee = composer.addresseeField.getText().toString().trim();
	            String mailTitle = composer.titleField.getText().toString().trim();
	            String mailContent = composer.contentField.getText().toString().trim();
	            Logger.log("addressee = "+addressee+"mailTitle = "+mailTitle+"mailContent = "+mailContent);
	
	            GameCanvas.mailSender.sendMail(mailTitle, addressee, mailContent, GameDataReader.mailTypes.defaultType);
			}
            
		}
		else if (which >=0) {
			System.out.println("======================== "+which);
			String selectedItem = composer.addresses[which];
			composer.addresseeField.setText(selectedItem);
		}
	}
	@Override
	public final void onClick(View v) {
		new AlertDialog
		.Builder(
		composer.context)
		.setTitle("好友列表")
		.setItems(
				composer.addresses,
				composer.itemListener)
		.create()
		.show();
	}
}
