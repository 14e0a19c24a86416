/*
 * Edits an int firewall-type property as one of four names. getTags offers the names as a pick
 * list, getAsText and setAsText map between a name and its number by position in two parallel
 * arrays, and getJavaInitializationString writes the plain number into generated code.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

//////////
//
// The RexecFirewallTypePropertyEditor class provides the pop-up list for setting the FirewallType property
//
//////////

public class RexecFirewallTypePropertyEditor extends PropertyEditorSupport {

        /**
         * Entry i here pairs with entry i of tagValues, so the two arrays must keep the same
         * length and order.
         */
        private static String tagStrings[] = {"fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5"};
        private static int tagValues[] = {0, 1, 2, 3};
        
        public String[] getTags() {
                return tagStrings;
        }
        
        public String getJavaInitializationString() {
            return getValue().toString();
        }
                
        public String getAsText() {
                // Assumes the value is an Integer. A number with no match, such as 7, is shown as
                // an empty string.
                int intvalue = ((Integer) getValue()).intValue();
                
                for (int i = 0; i < tagValues.length; i++)
                        if (intvalue == tagValues[i]) return tagStrings[i];
                        
                return "";
        }

        /**
         * Matching is exact and case-sensitive, and a null argument fails in equals. For example,
         * "fwSOCKS4" is found at index 2, so the value becomes 2.
         */
        public void setAsText(String strvalue) throws IllegalArgumentException {
                boolean found = false;
                for (int i = 0; i < tagStrings.length; i++)
                        if (strvalue.equals(tagStrings[i])) {
                                setValue(new Integer(tagValues[i]));
                                found = true;
                                break;
                        }
                        
                if (!found) throw new IllegalArgumentException("bad property value");
        }
}
