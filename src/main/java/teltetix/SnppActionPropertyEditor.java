/*
 * Shows Snpp's action codes 0 to 4 as the names of the matching Snpp constants, using parallel
 * arrays.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class SnppActionPropertyEditor extends PropertyEditorSupport {
  private static String[] tagStrings = {"snppIdle", "snppConnect", "snppDisconnect", "snppSend", "snppReset"};
  private static int[] tagValues = {0, 1, 2, 3, 4};
  
  public String[] getTags() { return tagStrings; }
  public String getJavaInitializationString() { return getValue().toString(); }
  
  /**
   * Returns an empty string for a code outside 0 to 4. A null value throws NullPointerException.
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
   * Only an exact name matches. For example, setAsText("snppSend") stores 3, and a null key throws
   * NullPointerException.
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
