/*
 * Edits a generic trap type code as one of seven tag names. tagValues runs from 0 to 6, so each
 * code equals its own index.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class SnmpTrapGenericTypePropertyEditor extends PropertyEditorSupport {
  private static String[] tagStrings = {"tgtColdStart", "tgtWarmStart", "tgtLinkDown", "tgtLinkUp", "tgtAuthenticationFailure", "tgtEGPNeighborLoss", "tgtEnterpriseSpecific"};
  private static int[] tagValues = {0, 1, 2, 3, 4, 5, 6};
  
  public String[] getTags() { return tagStrings; }
  public String getJavaInitializationString() { return getValue().toString(); }
  
  /**
   * A code outside 0 to 6 is shown as an empty string rather than failing. A value that is not an
   * Integer throws ClassCastException.
   */
  public String getAsText() { 
    int value; 
    value = ((Integer)getValue()).intValue();
    for (int i = 0; i < tagValues.length; i++) {
      if (value == tagValues[i]) return tagStrings[i];
    }
    return "";
  }
  
  /**
   * Only an exact, case-sensitive tag name matches. For example, tgtAuthenticationFailure stores
   * 4, and anything else throws IllegalArgumentException.
   */
  public void setAsText(String key) throws IllegalArgumentException { 
    for (int i = 0; i < tagStrings.length; i++) {
      if (key.equals(tagStrings[i])) {
        setValue(new Integer(tagValues[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
