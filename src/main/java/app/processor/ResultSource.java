/*
 * Contract for any object that can supply a Results.Result.
 */
package app.processor;

public interface ResultSource {

  public Results.Result getResult();

}
