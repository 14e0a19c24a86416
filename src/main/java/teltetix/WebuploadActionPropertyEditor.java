/*
 * Lets a bean property sheet show the action property as the names webuploadIdle, webuploadUpload
 * and webuploadReset and turn those names back into the codes 0, 1 and 2. Two parallel arrays hold
 * the mapping, where the name at index i belongs to the value at index i.
 */
package teltetix;

/**
 * Property Editor class for Webupload action property values.
 */
public class WebuploadActionPropertyEditor extends java.beans.PropertyEditorSupport {

  /**
   * Both arrays must keep the same length and order, since the lookups pair them by index.
   */
  private static String[] tagStrings = { "webuploadIdle", "webuploadUpload", "webuploadReset" };
  private static int[] tagValues = { Webupload.webuploadIdle, Webupload.webuploadUpload, Webupload.webuploadReset };

  /**
   * Methods overridden from PropertyEditorSupport.
   */

  public String[] getTags() {
    return tagStrings;
  }
  public String getJavaInitializationString() {
    // The Java source form is the decimal integer, for example "1" for webuploadUpload.
    return getValue().toString();
  }
  public String getAsText() {
    Integer lp_value = (Integer)getValue();
    for (int i = 0; i < tagValues.length; i++)
      if (lp_value.intValue() == tagValues[i])
        return tagStrings[i];
    // A value with no matching tag, such as 7, yields the empty string.
    return "";
  }
  public void setAsText(String text) throws IllegalArgumentException {
    // Matching is exact and case-sensitive: "webuploadReset" gives 2, while "WebuploadReset"
    // fails.
    for (int i = 0; i < tagStrings.length; i++)
      if (text.equals(tagStrings[i])) {
        setValue(new Integer(tagValues[i]));
        return;
      }
    throw new IllegalArgumentException("bad property value");
  }
}
