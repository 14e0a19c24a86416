/*
 * Lets a builder tool edit the integer firewall type as one of four names; tagStrings and
 * tagValues are parallel, so the name at index i stands for the value at index i, and both lookups
 * scan them linearly.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class RcpFirewallTypePropertyEditor extends PropertyEditorSupport {

   private static String tagStrings[] = {"fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5"};
   private static int tagValues[] = {0, 1, 2, 3};

   public String[] getTags() {
      return tagStrings;
   }

   public String getJavaInitializationString() {
      return getValue().toString();
   }

   public String getAsText() {
      int v = ((Integer)getValue()).intValue();
      for (int i=0; i<tagValues.length; i++) {
         if (v == tagValues[i]) {
            return tagStrings[i];
         }
      }
      return "";
   }

   /**
    * The match is exact and case-sensitive: "fwSOCKS4" sets 2, while "fwsocks4" throws.
    */
   public void setAsText(String s) throws IllegalArgumentException {
      for (int i=0; i<tagStrings.length; i++) {
         if (s.equals(tagStrings[i])) {
            setValue(new Integer(tagValues[i]));
            return;
         }
      }
      throw new IllegalArgumentException("bad property value");
   }

}
