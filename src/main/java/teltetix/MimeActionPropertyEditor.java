/*
 * Shows Mime's Action property in a bean builder as a list of names. It translates between the
 * mime* names and their integer codes through two parallel arrays, where position i in one matches
 * position i in the other.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class MimeActionPropertyEditor extends PropertyEditorSupport {
	private static String[] tagStrings = {"mimeIdle", "mimeDecodeFromFile", "mimeDecodeFromString", "mimeEncodeToFile", "mimeEncodeToString", "mimeResetData"};
	private static int[] tagValues = {0, 1, 2, 3, 4, 5};
	
	public MimeActionPropertyEditor()
	{
	}

	public String[] getTags() { return tagStrings; }
	public String getJavaInitializationString()
	{
		// Returns the bare integer as generated source text, for example "3" for mimeEncodeToFile.
		return getValue().toString();
	}
	public String getAsText()
	{
		String text = "";
		// The value must be an Integer. A code outside 0 to 5 matches no entry and displays as
		// empty text.
		int value = ((Integer) getValue()).intValue();
		for (int i = 0; i < tagValues.length; i++) {
			if (value == tagValues[i]) { text = tagStrings[i]; break; } 
		}
		return text;
	}
	public void setAsText(String text) throws IllegalArgumentException
	{
		// Matching is exact and case-sensitive. For example, "mimeResetData" sets 5, and any other
		// unmatched text throws.
		for (int i = 0; i < tagStrings.length; i++) {
			if (text.equals(tagStrings[i])) { setValue(new Integer(tagValues[i])); return; }
		}
		throw new IllegalArgumentException("bad property value");
	}
}
