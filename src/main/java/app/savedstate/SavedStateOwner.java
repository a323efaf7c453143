/*
 * A lifecycle owner that also provides an AndroidX SavedStateRegistry.
 */
package app.savedstate;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

public interface SavedStateOwner extends LifecycleOwner {

  public SavedStateRegistry getSavedStateRegistry();

}
