/*
 * Converts the Webform action codes 0, 1 and 2 to and from their constant names for a JavaBeans
 * property editor; tagStrings and tagValues are parallel arrays matched by index.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class WebformActionPropertyEditor extends PropertyEditorSupport {

   private static String[] tagStrings = {"webformIdle","webformSubmit","webformReset"};

   private static int[] tagValues = {0,1,2};

   public WebformActionPropertyEditor() {
      super();
   }

   public String[] getTags() {
      return tagStrings;
   }

   public String getJavaInitializationString() {
      return getValue().toString();
   }

   public String getAsText() {
      int value = ((Integer) getValue() ).intValue();
      for (int i = 0; i < tagValues.length; ++i ) {
         if (value == tagValues[i]) return tagStrings[i];
      }
      // A code outside the table, such as 5, shows as empty text.
      return "";
   }

   public void setAsText(String text) throws IllegalArgumentException {
      for (int i = 0; i < tagStrings.length; ++i){
         if (text.equals(tagStrings[i])) {
            setValue(new Integer(tagValues[i]));
            return;
         }
      }
      // Matching is exact and case-sensitive, so "WebformSubmit" is rejected here.
      throw new IllegalArgumentException("bad property value");
   }
}
