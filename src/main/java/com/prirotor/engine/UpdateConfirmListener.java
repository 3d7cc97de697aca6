/*
 * Runs the update on two threads. onClick, on the UI thread, dismisses the prompt, asks for the
 * download dialog and starts a download thread running run. That thread copies the file, reports
 * progress through the handler, then posts the install or failure step back to the main thread,
 * where dialogs and activity starts belong.
 */
package com.prirotor.engine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.prirotor.net.packet.AppEnvironment;
import com.prirotor.net.packet.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 确认 on the update: downloads GameCanvas.updateUrl off the UI thread with the progress dialog
 * showing, then hands the saved file to the package installer.
 */
class UpdateConfirmListener implements DialogInterface.OnClickListener, Runnable {
	final MessageHandler handler;

	UpdateConfirmListener(MessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.sendEmptyMessage(GameCanvas.MSG_DOWNLOADING);
		new Thread(this, "update-download").start();
	}

	@Override
	public void run() {
		final File file = new File(AppEnvironment.context.getExternalFilesDir(null), "update.apk");
		boolean saved = false;
		try {
			URLConnection connection = new URL(GameCanvas.updateUrl).openConnection();
			GameCanvas.downloadedSize = 0;
			// getContentLength gives -1 when the length is unknown.
			GameCanvas.totalSize = connection.getContentLength();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
					out.write(buffer, 0, n);
					GameCanvas.downloadedSize += n;
					// One progress message is sent per buffer read, and each read brings up to
					// 8192 bytes.
					handler.sendEmptyMessage(GameCanvas.MSG_DOWNLOAD_PROGRESS);
				}
			}
			// This is reached only after the copy finished and both streams closed, so a partial
			// file is never installed.
			saved = true;
		} catch (IOException e) {
			Logger.log("update download failed: " + e);
		}
		final boolean install = saved;
		handler.post(new Runnable() {
			public void run() {
				handler.host.downloadDialog.dismiss();
				if (install) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					// This flag lets the installer start from a context that is not an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppEnvironment.context.startActivity(intent);
				} else {
					handler.host.addSystemMessage("更新下载失败");
				}
			}
		});
	}
}
