/*
 * Drives an LDAP client over a connection managed by the CIPPMsg base class. Callers fill in the
 * DN, password, attribute arrays and search settings, then call a do_ method, which goes through
 * setLDAPAction to encode one BER request and send it with blockSend. Attribute entries are kept
 * as parallel type, value and modify-op arrays, where an entry with an empty type continues the
 * values of the typed entry above it; buildAVL groups them for requests and parseAVL flattens
 * replies back into the same layout. Replies arrive as bytes in fireDataIn, which buffers them,
 * decodes each complete message, stores the result fields and forwards events to the Ldap sink,
 * while syncObj guards action and the connection state so that only one action runs at a time.
 */
package teltetix;

class CLDAP extends CIPPMsg /*capi:cldap*/
{
  // Constants
  private static final int LDAP_REQ_BIND           = 0x60;
  private static final int LDAP_REQ_UNBIND         = 0x42;
  private static final int LDAP_REQ_SEARCH         = 0x63;
  private static final int LDAP_REQ_MODIFY         = 0x66;
  private static final int LDAP_REQ_ADD            = 0x68;
  private static final int LDAP_REQ_DELETE         = 0x4a;
  private static final int LDAP_REQ_MODRDN         = 0x6c;
  private static final int LDAP_REQ_COMPARE        = 0x6e;
  private static final int LDAP_REQ_ABANDON        = 0x50;
  private static final int LDAP_RES_BIND           = 0x61;
  private static final int LDAP_RES_SEARCH_ENTRY   = 0x64;
  private static final int LDAP_RES_SEARCH_RESULT  = 0x65;
  private static final int LDAP_RES_MODIFY         = 0x67;
  private static final int LDAP_RES_ADD            = 0x69;
  private static final int LDAP_RES_DELETE         = 0x6b;
  private static final int LDAP_RES_MODRDN         = 0x6d;
  private static final int LDAP_RES_COMPARE        = 0x6f;
  private static final int LDAP_RES_ANY            = -1;
  private static final int LDAP_AUTH_NONE          = 0x00;
  /**
   * Context tag under which the password is appended in a bind request.
   */
  private static final int LDAP_AUTH_SIMPLE        = 0x80;
  private static final int LDAP_AUTH_KRBV4         = 0xff;
  private static final int LDAP_AUTH_KRBV41        = 0x81;
  private static final int LDAP_AUTH_KRBV42        = 0x82;
  /**
   * Values of the action property; a_Idle means no request is in progress, and setting it
   * interrupts instead of sending.
   */
  private static final int a_Idle                  = 0;
  private static final int a_Bind                  = 1;
  private static final int a_Unbind                = 2;
  private static final int a_Search                = 3;
  private static final int a_Modify                = 4;
  private static final int a_ModifyRDN             = 5;
  private static final int a_Add                   = 6;
  private static final int a_Delete                = 7;
  private static final int a_Compare               = 8;
  private static final int a_Abandon               = 9;
  /**
   * Modification operations stored per entry in attrModOp and sent as an enumerated value in
   * modify requests.
   */
  private static final int amo_Add                 = 0;
  private static final int amo_Delete              = 1;
  private static final int amo_Replace             = 2;
  /**
   * Alias-dereferencing and scope choices, written as enumerated values into search requests after
   * the base DN.
   */
  private static final int sda_Never               = 0;
  private static final int sda_InSearching         = 1;
  private static final int sda_FindingBaseObject   = 2;
  private static final int sda_Always              = 3;
  private static final int ss_BaseObject           = 0;
  private static final int ss_SingleLevel          = 1;
  private static final int ss_WholeSubtree         = 2;
  /**
   * The standard LDAP port, applied by the constructor.
   */
  private static final int defaultPort             = 389;
  /**
   * Capacity of the attribute arrays; setAttrCount and parseAVL never let attrCount exceed it.
   */
  private static final int maxAttributes           = 64;
  // Properties
  private int version               = 2;
  private int action                = a_Idle;
  private int abandonMessageId      = 0;
  /**
   * Identifier for the next request; sendLDAPRequest uses it and then increments it, so after a
   * request sent with id 1 this holds 2.
   */
  private int messageId             = 1;
  private int attrCount             = 0;
  /**
   * Parallel arrays indexed 0..attrCount-1; an entry with an empty type adds another value to the
   * nearest typed entry above it.
   */
  private int[] attrModOp           = new int[maxAttributes];
  private String[] attrType         = new String[maxAttributes];
  private String[] attrValue        = new String[maxAttributes];
  private String DN                 = "";
  private boolean deleteOldRDN      = true;
  private String newRDN             = "";
  private String password           = "";
  private int resultCode            = 0;
  private String resultDescription  = "";
  private String resultDN           = "";
  private int searchDerefAliases    = sda_Never;
  private String searchFilter       = "";
  /**
   * Sent inverted as the types-only flag, so true asks the server for values as well as types.
   */
  private boolean searchReturnValues = true;
  private int searchScope           = ss_WholeSubtree;
  private int searchSizeLimit       = 0;
  private int searchTimeLimit       = 0;

  /**
   * Holds received bytes across fireDataIn calls until whole BER elements can be pulled out.
   */
  private CAsn inBuffer             = new CAsn(CBase.BYTE0);

  // Fields
  Ldap sink = null;

  // Construction
  CLDAP(Ldap control, Object attachedControl) /*capi:cldap*/
  {
    super(null,attachedControl);
    sink = control;

    // Fills every slot with an empty string so the getters, buildAVL and the getBytes calls never
    // meet null.
    int i;
    for (i = 0; i < maxAttributes; i++) {
      attrType[i] = attrValue[i] = "";
    }

    // A failure to set the default port is ignored; the port can still be set later through
    // setServerPort.
    try {
      setRemotePort(defaultPort); // default
    }
    catch (TelteTixException x) {
    }
  }

  // Methods

  // do
  void do_Abandon() throws TelteTixException /*capi:cldap*/
  {
    // Each do_ method only names its action; setLDAPAction does the connecting, sending and error
    // handling.
    setAction(a_Abandon);
  }

  void do_Add() throws TelteTixException /*capi:cldap*/
  {
    setAction(a_Add);
  }

  void do_Bind() throws TelteTixException /*capi:cldap*/
  {
    setAction(a_Bind);
  }

  void do_Compare() throws TelteTixException /*capi:cldap*/
  {
    setAction(a_Compare);
  }

  void do_Delete() throws TelteTixException /*capi:cldap*/
  {
    setAction(a_Delete);
  }

  void do_Modify() throws TelteTixException /*capi:cldap*/
  {
    setAction(a_Modify);
  }

  void do_ModifyRDN() throws TelteTixException /*capi:cldap*/
  {
    setAction(a_ModifyRDN);
  }

  void do_Search() throws TelteTixException /*capi:cldap*/
  {
    setAction(a_Search);
  }

  void do_Unbind() throws TelteTixException /*capi:cldap*/
  {
    setAction(a_Unbind);
  }

  // LDAPVersion
  int getLDAPVersion() /*capi:cldap*/
  {
    return version;
  }

  void setLDAPVersion(int ldapVersion) /*capi:cldap*/
  {
    version = ldapVersion;
  }

  // AbandonMessageId
  int getAbandonMessageId() /*capi:cldap*/
  {
    return abandonMessageId;
  }

  void setAbandonMessageId(int abandonMsgId) /*capi:cldap*/
  {
    abandonMessageId = abandonMsgId;
  }

  // Action
  int getAction() /*capi:cldap*/
  {
    return action;
  }

  void setAction(int actionType) /*capi:cldap*/
      throws TelteTixException
  {
    setLDAPAction(actionType);
  }

  private void setLDAPAction(int actionType) /*capi:cldap*/
      throws TelteTixException
  {
    // Setting a_Idle cancels current work through interrupt rather than starting a request.
    if (actionType == a_Idle) {
      interrupt();
      return;
    }

    synchronized (syncObj) {
      // Only one action runs at a time: a second caller gets exception 334, raised before the try
      // so the running action's state is left untouched.
      if (action != a_Idle) {
        throw new TelteTixException(334);
      }
      restart();
      // On a closed connection, any request other than bind or unbind first runs a nested bind
      // with the current DN and password. Java monitors are reentrant, so holding syncObj here
      // works, and the nested call's finally resets action to idle before the next line sets the
      // real action.
      if (!getConnected() && actionType != a_Bind && actionType != a_Unbind) {
        setLDAPAction(a_Bind);   // Connect first with default values.
      }
      action = actionType;
    }

    // Results of the previous action are cleared before sending; replies handled in fireDataIn
    // fill them again.
    resultDN = resultDescription = "";
    resultCode = 0;

    try {
      switch (actionType) {
        case a_Abandon:
        case a_Add:
        case a_Delete:
        case a_Compare:
        case a_Modify:
        case a_ModifyRDN:
        case a_Search:
          sendLDAPRequest(actionType);
          break;

        case a_Bind:
          synchronized (syncObj) {
            if (!getConnected()) {
              // The accept-data setting is saved before blockConnect and restored after it, so
              // connecting leaves the caller's setting as it was.
              boolean acceptData = getAcceptData();
              blockConnect();
              setAcceptData(acceptData);
            }
            sendLDAPRequest(actionType);
          }
          break;

        case a_Unbind:
          synchronized (syncObj) {
            // Unbind is sent only on an open connection, which is then closed; on a closed
            // connection it does nothing.
            if (getConnected()) {
              sendLDAPRequest(actionType);
              setConnected(false);
            }
          }
          break;

        default:
          throw new TelteTixException(333);
      }
    }
    catch (TelteTixException e) {
      // Only the first error is kept; an error already pending wins over this one.
      if (pendingException == null)
        pendingException = e;
    }
    finally {
      synchronized (syncObj) {
        // Whatever happened, action returns to idle so the next do_ call can proceed, and any
        // pending error is rethrown; error 201 also drops the connection first, ignoring any
        // failure to do so.
        action = a_Idle;
        if (pendingException != null) {
          if (pendingException.getCode() == 201) {
            try {
              setConnected(false, 0L);
            }
            catch (TelteTixException x) {
            }
          }
          throw pendingException;
        }

      }
    }
  }

  private void sendLDAPRequest(int actionType) /*capi:cldap*/
      throws TelteTixException
  {
    // Each request is a sequence of the message id and one operation element; messageData holds
    // the operation and tempSeq any nested sequence.
    CAsn fullMessage = new CAsn();
    CAsn messageData = new CAsn();
    CAsn tempSeq     = new CAsn();

    // The id is read before the increment, so replies carry the value getMessageId returned before
    // this call.
    fullMessage.appendInt(messageId++);
    switch (actionType) {
      case a_Bind:
        messageData.appendInt(version);
        messageData.appendStr(DN.getBytes());
        // The password goes in as a string under the simple-auth context tag, so only simple binds
        // are encoded.
        messageData.appendStr(password.getBytes(), LDAP_AUTH_SIMPLE);
        messageData.makeSequence(LDAP_REQ_BIND);
        break;

      case a_Unbind:
        // Unbind, delete and abandon are each a single element tagged with its operation code,
        // with no wrapping sequence.
        messageData.appendNull(LDAP_REQ_UNBIND);
        break;

      case a_Add:
        messageData.appendStr(DN.getBytes());
        // Add sends every entry grouped by type, without modify operations.
        messageData.append(buildAVL(false).getBytes());
        messageData.makeSequence(LDAP_REQ_ADD);
        break;

      case a_Compare:
        // Compare uses entry 0 only: its type and value form the assertion.
        tempSeq.appendStr(attrType[0].getBytes());
        tempSeq.appendStr(attrValue[0].getBytes());
        tempSeq.makeSequence();
        messageData.appendStr(DN.getBytes());
        messageData.append(tempSeq.getBytes());
        messageData.makeSequence(LDAP_REQ_COMPARE);
        break;

      case a_Delete:
        messageData.appendStr(DN.getBytes(),LDAP_REQ_DELETE);
        break;

      case a_Modify:
        messageData.appendStr(DN.getBytes());
        // Modify wraps each grouped attribute with the operation of the entry that starts its
        // group.
        messageData.append(buildAVL(true).getBytes());
        messageData.makeSequence(LDAP_REQ_MODIFY);
        break;

      case a_Abandon:
        messageData.appendInt(abandonMessageId,LDAP_REQ_ABANDON);
        break;

      case a_ModifyRDN:
        messageData.appendStr(DN.getBytes());
        messageData.appendStr(newRDN.getBytes());
        messageData.appendBool(deleteOldRDN);
        messageData.makeSequence(LDAP_REQ_MODRDN);
        break;

      case a_Search:
        messageData.appendStr(DN.getBytes());

        // Fields follow the search-request order: base DN, scope, deref, size limit, time limit,
        // types-only, filter, then the attribute list; limits are passed to the server unchanged,
        // including 0.
        messageData.appendEnum(searchScope);
        messageData.appendEnum(searchDerefAliases);
        messageData.appendInt(searchSizeLimit);
        messageData.appendInt(searchTimeLimit);
        messageData.appendBool(!searchReturnValues);

        byte[] filterData = searchFilter.getBytes();
        // The filter string is turned into its BER form by LdapFilter, starting at offset 0.
        LdapFilter f = new LdapFilter(filterData, 0);

        messageData.append(f.getAsn().getBytes());

        int i;
        // The requested attribute list is the types of entries 0..attrCount-1; with attrCount 0 an
        // empty sequence is sent.
        for (i = 0; i < attrCount; i++) {
          tempSeq.appendStr(attrType[i].getBytes());
        }
        tempSeq.makeSequence();
        messageData.append(tempSeq.getBytes());
        messageData.makeSequence(LDAP_REQ_SEARCH);
        break;

      // Unknown actions leave messageData empty; setLDAPAction reaches this method only for the
      // listed actions.
      default:
        break;
    }

    fullMessage.append(messageData.getBytes());
    fullMessage.makeSequence();
    blockSend(fullMessage.getBytes());
  }

  private CAsn buildAVL(boolean modOpPresent) /*capi:cldap*/
      throws TelteTixException
  {
    CAsn avl    = new CAsn();
    CAsn pair   = null;
    CAsn values = null;
    int  pairIndex = 0; // index of the attribute that started the current pair
    int  i;

    // The loop runs one step past the last entry so the final group is flushed at i == attrCount.
    // A typed entry closes the open group and starts a new one, while an untyped entry only adds a
    // value. Example with types cn, "", mail and values a, b, c: at i=0 cn opens with a, at i=1 b
    // is added, at i=2 cn{a,b} is emitted and mail opens with c, and at i=3 mail{c} is emitted.
    // With attrCount 0 nothing is emitted and the result is an empty sequence.
    for (i = 0; i <= attrCount; i++) {
      if ((i == attrCount) || (attrType[i].length() > 0)) {
        if (values != null) {
          values.makeSet();
          pair.append(values.getBytes());
          pair.makeSequence();
          // For modify, each pair is wrapped with attrModOp of its first entry; operations set on
          // untyped continuation entries are not sent.
          if (modOpPresent) {
            CAsn attrMod = new CAsn();
            attrMod.appendEnum(attrModOp[pairIndex]);
            attrMod.append(pair.getBytes());
            attrMod.makeSequence();
            avl.append(attrMod.getBytes());
          }
          else {
            avl.append(pair.getBytes());
          }
        }
        pair   = new CAsn();
        values = new CAsn();
        pairIndex = i;

        if (i < attrCount) {
          pair.appendStr(attrType[i].getBytes());
        }
      }

      if (i < attrCount) {
        values.appendStr(attrValue[i].getBytes());
      }
    }

    avl.makeSequence();
    return avl;
  }

  private void parseAVL(CAsn avl) /*capi:cldap*/
      throws TelteTixException
  {
    // Refills the arrays from a reply. Each attribute's first value goes into an entry with its
    // type and any further values into following entries with an empty type, the same layout
    // buildAVL reads. Reading stops once maxAttributes entries are filled, and anything after that
    // is dropped.
    attrCount = 0;
    int attrIndex = 0; // attributes read so far; attrCount counts values
    while (attrCount < maxAttributes) {
      try {
        avl.parseRaw(attrIndex++);
      }
      catch (TelteTixException e) {
        // Code 447 from the parser ends the loop when there is no element at that index; any other
        // code propagates.
        if (e.getCode() == 447)
          break;
        else
          throw e;
      }

      CAsn pair = avl.parsedRaw;

      pair.parseStr(0);
      attrType[attrCount] = new String(pair.parsedStr);

      pair.parseRaw(1);
      CAsn values = pair.parsedRaw;
      // A types-only answer has no values: its types come with empty ones.
      boolean hasValue = values.isComplete();
      if (hasValue)
        values.parseStr(0);
      attrValue[attrCount++] = hasValue ? new String(values.parsedStr) : "";

      // Values from index 1 on become untyped entries until the set runs out or the arrays are
      // full.
      int valindex = 1;
      while (attrCount < maxAttributes) {
        try {
          values.parseStr(valindex++);
          attrType[attrCount] = "";
          attrValue[attrCount++] = new String(values.parsedStr);
        }
        catch (TelteTixException e) {
          if (e.getCode() == 447)
            break;
          else
            throw e;
        }
      }
    }
  }

  // AttrCount
  int getAttrCount() /*capi:cldap*/
  {
    return attrCount;
  }

  void setAttrCount(int attrCnt) /*capi:cldap*/
      throws TelteTixException
  {
    // Counts above maxAttributes are refused with 332.
    if (attrCnt > maxAttributes)
      throw new TelteTixException(332);

    attrCount = attrCnt;

    int i;
    // Entries past the new count are reset, so raising the count later exposes empty entries, not
    // stale ones.
    for (i = attrCount; i < maxAttributes; i++) {
      attrModOp[i] = 0;
      attrType[i] = attrValue[i] = "";
    }
  }

  // Indexed properties
  private boolean indexInRange(int idx) /*capi:cldap*/
  {
    // Getters use this to return defaults (0, an empty string, empty bytes) out of range, while
    // setters go through checkIndex and throw 7301.
    return idx < attrCount;
  }

  private void checkIndex(int idx) /*capi:cldap*/
      throws TelteTixException
  {
    if (idx >= attrCount)
      throw new TelteTixException(7301);
  }

  // AttrModOp
  int getAttrModOp(int idx) /*capi:cldap*/
  {
    return indexInRange(idx) ? attrModOp[idx] : 0;
  }

  void setAttrModOp(int idx, int attrMod) /*capi:cldap*/
      throws TelteTixException
  {
    checkIndex(idx);
    attrModOp[idx] = attrMod;
  }

  // AttrType
  String getAttrType(int idx) /*capi:cldap*/
  {
    return indexInRange(idx) ? attrType[idx] : "";
  }

  void setAttrType(int idx, String type) /*capi:cldap*/
      throws TelteTixException
  {
    checkIndex(idx);
    attrType[idx] = (type != null) ? type : "";
  }

  // AttrValue
  byte[] getAttrValue(int idx) /*capi:cldap*/
  {
    // Values are stored as strings and converted with the platform default charset in both
    // directions.
    return indexInRange(idx) ? attrValue[idx].getBytes() : CBase.BYTE0;
  }

  void setAttrValue(int idx, byte[] data) /*capi:cldap*/
      throws TelteTixException
  {
    checkIndex(idx);
    attrValue[idx] = (data != null) ? new String(data) : "";
  }

  void setAttrValue(int idx, byte[] dataB, int offset, int len) /*capi:cldap*/
      throws TelteTixException
  {
    checkIndex(idx);
    // Only len bytes starting at offset are decoded.
    attrValue[idx] = (dataB != null) ? new String(dataB, offset, len) : "";
  }

  // DN
  String getDN() /*capi:cldap*/
  {
    return DN;
  }

  void setDN(String dn) /*capi:cldap*/
  {
    DN = (dn != null) ? dn : "";
  }

  // DeleteOldRDN
  boolean getDeleteOldRDN() /*capi:cldap*/
  {
    return deleteOldRDN;
  }

  void setDeleteOldRDN(boolean delOldRDN) /*capi:cldap*/
  {
    deleteOldRDN = delOldRDN;
  }

  // MessageId
  int getMessageId() /*capi:cldap*/
  {
    return messageId;
  }

  void setMessageId(int msgId) /*capi:cldap*/
  {
    messageId = msgId;
  }

  // NewRDN
  String getNewRDN() /*capi:cldap*/
  {
    return newRDN;
  }

  void setNewRDN(String rdn) /*capi:cldap*/
  {
    newRDN = (rdn != null) ? rdn : "";
  }

  // Password
  String getPassword() /*capi:cldap*/
  {
    return password;
  }

  void setPassword(String pass) /*capi:cldap*/
  {
    password = (pass != null) ? pass : "";
  }

  // ResultCode
  int getResultCode() /*capi:cldap*/
  {
    return resultCode;
  }

  // ResultDescription
  String getResultDescription() /*capi:cldap*/
  {
    return resultDescription;
  }

  // ResultDN
  String getResultDN() /*capi:cldap*/
  {
    return resultDN;
  }

  // SearchDerefAliases
  int getSearchDerefAliases() /*capi:cldap*/
  {
    return searchDerefAliases;
  }

  void setSearchDerefAliases(int derefAliases) /*capi:cldap*/
  {
    searchDerefAliases = derefAliases;
  }

  // SearchFilter
  String getSearchFilter() /*capi:cldap*/
  {
    return searchFilter;
  }

  void setSearchFilter(String filter) /*capi:cldap*/
  {
    searchFilter = (filter != null) ? filter : "";
  }

  // SearchReturnValues
  boolean getSearchReturnValues() /*capi:cldap*/
  {
    return searchReturnValues;
  }

  void setSearchReturnValues(boolean retValues) /*capi:cldap*/
  {
    searchReturnValues = retValues;
  }

  // SearchScope
  int getSearchScope() /*capi:cldap*/
  {
    return searchScope;
  }

  void setSearchScope(int scope) /*capi:cldap*/
  {
    searchScope = scope;
  }

  // SearchSizeLimit
  int getSearchSizeLimit() /*capi:cldap*/
  {
    return searchSizeLimit;
  }

  void setSearchSizeLimit(int sizeLimit) /*capi:cldap*/
  {
    searchSizeLimit = sizeLimit;
  }

  // SearchTimeLimit
  int getSearchTimeLimit() /*capi:cldap*/
  {
    return searchTimeLimit;
  }

  void setSearchTimeLimit(int timeLimit) /*capi:cldap*/
  {
    searchTimeLimit = timeLimit;
  }

  // ServerName
  String getServerName() /*capi:cldap*/
  {
    return getRemoteHost();
  }

  void setServerName(String serverName) /*capi:cldap*/
      throws TelteTixException
  {
    setRemoteHost(serverName);
  }

  // ServerPort
  int getServerPort() /*capi:cldap*/
  {
    return getRemotePort();
  }

  void setServerPort(int serverPort) /*capi:cldap*/
      throws TelteTixException
  {
    setRemotePort(serverPort);
  }

  /**
   * translateResultCode — static helper to map LDAP result codes to human-readable strings.
   */
  static String translateResultCode(int resCode)
  {
    // Codes not listed give an empty string, which fireDataIn then passes on as the description.
    switch (resCode) {
      case 0x00: return "[ok]";
      case 0x01: return "[operations error]";
      case 0x02: return "[protocol error]";
      case 0x03: return "[time limit exceeded]";
      case 0x04: return "[size limit exceeded]";
      case 0x05: return "[false]";
      case 0x06: return "[true]";
      case 0x07: return "[auth method not supported]";
      case 0x08: return "[strong auth required]";
      case 0x10: return "[no such attribute]";
      case 0x11: return "[undefined attribute type]";
      case 0x12: return "[inappropriate matching]";
      case 0x13: return "[constraint violation]";
      case 0x14: return "[attribute or value exists]";
      case 0x15: return "[invalid attribute syntax]";
      case 0x20: return "[no such object]";
      case 0x21: return "[alias problem]";
      case 0x22: return "[invalid dn syntax]";
      case 0x23: return "[is leaf]";
      case 0x24: return "[alias dereferencing problem]";
      case 0x30: return "[inappropriate authentication]";
      case 0x31: return "[invalid credentials]";
      case 0x32: return "[insufficient access rights]";
      case 0x33: return "[busy]";
      case 0x34: return "[unavailable]";
      case 0x35: return "[unwilling to perform]";
      case 0x36: return "[loop detect]";
      case 0x40: return "[naming violation]";
      case 0x41: return "[object class violation]";
      case 0x42: return "[not allowed on non leaf]";
      case 0x43: return "[not allowed on rdn]";
      case 0x44: return "[entry already exists]";
      case 0x45: return "[object class mods prohibited]";
      case 0x50: return "[other]";
      default: return "";
    }
  }

  // Internal
  void fireDataIn(
          byte[] dataB,
          boolean endOfLine) /*capi:cldap*/
  {
    // Bytes are appended first, then every complete element is decoded; a partial message stays
    // buffered for the next call.
    inBuffer.appendByteArray(dataB);

    try {
      while (inBuffer.isComplete()) {
        CAsn msg = inBuffer.pullElement();

        // Element 0 is the message id and element 1 the protocol operation, whose tag picks the
        // branch.
        msg.parseInteger(0);
        int msgId = msg.parsedInt;

        msg.parseRaw(1);
        CAsn data = msg.parsedRaw;

        int type = msg.type;
        switch (type) {
          case LDAP_RES_BIND:
          case LDAP_RES_ADD:
          case LDAP_RES_COMPARE:
          case LDAP_RES_MODIFY:
          case LDAP_RES_MODRDN:
          case LDAP_RES_DELETE:
            data.parseInteger(0);
            resultCode = data.parsedInt;
            data.parseStr(1);
            resultDN = new String(data.parsedStr);
            data.parseStr(2);
            resultDescription = new String(data.parsedStr);
            // An empty server diagnostic is replaced by the text from translateResultCode; for
            // example, code 0x20 with no message becomes [no such object].
            if (resultDescription.length() == 0)
              resultDescription = translateResultCode(resultCode);
            fireResult(msgId, resultDN, resultCode, resultDescription);
            break;

          case LDAP_RES_SEARCH_ENTRY:
            data.parseStr(0);
            resultDN = new String(data.parsedStr);
            data.parseRaw(1);
            // Each entry reply replaces the attribute arrays, so the sink has to read them during
            // its fireSearchResult callback, before the next entry in the buffer is decoded.
            parseAVL(data.parsedRaw);
            fireSearchResult(msgId, resultDN);
            break;

          case LDAP_RES_SEARCH_RESULT:
            data.parseInteger(0);
            resultCode = data.parsedInt;
            data.parseStr(1);
            resultDN = new String(data.parsedStr);
            data.parseStr(2);
            resultDescription = new String(data.parsedStr);
            if (resultDescription.length() == 0)
              resultDescription = translateResultCode(resultCode);
            fireSearchComplete(msgId, resultDN, resultCode, resultDescription);
            break;

          default:
            // Unknown tags are stored as result 336 and reported through fireError.
            resultCode = 336;
            resultDescription = "unknown response type: " + type + ".";
            fireError(new TelteTixException(resultCode, resultDescription));
            break;
        }
      }
    }
    catch (TelteTixException e) {
      // A decode error stops the loop for this call; the failing message has already been pulled,
      // and the rest stay buffered for the next call.
      fireError(e);
    }
    inBuffer.pack();
  }

  // Event firing methods
  void fireResult(int messageId, String messageDN, int resultCode, String diagnosticMessage) /*capi:cldap*/
  {
    // Events are forwarded only when a sink is attached.
    if (sink != null) {
      sink.fireResult(messageId, messageDN, resultCode, diagnosticMessage);
    }
    return;
  }

  void fireSearchResult(int messageId, String objectName) /*capi:cldap*/
  {
    if (sink != null) {
      sink.fireSearchResult(messageId, objectName);
    }
    return;
  }

  void fireSearchComplete(int messageId, String messageDN, int resultCode, String diagnosticMessage) /*capi:cldap*/
  {
    if (sink != null) {
      sink.fireSearchComplete(messageId, messageDN, resultCode, diagnosticMessage);
    }
    return;
  }

  void fireError(TelteTixException x) /*capi:cldap*/
  {
    if (sink != null) {
      // The sink gets the code and the message, not the exception object.
      sink.fireError(x.getCode(), x.getMessage());
    }
    return;
  }

}
