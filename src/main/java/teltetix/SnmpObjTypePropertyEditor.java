/*
 * Shows object type codes in a property sheet as one of twelve tag names. tagStrings and tagValues
 * are parallel arrays, so index i pairs a name with its code.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class SnmpObjTypePropertyEditor extends PropertyEditorSupport {
  private static String[] tagStrings = {"otInteger", "otOctetString", "otNull", "otObjectId", "otIPAddress", "otCounter32", "otGauge32", "otTimeTicks", "otOpaque", "otNSAP", "otCounter64", "otUnsignedInteger32"};
  private static int[] tagValues = {2, 4, 5, 6, 64, 65, 66, 67, 68, 69, 70, 71};
  
  public String[] getTags() { return tagStrings; }
  public String getJavaInitializationString() { return getValue().toString(); }
  
  /**
   * A linear search by code. For example, 64 is found at index 4 and gives otIPAddress. A code not
   * in tagValues gives an empty string.
   */
  public String getAsText() { 
    int value; 
    value = ((Integer)getValue()).intValue();
    for (int i = 0; i < tagValues.length; i++) {
      if (value == tagValues[i]) return tagStrings[i];
    }
    return "";
  }
  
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
