/*
 * Re-exports the two pooling container view tag ids from the generated R.id class as static ints.
 */
package ui.view;

public abstract class ViewTags {
    public static int is_pooling_container_tag = R.id.is_pooling_container_tag;
    public static int pooling_container_listener_holder_tag = R.id.pooling_container_listener_holder_tag;
}
