package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Ldap. Its public fields are filled by the firer after
 * construction.
 */
public class LdapErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  LdapErrorEvent(Object source) {
    super(source);
  }
}
