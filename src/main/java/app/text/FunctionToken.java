/*
 * Describes a function-call operand for OperationEvaluator. It carries the Operation that resolves
 * it, the call text that goes through variable substitution, and an optional unary Operator
 * applied only to a numeric result.
 */
package app.text;

import app.function.Operation;
import app.math.Operator;

public class FunctionToken {

  private final Operation operation;
  private final String name;
  private final Operator unaryFunction;

  public FunctionToken(
      Operation operation,
      String name,
      Operator unaryFunction
  ) {
    this.operation = operation;
    this.name = name;
    this.unaryFunction = unaryFunction;
  }

  public String getName() {
    return name;
  }

  public Operation getOperation() {
    return operation;
  }

  public Operator getUnaryFunction() {
    return unaryFunction;
  }

}
