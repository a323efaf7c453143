/*
 * A variable operand: the evaluator substitutes its name, and its optional function applies only
 * to numeric values.
 */
package app.text;

import app.math.Operator;

public class Token {

  private Operator function;
  private String name;

  public Token(String name, Operator function) {
    this.name = name;
    this.function = function;
  }

  public Operator getFunction() {
    return function;
  }

  public String getName() {
    return name;
  }

}
