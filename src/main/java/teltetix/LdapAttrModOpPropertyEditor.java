/*
 * Bean property editor for AttrModOp codes, pairing amoAdd, amoDelete and amoReplace with 0, 1 and
 * 2 by their position in parallel arrays.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class LdapAttrModOpPropertyEditor extends PropertyEditorSupport {

  private static java.lang.String[] tagStrings = {"amoAdd","amoDelete","amoReplace"};
  private static int[] tagValues = {0,1,2};

  public String[] getTags() {
  return tagStrings;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  /**
   * A value outside 0 to 2 gives the empty string, not an error.
   */
  public String getAsText() {
  int theValue;
  theValue = ((Integer)getValue()).intValue();

  for (int i = 0; i < tagValues.length; i++) {
  if (theValue == tagValues[i])
  return tagStrings[i];
  }
  return "";
  }

  public void setAsText(java.lang.String s) throws java.lang.IllegalArgumentException {
  for (int i = 0; i < tagStrings.length; i++) {
  if (s.equals(tagStrings[i])) {
  setValue(new Integer(tagValues[i]));
  return;
  }
  }
  throw new IllegalArgumentException("bad property value");
  }

}
