package app.text;

public abstract class Strings {

  public static boolean isWhitespace(char character) {
    // Only these five ASCII characters count; others such as vertical tab do not.
    return character == ' '
        || character == '\t'
        || character == '\n'
        || character == '\r'
        || character == '\f';
  }

  /**
   * Takes a string in and replaces all instances of the search string
   * with the replace string. It then returns the result.
   *
   * @param stringToProcess The string to process.
   * @param search The value to be replaced.
   * @param replace The value to replace with.
   *
   * @return The stringToProcess with all instances of search replaced by replace.
   */
  public static String replaceAll(String stringToProcess, String search, String replace) {
    String result = stringToProcess;

    // A null input is returned unchanged as null.
    if (stringToProcess != null) {
      int index = result.indexOf(search, 0);

      while (index > -1) {
        StringBuffer stringBuffer = new StringBuffer(result.substring(0, index));

        stringBuffer.append(result.substring(index + search.length()));

        stringBuffer.insert(index, replace);
        result = stringBuffer.toString();

        // Searching resumes after the inserted text, so a replacement containing search is not
        // replaced again: "aXb" with X to XX gives "aXXb".
        index = index + replace.length();

        if (index < result.length()) {
          index = result.indexOf(search, index);
        } else {
          index = -1;
        }
      }
    }

    return result;
  }

}
