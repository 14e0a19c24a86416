/*
 * Edits the int firewallType property as a choice among four named tags. Each tag maps to the int
 * at the same position in tagValues, so fwSOCKS4 stores 2.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class ImapFirewallTypePropertyEditor extends PropertyEditorSupport {

   private static String[] tagStrings = {
      "fwNone",
      "fwTunnel",
      "fwSOCKS4",
      "fwSOCKS5"
   };

   private static int[] tagValues = {
      0,
      1,
      2,
      3
   };

   public String[] getTags() {
      return tagStrings;
   }

   public String getJavaInitializationString() {
      return getValue().toString();
   }

   public String getAsText() {
      // The value must be an Integer, and any value outside 0 to 3 displays as an empty string.
      int value = ((Integer)getValue()).intValue();
      for (int i = 0; i < tagValues.length; i++)
         if (value == tagValues[i]) return tagStrings[i];
      return "";
   }

   public void setAsText(String text) throws IllegalArgumentException {
      for (int i = 0; i < tagStrings.length; i++) {
         if (text.equals(tagStrings[i])) {
            setValue(new Integer(tagValues[i]));
            return;
         }
      }
      // Text matching no tag exactly, including a difference in case, is rejected.
      throw new IllegalArgumentException("bad property value");
   }
}
