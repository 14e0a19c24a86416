/*
 * Gives bean builder tools the icons and property list for the class loaded by name as
 * teltetix.Ldap. getIcon maps each of the four BeanInfo icon kinds to a GIF resource path.
 * getPropertyDescriptors builds one descriptor per property: a null setter name makes a property
 * read-only, many properties are hidden from property sheets, and enumerated properties get editor
 * classes resolved by name. The bean class and the editor classes are looked up through
 * classForName and kept in static fields, so later calls reuse the first lookup.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Describes the properties and icons of teltetix.Ldap to bean builder tools. Descriptors are
 * rebuilt on every getPropertyDescriptors call and are not cached.
 */
public class LdapBeanInfo extends SimpleBeanInfo
{
  /**
   * Runs each time an instance is created. The first instance stores the loaded class in the
   * static ldapClass, and later instances reuse it. If the class is missing, NoClassDefFoundError
   * escapes from the constructor.
   */
  Class beanClass = ldapClass == null ?
      (ldapClass = classForName("teltetix.Ldap")) : ldapClass;

  /**
   * These static caches start null. Each is filled by the conditional expression where it is first
   * needed and then holds the Class that classForName returned, so later calls skip the name
   * lookup.
   */
  static Class ldapClass = null;
  static Class aboutEditorClass = null;
  static Class ldapActionEditorClass = null;
  static Class ldapAttrModOpEditorClass = null;
  static Class ldapFirewallTypeEditorClass = null;
  static Class ldapSearchDerefAliasesEditorClass = null;
  static Class ldapSearchScopeEditorClass = null;

  /**
   * Any type value other than the four BeanInfo icon constants falls through the switch and
   * returns null, which means no icon.
   */
  public Image getIcon(int type)
  {
    switch ( type ) {
      case BeanInfo.ICON_COLOR_16x16:
        // SimpleBeanInfo.loadImage looks up the path as a resource relative to this class. It
        // returns null when the resource can't be read, so a missing GIF gives no icon instead of
        // an error.
        return loadImage("img/gif16c/ldap.gif");
      case BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/ldap.gif");
      case BeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16bw/ldap.gif");
      case BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32bw/ldap.gif");
    }
    return null;
  }

  public PropertyDescriptor[] getPropertyDescriptors()
  {
    // Each descriptor constructor checks that the named getter and setter exist on beanClass with
    // matching types. The first mismatch throws IntrospectionException, and no array is returned.
    try {
      // About gets an editor but no short description. It is built first but placed last in the
      // returned array.
      PropertyDescriptor About = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      // The editor class is loaded by name only while the static field is still null; after that
      // the stored Class is reused.
      About.setPropertyEditorClass(aboutEditorClass == null ?
          (aboutEditorClass = classForName("teltetix.AboutPropertyEditor")) : aboutEditorClass);

      PropertyDescriptor abandonMessageId = new PropertyDescriptor("abandonMessageId", beanClass, "getAbandonMessageId", "setAbandonMessageId");
      abandonMessageId.setShortDescription("The message id to abandon (for LDAP abandon requests).");
      // Hidden properties stay readable and writable through the bean's methods, but builders
      // leave them off their property sheets.
      abandonMessageId.setHidden(true);

      // acceptData is read through an is-prefixed getter, which the descriptor accepts only for a
      // boolean property.
      PropertyDescriptor acceptData = new PropertyDescriptor("acceptData", beanClass, "isAcceptData", "setAcceptData");
      acceptData.setShortDescription("Enables or disables data reception from the server.");
      acceptData.setHidden(true);

      PropertyDescriptor action = new PropertyDescriptor("action", beanClass, "getAction", "setAction");
      action.setShortDescription("An action code for the component.");
      action.setPropertyEditorClass(ldapActionEditorClass == null ?
          (ldapActionEditorClass = classForName("teltetix.LdapActionPropertyEditor")) : ldapActionEditorClass);

      PropertyDescriptor attrCount = new PropertyDescriptor("attrCount", beanClass, "getAttrCount", "setAttrCount");
      attrCount.setShortDescription("Number of attributes values for the current entry.");
      attrCount.setHidden(true);

      // Passing null for the whole-array getter and setter makes this an indexed-only property,
      // reached one element at a time through getAttrModOp(int) and setAttrModOp(int, value).
      // attrType and attrValue below are built the same way.
      IndexedPropertyDescriptor attrModOp = new IndexedPropertyDescriptor("attrModOp", beanClass, null, null, "getAttrModOp", "setAttrModOp");
      attrModOp.setShortDescription("Array of operations to apply on attributes during an LDAP modify operation.");
      attrModOp.setHidden(true);
      attrModOp.setPropertyEditorClass(ldapAttrModOpEditorClass == null ?
          (ldapAttrModOpEditorClass = classForName("teltetix.LdapAttrModOpPropertyEditor")) : ldapAttrModOpEditorClass);

      IndexedPropertyDescriptor attrType = new IndexedPropertyDescriptor("attrType", beanClass, null, null, "getAttrType", "setAttrType");
      attrType.setShortDescription("Array of attribute types for the current entry.");
      attrType.setHidden(true);

      IndexedPropertyDescriptor attrValue = new IndexedPropertyDescriptor("attrValue", beanClass, null, null, "getAttrValue", "setAttrValue");
      attrValue.setShortDescription("Array of attribute values for the current entry.");
      attrValue.setHidden(true);
      attrValue.setHidden(true);

      // A null write method name makes connected read-only, so a tool can show it but not change
      // it.
      PropertyDescriptor connected = new PropertyDescriptor("connected", beanClass, "isConnected", null);
      connected.setShortDescription("Shows whether the component is connected.");
      connected.setHidden(true);

      PropertyDescriptor deleteOldRDN = new PropertyDescriptor("deleteOldRDN", beanClass, "isDeleteOldRDN", "setDeleteOldRDN");
      deleteOldRDN.setShortDescription("Controls whether the old RDN should be deleted.");
      deleteOldRDN.setHidden(true);

      // DN carries no hidden flag, so it stays on the property sheet with the firewall, search,
      // server and result properties that also lack one.
      PropertyDescriptor DN = new PropertyDescriptor("DN", beanClass, "getDN", "setDN");
      DN.setShortDescription("The Distinguished Name used as the base for LDAP operations.");

      PropertyDescriptor firewallData = new PropertyDescriptor("firewallData", beanClass, "getFirewallData", "setFirewallData");
      firewallData.setShortDescription("Used to send other data to firewall.");
      firewallData.setHidden(true);
      firewallData.setHidden(true);

      PropertyDescriptor firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
      firewallHost.setShortDescription("Name or IP address of firewall (optional).");

      PropertyDescriptor firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
      firewallPassword.setShortDescription("A password if authentication is to be used connecting through the firewall.");

      PropertyDescriptor firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
      firewallPort.setShortDescription("Port of the firewall to connect to.");

      PropertyDescriptor firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
      firewallType.setShortDescription("Determines the type of firewall to connect through.");
      // The editor offers the names fwNone to fwSOCKS5 in place of the integers 0 to 3.
      firewallType.setPropertyEditorClass(ldapFirewallTypeEditorClass == null ?
          (ldapFirewallTypeEditorClass = classForName("teltetix.LdapFirewallTypePropertyEditor")) : ldapFirewallTypeEditorClass);

      PropertyDescriptor firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
      firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");

      PropertyDescriptor LDAPVersion = new PropertyDescriptor("LDAPVersion", beanClass, "getLDAPVersion", "setLDAPVersion");
      LDAPVersion.setShortDescription("The version of LDAP used.");
      LDAPVersion.setHidden(true);

      PropertyDescriptor localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
      localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");

      PropertyDescriptor messageId = new PropertyDescriptor("messageId", beanClass, "getMessageId", "setMessageId");
      messageId.setShortDescription("The message id for the next LDAP request.");
      messageId.setHidden(true);

      PropertyDescriptor newRDN = new PropertyDescriptor("newRDN", beanClass, "getNewRDN", "setNewRDN");
      newRDN.setShortDescription("The new RDN for the entry.");
      newRDN.setHidden(true);

      PropertyDescriptor password = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
      password.setShortDescription("The password used to authenticate to the LDAP server.");
      password.setHidden(true);

      // resultCode, resultDescription and resultDN are read-only in the same way as connected,
      // since each is given only a getter.
      PropertyDescriptor resultCode = new PropertyDescriptor("resultCode", beanClass, "getResultCode", null);
      resultCode.setShortDescription("The result code returned in the last server response.");

      PropertyDescriptor resultDescription = new PropertyDescriptor("resultDescription", beanClass, "getResultDescription", null);
      resultDescription.setShortDescription("The descriptive text returned in the last server response (if any).");

      PropertyDescriptor resultDN = new PropertyDescriptor("resultDN", beanClass, "getResultDN", null);
      resultDN.setShortDescription("The Distinguished Name returned in the last server response (if any).");

      PropertyDescriptor searchDerefAliases = new PropertyDescriptor("searchDerefAliases", beanClass, "getSearchDerefAliases", "setSearchDerefAliases");
      searchDerefAliases.setShortDescription("Controls alias dereferencing during searching.");
      // The editor maps the integers 0 to 3 to the names sdaNever through sdaAlways.
      searchDerefAliases.setPropertyEditorClass(ldapSearchDerefAliasesEditorClass == null ?
          (ldapSearchDerefAliasesEditorClass = classForName("teltetix.LdapSearchDerefAliasesPropertyEditor")) : ldapSearchDerefAliasesEditorClass);

      PropertyDescriptor searchFilter = new PropertyDescriptor("searchFilter", beanClass, "getSearchFilter", "setSearchFilter");
      searchFilter.setShortDescription("A string representation of the LDAP search filter used during searches.");

      PropertyDescriptor searchReturnValues = new PropertyDescriptor("searchReturnValues", beanClass, "isSearchReturnValues", "setSearchReturnValues");
      searchReturnValues.setShortDescription("Controls whether the search operation returns values of  attributes, or only types.");

      PropertyDescriptor searchScope = new PropertyDescriptor("searchScope", beanClass, "getSearchScope", "setSearchScope");
      searchScope.setShortDescription("Controls the scope of LDAP search operations.");
      // The editor maps the integers 0 to 2 to ssBaseObject, ssSingleLevel and ssWholeSubtree.
      searchScope.setPropertyEditorClass(ldapSearchScopeEditorClass == null ?
          (ldapSearchScopeEditorClass = classForName("teltetix.LdapSearchScopePropertyEditor")) : ldapSearchScopeEditorClass);

      PropertyDescriptor searchSizeLimit = new PropertyDescriptor("searchSizeLimit", beanClass, "getSearchSizeLimit", "setSearchSizeLimit");
      searchSizeLimit.setShortDescription("Maximum number of entries that can be returned by the next search  operation.");

      PropertyDescriptor searchTimeLimit = new PropertyDescriptor("searchTimeLimit", beanClass, "getSearchTimeLimit", "setSearchTimeLimit");
      searchTimeLimit.setShortDescription("A time limit for the next search operation (in seconds).");

      PropertyDescriptor serverName = new PropertyDescriptor("serverName", beanClass, "getServerName", "setServerName");
      serverName.setShortDescription("The name or address of the LDAP server.");

      PropertyDescriptor serverPort = new PropertyDescriptor("serverPort", beanClass, "getServerPort", "setServerPort");
      serverPort.setShortDescription("The server port for LDAP (default 389).");
      serverPort.setHidden(true);

      PropertyDescriptor timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
      timeout.setShortDescription("A timeout for the component.");

      // Tools receive the properties in this order. All 34 descriptors built above appear exactly
      // once, with About last even though it was created first.
      return new PropertyDescriptor[] {
        abandonMessageId,
        acceptData,
        action,
        attrCount,
        attrModOp,
        attrType,
        attrValue,
        connected,
        deleteOldRDN,
        DN,
        firewallData,
        firewallHost,
        firewallPassword,
        firewallPort,
        firewallType,
        firewallUser,
        LDAPVersion,
        localHost,
        messageId,
        newRDN,
        password,
        resultCode,
        resultDescription,
        resultDN,
        searchDerefAliases,
        searchFilter,
        searchReturnValues,
        searchScope,
        searchSizeLimit,
        searchTimeLimit,
        serverName,
        serverPort,
        timeout,
        About
      };
    }
    catch (IntrospectionException e) {
      // A failed lookup for a getter or setter ends up here. The stack trace is printed and the
      // method does not rethrow.
      e.printStackTrace();
      // Under the BeanInfo contract, null tells the Introspector to analyse the bean's methods
      // itself. A single bad descriptor therefore drops every description, hidden flag and editor
      // set here.
      return null;
    }
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so lookups can sit inside
   * field initializers and conditional expressions. The IntrospectionException handler doesn't
   * catch that error, so a missing editor class escapes getPropertyDescriptors instead of
   * producing null.
   */
  static Class classForName(String cn)
  {
    try {
      return Class.forName(cn);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
