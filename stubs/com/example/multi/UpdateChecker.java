// Stand-in for the update library's checker, a small working replacement: fetches serverUrl + configName
// (the system property update.server, when set, replaces serverUrl), reads versionCode and versionName,
// and offers to download serverUrl + apkName when that version is newer than the installed one.
package com.example.multi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import lib.update.config.UpdateConfig;

import org.w3c.dom.Document;

public class UpdateChecker {
	public static String apkName;
	public String packageName;
	public String configName;
	public String serverUrl;
	private final Context context;

	public static class UpdateInfo {
		public final int versionCode;
		public final String versionName;

		UpdateInfo(int versionCode, String versionName) {
			this.versionCode = versionCode;
			this.versionName = versionName;
		}
	}

	public UpdateChecker(Context context) {
		this.context = context;
	}

	// A network is up.
	@SuppressWarnings("deprecation")
	public boolean canUpdate() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	// A check completed today.
	public boolean hasChecked() {
		return today().equals(prefs().getString("checked", null));
	}

	// The installed version.
	@SuppressWarnings("deprecation")
	public UpdateInfo getDefaultInfo() {
		try {
			PackageInfo p = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return new UpdateInfo(p.versionCode, p.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			return new UpdateInfo(0, null);
		}
	}

	// Fetches the server's file off the UI thread; back on it, records the check and shows a newer version.
	public void checkUpdate() {
		final String url = server() + configName;
		new Thread(() -> {
			try {
				UpdateInfo info = fetch(url);
				new Handler(Looper.getMainLooper()).post(() -> {
					prefs().edit().putString("checked", today()).apply();
					showResult(info, true);
				});
			} catch (Exception e) {
				Log.w("UpdateChecker", "no update info from " + url, e);
			}
		}).start();
	}

	// Asks to download the version in info, only when it is newer than the installed one.
	public void showResult(UpdateInfo info, boolean checked) {
		if (info == null || info.versionCode <= getDefaultInfo().versionCode) {
			return;
		}
		final Uri apk = Uri.parse(server() + apkName);
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + info.versionName)
				.setMessage("发现新版本 " + info.versionName + "，是否下载？")
				.setPositiveButton("下载", (dialog, which) ->
						context.startActivity(new Intent(Intent.ACTION_VIEW, apk)))
				.setNegativeButton("取消", null)
				.show();
	}

	private static UpdateInfo fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		try (InputStream in = c.getInputStream()) {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			return new UpdateInfo(Integer.parseInt(text(doc, "versionCode")), text(doc, "versionName"));
		} finally {
			c.disconnect();
		}
	}

	private static String text(Document doc, String tag) {
		return doc.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	private String server() {
		return System.getProperty("update.server", serverUrl);
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(UpdateConfig.productName, Context.MODE_PRIVATE);
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
}
