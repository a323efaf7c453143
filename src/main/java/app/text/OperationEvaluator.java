/*
 * Evaluates one node of an expression tree by recursion. Each operand may be a nested
 * OperationEvaluator, a Token variable, a FunctionToken call or null, and it resolves to either a
 * Double or a String. The resolved pair then selects numeric evaluation, string evaluation or a
 * unary-only form through the Operator. Results are returned as text, so a parent node re-parses a
 * child's result. The Evaluator supplies variable substitution, string detection, case folding and
 * the string delimiter.
 */
package app.text;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.function.FunctionException;

import app.function.Operation;
import app.function.OperationResult;
import app.math.Operator;

/**
 * OperationEvaluator is an evaluation of an operation made of a left operand, right operand
 * and operator. It resolves the operands to values via a passed in Evaluator instance.
 */
public class OperationEvaluator {

  /**
   * operator combines the two operands. When unaryFunction is not null, it is applied to the
   * combined numeric result or to a lone numeric left operand.
   */
  private Operator operator;
  private Operator unaryFunction;

  private Evaluator evaluator;

  /**
   * Each operand is null, an OperationEvaluator, a Token or a FunctionToken; any other type makes
   * evaluate throw.
   */
  private Object leftOperand;
  private Object rightOperand;

  public OperationEvaluator(
      Evaluator evaluator,
      Object leftOperand,
      Object rightOperand,
      Operator operator,
      Operator unaryFunction
  ) {
    this.evaluator = evaluator;
    this.leftOperand = leftOperand;
    this.rightOperand = rightOperand;
    this.operator = operator;
    this.unaryFunction = unaryFunction;
  }

  /**
   * Evaluate the expression and return the result.
   *
   * @param keepEmbeddedStringsQuoted True to keep an embedded String delimited by double quotes,
   *                                  false to not have the quotes.
   *
   * @return The evaluation.
   *
   * @throws EvaluationException if the expression is invalid.
   */
  public String evaluate(boolean keepEmbeddedStringsQuoted) throws EvaluationException {
    // A resolved operand ends with exactly one of its Double or String set; both stay null when
    // the operand is null.
    Double doubleLeft = null;
    Double doubleRight = null;
    String textLeft = null;
    String textRight = null;
    String result = null;

    if (
        this.leftOperand instanceof OperationEvaluator
    ) {
      // A nested result that does not parse as a number is kept as text without error, e.g. a
      // string produced by a string operator.
      textLeft = ((OperationEvaluator) this.leftOperand).evaluate(keepEmbeddedStringsQuoted);
      try {
        doubleLeft = new Double(textLeft);
        textLeft = null;
      } catch (NumberFormatException exception) {
      }
    } else if (
        this.leftOperand instanceof Token
    ) {
      Token token = (Token) this.leftOperand;
      // The substituted value must either be a string value or parse as a number. For example, a
      // variable that substitutes to "3" becomes 3.0, while unparseable text throws.
      textLeft = this.evaluator.substitute(token.getName());
      if (!this.evaluator.isStringValue(textLeft)) {
        try {
          doubleLeft = new Double(textLeft);
          textLeft = null;
        } catch (NumberFormatException exception) {
          throw new EvaluationException("Expression is invalid.", exception);
        }

        // The token's own unary function applies only to numbers; on a string value it is rejected
        // below.
        if (token.getFunction() != null) {
          doubleLeft = new Double(token.getFunction().applyUnary(doubleLeft));
        }
      } else if (token.getFunction() != null) {
        throw new EvaluationException("Invalid operand for unary operator.");
      }

    } else if (this.leftOperand instanceof FunctionToken) {
      FunctionToken token = (FunctionToken) this.leftOperand;
      Operation operation = token.getOperation();
      String operationString = token.getName();

      // Resolve variables.
      operationString = this.evaluator.substitute(operationString);

      // Folding happens after substitution, so substituted values are lowercased too.
      if (this.evaluator.isCaseInsensitive()) {
        operationString = this.evaluator.toLowerCase(operationString);
      }

      try {
        OperationResult function = operation.resolve(evaluator, operationString);

        textLeft = function.getValue();
        // Type 0 is a numeric result, type 1 a string result.
        if (function.getType() == 0) {
          // A numeric result is parsed, passed through the optional unary function and written
          // back with Double.toString, so "2" becomes "2.0".
          Double numericLeft = new Double(textLeft);
          if (token.getUnaryFunction() != null) {
            numericLeft = new Double(token.getUnaryFunction().applyUnary(numericLeft));
          }

          textLeft = numericLeft.toString();
        } else if (function.getType() == 1) {
          // When requested, a string result is wrapped in the evaluator's string delimiter, e.g.
          // abc becomes "abc" with a double-quote delimiter.
          if (keepEmbeddedStringsQuoted) {
            textLeft = this.evaluator.getStringDelimiter() + textLeft
                + this.evaluator.getStringDelimiter();
          }
          if (token.getUnaryFunction() != null) {
            throw new EvaluationException("Invalid operand for unary operator.");
          }
        }
      } catch (FunctionException exception) {
        // Function failures are rethrown as EvaluationException with the same message and cause.
        throw new EvaluationException(exception.getMessage(), exception);
      }

      // Text that the evaluator does not treat as a string must still parse as a number, otherwise
      // the expression is invalid.
      if (!this.evaluator.isStringValue(textLeft)) {
        try {
          doubleLeft = new Double(textLeft);
          textLeft = null;
        } catch (NumberFormatException exception) {
          throw new EvaluationException("Expression is invalid.", exception);
        }
      }
    } else if (this.leftOperand != null) {
      //Error if left operand isn't a token.
      throw new EvaluationException("Expression is invalid.");
    }

    // The right operand goes through the same four cases and errors as the left. That includes
    // rejecting any operand type other than null, OperationEvaluator, Token and FunctionToken.
    if (this.rightOperand instanceof OperationEvaluator) {
      textRight = ((OperationEvaluator) this.rightOperand).evaluate(keepEmbeddedStringsQuoted);

      try {
        doubleRight = new Double(textRight);
        textRight = null;
      } catch (NumberFormatException exception) {

      }
    } else if (this.rightOperand instanceof Token) {
      Token token = (Token) this.rightOperand;

      textRight = this.evaluator.substitute(token.getName());

      if (!this.evaluator.isStringValue(textRight)) {
        try {
          doubleRight = new Double(textRight);
          textRight = null;
        } catch (NumberFormatException exception) {
          throw new EvaluationException("Expression is invalid.", exception);
        }

        if (token.getFunction() != null) {
          doubleRight = new Double(token.getFunction().applyUnary(doubleRight));
        }
      } else if (token.getFunction() != null) {
        throw new EvaluationException("Invalid operand for unary operator.");
      }

    } else if (this.rightOperand instanceof FunctionToken) {
      FunctionToken token = (FunctionToken) this.rightOperand;
      Operation operation = token.getOperation();
      String operationString = token.getName();

      // Resolve variables.
      operationString = this.evaluator.substitute(operationString);

      if (this.evaluator.isCaseInsensitive()) {
        operationString = this.evaluator.toLowerCase(operationString);
      }

      try {
        OperationResult function = operation.resolve(this.evaluator, operationString);

        textRight = function.getValue();
        // Type 0 is a numeric result, type 1 a string result.
        if (function.getType() == 0) {
          Double numericRight = new Double(textRight);
          if (token.getUnaryFunction() != null) {
            numericRight = new Double(token.getUnaryFunction().applyUnary(numericRight));
          }

          textRight = numericRight.toString();
        } else if (function.getType() == 1) {
          if (keepEmbeddedStringsQuoted) {
            textRight = this.evaluator.getStringDelimiter() + textRight
                + this.evaluator.getStringDelimiter();
          }
          if (token.getUnaryFunction() != null) {
            throw new EvaluationException("Invalid operand for unary operator.");
          }
        }
      } catch (FunctionException exception) {
        throw new EvaluationException(exception.getMessage(), exception);
      }

      if (!this.evaluator.isStringValue(textRight)) {
        try {
          doubleRight = new Double(textRight);
          textRight = null;
        } catch (NumberFormatException exception) {
          throw new EvaluationException("Expression is invalid.", exception);
        }
      }
    } else if (this.rightOperand != null) {
      // Error if right operand is not token.
      throw new EvaluationException("Expression is invalid.");
    }

    // Double case.
    if (doubleLeft != null && doubleRight != null) {
      // With both operands numeric, the operator is applied first and then this node's unary
      // function, if any. Double.toString then gives text such as "5.0" for five.
      double initialResult = this.operator.applyNumeric(doubleLeft, doubleRight);

      if (this.getUnaryFunction() != null) {
        initialResult = this.getUnaryFunction().applyUnary(initialResult);
      }
      result = new Double(initialResult).toString();
    } else if (textLeft != null && textRight != null) { //String case.
      // With both operands as text, the operator decides the string result. One number with one
      // string falls through to the final error.
      result = this.operator.applyString(textLeft, textRight);
    } else if (doubleLeft != null && doubleRight == null && textRight == null) {
      // A lone numeric left operand is valid only with a unary function, and its result is
      // returned without using the operator. For example, left 4.0 with no right operand yields
      // the unary function applied to 4.0.
      if (this.unaryFunction != null) {
        result = new Double(this.unaryFunction.applyUnary(doubleLeft)).toString();
      } else {
        throw new EvaluationException("Expression is invalid.");
      }
    } else {
      // Reached for mixed number and string operands, or when there is no left operand.
      throw new EvaluationException("Expression is invalid.");
    }

    return result;
  }

  /**
   * Get the unary function if there is one for this OperationEvaluator.
   *
   * @return The unary mathematical function or null if there is none.
   */
  public Operator getUnaryFunction() {
    return this.unaryFunction;
  }

}
