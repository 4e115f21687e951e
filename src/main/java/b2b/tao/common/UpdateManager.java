/*
 * Checks for app updates. It fetches version XML from the server on a TaskManager background task,
 * parses it with Update.parse, and posts the result back to the main thread. There, the server
 * version is compared with the installed versionName segment by segment. A newer version opens a
 * dialog listing the numbered release notes, while failures or an up-to-date app produce a toast
 * only when the caller asked for one.
 */
package b2b.tao.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.api.TaskManager;
import b2b.tao.bean.Update;

/**
 * 检查更新：从服务器取最新版本信息(XML，见 bean/Update)，比当前版本新时提示下载
 */
public class UpdateManager {

	/**
	 * Created lazily on first request and reused afterwards.
	 */
	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 后台取版本信息，结果在主线程显示。showNoUpdateMsg 为 true 时，没有新版本或检查失败也提示。
	 */
	public void checkAppUpdate(final Context context, final boolean showNoUpdateMsg) {
		// The Handler is bound to the main looper so the result can be shown from the background
		// task.
		final Handler handler = new Handler(Looper.getMainLooper());
		TaskManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				Update update = null;
				// Any network or parse exception leaves update null, which showResult treats as a
				// failed check.
				try {
					update = Update.parse(get(AppContext.SERVER + "update.php?action=check"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Update result = update;
				handler.post(new Runnable() {
					@Override
					public void run() {
						showResult(context, result, showNoUpdateMsg);
					}
				});
			}
		});
	}

	private void showResult(Context context, Update update, boolean showNoUpdateMsg) {
		String current = "";
		// If the package cannot be found, current stays "", which isNewer reads as version 0.
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing result or an error field of exactly "true" counts as failure. The server's
		// error message is used when present, otherwise a generic one.
		if (update == null || "true".equals(update.getError())) {
			if (showNoUpdateMsg) {
				UIHelper.ToastMessage(context, update == null || StringUtils.isEmpty(update.getErrorMsg())
						? "检查更新失败" : update.getErrorMsg());
			}
		} else if (isNewer(update.getVer(), current)) {
			showUpdateDialog(context, update, current);
		} else if (showNoUpdateMsg) {
			UIHelper.ToastMessage(context, "当前已经是最新版本");
		}
	}

	private void showUpdateDialog(final Context context, final Update update, String current) {
		// The views are looked up in the dialog that SecondPromptDialog has just shown, so
		// showDialog must run before these lookups.
		final SecondPromptDialog secondPromptDialog = SecondPromptDialog.getInstance();
		secondPromptDialog.showDialog(context);
		Dialog dialog = secondPromptDialog.getDialog();
		TextView titleName = (TextView) dialog.findViewById(R.id.tao_config_update_tv_name);
		ScrollView content = (ScrollView) dialog.findViewById(R.id.tao_config_update_rl_content);
		Button cancel = (Button) dialog.findViewById(R.id.tao_config_update_bt_cancle);
		Button confirm = (Button) dialog.findViewById(R.id.tao_config_update_bt_confirm);

		titleName.setText("发现新版本 " + update.getVer());
		// 更新说明按数字分段(Update.parse)，这里逐条编号显示
		StringBuilder notes = new StringBuilder("当前版本 " + current + "\n");
		if (update.getDesc() != null) {
			int k = 0;
			for (String line : update.getDesc()) {
				// The regex strips leading dots, "、", ")" and whitespace left over from the
				// numeric split. So ". fix crash" becomes "fix crash" and is shown as "1. fix
				// crash". Lines left empty are skipped and do not use up a number.
				line = line.replaceFirst("^[.、)\\s]+", "").trim();
				if (line.length() > 0) {
					notes.append("\n").append(++k).append(". ").append(line);
				}
			}
		}
		TextView notesView = new TextView(context);
		notesView.setText(notes);
		notesView.setTextColor(context.getResources().getColor(R.color.white));
		content.addView(notesView);
		confirm.setText(R.string.config_confirm_name);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				secondPromptDialog.dissDialog();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				secondPromptDialog.dissDialog();
				// The confirm button always closes the dialog. The download page opens in a
				// viewing app only if the update gave a URL.
				if (!StringUtils.isEmpty(update.getUrl())) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUrl())));
				}
			}
		});
	}

	/**
	 * 按 "." 分段逐段比较数字，ver 比 current 大时为 true
	 */
	private static boolean isNewer(String ver, String current) {
		if (StringUtils.isEmpty(ver)) {
			return false;
		}
		// Segments are compared as numbers, so "1.10" beats "1.9" because 10 > 9. Missing or
		// non-numeric segments count as 0, so "2.0" versus "2" is equal and returns false.
		String[] a = ver.trim().split("\\.");
		String[] b = current == null ? new String[0] : current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? StringUtils.toInt(a[i], 0) : 0;
			int y = i < b.length ? StringUtils.toInt(b[i], 0) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Both timeouts are 10 seconds. A timeout throws, and the caller turns that into a failed
		// check.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = is.read(buffer)) != -1) {
				bos.write(buffer, 0, n);
			}
			is.close();
			// The whole body is buffered in memory and decoded as UTF-8. The finally block
			// disconnects on success and on error.
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
