/*
 * Declares an image-loading listener that extends Target.Listener with extra decode, fetch,
 * transform and event callbacks, plus a default implementation. ListenerFactory.FACTORY resolves a
 * listener for a target through Companion.listenerOf, which returns the shared NOOP for every
 * target. NOOP forwards each callback to the matching static method of ListenerDispatch, whose
 * bodies are empty, so it has no side effects. The two holder classes each expose one instance
 * built through a private constructor and carry no state.
 */
package app.image;

import android.graphics.Bitmap;

import app.fetch.FetchInfo;
import app.fetch.Fetcher;

import data.DataSource;
import data.Detail;

import request.Key;
import request.LoadError;
import request.Options;
import request.Target;

import result.Failure;

import ui.drawable.Presenter;

public interface ImageListener extends Target.Listener {

    /**
     * None of the methods declared here has a default body, so an implementation must define every
     * one, as NOOP does.
     */
    @Override
    void onLoadStarted(Target target, Options options);

    @Override
    void onLoadFailed(Target target, LoadError error);

    @Override
    void onLoadCleared(Target target);

    @Override
    void onResourceReady(Target target);

    /**
     * These callbacks exist only on ImageListener, so code holding a plain Target.Listener cannot
     * reach them.
     */
    void onDecodeStarted(Target target, DataSource source, Key key);

    void onBitmapLoaded(Target target, Bitmap bitmap);

    void onObjectLoaded(Target target, Object data);

    void onTransformed(Target target, Presenter drawable);

    void onFetchStarted(Target target, Fetcher fetcher, Key key);

    void onFetchCancelled(Target target);

    void onBitmapDecoded(Target target, Bitmap srcBitmap);

    void onObjectDecoded(Target target, Object data);

    void onTransformApplied(Target target, Presenter drawable);

    void onError(Target target, Failure failure);

    void onStringLoaded(Target target, String data);

    void onDetailedEvent(Target target, DataSource source, Key key, Detail detail);

    void onCustomEvent(Target target, Object event);

    void onFinalEvent(Target target, Fetcher fetcher, Key key, FetchInfo fetchInfo);

    /**
     * Interface fields are implicitly public static final, so this is one shared reference to the
     * holder's single instance.
     */
    InterfaceListenerHolder holder = InterfaceListenerHolder.INSTANCE;

    /**
     * The private constructor makes INSTANCE the only object of this class.
     */
    static final class InterfaceListenerHolder {
        static final InterfaceListenerHolder INSTANCE = new InterfaceListenerHolder();

        private InterfaceListenerHolder() {
        }
    }

    /**
     * Chooses a listener per target; FACTORY is the built-in choice.
     */
    public static interface ListenerFactory {

        /**
         * Interface constant pointing to the single DefaultListenerHolder instance.
         */
        static final DefaultListenerHolder HOLDER = DefaultListenerHolder.INSTANCE;

        ImageListener createListener(Target target);

        static final class DefaultListenerHolder {
            static final DefaultListenerHolder INSTANCE = new DefaultListenerHolder();

            private DefaultListenerHolder() {
            }
        }

        /**
         * Method reference to Companion.listenerOf, so FACTORY.createListener returns NOOP
         * whatever target it gets.
         */
        static final ListenerFactory FACTORY = Companion::listenerOf;

        public static abstract class Companion {

            /**
             * Ignores the target, so every caller receives the same NOOP object.
             */
            public static final ImageListener listenerOf(Target target) {
                return defaultListener(target);
            }

            private static ImageListener defaultListener(Target target) {
                return NOOP;
            }
        }
    }

    // Listener whose callbacks all do nothing.
    static final ImageListener NOOP = new ImageListener() {

        // Each override below hands itself, the target and its arguments to the same-named
        // ListenerDispatch method, whose body is empty.
        @Override
        public void onLoadStarted(Target target, Options options) {
            ImageListener.ListenerDispatch.onLoadStarted(this, target, options);
        }

        @Override
        public void onLoadFailed(Target target, LoadError error) {
            ImageListener.ListenerDispatch.onLoadFailed(this, target, error);
        }

        @Override
        public void onLoadCleared(Target target) {
            ImageListener.ListenerDispatch.onLoadCleared(this, target);
        }

        @Override
        public void onResourceReady(Target target) {
            ImageListener.ListenerDispatch.onResourceReady(this, target);
        }

        @Override
        public void onDecodeStarted(Target target, DataSource source, Key key) {
            ImageListener.ListenerDispatch.onDecodeStarted(this, target, source, key);
        }

        @Override
        public void onBitmapLoaded(Target target, Bitmap output) {
            ImageListener.ListenerDispatch.onBitmapLoaded(this, target, output);
        }

        @Override
        public void onObjectLoaded(Target target, Object output) {
            ImageListener.ListenerDispatch.onObjectLoaded(this, target, output);
        }

        @Override
        public void onTransformed(Target target, Presenter transformed) {
            ImageListener.ListenerDispatch.onTransformed(this, target, transformed);
        }

        @Override
        public void onFetchStarted(Target target, Fetcher fetcher, Key key) {
            ImageListener.ListenerDispatch.onFetchStarted(this, target, fetcher, key);
        }

        @Override
        public void onFetchCancelled(Target target) {
            ImageListener.ListenerDispatch.onFetchCancelled(this, target);
        }

        @Override
        public void onBitmapDecoded(Target target, Bitmap output) {
            ImageListener.ListenerDispatch.onBitmapDecoded(this, target, output);
        }

        @Override
        public void onObjectDecoded(Target target, Object output) {
            ImageListener.ListenerDispatch.onObjectDecoded(this, target, output);
        }

        @Override
        public void onTransformApplied(Target target, Presenter transformed) {
            ImageListener.ListenerDispatch.onTransformApplied(this, target, transformed);
        }

        @Override
        public void onError(Target target, Failure error) {
            ImageListener.ListenerDispatch.onError(this, target, error);
        }

        @Override
        public void onStringLoaded(Target target, String output) {
            ImageListener.ListenerDispatch.onStringLoaded(this, target, output);
        }

        @Override
        public void onDetailedEvent(Target target, DataSource source, Key key, Detail detail) {
            ImageListener.ListenerDispatch.onDetailedEvent(this, target, source, key, detail);
        }

        @Override
        public void onCustomEvent(Target target, Object event) {
            ImageListener.ListenerDispatch.onCustomEvent(this, target, event);
        }

        @Override
        public void onFinalEvent(Target target, Fetcher fetcher, Key key, FetchInfo fetchInfo) {
            ImageListener.ListenerDispatch.onFinalEvent(this, target, fetcher, key, fetchInfo);
        }
    };

    // Default empty bodies for the listener callbacks.
    public static abstract class ListenerDispatch {

        /**
         * Abstract with only static members, so it is never instantiated; each method takes the
         * calling listener first and ignores every argument.
         */
        public static void onStringLoaded(final ImageListener imageListener, Target target, String output) {
        }

        public static void onObjectLoaded(final ImageListener imageListener, Target target, Object output) {
        }

        public static void onBitmapLoaded(final ImageListener imageListener, Target target, Bitmap output) {
        }

        public static void onResourceReady(final ImageListener imageListener, Target target) {
        }

        public static void onLoadFailed(final ImageListener imageListener, Target target, LoadError error) {
        }

        public static void onLoadCleared(final ImageListener imageListener, Target target) {
        }

        public static void onLoadStarted(final ImageListener imageListener, Target target, Options opts) {
        }

        public static void onTransformed(final ImageListener imageListener, Target target, Presenter transformed) {
        }

        public static void onError(final ImageListener imageListener, Target target, Failure error) {
        }

        public static void onFetchCancelled(final ImageListener imageListener, Target target) {
        }

        public static void onFetchStarted(final ImageListener imageListener, Target target, Fetcher fetcher, Key key) {
        }

        public static void onBitmapDecoded(final ImageListener imageListener, Target target, Bitmap output) {
        }

        public static void onObjectDecoded(final ImageListener imageListener, Target target, Object output) {
        }

        public static void onTransformApplied(final ImageListener imageListener, Target target, Presenter transformed) {
        }

        public static void onCustomEvent(final ImageListener imageListener, Target target, Object event) {
        }

        public static void onDetailedEvent(final ImageListener imageListener, Target target, DataSource source, Key key, Detail detail) {
        }

        public static void onDecodeStarted(final ImageListener imageListener, Target target, DataSource source, Key key) {
        }

        public static void onFinalEvent(final ImageListener imageListener, Target target, Fetcher fetcher, Key key, FetchInfo fetchInfo) {
        }
    }
}
