/*
 * Lets bean tools edit the action property by name: getAsText and setAsText map between tag
 * strings and integer codes stored at matching positions in two parallel arrays.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

/**
 * A PropertyEditor for Action.
 */
public class HtmlmailerActionPropertyEditor extends PropertyEditorSupport {

	private static String tagStrings[] = { "htmlmailerIdle", "htmlmailerSend" };

	private static int tagValues[] = { 0, 1 };

	public String[] getTags() {
		return tagStrings;
	}

	/**
	 * Returns the bare code as Java source, for example 1 for htmlmailerSend.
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
		return "";
	}

	public void setAsText(String str) throws IllegalArgumentException {
		for (int i = 0; i < tagStrings.length; i++) {
			if (str.equals(tagStrings[i])) {
				setValue(new Integer(tagValues[i]));
				return;
			}
		}
		// Any string not in tagStrings, compared case-sensitively, is rejected.
		throw new IllegalArgumentException("bad property value");
	}

}
