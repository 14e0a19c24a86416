package teltetix;

import java.util.EventObject;

/**
 * Data for the SearchResult event of Ldap. Its public fields are filled by the firer after
 * construction.
 */
public class LdapSearchResultEvent extends EventObject {
  public int messageId = 0;
  public String DN = null;

  LdapSearchResultEvent(Object source) {
    super(source);
  }
}
