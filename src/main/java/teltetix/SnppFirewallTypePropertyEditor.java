/*
 * Lets bean tools show and edit the firewall type as one of four names rather than a number. It
 * translates in both directions through two parallel arrays, where the name at index i stands for
 * the value at index i.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class SnppFirewallTypePropertyEditor extends PropertyEditorSupport {
  private static String[] tagStrings = { "fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5" };
  private static int[] tagValues = { 0, 1, 2, 3 };

  public String[] getTags() {
    return tagStrings;
  }

  /**
   * Returns the number itself, for example "2", not the tag name.
   */
  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    // Expects an Integer value; a number with no name, such as 7, yields an empty string rather
    // than an error.
    int n = ((Integer)getValue()).intValue();
    for (int i = 0; i < tagValues.length; i++) {
      if (n == tagValues[i])
        return tagStrings[i];
    }
    return "";
  }

  public void setAsText(String s) throws IllegalArgumentException {
    for (int i = 0; i < tagStrings.length; i++) {
      // Matching is exact and case sensitive: "fwSOCKS5" sets 3, while "fwsocks5" falls through to
      // the exception.
      if (s.equals(tagStrings[i])) {
        setValue(new Integer(tagValues[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
