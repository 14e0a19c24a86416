/*
 * Gives Netcode's format property a fixed list of names for builder tools. The names and codes are
 * kept in the parallel arrays tagStrings and tagValues and matched by linear search. For example,
 * the text "fmtQP" becomes Integer 2, and getJavaInitializationString then emits the source
 * literal 2.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class NetcodeFormatPropertyEditor extends PropertyEditorSupport
{
  public NetcodeFormatPropertyEditor()
  {
    super();
  }

  public String[] getTags()
  {
   return tagStrings;
  }

  public String getJavaInitializationString()
  {
    return getValue().toString();
  }

  public String getAsText()
  {
    int i;
    int val = ((Integer) getValue()).intValue();

    for (i=0; i<tagValues.length; i++)
    {
      if (val == tagValues[i])
        return tagStrings[i];
    }

    // A code outside 0 to 3 shows as empty text.
    return "";
  }

  public void setAsText(String s) throws IllegalArgumentException
  {
    int k;

    for (k=0; k<tagStrings.length; k++)
    {
      if (s.equals(tagStrings[k]))
      {
        setValue(new Integer(tagValues[k]));
        return;
      }
    }

    // Matching uses equals, so it is exact and case-sensitive: "fmtqp" is rejected here.
    throw new IllegalArgumentException("bad property value");
  }

  private static String[] tagStrings =
  {
    "fmtUUEncode", "fmtBASE64", "fmtQP", "fmtURL"
  };

  private static int[] tagValues =
  { 0, 1, 2, 3 };

}
