/*
 * Passes an NFList object to the implementer through one onList call.
 */
package app.callbacks;

import com.nf.model.NFList;

public interface NFListCallback {
    void onList(NFList list);
}
