package teltetix;

import java.beans.PropertyEditorSupport;

public class TelnetFirewallTypePropertyEditor extends java.beans.PropertyEditorSupport
{
	/** Tag strings for enum firewallType */
	static private String[] tagStrings = {"fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5"};

	/** Values for tag strings for enum firewallType */
	static private int[] tagValues =     {0, 1, 2, 3};

	/** Method to retrieve the possible property values for this class */
	public String[] getTags()
	{
		return tagStrings;
	}


	/** Initialization String for Property values of enum firewallType */
 	public String getJavaInitializationString()
	{
		// Yields the bare number, for example "3" for fwSOCKS5, not the constant name.
		return getValue().toString();
	}

	/** Method to retrieve the String representation of the value */
	public String getAsText()
	{
		// The value must already be an Integer, or the cast throws.
		int value = ((Integer)getValue()).intValue();
		for (int i = 0; i < tagValues.length; i++) {
			if (value == tagValues[i]) {
				return tagStrings[i];
			}
		}
		// Values outside 0 to 3 show as an empty string.
		return "";
	}

	/** Method to set the value for an enum property */
	public void setAsText(String textValue) throws IllegalArgumentException
	{
		for (int i = 0; i < tagStrings.length; i++) {
			// Matching is exact and case-sensitive. A null argument throws NullPointerException
			// here.
			if (textValue.equals(tagStrings[i])) {
				setValue(new Integer(tagValues[i]));
				return;
			}
		}
		throw new IllegalArgumentException("bad property value");
	}

}
