/*
 * Wraps a single CLDAP instance as a JavaBean-style LDAP client: every property getter and setter
 * and every operation method forwards straight to that instance, passing arguments through
 * unchanged and letting TelteTixException propagate. The constructor creates the instance, prints
 * a notice to both output streams and applies a fixed set of defaults. Integer constants name the
 * codes that the int-valued properties take, and the two property editors map the Action and
 * AttrModOp codes to these same names. Results go outward through the fire methods, which hand
 * event objects to at most one registered LdapEventListener. The serialization hooks write and
 * read nothing.
 */
package teltetix;

public class Ldap implements java.io.Serializable {
  // **************************************************************************************************
  // * Bean Properties
  // **************************************************************************************************
  public static final String VERSION = "5.0.0.612";
  /**
   * Assigns a static field of CBase rather than an instance field, so the setting is shared by
   * everything that reads CBase.useJDK12, not just this object.
   */
  public void useJDK12(boolean use) {
    CBase.useJDK12 = use;
  }
  /**
   * Returns a constant string, and setAbout below discards its argument, so this value never
   * changes.
   */
  public String getAbout() {
    return "IP*Works! V5 Java Edition - www.component-vendor.example";
  }
  /**
   * The empty body ignores the argument, so About keeps its fixed value even though it has a
   * setter.
   */
  public void setAbout(String value) {}

  /**
   * Starts null and becomes the empty string the first time setAction receives a value other than
   * ldapIdle; being transient, default serialization skips it.
   */
  transient private String id = null;


  // *****************************************************************************************************
  // * Enumeration constants
  // *****************************************************************************************************

  public static final int ldapIdle = 0;
  /**
   * Values 0 to 9 for the Action property, with ldapIdle as 0; LdapActionPropertyEditor lists the
   * same names in this order, so renumbering here needs the same change there.
   */
  public static final int ldapBind = 1;
  public static final int ldapUnbind = 2;
  public static final int ldapSearch = 3;
  public static final int ldapModify = 4;
  public static final int ldapModifyRDN = 5;
  public static final int ldapAdd = 6;
  public static final int ldapDelete = 7;
  public static final int ldapCompare = 8;
  public static final int ldapAbandon = 9;
  /**
   * Values for AttrModOp, which is held per attribute index; LdapAttrModOpPropertyEditor maps 0, 1
   * and 2 to these names, so the two must change together.
   */
  public static final int amoAdd = 0;
  public static final int amoDelete = 1;
  public static final int amoReplace = 2;
  /**
   * Values for FirewallType; the constructor starts with fwNone.
   */
  public static final int fwNone = 0;
  public static final int fwTunnel = 1;
  public static final int fwSOCKS4 = 2;
  public static final int fwSOCKS5 = 3;
  /**
   * Values for SearchDerefAliases; the constructor starts with sdaNever.
   */
  public static final int sdaNever = 0;
  public static final int sdaInSearching = 1;
  public static final int sdaFindingBaseObject = 2;
  public static final int sdaAlways = 3;
  /**
   * Values for SearchScope; the constructor starts with ssWholeSubtree.
   */
  public static final int ssBaseObject = 0;
  public static final int ssSingleLevel = 1;
  public static final int ssWholeSubtree = 2;

  /**
   * The one delegate behind every property and operation, assigned only in the constructor. It is
   * not transient, but the hooks below write and read nothing and deserialization does not run
   * this class's constructor, so a deserialized Ldap has cldap null.
   */
  private CLDAP cldap = null;

  // ***************************************************************************************************
  // * Constructor
  // ***************************************************************************************************
  public Ldap() {

    // Begin runtime license nag
    String nag = "";
    // Each piece begins with a newline, so the text starts on a fresh line; the final "\n" plus
    // println leaves a blank line after the closing rule.
    nag += "\n***************************************************************************";
    nag += "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
    nag += "\nYou may use it for development purposes as specified in the Licensing";
    nag += "\nAgreement.  A deployment license is required for distributing any";
    nag += "\napplications that use these components. For more information, please";
    nag += "\nvisit www.component-vendor.example.  Thank you for using our tools!";
    nag += "\n***************************************************************************";
    nag += "\n";
    // Runs on every construction, including through Ldap(String), and writes the same text to both
    // standard output and standard error.
    System.out.println(nag);
    System.err.println(nag);
    // End runtime license nag

    // Default Constructor
    try {
      // Passes this as both constructor arguments. If this constructor or any setter below throws
      // TelteTixException, the catch discards it and the remaining defaults in the list are not
      // applied.
      cldap = new CLDAP(this, this);
      // Defaults: empty strings for DN, firewall host, user and password, filter and server name;
      // zero for firewall port, size and time limits and timeout; fwNone, sdaNever, values
      // returned and whole-subtree scope. Properties not set here, such as ServerPort,
      // LDAPVersion, LocalHost and Password, keep whatever cldap starts with.
      cldap.setDN("");
      cldap.setFirewallHost("");
      cldap.setFirewallPassword("");
      cldap.setFirewallPort(0);
      cldap.setFirewallType(fwNone);
      cldap.setFirewallUser("");
      cldap.setSearchDerefAliases(sdaNever);
      cldap.setSearchFilter("");
      cldap.setSearchReturnValues(true);
      cldap.setSearchScope(ssWholeSubtree);
      cldap.setSearchSizeLimit(0);
      cldap.setSearchTimeLimit(0);
      cldap.setServerName("");
      cldap.setTimeout(0);

    }
    catch (TelteTixException exc) {
    }
  }

  /**
   * Runs the no-argument constructor, so the notice and all of the defaults above apply.
   */
  public Ldap(String ServerName) {
    this();
  }

    // *********************************************************************************************************
    // * ACCESSORS
    // **********************************************************************************************************

  // **********************************************************************************************************
  // * Property AbandonMessageId - The Message ID to abandon.
  // **********************************************************************************************************
  public int getAbandonMessageId() {
    return cldap.getAbandonMessageId();
  }
  /**
   * Passes any int straight on; this class does no validation, so any rejection arrives from cldap
   * as TelteTixException.
   */
  public void setAbandonMessageId(int value) throws TelteTixException {
    cldap.setAbandonMessageId(value);
  }

  // **********************************************************************************************************
  // * Property AcceptData - Tells the control whether or not it should accept incoming data.
  // **********************************************************************************************************
  public boolean isAcceptData() {
    return cldap.getAcceptData();
  }
  public void setAcceptData(boolean value) throws TelteTixException {
    cldap.setAcceptData(value);
  }

  // **********************************************************************************************************
  // * Property Action - Indicates what action took place when the Result event last fired.
  // **********************************************************************************************************
  public int getAction() {
    return cldap.getAction();
  }
  public void setAction(int value) throws TelteTixException {
     // Marks id non-null once a non-idle code is written; writing ldapIdle, or any write after the
     // first non-idle one, leaves id as it is. The value is forwarded whether or not it matches
     // one of the ldap constants.
     if (id == null && value != ldapIdle)
        id = "";
    cldap.setAction(value);
  }

  // **********************************************************************************************************
  // * Property AttrCount - The number of records in the Attr arrays.
  // **********************************************************************************************************
  public int getAttrCount() {
    // AttrCount sets how many entries the per-attribute properties below hold, but this class
    // never checks an index against it.
    return cldap.getAttrCount();
  }
  public void setAttrCount(int value) throws TelteTixException {
    cldap.setAttrCount(value);
  }

  // **********************************************************************************************************
  // * Property AttrModOp - Specifies the Type of operation to perform.
  // **********************************************************************************************************
  public int getAttrModOp(int Attr_Index) throws TelteTixException {
    // Attr_Index reaches cldap unchanged; with no range check in this class, an index outside the
    // arrays is handled only by cldap.
    return cldap.getAttrModOp(Attr_Index);
  }
  public void setAttrModOp(int Attr_Index, int value) throws TelteTixException {
    cldap.setAttrModOp(Attr_Index , value);
  }

  // **********************************************************************************************************
  // * Property AttrType - The AttrType part of an Attribute description.
  // **********************************************************************************************************
  public String getAttrType(int Attr_Index) throws TelteTixException {
    return cldap.getAttrType(Attr_Index);
  }
  public void setAttrType(int Attr_Index, String value) throws TelteTixException {
    cldap.setAttrType(Attr_Index , value);
  }

  // **********************************************************************************************************
  // * Property AttrValue - The Value part of an Attribute description.
  // **********************************************************************************************************
  public byte[] getAttrValue(int Attr_Index) throws TelteTixException {
    return cldap.getAttrValue(Attr_Index);
  }
  public void setAttrValue(int Attr_Index, byte[] value) throws TelteTixException {
    cldap.setAttrValue(Attr_Index , value);
  }

  // **********************************************************************************************************
  // * Property Connected - This property shows or changes the status of the connection to LDAPServer.
  // **********************************************************************************************************
  public boolean isConnected() {
    // Only a getter is exposed for Connected; this class has no setter for it.
    return cldap.getConnected();
  }

  // **********************************************************************************************************
  // * Property DeleteOldRDN - The Boolean determining whether to delete old RDN of an object.
  // **********************************************************************************************************
  public boolean isDeleteOldRDN() {
    return cldap.getDeleteOldRDN();
  }
  public void setDeleteOldRDN(boolean value) throws TelteTixException {
    cldap.setDeleteOldRDN(value);
  }

  // **********************************************************************************************************
  // * Property DN - The distinguished name of an object.
  // **********************************************************************************************************
  public String getDN() {
    // Starts as the empty string set by the constructor.
    return cldap.getDN();
  }
  public void setDN(String value) throws TelteTixException {
    cldap.setDN(value);
  }

  // **********************************************************************************************************
  // * Property FirewallData - For tunnel firewalls, this property contains the data necessary to communicate
  // with the firewall.
  // **********************************************************************************************************
  public byte[] getFirewallData() {
    return cldap.getFirewallData();
  }
  public void setFirewallData(byte[] value) throws TelteTixException {
    cldap.setFirewallData(value);
  }

  // **********************************************************************************************************
  // * Property FirewallHost - This property contains the name or IP address of firewall (optional).
  // **********************************************************************************************************
  public String getFirewallHost() {
    return cldap.getFirewallHost();
  }
  public void setFirewallHost(String value) throws TelteTixException {
    cldap.setFirewallHost(value);
  }

  // **********************************************************************************************************
  // * Property FirewallPassword - This property contains a password if authentication is to be used for the
  // firewall.
  // **********************************************************************************************************
  public String getFirewallPassword() {
    return cldap.getFirewallPassword();
  }
  public void setFirewallPassword(String value) throws TelteTixException {
    cldap.setFirewallPassword(value);
  }

  // **********************************************************************************************************
  // * Property FirewallPort - This property contains the TCP port for the firewall Host (optional).
  // **********************************************************************************************************
  public int getFirewallPort() {
    return cldap.getFirewallPort();
  }
  public void setFirewallPort(int value) throws TelteTixException {
    cldap.setFirewallPort(value);
  }

  // **********************************************************************************************************
  // * Property FirewallType - This propert determines the type of firewall to connect through.
  // **********************************************************************************************************
  public int getFirewallType() {
    return cldap.getFirewallType();
  }
  public void setFirewallType(int value) throws TelteTixException {
    cldap.setFirewallType(value);
  }

  // **********************************************************************************************************
  // * Property FirewallUser - This property contains a user name if authentication is to be used for the firewall.
  // **********************************************************************************************************
  public String getFirewallUser() {
    return cldap.getFirewallUser();
  }
  public void setFirewallUser(String value) throws TelteTixException {
    cldap.setFirewallUser(value);
  }

  // **********************************************************************************************************
  // * Property LDAPVersion - The version of the LDAP protocol being used.
  // **********************************************************************************************************
  public int getLDAPVersion() {
    // The constructor does not set LDAPVersion, so its first value is whatever cldap starts with.
    return cldap.getLDAPVersion();
  }
  public void setLDAPVersion(int value) throws TelteTixException {
    cldap.setLDAPVersion(value);
  }

  // **********************************************************************************************************
  // * Property LocalHost - The name of the local host or user-assigned IP interface through which connections
  // are initiated or accepted.
  // **********************************************************************************************************
  public String getLocalHost() {
    return cldap.getLocalHost();
  }
  public void setLocalHost(String value) throws TelteTixException {
    cldap.setLocalHost(value);
  }

  // **********************************************************************************************************
  // * Property MessageId - The ID of the next LDAP message.
  // **********************************************************************************************************
  public int getMessageId() {
    return cldap.getMessageId();
  }
  public void setMessageId(int value) throws TelteTixException {
    cldap.setMessageId(value);
  }

  // **********************************************************************************************************
  // * Property NewRDN - The New RDN for an object.
  // **********************************************************************************************************
  public String getNewRDN() {
    return cldap.getNewRDN();
  }
  public void setNewRDN(String value) throws TelteTixException {
    cldap.setNewRDN(value);
  }

  // **********************************************************************************************************
  // * Property Password - The password for binding operations.
  // **********************************************************************************************************
  public String getPassword() {
    return cldap.getPassword();
  }
  public void setPassword(String value) throws TelteTixException {
    cldap.setPassword(value);
  }

  // **********************************************************************************************************
  // * Property ResultCode - The result code for the latest LDAP operation.
  // **********************************************************************************************************
  public int getResultCode() {
    // Like ResultDescription and ResultDN below, this is read-only here: cldap supplies the value
    // and this class offers no setter.
    return cldap.getResultCode();
  }

  // **********************************************************************************************************
  // * Property ResultDescription - The Description of the result of the current operation.
  // **********************************************************************************************************
  public String getResultDescription() {
    return cldap.getResultDescription();
  }

  // **********************************************************************************************************
  // * Property ResultDN - The Result DN for this LDAP result.
  // **********************************************************************************************************
  public String getResultDN() {
    return cldap.getResultDN();
  }

  // **********************************************************************************************************
  // * Property SearchDerefAliases - The dereferencing alias policy for LDAP searches.
  // **********************************************************************************************************
  public int getSearchDerefAliases() {
    return cldap.getSearchDerefAliases();
  }
  public void setSearchDerefAliases(int value) throws TelteTixException {
    cldap.setSearchDerefAliases(value);
  }

  // **********************************************************************************************************
  // * Property SearchFilter - The filter for an LDAP search or search result.
  // **********************************************************************************************************
  public String getSearchFilter() {
    return cldap.getSearchFilter();
  }
  /**
   * The constructor sets the empty string; the filter text is forwarded without any parsing in
   * this class.
   */
  public void setSearchFilter(String value) throws TelteTixException {
    cldap.setSearchFilter(value);
  }

  // **********************************************************************************************************
  // * Property SearchReturnValues - Tells the control whether or not to return the values.
  // **********************************************************************************************************
  public boolean isSearchReturnValues() {
    return cldap.getSearchReturnValues();
  }
  public void setSearchReturnValues(boolean value) throws TelteTixException {
    cldap.setSearchReturnValues(value);
  }

  // **********************************************************************************************************
  // * Property SearchScope - The scope for an LDAP search.
  // **********************************************************************************************************
  public int getSearchScope() {
    return cldap.getSearchScope();
  }
  public void setSearchScope(int value) throws TelteTixException {
    cldap.setSearchScope(value);
  }

  // **********************************************************************************************************
  // * Property SearchSizeLimit - Indicates the maximum number of entries the Server will return if the search
  // succeeds.
  // **********************************************************************************************************
  public int getSearchSizeLimit() {
    return cldap.getSearchSizeLimit();
  }
  public void setSearchSizeLimit(int value) throws TelteTixException {
    // Starts at 0 from the constructor; the value goes to cldap as given, with no range check in
    // this class.
    cldap.setSearchSizeLimit(value);
  }

  // **********************************************************************************************************
  // * Property SearchTimeLimit - Indicates the maximum time in seconds the Server will spend searching if the
  // search succeeds.
  // **********************************************************************************************************
  public int getSearchTimeLimit() {
    return cldap.getSearchTimeLimit();
  }
  public void setSearchTimeLimit(int value) throws TelteTixException {
    cldap.setSearchTimeLimit(value);
  }

  // **********************************************************************************************************
  // * Property ServerName - The name of the LDAPServer to connect to.
  // **********************************************************************************************************
  public String getServerName() {
    return cldap.getServerName();
  }
  public void setServerName(String value) throws TelteTixException {
    // Starts as the empty string set by the constructor.
    cldap.setServerName(value);
  }

  // **********************************************************************************************************
  // * Property ServerPort - The TCP port on which the LDAP server operates.
  // **********************************************************************************************************
  public int getServerPort() {
    return cldap.getServerPort();
  }
  public void setServerPort(int value) throws TelteTixException {
    cldap.setServerPort(value);
  }

  // **********************************************************************************************************
  // * Property Timeout - A timeout for the control.
  // **********************************************************************************************************
  public int getTimeout() {
    return cldap.getTimeout();
  }
  public void setTimeout(int value) throws TelteTixException {
    // Starts at 0 from the constructor.
    cldap.setTimeout(value);
  }

  public void setAttrValue(int Attr_Index, byte[] arr_, int off, int len)
  throws TelteTixException {
    // Slice form of setAttrValue: off and len select part of arr_, and all three go to cldap with
    // no bounds check in this class.
    cldap.setAttrValue(Attr_Index, arr_, off, len);
  }

  public void setFirewallData(byte[] arr_, int off, int len)
  throws TelteTixException {
    // Slice form of setFirewallData; off and len are forwarded with arr_ and are not checked here.
    cldap.setFirewallData(arr_, off, len);
  }

  // ***********************************************************************************************************
  // * Methods.
  // ***********************************************************************************************************

  public void abandon() throws TelteTixException {
    // Each operation method is one forwarding call; nothing is caught, so any TelteTixException
    // from cldap reaches the caller unchanged.
    cldap.do_Abandon();
  }


  public void add() throws TelteTixException {
    // Passes no arguments, so any input this operation uses must come from state cldap already
    // holds.
    cldap.do_Add();
  }


  public void bind() throws TelteTixException {
    cldap.do_Bind();
  }


  public void compare() throws TelteTixException {
    cldap.do_Compare();
  }


  public void delete() throws TelteTixException {
    cldap.do_Delete();
  }


  public void modify() throws TelteTixException {
    cldap.do_Modify();
  }


  public void modifyRDN() throws TelteTixException {
    cldap.do_ModifyRDN();
  }


  public void search() throws TelteTixException {
    cldap.do_Search();
  }


  public void unbind() throws TelteTixException {
    cldap.do_Unbind();
  }


  // **********************************************************************************************************
  // * Serialization hooks.
  // **********************************************************************************************************
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
  }

  /**
   * Both hooks have empty bodies, so no state is carried through a stream.
   */
  private void readObject(java.io.ObjectInputStream in) throws ClassNotFoundException, java.io.IOException {
  }

  // ***********************************************************************************************************
  // * Events.
  // ***********************************************************************************************************
  transient private LdapEventListener eventSink = null;

  /**
   * Does nothing when no listener is set. The listener call is wrapped so that any Throwable it
   * throws, including Errors, is discarded and never reaches whoever called fireError.
   */
  public void fireError(int ErrorCode, String Description) {
    if (eventSink != null) {
      LdapErrorEvent e = new LdapErrorEvent(this);
      e.errorCode = ErrorCode;
      e.description = Description;
      try { eventSink.error(e); } catch (Throwable t) {}
    }
  }

  /**
   * Same pattern as fireError: no listener means no event object is built, and listener failures
   * are swallowed.
   */
  public void fireResult(int MessageId, String DN, int ResultCode, String Description) {
    if (eventSink != null) {
      LdapResultEvent e = new LdapResultEvent(this);
      e.messageId = MessageId;
      e.DN = DN;
      e.resultCode = ResultCode;
      e.description = Description;
      try { eventSink.result(e); } catch (Throwable t) {}
    }
  }

  /**
   * Same pattern as fireResult, but the event goes to searchComplete.
   */
  public void fireSearchComplete(int MessageId, String DN, int ResultCode, String Description) {
    if (eventSink != null) {
      LdapSearchCompleteEvent e = new LdapSearchCompleteEvent(this);
      e.messageId = MessageId;
      e.DN = DN;
      e.resultCode = ResultCode;
      e.description = Description;
      try { eventSink.searchComplete(e); } catch (Throwable t) {}
    }
  }

  /**
   * Carries only the message ID and DN, and swallows listener failures as the other fire methods
   * do.
   */
  public void fireSearchResult(int MessageId, String DN) {
    if (eventSink != null) {
      LdapSearchResultEvent e = new LdapSearchResultEvent(this);
      e.messageId = MessageId;
      e.DN = DN;
      try { eventSink.searchResult(e); } catch (Throwable t) {}
    }
  }

  // Synchronized access to the LdapEventListener.
  // Multicast is not allowed.

  public synchronized void addLdapEventListener(LdapEventListener newSink)
  throws java.util.TooManyListenersException  
  {
      // Replaces any earlier listener instead of adding to it, so only the last one registered
      // gets events. The declared TooManyListenersException is never thrown here, and passing null
      // turns events off.
      eventSink = newSink;
  } 

  public synchronized void removeLdapEventListener(LdapEventListener oldSink)
  {
      // Compares by reference, so removing a listener that is not the current one does nothing.
      if (eventSink == oldSink) eventSink = null;
  } 

}
