package app.text;

import java.util.Enumeration;

/**
 * An argument tokenizer that yields tokens based on a delimiter character.
 */
public class ArgumentTokenizer implements Enumeration {
  private char delimiter;
  private String text;
  public final char defaultSeparator = ',';

  public ArgumentTokenizer(String text, char delimiter) {
    this.text = text;
    this.delimiter = delimiter;
  }

  public boolean hasMoreTokens() {
    // Empty text means no tokens, so "" yields none.
    return text.length() > 0;
  }

  /**
   * Get the next token. Accounts for parentheses by making sure that delimiters inside
   * parenthetic groups are not counted.
   */
  public String nextToken() {
    // With ',' the text "f(a,b),c" yields "f(a,b)" then "c". A trailing delimiter yields no empty
    // last token, because an empty rest ends the tokens.
    String result;
    int i;
    int length = text.length();
    int parens = 0;

    for (i = 0; i < length; i++) {
      if (text.charAt(i) == '(') {
        parens++;
      } else if (text.charAt(i) == ')') {
        parens--;
      } else if (text.charAt(i) == delimiter && parens == 0) {
        result = text.substring(0, i);
        text = text.substring(i + 1);
        return result;
      }
    }

    // No top-level delimiter is left, so the whole rest is the last token.
    result = text;
    text = "";
    return result;
  }

  @Override
  public boolean hasMoreElements() {
    return hasMoreTokens();
  }

  @Override
  public Object nextElement() {
    return nextToken();
  }

}
