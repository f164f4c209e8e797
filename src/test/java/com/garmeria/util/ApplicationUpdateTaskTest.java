/*
 * Runs the update check two ways: as the main screen starts it, and directly against chosen
 * repository folders. It then inspects the saved file, the intents recorded in Host.external,
 * dialogs and toasts. A newer version must be saved under download and handed to the package
 * installer. A bad hash or a missing file must show an error toast and send no install intent.
 */
package com.garmeria.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.garmeria.host.Host;
import com.garmeria.shahrnama.module.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.garmeria.host.HostRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The update check that the map screen starts, against the update repository stub. */
@RunWith(HostRunner.class)
public class ApplicationUpdateTaskTest {

    /**
     * The folder is appended to the repository base, with version.txt as the version file and
     * Shahrnama as the start of the saved name, as in Shahrnama-2.apk. Settling lets the task
     * finish before the asserts.
     */
    private static void check(Activity activity, String folder) {
        new ApplicationUpdateTask(activity, "http://updates.example/" + folder + "/", "version.txt", "Shahrnama").execute();
        Host.settle();
    }

    /**
     * Returns the first recorded outgoing intent whose action matches, or null if none does.
     */
    private static Intent sentIntent(String action) {
        for (int i = 0; i < Host.external.size(); i++) {
            if (action.equals(Host.external.get(i).intent.getAction())) {
                return Host.external.get(i).intent;
            }
        }
        return null;
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndHandedToTheInstaller() {
        // The repository URL comes from meta-data, so it is set before start for the launch check
        // to use the newer folder.
        Host.setMetaData("setting.update.repositoryurl", "http://updates.example/newer/");
        Host.start(MainActivity.class, null);

        File apk = new File(Environment.getExternalStorageDirectory() + "/download/Shahrnama-2.apk");
        assertTrue(apk.length() > 0);
        Intent install = sentIntent(Intent.ACTION_VIEW);
        assertEquals(apk.getPath(), install.getData().getPath());
        // The install intent must carry the saved file's path and the APK MIME type. The dialog
        // must exist but no longer be showing.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void upToDateDoesNothingAndFailuresInstallNothing() {
        Activity activity = Host.start(MainActivity.class, null);
        // With the default repository, the launch check sends no intent and creates no dialog.
        assertTrue(Host.external.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());

        check(activity, "badhash");
        assertEquals("خطا در دریافت فایل بروزرسانی", ShadowToast.getTextOfLatestToast());
        assertNull(sentIntent(Intent.ACTION_VIEW));

        check(activity, "missing");
        assertTrue(ShadowToast.showedToast("خطا در مسیر دریافت فایل بروزرسانی"));
        assertNull(sentIntent(Intent.ACTION_VIEW));
        // After the missing-file failure, a home intent (ACTION_MAIN with CATEGORY_HOME) must have
        // been sent.
        assertTrue(sentIntent(Intent.ACTION_MAIN).hasCategory(Intent.CATEGORY_HOME));
    }
}
