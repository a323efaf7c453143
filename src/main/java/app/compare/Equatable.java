/*
 * Contract that Equalizer uses to decide whether this object matches another object.
 */
package app.compare;

public interface Equatable {

  public boolean matches(Object other);

}
