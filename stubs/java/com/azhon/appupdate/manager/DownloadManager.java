// Stand-in for AppUpdate (com.azhon:appupdate), which no registry here serves.
// Written from the app's callers (SplashActivity): only the members they use.
package com.azhon.appupdate.manager;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.azhon.appupdate.config.UpdateConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Shows the new version and its changelog; on confirm downloads the apk into the cache dir and installs it. */
public class DownloadManager {

    private static final String TAG = "AppUpdate";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String apkUrl = "";
    private String apkName = "";
    private int smallIcon = -1;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private int apkVersionCode = 1;
    private String apkVersionName = "";
    private String apkSize = "";
    private String authorities = "";
    private String apkDescription = "";
    private boolean downloaded;

    private DownloadManager(Context context) {
        this.context = context;
    }

    /**
     * Returns a new manager on every call, so no settings carry over between calls; the library's
     * getInstance keeps one shared instance and returns it each time.
     */
    public static DownloadManager getInstance(Context context) {
        return new DownloadManager(context);
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    /** Shown as is in the dialog. */
    public DownloadManager setApkSize(String apkSize) {
        this.apkSize = apkSize;
        return this;
    }

    /** The FileProvider authority the installer gets the apk through. */
    public DownloadManager setAuthorities(String authorities) {
        this.authorities = authorities;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    /** Shows the update dialog. */
    public void download() {
        if (TextUtils.isEmpty(apkUrl) || TextUtils.isEmpty(apkName)) {
            throw new IllegalArgumentException("apkUrl and apkName can not be empty!");
        }
        log("update dialog for version " + apkVersionName + " (" + apkVersionCode + ")");
        // The dialog is built and shown whatever apkVersionCode is; the library shows it only when
        // apkVersionCode is greater than the installed app's version code.
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int) (20 * dp), (int) (16 * dp), (int) (20 * dp), (int) (16 * dp));
        if (configuration.getDialogImage() != -1) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setImageResource(configuration.getDialogImage());
            root.addView(image);
        }
        TextView title = new TextView(context);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setText("发现新版本 " + apkVersionName);
        root.addView(title);
        if (!TextUtils.isEmpty(apkSize)) {
            TextView size = new TextView(context);
            size.setText("安装包大小：" + apkSize);
            root.addView(size);
        }
        TextView description = new TextView(context);
        description.setText(apkDescription);
        description.setPadding(0, (int) (8 * dp), 0, (int) (8 * dp));
        root.addView(description);
        Button update = new Button(context);
        update.setText("立即升级");
        if (configuration.getDialogButtonColor() != -1) {
            update.setBackgroundColor(configuration.getDialogButtonColor());
        }
        if (configuration.getDialogButtonTextColor() != 0) {
            update.setTextColor(configuration.getDialogButtonTextColor());
        }
        root.addView(update);

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(root);
        boolean forced = configuration.isForcedUpgrade();
        builder.setCancelable(!forced);
        if (!forced) {
            builder.setNegativeButton("取消", null);
        }
        AlertDialog dialog = builder.create();
        File apk = new File(context.getCacheDir(), apkName);
        update.setOnClickListener(v -> {
            if (downloaded) {
                install(apk);
                return;
            }
            update.setEnabled(false);
            update.setText("下载中…");
            // The download runs on a plain thread started from the dialog, with progress written
            // to the button; the library hands the download to its own service.
            new Thread(() -> {
                boolean ok = fetch(apk, update);
                handler.post(() -> {
                    update.setEnabled(true);
                    if (!ok) {
                        update.setText("下载失败，点击重试");
                        return;
                    }
                    downloaded = true;
                    update.setText("安装");
                    if (configuration.isShowNotification()) {
                        notifyDone(apk);
                    }
                    if (configuration.isJumpInstallPage()) {
                        install(apk);
                    }
                    if (!forced) {
                        dialog.dismiss();
                    }
                });
            }).start();
        });
        dialog.show();
    }

    /** Background thread: apkUrl -> file, progress shown on the button. */
    private boolean fetch(File file, Button button) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                log("download failed: HTTP " + conn.getResponseCode());
                return false;
            }
            long total = conn.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.post(() -> button.setText("下载中 " + percent + "%"));
                    }
                }
            }
            log("downloaded " + file + " (" + done + " bytes)");
            return true;
        } catch (Exception e) {
            log("download failed: " + e);
            file.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private Intent installIntent(File apk) {
        Uri uri = FileProvider.getUriForFile(context, authorities, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void install(File apk) {
        context.startActivity(installIntent(apk));
    }

    private void notifyDone(File apk) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(TAG, "应用更新", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pi = PendingIntent.getActivity(context, 0, installIntent(apk), flags);
        nm.notify(1, new NotificationCompat.Builder(context, TAG)
                .setSmallIcon(smallIcon != -1 ? smallIcon : android.R.drawable.stat_sys_download_done)
                .setContentTitle("下载完成")
                .setContentText("点击安装 " + apkVersionName)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build());
    }

    private void log(String msg) {
        if (configuration.isEnableLog()) {
            Log.d(TAG, msg);
        }
    }
}
