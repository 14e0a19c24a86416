/*
 * Builds SNMP v1/v2c messages from a table of up to 64 objects and sends them over UDP, and parses
 * incoming datagrams back into that same table, reporting each one to the Snmp sink. Callers set
 * community, version, error and trap fields and the 1-based object slots, then start a send
 * through one of the do_ methods. setSNMPAction encodes the header fields, buildVarBindList
 * encodes the objects, and the bytes go to setDataToSend. fireDataIn runs the reverse path: it
 * decodes header fields into locals, refills the object table through parseVarBindList, and
 * forwards the result to the matching sink event. Both directions share the object table, so a
 * received message replaces objects prepared for sending.
 */
package teltetix;

class CSNMP extends CUDPPort {

	// Value Types
	final static int ASN_BOOLEAN 		=   1;
	final static int ASN_INTEGER 		=   2;
	final static int ASN_BIT_STR 		=   3;
	final static int ASN_OCTET_STR 		=   4;
	final static int ASN_NULL 			=   5;
	final static int ASN_ENUMERATED 	=  10;
	final static int ASN_OBJECT_ID 		=   6;
	final static int ASN_SEQUENCE 		=  16;
	final static int ASN_SET 			=  17;

	// Value Classes
	final static int ASN_UNIVERSAL 		=   0;
	final static int ASN_APPLICATION 	=  64;
	final static int ASN_CONTEXT 		= 128;
	final static int ASN_ 				= 192;

	// Value Constructions
	final static int ASN_PRIMITIVE 		=   0;
	final static int ASN_CONSTRUCTOR 	=  32;
	final static int ASN_LONG_LEN 		= 128;
	final static int ASN_EXTENSION_ID 	=  31;
	final static int ASN_BIT8 			= 128;

	// Misc
	final static int SNMP_VERSION_1 = 0;
	final static int SNMP_VERSION_2C = 1;

	/**
	 * Each PDU tag is context class plus the constructed bit plus a PDU number. For example,
	 * GET_REQ_MSG is 128|32|0 = 160 and GETBULK_REQ_MSG is 128|32|5 = 165. Both the send and
	 * receive switches use these values.
	 */
	final static int GET_REQ_MSG 		= ASN_CONTEXT | ASN_CONSTRUCTOR | 0;
	final static int GETNEXT_REQ_MSG 	= ASN_CONTEXT | ASN_CONSTRUCTOR | 1;
	final static int GET_RSP_MSG 		= ASN_CONTEXT | ASN_CONSTRUCTOR | 2;
	final static int SET_REQ_MSG 		= ASN_CONTEXT | ASN_CONSTRUCTOR | 3;
	final static int TRP_REQ_MSG 		= ASN_CONTEXT | ASN_CONSTRUCTOR | 4;
	final static int GETBULK_REQ_MSG 	= ASN_CONTEXT | ASN_CONSTRUCTOR | 5;
	final static int INFORM_REQ_MSG 	= ASN_CONTEXT | ASN_CONSTRUCTOR | 6;
	final static int TRP2_REQ_MSG 		= ASN_CONTEXT | ASN_CONSTRUCTOR | 7;

	/**
	 * Application-class value tags, so IPADDRESS is 64 and COUNTER64 is 64|6 = 70;
	 * buildVarBindList and parseVarBindList pick the value encoding by these.
	 */
	final static int IPADDRESS 		= ASN_APPLICATION | 0;
	final static int COUNTER 		= ASN_APPLICATION | 1;
	final static int GAUGE  		= ASN_APPLICATION | 2;
	final static int TIMETICKS 		= ASN_APPLICATION | 3;
	final static int OPAQUE			= ASN_APPLICATION | 4;
	final static int NSAP 			= ASN_APPLICATION | 5;
	final static int COUNTER64 		= ASN_APPLICATION | 6;
	final static int UINTEGER 		= ASN_APPLICATION | 7;

	/**
	 * Values held in action: a_Reset means no send is running, and any other value blocks further
	 * sends until setSNMPAction finishes.
	 */
	private final static int a_Reset					= 0;
	private final static int a_SendGetRequest			= 1;
	private final static int a_SendGetNextRequest		= 2;
	private final static int a_SendSetRequest			= 3;
	private final static int a_SendGetResponse			= 4;
	private final static int a_SendTrap					= 5;
	private final static int a_SendGetBulkRequest		= 6;
	private final static int a_SendInformRequest		= 7;

	/**
	 * These share numeric values with the ASN_ and application tags above; for example,
	 * ot_Counter32 equals COUNTER at 65.
	 */
	private final static int ot_Integer					= 2;
	private final static int ot_OctetString				= 4;
	private final static int ot_Null					= 5;
	private final static int ot_ObjectId				= 6;
	private final static int ot_IPAddress				= 64;
	private final static int ot_Counter32				= 65;
	private final static int ot_Gauge32					= 66;
	private final static int ot_TimeTicks				= 67;
	private final static int ot_Opaque					= 68;
	private final static int ot_NSAP					= 69;
	private final static int ot_Counter64				= 70;
	private final static int ot_UnsignedInteger32		= 71;

	private final static int tgt_ColdStart				= 0;
	private final static int tgt_WarmStart				= 1;
	private final static int tgt_LinkDown				= 2;
	private final static int tgt_LinkUp					= 3;
	private final static int tgt_AuthenticationFailure 	= 4;
	private final static int tgt_EGPNeighborLoss 		= 5;
	private final static int tgt_EnterpriseSpecific		= 6;

	/**
	 * Capacity of the three parallel object arrays: setObjCount rejects larger counts, and
	 * parseVarBindList stops reading at this many.
	 */
	private static final int MAX_OBJECTS 				= 64;
	private static final int SNMP_PORT 					= 161;
	private static final int SNMP_TRAP_PORT 			= 162;

	/**
	 * Guarded by syncObj. It holds the requested action while a send is being encoded, and the
	 * finally block of setSNMPAction sets it back to a_Reset.
	 */
	private int action		= a_Reset;
	private boolean active 	= false;

	private String community = "public";
	private int errorIndex = 0;
	private int errorStatus = 0;
	/**
	 * Sent as-is and then incremented by every send except a v1 trap, so consecutive messages
	 * carry increasing ids.
	 */
	private int requestId = 0;

	/**
	 * Number of live slots; entry i of objId, objType and objValue together describe the object
	 * that callers address as index i+1.
	 */
	private int objCount = 0;
	private String objId[] = new String[MAX_OBJECTS];
	private int objType[] = new int[MAX_OBJECTS];
	/**
	 * Numeric values are kept as decimal text; for example, an INTEGER of 42 is stored as the
	 * bytes of "42".
	 */
	private byte objValue[][] = new byte[MAX_OBJECTS][];

	private String trapAgentAddress = "";
	private String trapEnterprise = "";
	private int trapGenericType = 0;
	private int trapSpecificType = 0;
	private int trapTimeStamp = 0;

	/**
	 * Holds the wire value, 0 or 1, not the user-facing version 1 or 2.
	 */
	private int version = SNMP_VERSION_1;

	private int nonRepeaters = 0;
	private int maxRepetitions = 0;



	Snmp sink = null;

	/**
	 * Binds local port 161 on construction, and any failure there is swallowed. Every slot starts
	 * as an empty OCTET STRING, so buildVarBindList never meets a null entry.
	 */
	CSNMP(Snmp s, Object debug) {
		super(null, debug);
		sink = s;
		try {
			setLocalPort(SNMP_PORT);
		} catch (TelteTixException e) { }
		for (int i = 0; i<MAX_OBJECTS; i++) {
			objId[i] = "";
			objType[i] = ASN_OCTET_STR;
			objValue[i] = new byte[0];
		}
	}
	/**
	 * Each do_ method starts one encode-and-send through setAction; do_Reset clears objects and
	 * message fields instead of sending.
	 */
	void do_Reset()					throws TelteTixException { setAction(a_Reset); }
	void do_SendGetBulkRequest()	throws TelteTixException { setAction(a_SendGetBulkRequest); }
	void do_SendGetNextRequest()	throws TelteTixException { setAction(a_SendGetNextRequest); }
	void do_SendGetRequest()		throws TelteTixException { setAction(a_SendGetRequest); }
	void do_SendGetResponse()		throws TelteTixException { setAction(a_SendGetResponse); }
	void do_SendInformRequest()		throws TelteTixException { setAction(a_SendInformRequest); }
	void do_SendSetRequest()		throws TelteTixException { setAction(a_SendSetRequest); }
	void do_SendTrap()				throws TelteTixException { setAction(a_SendTrap); }


	int getSNMPVersion() { return version+1; }
	/**
	 * Clamps to 1 or 2 and stores the wire value: setSNMPVersion(3) stores 1, and getSNMPVersion
	 * then returns 2.
	 */
	void setSNMPVersion(int v) { if (v > 2) v = 2; if (v < 1) v = 1; this.version = v-1; }
	int getMaxRepetitions() { return maxRepetitions; }
	/**
	 * Negative counts are stored as 0; for example, -3 becomes 0.
	 */
	void setMaxRepetitions(int v) { this.maxRepetitions = (v > 0 ? v : 0); }
	int getNonRepeaters() { return nonRepeaters; }
	void setNonRepeaters(int v) throws TelteTixException { this.nonRepeaters = v; }


	int getAction() { return action; }
	void setAction(int act) 	throws TelteTixException { setSNMPAction(act); }
	/**
	 * Encodes and queues one SNMP message for the requested action, or clears state for a_Reset.
	 * Only one send may run at a time: the check and the claim of action happen together under
	 * syncObj, and a second non-reset action while one is running throws 307.
	 */
	private void setSNMPAction(int act) throws TelteTixException {
		synchronized(syncObj) {
			if (act != a_Reset && this.action != a_Reset) throw new TelteTixException(307);
			if (act != a_Reset) this.action = act;
			// Reset clears only the objects, the error fields and the trap fields; community,
			// version, requestId, nonRepeaters and maxRepetitions keep their values.
			if (act == a_Reset) {
				setObjCount(0);
				this.errorStatus = 0;
				this.errorIndex = 0;
				this.trapAgentAddress = "";
				this.trapEnterprise = "";
				this.trapSpecificType = 0;
				this.trapGenericType = 0;
				this.trapTimeStamp = 0;
				return;
			}
		}
		// bindings collects the PDU body fields followed by the varbind list; pdu becomes the
		// outer message holding version, community and the tagged body.
		CAsn pdu = new CAsn();
		CAsn bindings = new CAsn();
		// Set when a default destination port is filled in, so the finally block knows to put the
		// remote port back to 0.
		boolean restorePort = false;
		try {
			switch (act) {
				// A GetRequest rewrites every live object's type to ASN_NULL so that only names
				// are sent, then falls through to the shared request header. The types stay NULL
				// after the send.
				case a_SendGetRequest:
					for (int i = 0; i<objCount; i++)
						objType[i] = ASN_NULL;
				case a_SendGetNextRequest:
				case a_SendInformRequest:
				case a_SendSetRequest:
					// Only a remote port of 0 is replaced; an explicitly set port is used
					// unchanged.
					if (!restorePort && (getRemotePort() == 0)) {
						setRemotePort(SNMP_PORT);
						restorePort = true;
					}
					// Post-increment: with requestId 5, the message carries 5 and the field
					// becomes 6.
					bindings.appendInt(requestId++);
					bindings.appendInt(errorStatus);
					bindings.appendInt(errorIndex);
					break;
				case a_SendGetResponse:
					if (!restorePort && (getRemotePort() == 0)) {
						setRemotePort(SNMP_PORT);
						restorePort = true;
					}
					bindings.appendInt(requestId++);
					bindings.appendInt(errorStatus);
					bindings.appendInt(errorIndex);
					break;
				case a_SendTrap:
					if (!restorePort && (getRemotePort() == 0)) {
						setRemotePort(SNMP_TRAP_PORT);
						restorePort = true;
					}
					// A version 1 trap carries enterprise, agent address, generic and specific
					// type, and timestamp in place of the request id and error fields; a v2c trap
					// uses the ordinary request header.
					if (version == SNMP_VERSION_1) {
						bindings.appendOid(trapEnterprise);
						bindings.appendIPAddress(trapAgentAddress, IPADDRESS);
						bindings.appendInt(trapGenericType);
						bindings.appendInt(trapSpecificType);
						bindings.appendInt(trapTimeStamp, TIMETICKS);
					} else {
						bindings.appendInt(requestId++);
						bindings.appendInt(errorStatus);
						bindings.appendInt(errorIndex);
					}
					break;
				case a_SendGetBulkRequest:
					if (!restorePort && (getRemotePort() == 0)) {
						setRemotePort(SNMP_PORT);
						restorePort = true;
					}
					// GetBulk puts nonRepeaters and maxRepetitions in the positions that other
					// PDUs use for error status and error index.
					bindings.appendInt(requestId++);
					bindings.appendInt(nonRepeaters);
					bindings.appendInt(maxRepetitions);
					break;
				// Reached for an unknown action; the finally block still returns action to
				// a_Reset.
				default:
					throw new TelteTixException(6304);
			}
			// Appended after the header fields, so the varbind list becomes the last child of the
			// PDU body.
			bindings.append(buildVarBindList().getBytes());
			pdu.appendInt(version);
			pdu.appendStr(community.getBytes());
			// Only actions that passed the first switch reach this point, so every case here sets
			// a PDU tag.
			int mtype = 0;
			switch (act) {
				case a_SendGetResponse:
					mtype = GET_RSP_MSG;
					break;
				case a_SendGetNextRequest:
					mtype = GETNEXT_REQ_MSG;
					break;
				case a_SendGetRequest:
					mtype = GET_REQ_MSG;
					break;
				case a_SendSetRequest:
					mtype = SET_REQ_MSG;
					break;
				case a_SendTrap:
					mtype = (version == SNMP_VERSION_1 ? TRP_REQ_MSG : TRP2_REQ_MSG);
					break;
				case a_SendGetBulkRequest:
					mtype = GETBULK_REQ_MSG;
					break;
				case a_SendInformRequest:
					mtype = INFORM_REQ_MSG;
					break;
			}
			// The body is appended with the PDU tag as its type; makeSequence then wraps version,
			// community and body as the outer message.
			pdu.appendRaw(bindings.getBytes(), mtype);
			pdu.makeSequence();
			// The port is activated before the bytes are handed over for sending.
			if (!getActive()) setActive(true);
			setDataToSend(pdu.getBytes());
			// Outgoing data is traced with an empty host, since it has no source.
			firePDUTrace(pdu.getBytes(), "");
		} finally {
			// Runs even when encoding throws, so a failed send neither leaves a default port set
			// nor blocks later actions.
			if (restorePort) {
				try { setRemotePort(0); } catch (TelteTixException x) { }
			}
			synchronized(syncObj) {
				this.action = a_Reset;
			}
		}
	}


	String getCommunity() { return community; }
	void setCommunity(String v) { this.community = (v != null ? v : ""); }
	int getErrorIndex() { return errorIndex; }
	void setErrorIndex(int v) { this.errorIndex = v; }

	int getErrorStatus() { return errorStatus; }
	void setErrorStatus(int v) { this.errorStatus = v; }

	int getObjCount() { return objCount; }
	/**
	 * Slots at and above the new count are reset to empty OCTET STRING, while lower slots keep
	 * their contents. For example, dropping from 5 to 2 clears the slots callers number 3 to 5.
	 */
	void setObjCount(int val) throws TelteTixException {
		if (val > MAX_OBJECTS) throw new TelteTixException(6302);
		objCount = val;
		for (int i = val; i < MAX_OBJECTS; i++) {
			this.objId[i] = "";
			this.objType[i] = ASN_OCTET_STR;
			this.objValue[i] = new byte[0];
		}
	}

	/**
	 * Getters use indexInRange and return a default for a bad index, while setters use checkIndex
	 * and throw 6301. With objCount 3, getObjId(4) returns "" but setObjId(4, x) throws.
	 */
	private boolean indexInRange(int index) { if (index <= 0 || index > objCount) return false; else return true; }
	private void checkIndex(int i) throws TelteTixException { if ((i > objCount) || (i <1)) throw new TelteTixException(6301); }

	String getObjId(int index) { if (!indexInRange(index)) return ""; else return this.objId[index-1]; }
	void setObjId(int index, String value) throws TelteTixException { checkIndex(index); this.objId[index-1] = ((value != null) ? value : ""); }

	int getObjType(int index) { if (!indexInRange(index)) return 0; else return this.objType[index-1]; }
	void setObjType(int index, int value) throws TelteTixException { checkIndex(index); this.objType[index-1] = value; }

	/**
	 * Returns the stored array itself, whereas both setters store a copy of the caller's bytes.
	 */
	byte[] getObjValue(int index) { if (!indexInRange(index)) return CBase.BYTE0; else return this.objValue[index-1]; }
	void setObjValue(int index, byte[] value) throws TelteTixException {
		checkIndex(index);
		if (value == null) this.objValue[index-1] = CBase.BYTE0;
		else {
			objValue[index-1] = new byte[value.length];
			System.arraycopy(value, 0, this.objValue[index-1], 0, value.length);
		}
	}
	/**
	 * Copies length bytes starting at offset; a null source stores CBase.BYTE0 and ignores offset
	 * and length.
	 */
	void setObjValue(int index, byte[] value, int offset, int length) throws TelteTixException {
		checkIndex(index);
		if (value == null) this.objValue[index-1] = CBase.BYTE0;
		else {
			objValue[index-1] = new byte[length];
			System.arraycopy(value, offset, this.objValue[index-1], 0, length);
		}
	}

	int      getRequestId()					{ return requestId;}
	void     setRequestId(int val)  throws TelteTixException 	{
		this.requestId = val;

	}

	String   getTrapAgentAddress() 			{ return trapAgentAddress; }
	void     setTrapAgentAddress(String val){ this.trapAgentAddress = (val != null ? val : ""); }

	String   getTrapEnterprise()			{ return trapEnterprise; }
	void     setTrapEnterprise(String val) 	{ this.trapEnterprise = (val != null ? val : ""); }

	int      getTrapGenericType()			{ return trapGenericType; }
	void     setTrapGenericType(int val) 	{ this.trapGenericType = val;}

	int      getTrapSpecificType() 			{ return trapSpecificType; }
	void     setTrapSpecificType(int val) 	{ this.trapSpecificType = val; }

	int      getTrapTimeStamp()				{ return trapTimeStamp; }
	void     setTrapTimeStamp(int val) 		{ this.trapTimeStamp = val; }
	
	/**
	 * The getter always reports false, and the setter ignores its argument.
	 */
	boolean getShareLocalPort()			   			    { return false; }
	void setShareLocalPort(boolean val)	throws TelteTixException	{ return; }
	/**
	 * Decodes one received datagram and reports it to the sink. Version, community and message
	 * fields go into locals that shadow the fields of the same names, so the configured send
	 * values are untouched, but the varbind list replaces the object table. Any TelteTixException
	 * raised while decoding goes to fireError instead of being thrown.
	 */
	void fireDataIn(byte[] data, String sourceHost, int sourcePort) {
		CAsn pdu = new CAsn(data);
		CAsn variableBinds;
		int requestId = 0, nonRepeaters = 0, maxRepetitions = 0, errorCode = 0, errorIndex = 0, 
				trapSpecific = 0, trapGeneric = 0, trapTimeStamp = 0;
		String enterpriseOid = "", community = "";
		int pduType = 0, versionNumber = 0, variableBindsIndex = 2;
		String trapAgentAddress = "";

		// Traced before any decoding, so malformed datagrams are still traced.
		firePDUTrace(data, sourceHost);

		try {
			pdu.unmakeSequence();

			// Version number
			pdu.parseInteger(0);
			versionNumber = pdu.parsedInt;
			// Only wire versions 0 and 1 are accepted; anything else gives 305. The increment
			// makes variableBindsIndex 3, the child index of the varbind list in the common PDU
			// layout.
			if (versionNumber == SNMP_VERSION_1 || 
					versionNumber == SNMP_VERSION_2C) variableBindsIndex++;	else throw new TelteTixException(305);

			// Community
			pdu.parseStr(1);
			community = new String(pdu.parsedStr);
			// Child 2 is the PDU body, and its tag, read from type, selects the layout parsed
			// below.
			pdu.parseRaw(2);
			pdu = pdu.parsedRaw;
			pduType = pdu.type;
			switch (pduType) {
			case GET_REQ_MSG:
			case GETNEXT_REQ_MSG:
			case GET_RSP_MSG:
			case SET_REQ_MSG:
			case INFORM_REQ_MSG:
				// Request id
				pdu.parseInteger(0);
				requestId = pdu.parsedInt;
				// Error status
				pdu.parseInteger(1);
				errorCode = pdu.parsedInt;
				// Error index
				pdu.parseInteger(2);
				errorIndex = pdu.parsedInt;
				// Variable Binds ASN Collection
				pdu.parseRaw(variableBindsIndex);
				variableBinds = pdu.parsedRaw;
				break;
			case TRP_REQ_MSG:
			case TRP2_REQ_MSG:
				// The layout depends on the message version, not the tag: a v1 message parses the
				// v1 trap fields whichever of the two trap tags it carries.
				if (versionNumber == SNMP_VERSION_1) {
					// Enterprise OID
					pdu.parseOid(0);
					enterpriseOid = new String(pdu.parsedOid);
					// Agent address
					pdu.parseIPAddress(1);
					trapAgentAddress = pdu.parsedIPAddress;
					// Generic type
					pdu.parseInteger(2);
					trapGeneric = pdu.parsedInt;
					// Specific type
					pdu.parseInteger(3);
					trapSpecific = pdu.parsedInt;
					// Time stamp
					pdu.parseInteger(4);
					trapTimeStamp = pdu.parsedInt;
					// Variable Binds ASN Collection
					pdu.parseRaw(5);
					variableBinds = pdu.parsedRaw;
				} else {
					// Request ID
					pdu.parseInteger(0);
					requestId = pdu.parsedInt;
					// Error status
					pdu.parseInteger(1);
					errorCode = pdu.parsedInt;
					// Error index
					pdu.parseInteger(2);
					errorIndex = pdu.parsedInt;
					// Variable Binds ASN Collection
					pdu.parseRaw(3);
					variableBinds = pdu.parsedRaw;
				}
				break;
			case GETBULK_REQ_MSG:
				// Request id
				pdu.parseInteger(0);
				requestId = pdu.parsedInt;

				// Non repeaters
				pdu.parseInteger(1);
				nonRepeaters = pdu.parsedInt;
				// Max repetitions
				pdu.parseInteger(2);
				maxRepetitions = pdu.parsedInt;
				// Variable Binds ASN Collection
				pdu.parseRaw(3);
				variableBinds = pdu.parsedRaw;
				break;
			default:
				throw new TelteTixException(306);
			}

			// Replaces objCount and the object arrays with the received bindings, so they are in
			// place before the event fires.
			parseVarBindList(variableBinds);
			switch (pduType) {
			case GET_REQ_MSG: fireGetRequest(requestId, community, sourceHost, sourcePort); break;
			case GETNEXT_REQ_MSG: fireGetNextRequest(requestId, community, sourceHost, sourcePort); break;
			case GET_RSP_MSG: fireGetResponse(requestId, community, 
					errorCode, errorIndex, sourceHost, sourcePort); break;
			case SET_REQ_MSG: fireSetRequest(requestId, community, sourceHost, sourcePort);break;
			case TRP_REQ_MSG: 
			case TRP2_REQ_MSG:
				// For v2c traps, the error status and error index go in the generic and specific
				// arguments, with an empty enterprise and agent address and a zero timestamp.
				if (versionNumber == SNMP_VERSION_1)
					fireTrap(community, enterpriseOid, trapAgentAddress,
							trapGeneric, trapSpecific, trapTimeStamp, 
							sourceHost, sourcePort);
				else 
					fireTrap(community, "", "", errorCode, errorIndex, 0, 
							sourceHost, sourcePort);
				break;
			case INFORM_REQ_MSG: fireInformRequest(requestId, community, 
					errorCode, errorIndex, sourceHost, sourcePort); break;
			case GETBULK_REQ_MSG: fireGetBulkRequest(requestId, community, 
					nonRepeaters, maxRepetitions, sourceHost, sourcePort); break; 
			default: break;
			}
		} catch (TelteTixException e) {
			fireError(e);
		}
	}

	/**
	 * Encodes a number as its decimal text; for example, 4294967295 becomes "4294967295".
	 * byteArrayToLong reverses this.
	 */
	private static byte[] longToByteArray(long l) { return String.valueOf(l).getBytes(); }
	private static long byteArrayToLong(byte[] b) throws TelteTixException {
		try {
			return Long.parseLong(new String(b));
		} catch (NumberFormatException nfe) {
			// Text that is not a decimal number, including an empty value, surfaces as an
			// TelteTixException.
			throw new TelteTixException(nfe);
		}
	}
	/**
	 * Builds one SEQUENCE per live object, holding its OID and a value encoded according to
	 * objType, and wraps them all in an outer SEQUENCE; with objCount 0 the result is an empty
	 * sequence.
	 */
	private CAsn buildVarBindList() throws TelteTixException {
		CAsn bindings = new CAsn();
		CAsn currentBind;
		int valueType;
		byte[] value;

		for (int i = 0; i < objCount; i++) {
			currentBind = new CAsn();

			currentBind.appendOid(objId[i]);
			valueType = objType[i];
			value = objValue[i];
			switch (valueType) {
			case ASN_INTEGER:
				// The text is parsed as a long and then narrowed to int; for example, "300"
				// becomes 300.
				currentBind.appendInt((int) byteArrayToLong(value), valueType);
				break;
			case ASN_OCTET_STR:
				currentBind.appendStr(value, valueType);
				break;
			case ASN_NULL:
				currentBind.appendNull(valueType);
				break;
			case ASN_OBJECT_ID:
				currentBind.appendOid(new String(value), valueType);
				break;
			case IPADDRESS:
				currentBind.appendIPAddress(new String(value), valueType);
				break;

			case COUNTER:
			case GAUGE:
			case TIMETICKS:
			case UINTEGER:
				// Narrowing keeps the low 32 bits, so "4294967295" becomes int -1, whose bits are
				// all ones and match the unsigned value.
				currentBind.appendUInt((int) byteArrayToLong(value), valueType);
				break;
			case COUNTER64:
				currentBind.appendInt64(byteArrayToLong(value), valueType);
				break;
			// Other tags, such as OPAQUE or NSAP, send the stored bytes unchanged under that tag.
			default:
				currentBind.appendRaw(value, valueType);
				break;
			}
			currentBind.makeSequence();
			bindings.append(currentBind.getBytes());
		}
		bindings.makeSequence();
		return bindings;
	}
	/**
	 * Rebuilds the object table from a varbind list. It reads children from index 0 until the
	 * parser signals the end of the list or MAX_OBJECTS entries are stored, and ignores any
	 * further bindings. Slots beyond the new count keep their earlier contents, but the getters
	 * hide them.
	 */
	void parseVarBindList(CAsn pdu) throws TelteTixException {
		this.objCount = 0;
		CAsn varbind;
		while (true) {
			if (this.objCount >= MAX_OBJECTS) break;
			try {
				pdu.parseRaw(this.objCount);
				varbind = pdu.parsedRaw;
			} catch (TelteTixException e) {
				// 447 marks the end of the child elements
				if (e.getCode() != 447) throw e;
				break;
			}
			varbind.parseOid(0);
			this.objId[this.objCount] = new String(varbind.parsedOid);

			// parseStr reads the value element generically, giving its tag in type and its bytes
			// in parsedStr, which the default case stores.
			varbind.parseStr(1);
			this.objType[this.objCount] = varbind.type;

			switch (varbind.type) {
			case ASN_INTEGER:
				varbind.parseInteger(1);
				this.objValue[this.objCount] = longToByteArray(varbind.parsedInt);
				break;
			case ASN_NULL:
				this.objValue[this.objCount] = new byte[0];
				break;
			case ASN_OBJECT_ID:
				varbind.parseOid(1);
				this.objValue[this.objCount] = varbind.parsedOid.getBytes();
				break;

			case IPADDRESS:
				// An IP address value must be exactly four bytes long; any other length throws
				// 6303.
				if (varbind.typeLength != 4) throw new TelteTixException(6303);
				varbind.parseIPAddress(1);
				this.objValue[this.objCount] = varbind.parsedIPAddress.getBytes();
				break;

			case COUNTER:
			case GAUGE:
			case TIMETICKS:
			case UINTEGER:
				varbind.parseUInt(1);
				// Masking with 0xFFFFFFFFL reads the 32 bits as unsigned, so all ones is stored as
				// "4294967295" rather than "-1".
				this.objValue[this.objCount] = longToByteArray(varbind.parsedUInt & 0xFFFFFFFFL);
				break;
			case COUNTER64:
				varbind.parseInt64(1);
				this.objValue[this.objCount] = longToByteArray(varbind.parsedInt64);
				break;

			default: this.objValue[this.objCount] = varbind.parsedStr; //Octet String parses as byte[]
			}
			this.objCount++;
		}
	}

	  /**
	   * Each fire method forwards to the sink and drops the event when no sink is set.
	   */
	  void firePDUTrace(byte[] data, String host) {
		    if (sink != null) {
		    	sink.firePDUTrace(data, host);
		    }
		  }

	  void fireInformRequest(int requestId, String community, int errorStatus, int errorIndex, String host, int port) {
		  if (sink != null) {
			  sink.fireInformRequest(requestId, community, errorStatus, errorIndex, host, port);
		  }
	  }
	  void fireGetBulkRequest(int requestId, String community, int nonRepeaters, int maxRepetitions, String host, int port) {
		  if (sink != null) {
			  sink.fireGetBulkRequest(requestId, community, nonRepeaters, maxRepetitions, host, port);
		  }
	  }
	  void fireGetNextRequest(int requestId, String community, String host, int port) {
		  if (sink != null) {
			  sink.fireGetNextRequest(requestId, community, host, port);
		  }
	  }
	  void fireGetRequest(int requestId, String community, String host, int port) {
		  if (sink != null) {
			  sink.fireGetRequest(requestId, community, host, port);
		  }
	  }
	  void fireGetResponse(int requestId, String community, int errorStatus, int errorIndex, String host, int port) {
		  if (sink != null) {
			  sink.fireGetResponse(requestId, community, errorStatus, errorIndex, host, port);
		  }
	  }
	  void fireReadyToSend() {
		  if (sink != null) {
			  sink.fireReadyToSend();
		  }
	  }
	  void fireSetRequest(int requestId, String community, String host, int port) {
		  if (sink != null) {
			  sink.fireSetRequest(requestId, community, host, port);
		  }
	  }
	  void fireTrap(String community, String enterpriseId, String agentAddress, int genericType, int specificType, int timeStamp, String host, int port) {
		  if (sink != null) {
			  sink.fireTrap(community, enterpriseId, agentAddress, genericType, specificType, timeStamp, host, port);
		  }
	  }
	  /**
	   * Passes only the exception's code and message to the sink.
	   */
	  void fireError(TelteTixException e) {
		  if (sink != null) {
			  sink.fireError(e.getCode(), e.getMessage());
		  }
	  }

	
}
