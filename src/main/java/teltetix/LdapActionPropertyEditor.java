/*
 * Bean property editor for Action codes: parallel arrays pair the names ldapIdle to ldapAbandon
 * with 0 to 9, and the text methods translate between them by position.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class LdapActionPropertyEditor extends PropertyEditorSupport {

  private static java.lang.String[] tagStrings = {"ldapIdle","ldapBind","ldapUnbind","ldapSearch","ldapModify","ldapModifyRDN","ldapAdd","ldapDelete","ldapCompare","ldapAbandon"};
  private static int[] tagValues = {0,1,2,3,4,5,6,7,8,9};

  public String[] getTags() {
  return tagStrings;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
  int theValue;
  theValue = ((Integer)getValue()).intValue();

  for (int i = 0; i < tagValues.length; i++) {
  if (theValue == tagValues[i])
  return tagStrings[i];
  }
  return "";
  }

  /**
   * Matches exactly and case-sensitively; for example, "ldapSearch" is at index 3 and sets Integer
   * 3, while an unknown name throws.
   */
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
