/*
 * Contract for any object that exposes its values as a raw Map.
 */
package app.processor;

import java.util.Map;

public interface MetadataMap {

  public Map getValues();

}
