package sdk;

import androidx.activity.result.ActivityResultLauncher;

import app.callbacks.ResumeCallback;

/**
 * The activity's content-picker launcher and the callback that receives the picked Uri.
 */
public class ContentPicker {
    private ActivityResultLauncher launcher;
    private ResumeCallback callback;

    public void setLauncher(ActivityResultLauncher launcher) {
        this.launcher = launcher;
    }

    public ResumeCallback getCallback() {
        return callback;
    }
}
