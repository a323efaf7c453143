/*
 * Holds a left and a right Operator, set at construction and exposed only through getters.
 */
package app.text;

import app.math.Operator;

public class BinaryOperands {

  private Operator leftOperand;
  private Operator rightOperand;

  public BinaryOperands(Operator leftOperand, Operator rightOperand) {
    this.leftOperand = leftOperand;
    this.rightOperand = rightOperand;
  }

  public Operator getLeft() {
    return leftOperand;
  }

  public Operator getRight() {
    return rightOperand;
  }

}
