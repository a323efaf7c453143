/*
 * Passes log messages, exceptions and performance markers from the SDK event bus to Firebase
 * Crashlytics through one lazily created instance. Init starts it once: it subscribes to the
 * FBCrashlytics channel, posts the Firebase setup to the SDK handler, and tries to start a
 * performance module. onEvent routes incoming events by action name. Log and exception calls are
 * dropped while the Crashlytics handle is still null. Performance markers are sent again on the
 * FBPerformance channel.
 */
package ads.crashlytics;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nf.adapter.AdapterBase;
import com.nf.event.NFEvent;
import com.nf.util.debug.NFDebug;

import event.EventChannel;
import gb.EventListener;

import sdk.SdkManager;

import util.ReflectionUtil;

public class CrashlyticsLogger extends AdapterBase implements EventListener
{
    private static final String TAG = "nf_firebase_crashlytics";
    /**
     * Created on first use by getInstance. Init always goes through it, so the guard in start
     * applies to this one object.
     */
    private static CrashlyticsLogger instance;

    /**
     * Stays null until initCrashlytics runs on the handler, and also stays null if that setup
     * throws first.
     */
    FirebaseCrashlytics crashlytics;
    private boolean initialized = false;
    private boolean testCrash;

    public static void Init(boolean isTest)
    {
        getInstance().start(isTest);
    }

    private static CrashlyticsLogger getInstance() {
        if (instance == null)
            instance = new CrashlyticsLogger();

        return instance;
    }

    public CrashlyticsLogger() {

        logVersionName(TAG, "com.nf.firebase.core.crashlytics.BuildConfig");
    }

    private void initCrashlytics()
    {
        try {
            // Initializes the default Firebase app only when none exists for this activity.
            if(FirebaseApp.getApps(this.getActivity()).isEmpty())
                FirebaseApp.initializeApp(this.getActivity());

            crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCrashlyticsCollectionEnabled(true);

            logMessage("Activity created");

            // Runs only when Init was given true. The RuntimeException it raises ends in the catch
            // below and is logged.
            if(testCrash)
                testCrash();

        }
        catch (RuntimeException e)
        {
            NFDebug.LogE(TAG, e);
        }
    }

    private void recordException(Throwable e)
    {
        if(crashlytics != null)
            crashlytics.recordException(e);
    }

    // The RuntimeException is not caught here; it reaches the caller's handler.
    private void testCrash()
    {
        logMessage("testCrash.");

        try
        {
            throw new RuntimeException("Test Crash");
        }

        catch(NullPointerException npe) {
            logMessage("NPE caught!");
            SdkManager.getEventBus().logEvent(EventChannel.FBCrashlytics, "LogException", npe);
        }
    }

    private void logMessage(String msg)
    {
        if (crashlytics != null)
            crashlytics.log(msg);
    }

    private void startPerformance(String name)
    {
        SdkManager.getEventBus().logEvent(EventChannel.FBPerformance, "startPerformance", name);
    }

    private void stopPerformance(String name)
    {
        SdkManager.getEventBus().logEvent(EventChannel.FBPerformance, "stopPerformance", name);
    }

    protected void start(boolean isTest) {
        try {

            // The flag is set before the remaining steps, so a later call returns here even if one
            // of those steps threw.
            if (initialized)
                return;

            initialized = true;

            testCrash = isTest;

            SdkManager.getEventBus().subscribe(EventChannel.FBCrashlytics, this);

            // Setup is deferred to the handler, so events handled before it runs are ignored by
            // logMessage and recordException.
            SdkManager.getHandler().post(() -> initCrashlytics());

            initPerformance();

        } catch (Exception ex) {

            NFDebug.LogE(TAG, ex);
        }
    }

    // Starts the performance module by reflection, if it is bundled.
    public void initPerformance() {

        // Without an activity, the performance module is not started.
        if (this.getActivity() != null) {

            ReflectionUtil.invokeStatic("com.nf.firebase.core.perf.FBPerformance", "getInstance");
        }
    }

    @Override

    public void onEvent(NFEvent msg) {

        // Actions not listed here fall through and are ignored.
        switch(msg.mEventAction) {

            case "LogNormal":

                logMessage(msg.getString());

                break;

            case "LogPerfStart":

                startPerformance(msg.getString());

                break;

            case "LogPerfStop":

                stopPerformance(msg.getString());

                break;

            case "LogException":

                // The event's object must be an Exception, because the cast fails for any other
                // type.
                recordException((Exception) msg.getObject());

                break;
            case "LogExceptionStr":

                // Only the text is kept, wrapped in a new Exception whose stack trace starts in
                // this method.
                recordException(new Exception(msg.getString()));
                break;

        }
    }
}
