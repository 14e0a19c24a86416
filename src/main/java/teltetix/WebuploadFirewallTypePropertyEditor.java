/*
 * Edits an int firewall-type property as one of four named tags. getAsText maps the stored Integer
 * to its name by position in two parallel arrays, setAsText maps a name back, and any other string
 * is rejected.
 */
package teltetix;

public class WebuploadFirewallTypePropertyEditor extends java.beans.PropertyEditorSupport {
 private static String[] tagStrings = new String[] {"fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5"};
 private static int[] tagValues = new int[] {0, 1, 2, 3};

 public String[] getTags() {
  return tagStrings;
 }

 public String getJavaInitializationString() {
  return getValue().toString();
 }

 public String getAsText() {
  int n = ((Integer)getValue()).intValue();
  for (int i = 0; i < tagValues.length; ++i) {
   if (n == tagValues[i]) return tagStrings[i];
  }
  return "";
 }

 public void setAsText(String s) throws IllegalArgumentException {
  for (int i = 0; i < tagStrings.length; ++i) {
   if (s.equals(tagStrings[i])) {
    setValue(new Integer(tagValues[i]));
    return;
   }
  }
  throw new IllegalArgumentException("bad property value");
 }
}
