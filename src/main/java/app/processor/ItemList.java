/*
 * Contract for any object that exposes its items as a raw List.
 */
package app.processor;

import java.util.List;

public interface ItemList {

  public List getItems();

}
