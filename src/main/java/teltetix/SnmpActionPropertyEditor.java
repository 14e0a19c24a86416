/*
 * Bean property editor that converts the integer Action value to and from its constant name, using
 * parallel arrays in which index i pairs tagStrings[i] with tagValues[i].
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class SnmpActionPropertyEditor extends PropertyEditorSupport
{
  private static String[] tagStrings = { "snmpReset", "snmpSendGetRequest", "snmpSendGetNextRequest", "snmpSendSetRequest", "snmpSendGetResponse", "snmpSendTrap", "snmpSendGetBulkRequest", "snmpSendInformRequest" };
  private static int[] tagValues = { 0, 1, 2, 3, 4, 5, 6, 7 };

  public String[] getTags() { return tagStrings; }

  public String getJavaInitializationString()
  {
    // Returns the decimal text, for example 3 for snmpSendSetRequest.
    return getValue().toString();
  }

  public String getAsText()
  {
    // An Integer outside 0 to 7 yields the empty string.
    int x = ((Integer) getValue()).intValue();
    for (int i = 0; i < tagValues.length; i++)
    {
      if (x == tagValues[i])
        return tagStrings[i];
    }
    return "";
  }

  public void setAsText(String s)
    throws IllegalArgumentException
  {
    // Matches names exactly and case-sensitively; any other text throws IllegalArgumentException.
    for (int i = 0; i < tagStrings.length; i++)
    {
      if (s.equals(tagStrings[i]))
      {
        setValue(new Integer(tagValues[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
