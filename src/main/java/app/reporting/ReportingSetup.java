package app.reporting;

import com.facebook.internal.FeatureManager;
import com.facebook.r_2;

import app.anr.AnrHandler;
import app.crash.CrashHandler;
import app.errorreport.ErrorReportHandler;
import app.guard.ErrorGuard;
import app.threadcheck.ThreadCheckHandler;

/**
 * Links crash, error and ANR reporting to feature flags. setup registers one FeatureManager
 * callback per report feature, and each callback enables its handler only when told the feature is
 * enabled.
 */
public final class ReportingSetup {

	public static final ReportingSetup INSTANCE = new ReportingSetup();

	public static final void setup() {

		// Nothing is registered unless r_2.p() returns true.
		if (r_2.p()) {

			FeatureManager.checkFeature(FeatureManager.Feature.CrashReport, ReportingSetup::handleCrashReport);
			FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport, ReportingSetup::handleErrorReport);
			FeatureManager.checkFeature(FeatureManager.Feature.AnrReport, ReportingSetup::handleAnrReport);
		}
	}

	private static final void handleCrashReport(boolean enabled) {

		if (enabled) {
			CrashHandler.Companion.enable();
			// Crash shield and thread checking are consulted only after crash reporting is
			// enabled; the shield turns on CrashShieldHandler and ErrorGuard together.
			if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
				CrashShieldHandler.enable();
				ErrorGuard.enable();
			}

			if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck))
				ThreadCheckHandler.enable();
		}
	}

	private static final void handleErrorReport(boolean enabled) {

		if (enabled)
			ErrorReportHandler.enable();
	}

	private static final void handleAnrReport(boolean enabled) {

		if (enabled)
			AnrHandler.enable();
	}

	private ReportingSetup() {
	}
}
