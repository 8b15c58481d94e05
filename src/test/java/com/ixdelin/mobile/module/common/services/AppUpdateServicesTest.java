/*
 * Drives AppUpdateServices through a download and the completion broadcast, with the download
 * manager shadowed so a query answers the queried request's destination as a finished download.
 * The download helper builds an update bean from JSON, starts the download and returns the
 * request's index as its id; complete then creates the file, registers archive info with a chosen
 * signature and broadcasts completion for that id. In the test, a download whose signature differs
 * from the installed app's starts nothing and the service stops itself, while a matching one
 * starts the installer. Another test checks that UpdateConfigHelper stores the last update time.
 */
package com.ixdelin.mobile.module.common.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;

import com.google.gson.Gson;
import com.ixdelin.mobile.appmaker.update.UpdateConfigHelper;
import com.ixdelin.mobile.module.common.models.AppUpdateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppUpdateServicesTest.DownloadsWithFiles.class)
public class AppUpdateServicesTest {

    /** The host's download manager, answering where each download's file lies. */
    @Implements(DownloadManager.class)
    public static class DownloadsWithFiles extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // DownloadManager.Query has no getter for its ids, so the first id is read from the
            // mIds field by reflection; only that first id is answered.
            long id = ((long[]) ReflectionHelpers.getField(query, "mIds"))[0];
            MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_LOCAL_FILENAME, DownloadManager.COLUMN_STATUS});
            // The filename column is the request's own destination and the status is always
            // successful, so the service finds the file that complete created.
            cursor.addRow(new Object[]{shadowOf(getRequest(id)).getDestination().getPath(), DownloadManager.STATUS_SUCCESSFUL});
            return cursor;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private long download(AppUpdateServices service, String apk) {
        // The bean carries only the apk URL; the name at its end is also the file name the
        // download is saved under, as the destination check below shows.
        AppUpdateBean bean = new Gson().fromJson("{\"downloads\":{\"apk_url\":\"http://localhost:18080/files/" + apk + "\"}}", AppUpdateBean.class);
        service.startDownload(bean);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The test relies on the shadow numbering requests from 0 in the order they are enqueued,
        // so the newest has the count minus one; the second download here gets id 1.
        return downloads.getRequestCount() - 1;
    }

    private void complete(long id, String apk, Signature signature) throws Exception {
        // The file goes where the request's destination points, the public Downloads directory
        // under the apk name, so the path the query answers exists.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apk);
        file.getParentFile().mkdirs();
        file.createNewFile();
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{signature};
        // The package manager then reports the archive as this app's package, signed only with the
        // given signature.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getAbsolutePath(), archive);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling runs the broadcast receiver on the main looper before the caller's asserts.
        shadowOf(app.getMainLooper()).idle();
    }

    @Test
    public void downloadsOverWifiAndInstallsOnlyTheSameSignedApp() throws Exception {
        // Gives the installed app the signature that downloads are compared against.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a1b")};
        ServiceController<AppUpdateServices> controller = Robolectric.buildService(AppUpdateServices.class).create();
        // The service is reached through its local binder, as a bound client would reach it.
        AppUpdateServices service = ((AppUpdateServices.LocalBinder) controller.get().onBind(new Intent())).getService();

        long id = download(service, "mall-2.0.apk");
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        // The request is limited to Wi-Fi networks.
        assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(request).getAllowedNetworkTypes());
        assertEquals("Ixdelin Mall", shadowOf(request).getTitle().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Download/mall-2.0.apk"));
        assertEquals(app.getString(com.ixdelin.mobile.module.common.R.string.app_update_download_start), ShadowToast.getTextOfLatestToast());

        // A signature that differs from the installed app's starts no activity, and the service
        // stops itself.
        complete(id, "mall-2.0.apk", new Signature("ffff"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The same service object takes a second download after stopping, and it gets id 1.
        long second = download(service, "mall-2.1.apk");
        complete(second, "mall-2.1.apk", new Signature("0a1b"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer reads the download through its content URI, as a file URI may not leave the app
        assertEquals("content://downloads/all_downloads/" + second, install.getDataString());
        // Read permission on that URI is granted with the intent so the installer can open the
        // file.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void savesTheLastUpdateTime() {
        // The value is read back from "update_config" under "lastTime" with a default of 0, so a
        // missing key fails the check.
        UpdateConfigHelper.saveLastUpdateTime(app, 1700000000000L);
        assertEquals(1700000000000L, app.getSharedPreferences("update_config", Context.MODE_PRIVATE).getLong("lastTime", 0));
    }
}
