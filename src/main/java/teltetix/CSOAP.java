/*
 * Builds SOAP envelopes, sends them over the HTTP client it extends, and parses replies with its
 * own XML parser. Namespaces and parameters sit in parallel Vectors. Namespaces are read 1-based.
 * Parameters keep slot 0 for the reply's first child, and request parameters start at 1.
 * setSOAPAction runs one action at a time under syncObj. A send request builds the packet, posts
 * it with a SOAPAction header, then fills the parameter lists from the reply, turning a Fault into
 * error 11173. The X accessors expose whatever node the parser's last setXPath selected.
 */
package teltetix;

import java.util.Vector;

class CSOAP extends CHTTP {
	static final int IDLE = 0;
	static final int SEND_REQUEST = 1;
	static final int RESET = 2;
	static final int BUILD_PACKET = 3;
	static final int SEND_PACKET = 4;
	static final int EVAL_PACKET = 5;

	 private static final String PREFIX0 = "SOAP-ENV";
	 private static final String NAMESPACE0 = "http://schemas.xmlsoap.org/soap/envelope/";
	 private static final String ENCODING = "http://schemas.xmlsoap.org/soap/encoding/";

	private static final int VF_TEXT = 0;
	private static final int VF_XML = 1;
	private static final int VF_FULL_XML = 2;

	private int action = IDLE;

	private int valueFormat = VF_TEXT;

	/* SOAP attributes. */
	private Vector prefixes = new Vector();
	private Vector namespaces = new Vector();

	private String encoding = ENCODING;
	private String header = "";

	private String methodName = "";
	private String methodURI = "";
	private String actionURI = "";

	/**
	 * Parallel lists that setParamCount always resizes together; slot 0 is not sent by buildPacket
	 * and holds the return value after evalPacket.
	 */
	private Vector paramNames = new Vector();
	private Vector paramValues = new Vector();
	private Vector paramAttrs = new Vector();

	private CXMLp xmlParser;

	private Soap sink;

	CSOAP(Soap sink, Object obj) {
		super(null, obj);

		this.sink = sink;

		xmlParser = new CXMLp(null, obj) ;

		/* Setup the parser to receive well formed xml packet. */
		try {
			xmlParser.setValidate(true);
			xmlParser.setBuildDOM(true);
			// setParamCount(0) gives each list size 1, so it holds only slot 0 and getParamCount
			// is 0.
			setParamCount(0);
		}
		catch (TelteTixException e) { }

		/* Setup first namespace. */
		prefixes.addElement(PREFIX0);
		namespaces.addElement(NAMESPACE0);
	}

	void do_BuildPacket() throws TelteTixException {
		setAction(BUILD_PACKET);
	}

	void do_EvalPacket() throws TelteTixException {
		setAction(EVAL_PACKET);
	}

	void do_Interrupt() throws TelteTixException {
		setAction(IDLE);
	}

	void do_Reset() throws TelteTixException {
		setAction(RESET);
	}

	void do_SendPacket() throws TelteTixException {
		setAction(SEND_PACKET);
	}

	void do_SendRequest() throws TelteTixException {
		setAction(SEND_REQUEST);
	}

	/**
	 * Grows the lists by one and fills the new last slot. With 2 params the size is 3, so count is
	 * 3 and the size becomes 4.
	 */
	void do_AddParam(String name, String value) throws TelteTixException {
		int count = getParamCount() + 1;
		setParamCount(count);
		setParamName(count, name);
		setParamValue(count, value);
	}

	int getAction() {
		return action;
	}

	String getActionURI() {
		return actionURI;
	}

	void setActionURI(String uri) throws TelteTixException {
		actionURI = uri != null ? uri : "";
	}

	String getMethod() {
		return methodName;
	}

	/**
	 * Overwrites actionURI as methodURI#methodName, so setActionURI must come after this and
	 * setMethodURI. For example, "U" and "M" give "U#M".
	 */
	void setMethod(String method) throws TelteTixException {
		methodName = method != null ? method : "";
		actionURI = new StringBuffer(methodURI).append("#")
		.append(methodName).toString();
	}

	String getMethodURI() {
		return methodURI;
	}

	void setMethodURI(String URI) throws TelteTixException {
		methodURI = URI != null ? URI : "";
		actionURI = new StringBuffer(methodURI).append("#")
		.append(methodName).toString();
	}

	private void checkNamespaceIndex(int i) throws TelteTixException {
		if (i < 0 || i >= namespaces.size())
			throw new TelteTixException(170);
	}

	int getNamespaceCount() {
		return namespaces.size();
	}

	/**
	 * A negative count becomes 0. Both lists are resized together; growing them adds null entries.
	 */
	void setNamespaceCount(int cnt) {
		if (cnt < 0) cnt = 0;

		prefixes.setSize(cnt);
		namespaces.setSize(cnt);
	}

	/**
	 * Index i is 1-based and is decremented before the range check; 0 or a value past the count
	 * throws 170.
	 */
	String getPrefixes(int i) throws TelteTixException {
		checkNamespaceIndex(--i);

		return (String) prefixes.elementAt(i);
	}

	void setPrefixes(int i, String prefix) throws TelteTixException {
		checkNamespaceIndex(--i);

		prefixes.setElementAt(prefix, i);
	}

	String getNamespaces(int i) throws TelteTixException {
		checkNamespaceIndex(--i);

		return (String) namespaces.elementAt(i);
	}

	void setNamespaces(int i, String uri) throws TelteTixException {
		checkNamespaceIndex(--i);

		namespaces.setElementAt(uri, i);
	}

	/**
	 * The size minus the reserved slot 0. It is -1 when evalPacket found no children and left the
	 * lists empty.
	 */
	int getParamCount() {
		return paramNames.size() - 1;
	}

	/**
	 * cnt is raised by one for slot 0. For example, 2 gives size 3, and any value below -1 gives
	 * size 0.
	 */
	void setParamCount(int cnt) throws TelteTixException {
		if (++cnt < 0) cnt = 0;

		paramNames.setSize(cnt);
		paramValues.setSize(cnt);
		paramAttrs.setSize(cnt);
	}

	private void checkParamIndex(int i) throws TelteTixException {
		if (i < 0 || i >= paramNames.size())
			throw new TelteTixException(170);
	}

	String getParamAttr(int i) throws TelteTixException {
		checkParamIndex(i);

		return (String) paramAttrs.elementAt(i);
	}

	void setParamAttr(int i, String attr) throws TelteTixException {
		checkParamIndex(i);

		paramAttrs.setElementAt(attr, i);
	}

	String getParamName(int i) throws TelteTixException {
		checkParamIndex(i);

		return (String) paramNames.elementAt(i);
	}

	void setParamName(int i, String name) throws TelteTixException {
		checkParamIndex(i);

		paramNames.setElementAt(name, i);
	}

	String getParamValue(int i) throws TelteTixException {
		checkParamIndex(i);

		return (String) paramValues.elementAt(i);
	}

	void setParamValue(int i, String value) throws TelteTixException {
		checkParamIndex(i);

		paramValues.setElementAt(value, i);
	}

	/**
	 * Slot 0 as filled by evalPacket, or "" when the lists are empty and the index check throws.
	 */
	String getReturnValue() {
		try { return getParamValue(0); } catch (TelteTixException e) { return ""; }
	}

	String getSOAPEncoding() {
		return encoding;
	}

	void setSOAPEncoding(String enc) throws TelteTixException {
		encoding = enc != null ? enc : "";
	}

	String getSOAPHeader() {
		return header;
	}

	void setSOAPHeader(String header) throws TelteTixException {
		this.header = header != null ? header : "";
	}

	String getSOAPPacket() {
		return new String(getPostData());
	}

	void setSOAPPacket(String packet) throws TelteTixException {
		setPostData(packet != null ? packet.getBytes() : BYTE0);
	}

	int getValueFormat() {
		return valueFormat;
	}

	void setValueFormat(int vf) throws TelteTixException {
		valueFormat = vf;
	}

	int getFlags() {
		return xmlParser.getFlags();
	}

	void setFlags(int flags) {
		xmlParser.setFlags(flags);
	}

	int getXAttrCount() {
		return xmlParser.getAttrCount();
	}

	String getXAttrName(int i) {
		return xmlParser.getAttrName(i);
	}

	String getXAttrNamespace(int i) {
		return xmlParser.getAttrNamespace(i);
	}

	String getXAttrPrefix(int i) {
		return xmlParser.getAttrPrefix(i);
	}

	String getXAttrValue(int i) {
		return xmlParser.getAttrValue(i);
	}

	int getXChildren() {
		return xmlParser.getXChildren();
	}

	String getXElement() {
		return xmlParser.getXElement();
	}

	String getXNamespace() {
		return xmlParser.getXNamespace();
	}

	String getXParent() {
		return xmlParser.getXParent();
	}

	String getXPath() {
		return xmlParser.getXPath();
	}

	void setXPath(String newPath)throws TelteTixException{
		xmlParser.setXPath(newPath);
	}

	String getXPrefix() {
		return xmlParser.getXPrefix();
	}

	String getXText() {
		return xmlParser.getXText();
	}

	void setAction(int v) throws TelteTixException {
		setSOAPAction(v);
	}

	private void setSOAPAction(int v) throws TelteTixException {
		// IDLE interrupts the running action instead of queueing. Any other value throws 168 while
		// an action runs. Errors are kept in pendingException and rethrown from the finally after
		// action returns to IDLE. A pending 201 first marks the connection closed.
		if (v == IDLE) { interrupt(); return; }

		synchronized (syncObj) {
			if (action != IDLE)
				throw new TelteTixException(168);

			restart();
			action = v;
		}

		try {
			//state machine
			switch (v) {
			/* BuildPacket */
			case BUILD_PACKET:
				buildPacket();
				break;

			/* EvalPacket */
			case EVAL_PACKET:
				evalPacket();
				break;

			/* Reset */
			case RESET:
				// Clears the post data, parser state and parameters, then passes the base class
				// its action 4.
				super.setPostData(null);
				xmlParser.reset();
				this.setParamCount(0);
				super.setAction(4);
				break;

			/* SendPacket */
			case SEND_PACKET:
				super.setOtherHeaders(new StringBuffer("SOAPAction: ")
				.append(actionURI).toString());
				super.setAction(2);
				break;

			/* SendRequest */
			case SEND_REQUEST:
				buildPacket();
				super.setOtherHeaders(new StringBuffer("SOAPAction: ")
				.append(actionURI).toString());
				try {
					super.setAction(2);
				}
				catch (TelteTixException e) {
					// SOAP 1.1 servers send a Fault with status 500. A 500 reply whose body holds
					// a Fault throws 11173 as evalPacket does; any other reply keeps the 151.
					if (e.getCode() != 151 || !e.getMessage().startsWith("500"))
						throw e;
					// The outer catch records an exception only when pendingException is null, so
					// clearing it lets the exception thrown below be the one that is rethrown.
					pendingException = null;
					boolean fault = false;
					try { fault = hasFault(); } catch (TelteTixException f) { }
					if (!fault)
						throw e;
					throw new TelteTixException(11173);
				}
				// Only runs after a successful post; its Fault check and parameter fill read the
				// reply just received.
				evalPacket();
			}
				
		} catch (TelteTixException e) {
			if (pendingException == null)
				pendingException = e;
		} finally {
			synchronized (syncObj) {
				action = IDLE;

				if (pendingException != null) {
					if (pendingException.getCode() == 201)
						try { setConnected(false, 0); } catch (TelteTixException e) { }
					throw pendingException;
				}
			}
		}
	}

	/**
	 * Needs a method name (else 11171) and a method URI (else 11172). The header, names, values
	 * and attributes are put in as given, so they must already be valid XML text. Example: one
	 * param a=1 and method M at U gives <P:Envelope ...><P:Body><m:M
	 * xmlns:m="U"><a>1</a></m:M></P:Body></P:Envelope>.
	 */
	void buildPacket() throws TelteTixException {
		if (methodName.length() == 0)
			throw new TelteTixException(11171);
			
		if (methodURI.length() == 0)
			throw new TelteTixException(11172);

		String prefix, namespace;

		// An empty namespace list, as left by setNamespaceCount(0), falls back to the default
		// prefix and envelope namespace.
		prefix = prefixes.size() == 0 ? 
				PREFIX0 :
					(String) prefixes.elementAt(0);

		namespace = namespaces.size() == 0 ? 
				NAMESPACE0 : 
					(String) namespaces.elementAt(0);

		StringBuffer buf = new StringBuffer();
	
		/* Add envelope start tag and its namespace. */
		buf.append(new StringBuffer("<")
		.append(prefix).append(":Envelope xmlns:")
		.append(prefix).append("=\"").append(namespace)
		.append("\"").toString());

		if (encoding.length() > 0)
			buf.append(new StringBuffer(" ").append(prefix)
			.append(":encodingStyle=\"").append(encoding)
			.append("\"").toString());

		/* Add all the rest of the namespaces. */
		for (int i = 1, count = namespaces.size(); i < count; i++) {
			buf.append(new StringBuffer(" xmlns:")
			.append((String) prefixes.elementAt(i))
			.append("=\"")
			.append((String) namespaces.elementAt(i))
			.append("\"").toString());
		}

		/* Closing envelope initial element. */
		buf.append(">");

		/* Add header info. */
		if (header.length() > 0)
			buf.append(new StringBuffer("<").append(prefix)
			.append(":Header>").append(header).append("</")
			.append(prefix).append(":Header>").toString());

		/* Start body and method. */
		buf.append(new StringBuffer("<").append(prefix)
		.append(":Body>").append("<m:").append(methodName)
		.append(" xmlns:m=\"").append(methodURI)
		.append("\">").toString());

		/* Add all params and their values, ignoring element 0 as  
		params start at 1. */
		for (int i = 1, count = paramNames.size(); i < count; i++) {
			String pname = (String) paramNames.elementAt(i);

			if (pname == null)
				pname = "";

			String pval = (String) paramValues.elementAt(i);

			if (pval == null)
				pval = "";

			String attr = (String)paramAttrs.elementAt(i);

			// A null or empty attribute adds nothing; any other text is put after the tag name
			// with a space.
			if (attr == null)
				attr = "";
			else if (attr.length() == 0)
				attr = "";
			else attr = new StringBuffer(" ").append(attr).toString();

			buf.append(new StringBuffer("<").append(pname)
			.append(attr).append(">").append(pval).toString());

			buf.append(new StringBuffer("</").append(pname)
			.append(">").toString());
		}

		/* Add closing method and body. */
		buf.append(new StringBuffer("</m:").append(methodName)
		.append(">").append("</").append(prefix)
		.append(":Body>").toString());

		/* Add closing envelope. */
		buf.append(new StringBuffer("</").append(prefix)
		.append(":Envelope>").toString());
	
		setPostData(buf.toString().getBytes());
	}

	/** Parses the reply and tells whether it holds a Fault element. */
	boolean hasFault() throws TelteTixException {
		// Re-parses the whole transferred reply, replacing the parser's earlier document. A
		// setXPath failure is taken as no Fault.
		xmlParser.reset();
		xmlParser.setInputText(getTransferredData());
		xmlParser.flush();
	
		/* Check if a fault element exists. */
		boolean fault = false;
		try {
			xmlParser.setXPath("/Envelope/Body/Fault");
			fault = true;
		}
		catch (TelteTixException e) { }
		return fault;
	}

	void evalPacket() throws TelteTixException {
		/* If the fault element exists we 
		should throw an exception. */
		if (hasFault())
			throw new TelteTixException(11173);

		// Drops slot 0 and the request parameters. After the loop, slot 0 holds the first child of
		// the body's first element, which getReturnValue reads.
		paramNames.setSize(0);
		paramValues.setSize(0);
		paramAttrs.setSize(0);

		// Selects the body's first element, normally the response element, and takes its child
		// count.
		xmlParser.setXPath("/Envelope/Body/[1]");
		int count = xmlParser.getXChildren();

		for (int i = 1; i <= count; i++) {
			StringBuffer buf = new StringBuffer();
			buf.append("/Envelope/Body/[1]/[");
			buf.append(i); 
			buf.append("]");

			xmlParser.setXPath(buf.toString());

			// Attributes are not read from the reply; each slot gets "".
			paramNames.addElement(xmlParser.getXElement());
			paramValues.addElement(xmlParser.getXText());
			paramAttrs.addElement("");
		}
	}

	/**
	 * Reads from the document last parsed by hasFault. If the path cannot be selected, it returns
	 * "".
	 */
	String getFaultCode() {
		try { 
			xmlParser.setXPath("/Envelope/Body/Fault/faultcode");

			/* It exists. */
			return xmlParser.getXText();
		}
		catch (TelteTixException e) { }

		return "";
	}

	String getFaultString() {
		try { 
			xmlParser.setXPath("/Envelope/Body/Fault/faultstring");

			/* It exists. */
			return xmlParser.getXText();
		}
		catch (TelteTixException e) { }

		return "";
	}

	String getFaultActor() {
		try { 
			xmlParser.setXPath("/Envelope/Body/Fault/faultactor");

			/* It exists. */
			return xmlParser.getXText();
		}
		catch (TelteTixException e) { }

		return "";
	}

	void fireConnected(TelteTixException ex) {
		if (sink != null) {
			if (ex != null)
				sink.fireConnected(ex.getCode(), ex.getMessage());
			else sink.fireConnected(0, "OK");
		}
	}

	void fireDisconnected(TelteTixException ex) {
		if (sink != null) {
			if (ex != null)
				sink.fireDisconnected(ex.getCode(), ex.getMessage());
			else sink.fireDisconnected(0, "OK");
		}
	}

	void fireError(TelteTixException ex) {
		if (sink != null)
			sink.fireError(ex.getCode(), ex.getMessage());
	}

	void fireHeader(String field, String value) {
		if (sink != null)
			sink.fireHeader(field, value);
	}

	void fireSetCookie(String name, String value, String expires,
			String domain, String path, boolean secure) {
		if (sink != null)
			sink.fireSetCookie(name, value, expires, domain, path, secure);
	}

		/**
		 * Only direction 1 reaches the sink, and nothing is passed on once an exception is
		 * pending.
		 */
		void fireStartTransfer(int direction) {
			if (direction == 1 && sink != null && pendingException == null)
				sink.fireStartTransfer();
		}

		void fireTransfer(int direction, int bytesTransferred, byte[] text) {
			if (direction == 1 && sink != null && pendingException == null)
				sink.fireTransfer(bytesTransferred);
		}

		void fireEndTransfer(int direction) {
			if (direction == 1 && sink != null && pendingException == null)
				sink.fireEndTransfer();
		}
}
