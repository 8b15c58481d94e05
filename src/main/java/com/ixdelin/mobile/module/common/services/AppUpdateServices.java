/*
 * Downloads an app update APK through the system DownloadManager and, when that download finishes,
 * opens the package installer if the file's package name and signatures match the running app. A
 * client binds, gets the service from LocalBinder and calls startDownload, which enqueues the
 * request and keeps its id in downloadId. The receiver registered in onCreate handles
 * download-complete and notification-click broadcasts. It acts on a completion only when the id
 * matches the kept one, and then stops the service, whose onDestroy unregisters the receiver.
 */
package com.ixdelin.mobile.module.common.services;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.common.models.AppUpdateBean;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUpdateServices extends Service{

    /**
     * The same binder goes to every binding client, and getService on it returns this very service
     * instance.
     */
    private IBinder binder = new LocalBinder();

    /**
     * The last URL path segment, used both as the local file name under public Downloads and as
     * the text that is replaced by its encoded form.
     */
    private String apkFileName;
    /**
     * Id of the latest enqueued download; a second startDownload overwrites it, so only the latest
     * download leads to an install.
     */
    private long downloadId;

    /**
     * Assigned in startDownload; the receiver uses it to query the finished download and to
     * resolve its content URI.
     */
    private DownloadManager downloadManager;
    private BroadcastReceiver downloadReceiver;

    /**
     * 判断是否含有中文
     */
    private boolean hasChinese(String str) {
        // Matches any character in the CJK ideograph range U+4E00 to U+9FA5, and the first match
        // is enough: "更新.apk" gives true, "app-1.2.apk" false.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    private String getFileName(String url) {
        // Takes whatever follows the last "/", so "dl/files/app.apk" gives "app.apk" and a query
        // string stays attached. String.split drops trailing empty parts, so a trailing slash
        // yields the segment before it.
        String[] segments = url.split("/");
        return segments[segments.length - 1];
    }

    /**
     * 判断下载的apk与当前应用包名及签名是否一致
     */
    private boolean hasSameSignature(String apkPath) {
        PackageManager pm = getPackageManager();
        // Reads package name and signatures from the APK file without installing it; null means
        // the archive could not be parsed.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Both checks must pass: the archive's package name equals this app's, and
            // Arrays.equals finds the same signatures in the same order.
            return getPackageName().equals(archiveInfo.packageName)
                    && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 开始下载apk
     */
    public void startDownload(AppUpdateBean bean) {
        String apkUrl = bean.downloads.apk_url;
        apkFileName = getFileName(apkUrl);
        String downloadUrl;
        if(hasChinese(apkFileName)){
            String encodedName = "";
            try {
                // Only the file name segment is percent-encoded, and only when it holds Chinese
                // characters; on failure encodedName stays "" and the name is removed from the URL.
                encodedName = URLEncoder.encode(apkFileName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // String.replace swaps every occurrence of the name in the URL, not only the last
            // segment.
            downloadUrl = apkUrl.replace(apkFileName, encodedName);
        } else {
            downloadUrl = apkUrl;
        }

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setTitle(getString(R.string.ixdelin_app_name));
        // The notification shows the original, unencoded URL, while the request itself uses
        // downloadUrl.
        request.setDescription(apkUrl);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // Limited to Wi-Fi, so on other networks the system holds the download instead of fetching
        // it.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setMimeType("application/vnd.android.package-archive");
        // The receiver later reads the real local path back from the download, so this destination
        // name is not rebuilt anywhere else.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName);
        downloadId = downloadManager.enqueue(request);

        ToastUtils.showToast(this, R.string.app_update_download_start);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //注册广播接受器
        downloadReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        // Both actions go to one receiver, registered here and unregistered in onDestroy.
        registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑广播接受器
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not used, and the download itself runs in the system manager.
        return START_STICKY;
    }

    /**
     * 下载广播
     */
    public class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                //下载完成
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == AppUpdateServices.this.downloadId) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    // When the download has been removed, moveToFirst fails, filePath stays "" and
                    // no install is started.
                    Cursor cursor = downloadManager.query(query);
                    String filePath = "";
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor
                                .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                        filePath = cursor.getString(columnIndex) ;
                    }
                    cursor.close();
                    if (!TextUtils.isEmpty(filePath)) {
                        File apkFile = new File(filePath);
                        // If the file is gone or the signature check fails, nothing is shown, but
                        // the service still stops below.
                        if (apkFile.exists() && hasSameSignature(apkFile.getAbsolutePath())) {
                            Intent installIntent = new Intent(Intent.ACTION_VIEW);
                            // A service is not an activity, so the installer activity must be
                            // started in a new task.
                            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // From Android 7 a file URI may not leave the app, so the installer
                            // gets the download's content URI and the right to read it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                installIntent.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId), "application/vnd.android.package-archive");
                                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                            }
                            startActivity(installIntent);
                        }
                    }

                    // Runs after every matching completion, installed or not, which leads to
                    // onDestroy and unregisters the receiver.
                    AppUpdateServices.this.stopSelf();
                }
            } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
                //用户点击通知
                Intent viewDownloadsIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                viewDownloadsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Opens the system downloads list, again in a new task since this starts from the
                // service.
                startActivity(viewDownloadsIntent);
            }
        }
    }


    public class LocalBinder extends Binder {
        public AppUpdateServices getService() {
            return AppUpdateServices.this;
        }
    }
}
