package helpers;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.nf.util.debug.NFDebug;
import com.snake.io.slither.merge.fun.game.R;

import sdk.SdkManager;

/**
 * The app-level SDK start, from Application.onCreate: the SDK manager and the default FirebaseApp
 * (options from the string resources google_app_id, gcm_defaultSenderId, google_api_key and
 * project_id). Later calls do nothing.
 */
public class SdkInitializer {

    public static synchronized void init(Application app) {
        SdkManager.getInstance().init(app);
        try {
            if (FirebaseApp.getApps(app).isEmpty()) {
                FirebaseOptions options = new FirebaseOptions.Builder()
                        .setApplicationId(app.getString(R.string.google_app_id))
                        .setGcmSenderId(app.getString(R.string.gcm_defaultSenderId))
                        .setApiKey(app.getString(R.string.google_api_key))
                        .setProjectId(app.getString(R.string.project_id))
                        .build();
                FirebaseApp.initializeApp(app, options);
                NFDebug.LogD("nf_firebase", "FirebaseApp initialized");
            }
        } catch (Exception e) {
            NFDebug.LogE("nf_firebase", e);
        }
    }
}
