package teltetix;

/**
 * RFC 822 text helpers: one header line's field and value, folding of long header values, and
 * dot-stuffing of a message body.
 */
class CRfc822String {

  /**
   * The part before the first colon, trimmed. A line with no colon is all field.
   */
  static String getField(String line) {
    int colon = line.indexOf(':');
    return (colon == -1 ? line : line.substring(0, colon)).trim();
  }

  /**
   * The part after the first colon, trimmed. A line with no colon has an empty value.
   */
  static String getValue(String line) {
    int colon = line.indexOf(':');
    return colon == -1 ? "" : line.substring(colon + 1).trim();
  }

  /**
   * Breaks the value at spaces so no line is longer than maxLength; continuation lines start
   * with the space they were broken at. A maxLength of 0 or less leaves the value as it is.
   */
  static String getFolded(String value, int maxLength) {
    if (maxLength <= 0) return value;
    StringBuffer result = new StringBuffer();
    while (value.length() > maxLength) {
      int cut = value.lastIndexOf(' ', maxLength);
      if (cut <= 0) cut = value.indexOf(' ', 1);
      if (cut <= 0) break;
      result.append(value.substring(0, cut)).append("\r\n");
      value = value.substring(cut);
    }
    return result.append(value).toString();
  }

  /**
   * Doubles the dot that starts a line, so no line of the text reads as the "." terminator.
   */
  static String getDoubleDoted(String text) {
    StringBuffer result = new StringBuffer(text.length());
    boolean lineStart = true;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (lineStart && c == '.') result.append('.');
      result.append(c);
      lineStart = c == '\n';
    }
    return result.toString();
  }
}
