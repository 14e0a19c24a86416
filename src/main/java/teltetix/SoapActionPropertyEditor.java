/*
 * Maps the six Soap action codes 0 to 5 to their names for editing the bean property. It uses
 * parallel arrays in which index i pairs a name with its code.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class SoapActionPropertyEditor extends PropertyEditorSupport {
  private static String[] tagStrings = { "soapIdle", "soapSendRequest", "soapReset", "soapBuildPacket", "soapSendPacket", "soapEvalPacket" };
  private static int[] tagValues = { 0, 1, 2, 3, 4, 5 };

  public String[] getTags() {
    return tagStrings;
  }

  public String getJavaInitializationString() {
    // Returns the code as a number string, for example "4", not its name.
    return getValue().toString();
  }

  public String getAsText() {
    // A value that is not an Integer fails the cast. A code with no name, such as 6, returns an
    // empty string.
    int n = ((Integer)getValue()).intValue();
    for (int i = 0; i < tagValues.length; i++) {
      if (n == tagValues[i])
        return tagStrings[i];
    }
    return "";
  }

  public void setAsText(String s) throws IllegalArgumentException {
    for (int i = 0; i < tagStrings.length; i++) {
      // "soapReset" becomes Integer 2. Any text not in the list, including a different letter
      // case, throws IllegalArgumentException.
      if (s.equals(tagStrings[i])) {
        setValue(new Integer(tagValues[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }

}
