/*
 * Lets a builder tool edit the integer protocol as protRexec (0) or protRshell (1), scanning the
 * parallel tagStrings and tagValues arrays in both directions.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class RcpProtocolPropertyEditor extends PropertyEditorSupport {

   private static String tagStrings[] = {"protRexec", "protRshell"};
   private static int tagValues[] = {0, 1};

   public String[] getTags() {
      return tagStrings;
   }

   public String getJavaInitializationString() {
      return getValue().toString();
   }

   /**
    * A value other than 0 or 1 shows as an empty string; getValue must hold an Integer or the cast
    * fails.
    */
   public String getAsText() {
      int v = ((Integer)getValue()).intValue();
      for (int i=0; i<tagValues.length; i++) {
         if (v == tagValues[i]) {
            return tagStrings[i];
         }
      }
      return "";
   }

   public void setAsText(String s) throws IllegalArgumentException {
      for (int i=0; i<tagStrings.length; i++) {
         if (s.equals(tagStrings[i])) {
            setValue(new Integer(tagValues[i]));
            return;
         }
      }
      throw new IllegalArgumentException("bad property value");
   }

}
