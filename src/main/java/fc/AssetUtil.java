/*
 * Loads a text file bundled in the app's assets into a string, decoded as UTF-8.
 */
package fc;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetUtil {

    /**
     * The asset's text, or "" when it cannot be read.
     */
    public static String readString(Context context, String fileName) {
        // A missing or unreadable asset throws IOException, which is caught below and turned into
        // ""; the stream is closed either way.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return "";
        }
    }
}
