package com.nf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.widget.FrameLayout;
import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;
import com.snake.io.slither.merge.fun.game.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Build check: libraries, R and Robolectric work together (plain Application: independent of app code). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {

  @Test
  public void activityResourcesAndProcessLifecycle() {
    Application app = RuntimeEnvironment.getApplication();
    // Robolectric does not create manifest providers; androidx.startup's runs ProcessLifecycleInitializer.
    Robolectric.setupContentProvider(InitializationProvider.class);

    ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
    activity.setContentView(new FrameLayout(activity)); // needs the libraries' own R classes

    assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
    assertEquals(Lifecycle.State.RESUMED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
    assertFalse(app.getString(R.string.app_name).isEmpty());
  }
}
