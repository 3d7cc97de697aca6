package com.prirotor.android;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

/**
 * The mail dialog. Its title decides what it sends: R.string.contact_gm_title a feedback with a
 * type, R.string.mail_report_title a report about reportTarget, any other a mail to an addressee
 * that may be picked from the friend names in addresses.
 */
public final class MailComposer {
    final Context context;
    final int dialogTitle;
    final String[] addresses;
    final String reportTarget;
    final MailDialogListener itemListener;
    View dialogView;
    EditText bodyField;
    RadioGroup typeGroup;
    EditText addresseeField;
    EditText titleField;
    EditText contentField;

    public MailComposer(Context context, int dialogTitle, String[] addresses, String reportTarget) {
        this.context = context;
        this.dialogTitle = dialogTitle;
        this.addresses = addresses;
        this.reportTarget = reportTarget;
        this.itemListener = new MailDialogListener(this);
    }

    public AlertDialog show() {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (dialogTitle == R.string.contact_gm_title || dialogTitle == R.string.mail_report_title) {
            dialogView = inflater.inflate(R.layout.mail_body, null);
            bodyField = (EditText) dialogView.findViewById(R.id.mail_body);
            typeGroup = (RadioGroup) dialogView.findViewById(R.id.mail_type);
            // A report is sent with the default mail type, so it offers no choice.
            typeGroup.setVisibility(dialogTitle == R.string.contact_gm_title ? View.VISIBLE : View.GONE);
        } else {
            dialogView = inflater.inflate(R.layout.mail_view, null);
            addresseeField = (EditText) dialogView.findViewById(R.id.mail_addressee);
            titleField = (EditText) dialogView.findViewById(R.id.mail_subject);
            contentField = (EditText) dialogView.findViewById(R.id.mail_content);
            dialogView.findViewById(R.id.mail_friends).setOnClickListener(itemListener);
        }
        return new AlertDialog.Builder(context)
                .setTitle(dialogTitle)
                .setView(dialogView)
                .setPositiveButton("发送", itemListener)
                .setNegativeButton("取消", null)
                .show();
    }
}
