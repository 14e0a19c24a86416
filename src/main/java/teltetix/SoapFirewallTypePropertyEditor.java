/*
 * Lets a bean builder show and set firewallType as one of four names, converting between each name
 * and its int code through the parallel arrays below.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for the FirewallType property of the Soap class.
 */

public class SoapFirewallTypePropertyEditor extends PropertyEditorSupport {
    /**
     * Index i of tagStrings pairs with index i of tagValues, so "fwSOCKS4" means 2; both arrays
     * must keep the same length and order.
     */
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


    /**
     * Casts the value to Integer; an unmatched code such as 7 gives "".
     */
    public String getAsText() {
        int v = ((Integer)getValue()).intValue();
	for(int i = 0; i < tagValues.length; i++)
	    if( v == tagValues[i] ) return tagStrings[i];
	return "";
    }


    public void setAsText(String text) throws IllegalArgumentException {
        for(int i = 0; i < tagStrings.length; i++) {
            if( text.equals(tagStrings[i]) ) {
                setValue(new Integer(tagValues[i]));
                return;
            }
        }
        throw new IllegalArgumentException("bad property value");
    }
}
