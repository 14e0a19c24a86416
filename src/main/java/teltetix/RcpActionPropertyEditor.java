/*
 * Lets bean tools show and edit the integer action as one of three names. It uses parallel arrays
 * in which tagStrings[i] names tagValues[i], numbered 0 to 2 like Rcp's action constants.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class RcpActionPropertyEditor extends PropertyEditorSupport 
{
   private static String[] tagStrings = {"rcpIdle", "rcpGetFile", "rcpPutFile", };
   private static int[] tagValues = {0, 1, 2, };
 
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
      // Assumes the value is an Integer. For 1 this returns "rcpGetFile", and an unmatched code
      // gives an empty string.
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
         // Exact, case-sensitive match: "rcpPutFile" stores Integer 2, and any other text throws.
         if (text.equals(tagStrings[i]))
         {
            setValue(new Integer(tagValues[i]));
            return;
         }
      }
      throw new IllegalArgumentException("bad property value");
   }
 
}
