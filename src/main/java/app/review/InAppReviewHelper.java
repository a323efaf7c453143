package app.review;

import android.app.Activity;
import android.content.ActivityNotFoundException;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.nf.google.GooglePlayCoreMgr;
import com.nf.util.debug.NFDebug;

import app.analytics.EventReporter;
import eb.AdKeys;

/**
 * Shows the Google Play in-app review prompt. requestReview asks the ReviewManager for review
 * info; a successful answer is stored and launches the review flow. A failed request, or an
 * ActivityNotFoundException, falls back to opening the store page. A request failure and each
 * completion of the flow are reported as analytics events.
 */
public class InAppReviewHelper
{
	/**
	 * Created on the first requestReview and reused afterwards; it is a FakeReviewManager when
	 * NFDebug.IsDebug() is true.
	 */
	ReviewManager reviewManager;
	/**
	 * Set by each successful request before launchReviewFlow reads it.
	 */
	ReviewInfo reviewInfo;

	private void onRequestFinished(Activity activity, Task<ReviewInfo> request)
	{
		if (request.isSuccessful()) {
			NFDebug.LogD("nf_google_play_core", "ReviewManager Connection isSuccessful");
			reviewInfo = request.getResult();
			launchReviewFlow(activity);
		} else {
			EventReporter.report("nf_google_play_core", AdKeys.REVIEW_REQUEST_FAILED, "", 0);
			NFDebug.LogD("nf_google_play_core", "ReviewManager Connection failed");
			GooglePlayCoreMgr.getInstance().openStorePage(activity);
		}
	}


	private static void onReviewFlowFinished(Task<Void> flow)
	{
		// Reported whenever the launched flow completes; the task result is not checked.
		EventReporter.report("nf_google_play_core", AdKeys.REVIEW_COMPLETED, "", 0);
		NFDebug.LogD("nf_google_play_core", "ReviewManager Successful");
	}


	private void launchReviewFlow(Activity activity)
	{
		Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
		flow.addOnCompleteListener(task -> onReviewFlowFinished(task));
	}


	public void requestReview(Activity activity)
	{
		try {
			if (reviewManager == null)
			{
				if (NFDebug.IsDebug()) {
					reviewManager = new FakeReviewManager(activity);
				} else {
					reviewManager = ReviewManagerFactory.create(activity);
				}
			}

			Task<ReviewInfo> request = reviewManager.requestReviewFlow();
			request.addOnCompleteListener(task -> onRequestFinished(activity, task));
		}
		catch (ActivityNotFoundException e)
		{
			NFDebug.LogE("nf_google_play_core", "ReviewManager Connection failed:" + e.getMessage());
			GooglePlayCoreMgr.getInstance().openStorePage(activity);
		}
	}

}
