/*
 * Bean property editor that converts the Http action integer to and from its constant name, using
 * two parallel arrays where index i pairs a name with a value.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class HttpActionPropertyEditor extends PropertyEditorSupport { 

	private static String[] tagStrings = {"httpIdle","httpGet","httpPost","httpHead","httpResetHeaders","httpPut"};
	private static int[] tagValues = {0,1,2,3,4,5};


  public String[] getTags() {
    return tagStrings;
  }

	/**
	 * This emits the number itself, for example 3, not the name httpHead.
	 */
	public String getJavaInitializationString() {
		return getValue().toString();
	}

  public String getAsText() {
    // A value outside the table, for example 7, matches no entry and returns an empty string.
    int intValue = ((Integer)getValue()).intValue();
		for (int i = 0; i < tagValues.length; i++) {
			if (intValue == tagValues[i]) {
				return tagStrings[i];
			}
		}
		return "";
  }

  /**
   * Matching is exact and case-sensitive. For example, "httpPost" sets Integer 2, while "HttpPost"
   * throws.
   */
  public void setAsText(String tag) throws IllegalArgumentException {
		for (int i = 0; i < tagStrings.length; i++) {
			if (tag.equals(tagStrings[i])) {
				setValue(new Integer(tagValues[i]));
				return;
			}
		}
		throw new IllegalArgumentException("bad property value");
  }

}
