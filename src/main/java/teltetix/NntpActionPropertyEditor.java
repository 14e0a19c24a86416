/*
 * Lets a bean builder edit the Nntp action property as a choice of names. tagStrings and tagValues
 * are parallel arrays, and each conversion finds a match in one array by index and returns the
 * entry at that same index in the other.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class NntpActionPropertyEditor extends PropertyEditorSupport
{
  
  /**
   * Entry i pairs with tagValues[i], and the order must match the action constants in Nntp.
   */
  private static String[] tagStrings = {
    "nntpIdle",
      "nntpConnect",
      "nntpDisconnect",
      "nntpListGroups",
      "nntpListNewGroups",
      "nntpGroupOverview",
      "nntpGetArticle",
      "nntpGetArticleHeaders",
      "nntpGetArticleBody",
      "nntpPostArticle",
      "nntpResetHeaders",
      "nntpGroupSearch"
      
  };
  
  private static int[] tagValues = {
    0,
      1,
      2,
      3,
      4,
      5,
      6,
      7,
      8,
      9,
      10,
      11
      
  };
  
  public String[] getTags()
  {
    return tagStrings;
  }
  
  /**
   * Returns the number as source text, so action 6 yields "6".
   */
  public String getJavaInitializationString()
  {
    return getValue().toString();
  }
  
  /**
   * Returns an empty string for a value with no match, so 12 gives "".
   */
  public String getAsText()
  {
    int currentVal = ((Integer) getValue()).intValue();
    for (int i = 0; i < tagValues.length; i++)
    {
      if (currentVal == tagValues[i])
        return tagStrings[i];
    }
    return "";
  }
  
  /**
   * Matching is exact and case-sensitive. "nntpGetArticle" sits at index 6, so the value becomes
   * 6; any unknown name throws.
   */
  public void setAsText(String aString) throws IllegalArgumentException
  {
    for (int i = 0; i < tagStrings.length; i++)
    {
      if (aString.equals(tagStrings[i]))
      {
        setValue(new Integer(tagValues[i]));
        return;
      }
    }
    
    throw new IllegalArgumentException("bad property value");
  }
}
