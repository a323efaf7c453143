// Stand-in for the LGL mod-menu launcher (outside code no registry serves): Start shows nothing.
package uk.lgl;

import android.content.Context;

public class MainActivity {
    private MainActivity() {
    }

    public static void Start(Context context) {
    }
}
