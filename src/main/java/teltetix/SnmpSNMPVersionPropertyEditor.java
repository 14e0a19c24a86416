/*
 * Maps SNMP version codes to tag names for a property sheet. The parallel arrays hold codes 0 to
 * 2, so each code equals its index.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class SnmpSNMPVersionPropertyEditor extends PropertyEditorSupport {
  private static String[] tagStrings = {"snmpverDefault", "snmpverV1", "snmpverV2c"};
  private static int[] tagValues = {0, 1, 2};
  
  public String[] getTags() { return tagStrings; }
  /**
   * Emits the bare number as the Java initializer. For example, snmpverV2c gives "2".
   */
  public String getJavaInitializationString() { return getValue().toString(); }
  
  public String getAsText() { 
    int value; 
    value = ((Integer)getValue()).intValue();
    for (int i = 0; i < tagValues.length; i++) {
      if (value == tagValues[i]) return tagStrings[i];
    }
    return "";
  }
  
  /**
   * Matching is exact and case-sensitive. Any other name throws IllegalArgumentException.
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
