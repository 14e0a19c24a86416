/*
 * Lets bean tools show an int firewall-type property as one of four names and convert it back:
 * position i in tagStrings pairs with position i in tagValues, so both arrays must keep the same
 * length and order.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class WhoisFirewallTypePropertyEditor extends PropertyEditorSupport {
    private static String[] tagStrings = {"fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5"};
    private static int[] tagValues = {0, 1, 2, 3};

    public String[] getTags() {
        return tagStrings;
    }

    public String getJavaInitializationString() {
        return getValue().toString();
    }

    public String getAsText() {
        int value = ((Integer) getValue()).intValue();
        for (int i = 0; i < tagValues.length; i++) {
            if (value == tagValues[i]) {
                return tagStrings[i];
            }
        }
        // Values outside 0 to 3 display as an empty string instead of failing.
        return "";
    }

    public void setAsText(String text) throws java.lang.IllegalArgumentException {
        for (int i = 0; i < tagStrings.length; i++) {
            if (text.equals(tagStrings[i])) {
                setValue(new Integer(tagValues[i]));
                return;
            }
        }
        throw new java.lang.IllegalArgumentException("bad property value");
    }
}
