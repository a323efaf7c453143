/*
 * Declares a presenter with a single present step, plus a factory type. The factory's DEFAULT
 * creates DrawableBinder instances, and its SINGLETON holds an instance of a class with a private
 * constructor.
 */
package ui.drawable;

import result.LoadResult;

public interface Presenter {
   void present();

   public interface PresenterFactory {
      Singleton SINGLETON = Singleton.INSTANCE;
      PresenterFactory DEFAULT = new DrawableBinder.Factory();

      Presenter create(DrawableCallbacks view, LoadResult state);

      final class Singleton {
         static final PresenterFactory.Singleton INSTANCE = new PresenterFactory.Singleton();

         private Singleton() {
         }
      }
   }
}
