/*
 * Exposes the AndroidX saved-state view-tree owner id as a static int field.
 */
package app.savedstate;

public abstract class ResourceIds {

  public static int view_tree_saved_state_registry_owner = androidx.savedstate.R.id.view_tree_saved_state_registry_owner;

}
