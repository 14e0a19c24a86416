package teltetix;

import java.util.EventObject;

/**
 * Data for the SetCookie event of Soap. Its public fields are filled by the firer after
 * construction.
 */
public class SoapSetCookieEvent extends EventObject {
  public String name = null;
  public String value = null;
  public String expires = null;
  public String domain = null;
  public String path = null;
  public boolean secure = false;

  SoapSetCookieEvent(Object source) {
    super(source);
  }
}
