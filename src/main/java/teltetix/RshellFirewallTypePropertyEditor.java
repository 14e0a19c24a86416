/*
 * Lets a bean tool show and edit an integer firewall type as one of four names, translating in
 * both directions through two arrays paired by index.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class RshellFirewallTypePropertyEditor extends PropertyEditorSupport {

  /**
   * Names and values pair by position, so fwSOCKS4 at index 2 maps to 2; the two arrays must keep
   * the same length and order.
   */
  private static String[] tagStrings = {"fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5",};
  private static int[] tagValues = {0, 1, 2, 3,};

  public String[] getTags() {
    return tagStrings;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    int _value = ((Integer) getValue()).intValue();

    for(int i = 0; i < tagValues.length; i++) {
      if(_value == tagValues[i]) return tagStrings[i];
    }

    return "";
  }

  public void setAsText(String text) throws IllegalArgumentException {
    for(int i = 0; i < tagStrings.length; i++) {
      if(text.equals(tagStrings[i])) {
        setValue(new Integer(tagValues[i]));
        return;
      }
    }

    throw new IllegalArgumentException("bad property value");
  }

}
