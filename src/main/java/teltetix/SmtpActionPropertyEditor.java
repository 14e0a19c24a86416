/*
 * Lets a bean tool show and edit Smtp's integer action as one of ten named choices, mapped both
 * ways through two arrays paired by index.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class SmtpActionPropertyEditor extends PropertyEditorSupport {

  private static String[] tagStrings = {"smtpIdle", "smtpConnect", "smtpDisconnect", "smtpSend", "smtpResetHeaders", "smtpExpand", "smtpVerify", "smtpSendToTerminalAndEmail", "smtpSendToTerminalOrEmail", "smtpSendToTerminalOnly",};
  private static int[] tagValues = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9,};

  public String[] getTags() {
    return tagStrings;
  }

  /**
   * Yields the bare decimal value as Java source, such as "3" for smtpSend, rather than the
   * constant's name.
   */
  public String getJavaInitializationString() {
    return getValue().toString();
  }

  /**
   * The cast requires a non-null Integer value; any value outside 0 to 9 gives an empty string.
   */
  public String getAsText() {
    int _value = ((Integer) getValue()).intValue();

    for(int i = 0; i < tagValues.length; i++) {
      if(_value == tagValues[i]) return tagStrings[i];
    }

    return "";
  }

  /**
   * Matching is exact and case-sensitive: "smtpSend" stores 3, while "SMTPSEND" throws
   * IllegalArgumentException.
   */
  public void setAsText(String text) throws IllegalArgumentException {
    for(int i = 0; i < tagStrings.length; i++) {
      if(text.equals(tagStrings[i])) {
        setValue(new Integer(tagValues[i]));
        return;
      }
    }

    throw new IllegalArgumentException("bad property value");
  }

}
