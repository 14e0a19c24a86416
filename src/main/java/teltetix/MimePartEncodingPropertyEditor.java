/*
 * Property editor that shows an integer encoding value as one of five names. tagStrings and
 * tagValues are parallel arrays, so index i pairs a name with its number, and both lookups scan
 * them linearly.
 */
package teltetix;

public class MimePartEncodingPropertyEditor extends java.beans.PropertyEditorSupport {

  private static String[] tagStrings = {
  	"pe77Bit",  "pe7QuotedPrintable",  "pe7Base64",  "pe78Bit",  "pe7Binary", 
  };

  private static int[] tagValues = {
  	0, 1, 2, 3, 4 
  };

  public String[] getTags() {
    return tagStrings;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText () {
    int v = ((Integer) getValue()).intValue();
    for (int i=0; i < tagValues.length; i++) {
       if (v == tagValues[i])
         return tagStrings[i];
    }
    // Any value outside 0 to 4 is shown as an empty string.
    return "";
  }

  public void setAsText (String text) throws IllegalArgumentException {
    for (int i=0; i < tagStrings.length; i++) {
      // Matching is exact and case-sensitive; for example, "pe7Base64" is at index 2 and stores
      // Integer 2, while an unlisted name throws.
      if (text.equals(tagStrings[i])) {
        setValue(new Integer(tagValues[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
