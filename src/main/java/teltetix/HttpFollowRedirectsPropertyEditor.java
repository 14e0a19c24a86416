/*
 * Property editor that shows an Integer redirect setting as one of three named tags and turns a
 * chosen tag back into its Integer, using parallel arrays where tagStrings[i] names tagValues[i].
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class HttpFollowRedirectsPropertyEditor extends PropertyEditorSupport {

  private static String[] tagStrings = { "frNever", "frAlways", "frSameScheme" };
  private static int[] tagValues = { 0, 1, 2 };

  public String[] getTags() {
	return tagStrings;
  }

  public String getJavaInitializationString() {
	return getValue().toString();
  }

  public String getAsText() {
	int tmpValue = ((Integer) getValue()).intValue();

	for (int i = 0; i < tagValues.length; i++) {
	  if (tmpValue == tagValues[i]) {
		return tagStrings[i];
	  }
	}

	return "";
  }

  public void setAsText(String value) throws java.lang.IllegalArgumentException {

	for (int i = 0; i < tagStrings.length; i++) {
	  if (value.equals(tagStrings[i])) {
		setValue(new Integer(tagValues[i]));

		return;
	  }
	}

	// Text outside the tag list, including a tag in different letter case such as frnever, ends
	// here.
	throw new IllegalArgumentException("bad property value");
  }

}
