/*
 * A single callback, onEvent, that receives each NFEvent delivered to a listener.
 */
package gb;

import com.nf.event.NFEvent;

public interface EventListener {
    void onEvent(NFEvent event);
}
