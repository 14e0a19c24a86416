package teltetix;

import java.util.EventListener;

/**
 * The one listener a Ldap bean reports its events to.
 */
public interface LdapEventListener extends EventListener {
  void error(LdapErrorEvent e);
  void result(LdapResultEvent e);
  void searchComplete(LdapSearchCompleteEvent e);
  void searchResult(LdapSearchResultEvent e);
}
