/*
 * Static helpers over an ExpressionSubscriber's subscription list. Subscriptions are added one by
 * one and later closed and removed together by disposeAll, while closeAllSubscriptions hands the
 * work to the subscriber itself.
 */
package app.expression;

import com.yandex.div.core.Disposable;
import com.yandex.div.internal.core.ExpressionSubscriber;

/**
 * Utils for adding and disposing subscription for {@link ExpressionSubscriber}.
 */
public abstract class SubscriptionUtils {

	public static void addSubscription(ExpressionSubscriber expressionSubscriber, Disposable subscription) {

		// Null and the Disposable.NULL placeholder are skipped here rather than stored.
		if (subscription != null && subscription != Disposable.NULL) {
			expressionSubscriber.getSubscriptions().add(subscription);
		}
	}

	public static void disposeAll(ExpressionSubscriber expressionSubscriber) {

		for (Disposable disposable : expressionSubscriber.getSubscriptions()) {
			disposable.close();
		}

		// Clearing after closing keeps a second disposeAll from closing the same subscriptions
		// again.
		expressionSubscriber.getSubscriptions().clear();
	}

	public static void closeAllSubscriptions(ExpressionSubscriber expressionSubscription) {
		expressionSubscription.closeAllSubscription();
	}
}
