/*
 * Lets builder tools show the firewall type int as one of four constant names. Names and values
 * are paired by shared index across two parallel arrays.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class IpportFirewallTypePropertyEditor extends PropertyEditorSupport {

	private static String[] tagStrings = {"fwNone","fwTunnel","fwSOCKS4","fwSOCKS5"};
	private static int[] tagValues = {Ipport.fwNone,Ipport.fwTunnel,Ipport.fwSOCKS4,Ipport.fwSOCKS5};

    public String[] getTags() {
		return tagStrings;
	}
	public String getJavaInitializationString() {
		return getValue().toString();
	}
	public String getAsText() {
		int j = ((Integer)getValue()).intValue();
		for (int i = 0; i < tagValues.length; i++) {
			if (j == tagValues[i]) return tagStrings[i];
		}
		return "";
    }
    /**
     * Matching is exact and case-sensitive. For example, "fwSOCKS4" stores Integer 2, and any
     * unknown name throws.
     */
    public void setAsText(String s) throws IllegalArgumentException {
		for (int i = 0; i < tagStrings.length; i++) {
			if (s.equals(tagStrings[i])) {
				setValue(new Integer(tagValues[i]));
				return;
			}
		}
		throw new IllegalArgumentException("bad property value");
	}
}
