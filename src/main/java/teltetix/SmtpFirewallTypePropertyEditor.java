/*
 * Lets property sheets offer the firewall type as one of four names while the bean holds an int
 * from 0 to 3. getAsText and setAsText translate through parallel arrays, matched by index.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class SmtpFirewallTypePropertyEditor extends PropertyEditorSupport {
  private static String[] tagStrings = new String[] {"fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5"};
  private static int[] tagValues = new int[] {0, 1, 2, 3};

  public String[] getTags() {
    return tagStrings;
  }

  public String getJavaInitializationString() {
    // Yields the bare number, for example "2" for fwSOCKS4.
    return getValue().toString();
  }

  public String getAsText() {
    int value = ((Integer)getValue()).intValue();

    for (int i = 0; i < tagValues.length; i++) {
      if (value == tagValues[i]) {
        return tagStrings[i];
      }
    }

    // Values outside 0 to 3 show as empty text.
    return "";
  }

  public void setAsText(String text) throws IllegalArgumentException {
    for (int i = 0; i < tagStrings.length; i++) {
      if (text.equals(tagStrings[i])) {
        setValue(new Integer(tagValues[i]));
        return;
      }
    }

    throw new IllegalArgumentException("bad property value");
  }

}
