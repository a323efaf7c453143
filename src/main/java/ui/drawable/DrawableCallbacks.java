/*
 * Adds static helpers that pass a callbacks object and a drawable on to DrawableTarget's default
 * handlers.
 */
package ui.drawable;

import android.graphics.drawable.Drawable;

import target.DrawableTarget;

/**
 * Receives the drawables that a {@link Presenter} shows.
 */
public interface DrawableCallbacks extends DrawableTarget {
     /**
      * The helper names differ from the handlers they call: attachDrawable calls onSuccess,
      * detachDrawable calls onStart and invalidateDrawable calls onError.
      */
     abstract class DrawableDelegates {
        public static void attachDrawable(DrawableCallbacks callbacks, Drawable drawable) {
            DrawableTarget.Defaults.onSuccess(callbacks, drawable);
        }

        public static void detachDrawable(DrawableCallbacks callbacks, Drawable drawable) {
            DrawableTarget.Defaults.onStart(callbacks, drawable);
        }

        public static void invalidateDrawable(DrawableCallbacks callbacks, Drawable drawable) {
            DrawableTarget.Defaults.onError(callbacks, drawable);
        }
    }
}
