/*
 * Routes a load result to its callbacks. present passes a SuccessfulLoad's drawable to onSuccess
 * and a FailedLoad's drawable to onError, and does nothing for any other result. The nested
 * Factory builds one binder per view and result. Every Factory instance equals every other,
 * because equals and hashCode depend only on the class.
 */
package ui.drawable;

import result.FailedLoad;
import result.LoadResult;
import result.SuccessfulLoad;

/**
 * Presenter that hands the drawable of a successful or failed result to its
 * {@link DrawableCallbacks}.
 */
public final class DrawableBinder implements Presenter {
   private final LoadResult state;
   private final DrawableCallbacks view;

   @Override
   public void present() {
      LoadResult current = this.state;
      if (current instanceof SuccessfulLoad) {
         this.view.onSuccess(((SuccessfulLoad)current).getDrawable());
      } else if (current instanceof FailedLoad) {
         this.view.onError(current.getDrawable());
      }

   }

   public DrawableBinder(DrawableCallbacks view, LoadResult state) {
      super();
      this.view = view;
      this.state = state;
   }

   public static final class Factory implements Presenter.PresenterFactory {
      @Override
      public Presenter create(DrawableCallbacks view, LoadResult state) {
         return new DrawableBinder(view, state);
      }

      @Override
      public boolean equals(Object other) {
         return other instanceof DrawableBinder.Factory;
      }

      @Override
      public int hashCode() {
         return DrawableBinder.Factory.class.hashCode();
      }
   }
}
