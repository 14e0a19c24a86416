/*
 * Property editor that shows the alias-dereferencing integer 0 to 3 as a name such as sdaAlways
 * and turns a chosen name back into its integer. The two tag arrays line up position by position.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class LdapSearchDerefAliasesPropertyEditor extends java.beans.PropertyEditorSupport
{
  private static String[] tagStrings = {
        "sdaNever",
        "sdaInSearching",
        "sdaFindingBaseObject",
        "sdaAlways",
      };

  private static int[] tagValues =
      {
        0,
        1,
        2,
        3,
      };
  public String[] getTags() { return tagStrings; }
  /**
   * Generated code receives the bare number, for example 3 for sdaAlways.
   */
  public String getJavaInitializationString() { return getValue().toString(); }

  public String getAsText() {
    // Casts the value to Integer. A number outside 0 to 3 is shown as an empty string.
    int val = ((Integer) getValue()).intValue();
    for (int i = 0; i < tagValues.length; i++)
      if (val == tagValues[i])
        return tagStrings[i];
    return "";
  }

  public void setAsText(String text)
      throws IllegalArgumentException
  {
    // Matching is exact and case-sensitive. An unmatched name throws IllegalArgumentException
    // without changing the value.
    for (int i = 0; i < tagStrings.length; i++)
      if (text.equals(tagStrings[i])) {
        setValue(new Integer(tagValues[i]));
        return;
      }
    throw new IllegalArgumentException("bad property value");
  }
};
