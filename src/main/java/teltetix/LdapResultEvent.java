package teltetix;

import java.util.EventObject;

/**
 * Data for the Result event of Ldap. Its public fields are filled by the firer after
 * construction.
 */
public class LdapResultEvent extends EventObject {
  public int messageId = 0;
  public String DN = null;
  public int resultCode = 0;
  public String description = null;

  LdapResultEvent(Object source) {
    super(source);
  }
}
