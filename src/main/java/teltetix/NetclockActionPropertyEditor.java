/*
 * Property editor for Netclock's action value. Its three names match Netclock's constants
 * netclockIdle, netclockGetTime and netclockGetAndSetTime (0, 1 and 2), and the parallel arrays
 * are searched linearly in both directions.
 */
package teltetix;

public class NetclockActionPropertyEditor extends java.beans.PropertyEditorSupport {

  private static String[] tagStrings = {
  	"netclockIdle",  "netclockGetTime",  "netclockGetAndSetTime", 
  };

  private static int[] tagValues = {
  	0, 1, 2 
  };

  public String[] getTags() {
    return tagStrings;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText () {
    // The value must be a non-null Integer; for example, 1 shows as netclockGetTime, while 5 shows
    // as an empty string.
    int v = ((Integer) getValue()).intValue();
    for (int i=0; i < tagValues.length; i++) {
       if (v == tagValues[i])
         return tagStrings[i];
    }
    return "";
  }

  public void setAsText (String text) throws IllegalArgumentException {
    for (int i=0; i < tagStrings.length; i++) {
      if (text.equals(tagStrings[i])) {
        setValue(new Integer(tagValues[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
