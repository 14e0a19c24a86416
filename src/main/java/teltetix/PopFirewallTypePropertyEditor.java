/*
 * Lets bean tools show and edit the integer firewall type as one of four names. It uses parallel
 * arrays in which tagStrings[i] names tagValues[i], numbered 0 to 3 like the fw constants in Rcp.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class PopFirewallTypePropertyEditor extends PropertyEditorSupport 
{
   private static String[] tagStrings = {"fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5", };
   private static int[] tagValues = {0, 1, 2, 3, };
 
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
      // Assumes the value is an Integer. For 2 the loop returns "fwSOCKS4"; an unmatched code such
      // as 7 gives an empty string.
      int index = ((Integer) getValue()).intValue();
      for (int i = 0; i < tagValues.length; i++)
      {
         if (index == tagValues[i])
            return tagStrings[i];
      }
      return "";
   }

   public void setAsText(String text) throws IllegalArgumentException
   {
      for (int i = 0; i < tagStrings.length; i++)
      {
         // Exact, case-sensitive match: "fwSOCKS5" stores Integer 3, and any other text throws.
         if (text.equals(tagStrings[i]))
         {
            setValue(new Integer(tagValues[i]));
            return;
         }
      }
      throw new IllegalArgumentException("bad property value");
   }
 
}
