package com.nf;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.ResultReceiver;

import com.nf.demo.AppActivity;
import com.nf.demo.LaunchActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program as Android does: the launcher, its consent gate, then AppActivity.
 */
public final class TestSupport {

    /** The controller of the game activity that startGame created. */
    public static ActivityController<AppActivity> game;

    public static AppActivity startGame() {
        return startGame(new Intent());
    }

    /** Launches with this intent (e.g. a notification's extras). */
    public static AppActivity startGame(Intent launchIntent) {
        UnityPlayer.clearMessages();
        Intent next = launch(launchIntent);
        game = Robolectric.buildActivity(AppActivity.class, next).setup();
        idle(5000);
        return game.get();
    }

    /**
     * Starts LaunchActivity and returns the activity it started (null while it waits); once it
     * finishes, Android pauses, stops and destroys it.
     */
    public static Intent launch(Intent launchIntent) {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class, launchIntent).setup();
        idle(6000);
        if (launch.get().isFinishing()) {
            launch.pause().stop().destroy();
        }
        Intent next = shadowOf(launch.get()).getNextStartedActivity();
        // The launcher opens the game once.
        assertNull(shadowOf(launch.get()).getNextStartedActivity());
        return next;
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plays the device's Google Play services app: answers each image load the app broadcast
     * (ImageManager's LOAD_IMAGE) with the image as a read-only file, then lets the app take it.
     */
    public static void answerImageLoads() throws Exception {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent load : new ArrayList<>(sent)) {
            if ("com.google.android.gms.common.images.LOAD_IMAGE".equals(load.getAction())) {
                sent.remove(load);
                Uri uri = load.getParcelableExtra("com.google.android.gms.extras.uri");
                File image = File.createTempFile("image", null);
                image.deleteOnExit();
                try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
                    Files.copy(in, image.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                Bundle result = new Bundle();
                result.putParcelable("com.google.android.gms.extra.fileDescriptor",
                        ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY));
                ResultReceiver receiver = load.getParcelableExtra("com.google.android.gms.extras.resultReceiver");
                receiver.send(0, result);
                // The app decodes it on its own thread, then hands the image to the main looper.
                for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                    Thread.sleep(20);
                }
                idle(1000);
            }
        }
    }

    /** The data of each message sent to Unity's object "Platform" with this method name. */
    public static List<String> unity(String method) {
        List<String> out = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[0].equals("Platform") && m[1].equals(method)) {
                    out.add(m[2]);
                }
            }
        }
        return out;
    }
}
