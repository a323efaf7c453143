package share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.nf.util.debug.NFDebug;

/**
 * The share manager: sends a picture of the current screen to the system share
 * sheet.
 */
public class ShareHelper {

    public enum ShareType {
        ImageOnly
    }

    public void share(Activity activity, ShareType type, String text) {
        if (activity == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            Uri image = null;
            try {
                image = captureScreen(activity);
            } catch (Exception e) {
                NFDebug.LogE("nf_common", e);
            }
            if (image != null) {
                intent.putExtra(Intent.EXTRA_STREAM, image);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            NFDebug.LogE("nf_common", e);
        }
    }

    /**
     * Draws the activity's window into a picture saved in the media store; null if the window
     * has no size yet or the picture cannot be saved.
     */
    private Uri captureScreen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "share", null);
        return saved != null ? Uri.parse(saved) : null;
    }
}
