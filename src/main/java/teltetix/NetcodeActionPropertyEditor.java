/*
 * Lets builder tools edit Netcode's action property by choosing a name. tagStrings and tagValues
 * are parallel arrays, so index k pairs a name with its int code, and getAsText and setAsText
 * translate each way by linear search. For example, setAsText("netcodeDecodeToString") stores
 * Integer 3, and getAsText then returns that name again.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class NetcodeActionPropertyEditor extends PropertyEditorSupport
{
  public NetcodeActionPropertyEditor()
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

    // A code not in tagValues shows as empty text.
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

    throw new IllegalArgumentException("bad property value");
  }

  private static String[] tagStrings =
  {
    "netcodeIdle", "netcodeDecodeToFile", "netcodeEncodeToFile", "netcodeDecodeToString", "netcodeEncodeToString"
  };

  private static int[] tagValues =
  { 0, 1, 2, 3, 4 };

}
