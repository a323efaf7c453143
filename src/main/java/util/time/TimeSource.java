/*
 * Declares a time source whose mark returns an ElapsedMark.
 */
package util.time;

public interface TimeSource {
   ElapsedMark mark();
}
