package nb;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.nf.util.debug.NFDebug;

/**
 * In-app update through Play: checks for an update and runs the flexible flow (download in the
 * background, then install). The flow's result comes back on request code 99007.
 */
public class AppUpdateHelper {
    public static final int REQUEST_CODE = 99007;
    private static final String LOG_TAG = "nf_google_play_core";

    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installListener;

    public AppUpdateHelper() {
    }

    /** Created on first use; debug builds get FakeAppUpdateManager, as the review does. */
    private AppUpdateManager getManager(Activity activity) {
        if (appUpdateManager == null) {
            if (NFDebug.IsDebug()) {
                appUpdateManager = new FakeAppUpdateManager(activity);
            } else {
                appUpdateManager = AppUpdateManagerFactory.create(activity);
            }
        }
        return appUpdateManager;
    }

    /**
     * Asks Play for the update state: a downloaded update is installed, an available one that
     * allows the flexible type starts the flexible flow.
     */
    public void checkForUpdate(Activity activity) {
        if (activity == null) {
            return;
        }
        AppUpdateManager manager = getManager(activity);
        manager.getAppUpdateInfo().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                NFDebug.LogW(LOG_TAG, "AppUpdate check failed " + task.getException());
                return;
            }
            AppUpdateInfo info = task.getResult();
            NFDebug.LogD(LOG_TAG, "AppUpdate availability:", NFDebug.LogStr(info.updateAvailability()));
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                manager.completeUpdate();
            } else if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                startFlow(manager, info, activity);
            }
        });
    }

    /** Starts the flexible flow when Play offers an update (the "updateFlexible" request). */
    public void startFlexibleUpdate(Activity activity) {
        if (activity == null) {
            return;
        }
        AppUpdateManager manager = getManager(activity);
        manager.getAppUpdateInfo().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult().updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                startFlow(manager, task.getResult(), activity);
            } else {
                NFDebug.LogD(LOG_TAG, "AppUpdate no flexible update");
            }
        });
    }

    /** Listens for the download, installs it once downloaded, and shows Play's update dialog. */
    private void startFlow(AppUpdateManager manager, AppUpdateInfo info, Activity activity) {
        if (installListener == null) {
            installListener = state -> {
                NFDebug.LogD(LOG_TAG, "AppUpdate install status:", NFDebug.LogStr(state.installStatus()));
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    manager.completeUpdate();
                } else if (state.installStatus() == InstallStatus.INSTALLED || state.installStatus() == InstallStatus.FAILED
                        || state.installStatus() == InstallStatus.CANCELED) {
                    manager.unregisterListener(installListener);
                    installListener = null;
                }
            };
            manager.registerListener(installListener);
        }
        try {
            manager.startUpdateFlowForResult(info, activity, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE), REQUEST_CODE);
        } catch (Exception e) {
            NFDebug.LogE(LOG_TAG, e);
        }
    }

    /** The update dialog's answer (request code 99007): refused or failed stops listening. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        NFDebug.LogD(LOG_TAG, "AppUpdate result:", NFDebug.LogStr(resultCode));
        if (resultCode != Activity.RESULT_OK && appUpdateManager != null && installListener != null) {
            appUpdateManager.unregisterListener(installListener);
            installListener = null;
        }
    }
}
