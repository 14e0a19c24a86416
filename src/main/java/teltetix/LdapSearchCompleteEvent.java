package teltetix;

import java.util.EventObject;

/**
 * Data for the SearchComplete event of Ldap. Its public fields are filled by the firer after
 * construction.
 */
public class LdapSearchCompleteEvent extends EventObject {
  public int messageId = 0;
  public String DN = null;
  public int resultCode = 0;
  public String description = null;

  LdapSearchCompleteEvent(Object source) {
    super(source);
  }
}
