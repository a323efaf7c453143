/*
 * Holds the opening "#{" and closing "}" delimiter strings as constants.
 */
package app.text;

public abstract class ExpressionDelimiters {

  public static final String OPEN_DELIMITER = String.valueOf('#') + String.valueOf('{');

  public static final String CLOSE_DELIMITER = String.valueOf('}');

}
