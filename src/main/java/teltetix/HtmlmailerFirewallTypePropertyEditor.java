/*
 * Lets bean tools edit the firewallType property by name: getAsText and setAsText map between tag
 * strings and integer codes stored at matching positions in two parallel arrays.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

/**
 * A PropertyEditor for FirewallType.
 */
public class HtmlmailerFirewallTypePropertyEditor extends PropertyEditorSupport {

	private static String tagStrings[] = { "fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5" };

	private static int tagValues[] = { 0, 1, 2, 3 };

	public String[] getTags() {
		return tagStrings;
	}

	/**
	 * Returns the bare code as Java source, for example 3 for fwSOCKS5.
	 */
	public String getJavaInitializationString() {
		return getValue().toString();
	}

	public String getAsText() {
		int val = ((Integer) getValue()).intValue();
		for (int i = 0; i < tagValues.length; i++) {
			if (val == tagValues[i])
				return tagStrings[i];
		}
		// Codes outside 0 to 3 show as empty text instead of raising an error.
		return "";
	}

	public void setAsText(String str) throws IllegalArgumentException {
		for (int i = 0; i < tagStrings.length; i++) {
			if (str.equals(tagStrings[i])) {
				setValue(new Integer(tagValues[i]));
				return;
			}
		}
		throw new IllegalArgumentException("bad property value");
	}

}
