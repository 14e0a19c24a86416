/*
 * Looks up a domain with the whois protocol on TCP port 43 in two steps, built on CIPPMsg. When no
 * server is set, it asks the default server with "domain <name>" and reads the reply for a "whois
 * server:" line, then sends the bare name to that server and gathers its whole answer in
 * domainInfo. setDomain runs the whole query and blocks until the reply ends; do_Query is the same
 * call, and the action field under syncObj lets only one query run at a time.
 */
package teltetix;

class CWhois extends CIPPMsg {
    private final static int PORT = 43, IDLE = 0, BUSY = 1;

    private int action = IDLE;

    /**
     * An empty server makes the next query ask defaultServer first; a server found that way stays
     * set, so later queries go straight to it until setServer changes it.
     */
    private String server = "", domain = "";

    private String defaultServer = "whois.internic.net";

    private StringBuffer domainInfo = new StringBuffer();

    Whois sink;

    CWhois(Whois sink, Object userObj) {
        super(null, userObj);
        this.sink = sink;
        // Failures in this setup are swallowed, so construction never throws.
        try {
            setRemotePort(PORT);
            setEOL(CBase.LFB);
            setTimeout(60000);
        } catch (TelteTixException e) {
        }
    }

    /**
     * A connection error, such as a reset during the answer, reaches the bean as an Error event.
     */
    void fireError(TelteTixException ex) {
        if (sink != null)
            sink.fireError(ex.getCode(), ex.getMessage());
    }

    // ///////////////////////////////////////////////////////////////
    //
    // METHODS
    //
    // //////////////////////////////////////////////////////////////
    void do_Query(String hostName) throws TelteTixException {
        setDomain(hostName);
    }

    // ///////////////////////////////////////////////////////////////
    //
    // DOMAIN PROPERTY
    //
    // ///////////////////////////////////////////////////////////////
    String getDomain() {
        return domain;
    }

    /**
     * Null is ignored and an empty name interrupts a running query; any other name starts a query,
     * which fails with code 531 if one is already running.
     */
    void setDomain(String dname) throws TelteTixException {
        if (dname == null)
            return;
        if (dname.length() == 0) {
            interrupt();
            return;
        }
        synchronized (syncObj) {
            if (action != IDLE)
                throw new TelteTixException(531);
            restart();
            action = BUSY;
            domain = dname;
        }
        try {
            if (server.length() == 0) {
                setRemoteHost(defaultServer);
                setConnected(true);
                // The referral request is "domain " plus the name, for example "domain
                // example.com", followed by CRLF.
                setDataToSend(new StringBuffer().append("domain ").append(dname).toString().getBytes());
                setDataToSend(CBase.CRLFB);
                // Reads lines until one contains "whois server:" in any case; the name runs from
                // after the label, skipping spaces and tabs, to the next space, tab, CR or line end.
                while (server.length() == 0) {
                    waitForReply();
                    String findStr = lastReply.toLowerCase();
                    int labelIndex = findStr.indexOf("whois server:");
                    if (labelIndex != -1) {
                        int nameStart = 0;
                        int nameEnd = 0;
                        try {
                            nameStart = labelIndex + "whois server:".length();
                            while (lastReply.charAt(nameStart) == ' ' || lastReply.charAt(nameStart) == '\t')
                                nameStart++;
                        } catch (IndexOutOfBoundsException e) {
                        }
                        try {
                            nameEnd = nameStart;
                            while (lastReply.charAt(nameEnd) != ' ' && lastReply.charAt(nameEnd) != '\t' && lastReply.charAt(nameEnd) != '\r')
                                nameEnd++;
                        } catch (IndexOutOfBoundsException e2) {
                        }
                        // Example: "   Whois Server: whois.example.net\r" gives
                        // "whois.example.net"; when the line ends before a stop character, the
                        // caught exception leaves nameEnd at the line length, and when nothing
                        // follows the label the result is empty and the loop reads on.
                        server = lastReply.substring(nameStart, nameEnd);
                    }
                }
                // Close connection for this query
                synchronized (syncObj) {
                    // The referral connection is closed before connecting to the server just
                    // found.
                    setConnected(false, 0);
                }
            }
            // Cleared only here, so a failure in the referral step leaves the previous answer
            // readable.
            domainInfo.setLength(0);

            // Open connection and perform a query
            setRemoteHost(server);
            setConnected(true);
            // The second query sends the bare name, without the "domain " prefix.
            setDataToSend(dname.getBytes());
            setDataToSend(CBase.CRLFB);
            try {
                // Lines (read up to LF, a CR before it dropped) are collected with CRLF until the
                // read fails; code 32000 ends the reply normally, any other code is rethrown.
                while (true) {
                    waitForReply();
                    domainInfo.append(lastReply.endsWith("\r") ? lastReply.substring(0, lastReply.length() - 1) : lastReply).append("\r\n");
                }
            } catch (TelteTixException e) {
                if (e.getCode() != 32000)
                    throw e;
            }
        } finally {
            // Every exit, normal or not, marks the query idle and closes the connection, ignoring
            // errors from the close.
            synchronized (syncObj) {
                action = IDLE;
                try {
                    setConnected(false, 0);
                } catch (TelteTixException e3) {
                }
            }
            // With no server name, code 125 is thrown here and takes the place of any exception
            // already on its way out.
            if (server.length() == 0)
                throw new TelteTixException(125);
        }
    }

    // ///////////////////////////////////////////////////////////////
    //
    // DOMAININFO PROPERTY
    //
    // ///////////////////////////////////////////////////////////////
    String getDomainInfo() {
        return domainInfo.toString();
    }

    // ///////////////////////////////////////////////////////////////
    //
    // SERVER PROPERTY
    //
    // ///////////////////////////////////////////////////////////////
    String getServer() {
        return server;
    }

    /**
     * Refused with code 531 during a query; null is stored as an empty string, which makes the
     * next query use the default server.
     */
    void setServer(String s) throws TelteTixException {
        synchronized (syncObj) {
            if (action != IDLE)
                throw new TelteTixException(531);
            server = s == null ? "" : s;
        }
    }

    // ///////////////////////////////////////////////////////////////
    //
    // DEFAULTSERVER PROPERTY
    //
    // ///////////////////////////////////////////////////////////////
    String getDefaultServer() {
        return defaultServer;
    }

    void setDefaultServer(String ds) throws TelteTixException {
        synchronized (syncObj) {
            if (action != IDLE)
                throw new TelteTixException(531);
            defaultServer = ds == null ? "" : ds;
        }
    }
}
