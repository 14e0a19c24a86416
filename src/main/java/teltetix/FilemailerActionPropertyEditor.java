/*
 * Bean property editor for the action property. It maps codes 0 and 1 to the names filemailerIdle
 * and filemailerSend by position in two parallel arrays.
 */
package teltetix;

public class FilemailerActionPropertyEditor extends java.beans.PropertyEditorSupport
{
  private static String[] tagStrings = {
    "filemailerIdle", 
    "filemailerSend", 
  };
  private static int[] tagValues = {
    0, 
    1, 
  };
  public String[] getTags() { return tagStrings; }
  public String getJavaInitializationString() { return getValue().toString(); }
  public String getAsText() {
    int value = ((Integer)getValue()).intValue();
    for (int i = 0; i < tagValues.length; i++) {
      if (value == tagValues[i]) return tagStrings[i];
    }
    // A code with no entry, such as 5, is shown as empty text.
    return "";
  }
  public void setAsText(String text) throws IllegalArgumentException {
    for (int i = 0; i < tagStrings.length; i++) {
      // The match is exact and case-sensitive, so "filemailerSend" gives Integer 1 and any other
      // text throws.
      if (text.equals(tagStrings[i])) { setValue(new Integer(tagValues[i])); return; }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
