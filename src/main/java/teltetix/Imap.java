/*
 * Wraps a delegate object, obj, in a JavaBeans-style class for IMAP mail work. Each property
 * getter and setter, and each action method, forwards straight to the matching call on obj, and
 * any TelteTixException from obj passes through unchanged. The delegate is built in the
 * constructor with this instance as both of its arguments. Every later call dereferences obj, so
 * nothing works until construction has assigned it. The public fire methods turn raw values into
 * event objects and hand them to the one registered ImapEventListener.
 */
package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

// ***************************************************************************
//  Imap Class
// ***************************************************************************
public class Imap implements Serializable {
    public static final String VERSION = "5.0.0.612";

    private transient String id = null;
    
    /**
     * Action codes for setAction and getAction, numbered 0 to 25 with no gaps.
     * ImapActionPropertyEditor pairs each code with its name by position, so adding or renumbering
     * one means editing both lists in step.
     */
    public static final int imapIdle = 0;
    public static final int imapNoop = 1;
    public static final int imapConnect = 2;
    public static final int imapDisconnect = 3;
    public static final int imapSelectMailbox = 4;
    public static final int imapExamineMailbox = 5;
    public static final int imapCreateMailbox = 6;
    public static final int imapDeleteMailbox = 7;
    public static final int imapRenameMailbox = 8;
    public static final int imapSearchMailbox = 9;
    public static final int imapAppendToMailbox = 10;
    public static final int imapCopyToMailbox = 11;
    public static final int imapCheckMailbox = 12;
    public static final int imapExpungeMailbox = 13;
    public static final int imapCloseMailbox = 14;
    public static final int imapListMailboxes = 15;
    public static final int imapListSubscribedMailboxes = 16;
    public static final int imapSubscribeMailbox = 17;
    public static final int imapUnsubscribeMailbox = 18;
    public static final int imapGetMessageInfo = 19;
    public static final int imapGetMessageHeaders = 20;
    public static final int imapGetMessageText = 21;
    public static final int imapGetMessagePart = 22;
    public static final int imapResetMessageFlags = 23;
    public static final int imapSetMessageFlags = 24;
    public static final int imapUnsetMessageFlags = 25;
    
    /**
     * Firewall type codes 0 to 3, the same numeric range used by setFirewallType and
     * getFirewallType.
     */
    public static final int fwNone = 0;
    public static final int fwTunnel = 1;
    public static final int fwSOCKS4 = 2;
    public static final int fwSOCKS5 = 3;
    
    /**
     * Delegate that holds every property value and carries out every action. If its constructor
     * throws TelteTixException, the catch in the constructor leaves this null, and every later
     * call on this wrapper then fails with NullPointerException.
     */
    private CIMAP obj = null;
    /**
     * Single listener slot. Registering a listener replaces the previous one, and while it is null
     * every fire method returns without doing anything.
     */
    private transient ImapEventListener eventSink = null;

    /**
     * Writes a static field of CBase, so the setting is shared by every instance in the JVM rather
     * than held per Imap object.
     */
    public void useJDK12(boolean b) {
        CBase.useJDK12 = b;
    }
    
    public String getAbout() {
        return "IP*Works! V5 Java Edition - www.vendor.example";
    }

    /**
     * Ignores its argument, so getAbout keeps returning the same fixed text.
     */
    public void setAbout(String s){
    }
    
    /**
     * Prints a fixed notice banner to both standard output and standard error on every
     * construction, before the delegate is built.
     */
    public Imap() {
    	
        String emsg = "";
        emsg += "\n***************************************************************************";
        emsg += "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
        emsg += "\nYou may use it for development purposes as specified in the Licensing";
        emsg += "\nAgreement.  A deployment license is required for distributing any";
        emsg += "\napplications that use these components. For more information, please";
        emsg += "\nvisit www.vendor.example.  Thank you for using our tools!";
        emsg += "\n***************************************************************************";
    	emsg  += "\n";
    	
    	System.out.println(emsg);
    	System.err.println(emsg);
    	
        // Resets the listed properties to fixed defaults: empty strings, zero port and timeout,
        // fwNone, and mailbox "Inbox". TelteTixException is swallowed. If a setter throws, the
        // setters after it are skipped, while obj stays assigned.
        try {
            obj = new CIMAP(this, this);
            // Each setter below runs on the freshly assigned obj. Properties not set here, such as
            // mail port, local host, peek mode, UID mode and the byte range, keep whatever values
            // the delegate starts with.
            obj.setFirewallHost("");
            obj.setFirewallPassword("");
            obj.setFirewallPort(0);
            obj.setFirewallType(0);
            obj.setFirewallUser("");
            obj.setLocalFile("");
            obj.setMailbox("Inbox");
            obj.setMailServer("");
            obj.setMessageSet("");
            obj.setPassword("");
            obj.setSearchCriteria("");
            obj.setTimeout(0);
            obj.setUser("");
        } catch (TelteTixException e) {}
    }

    /**
     * Discards its string argument and behaves exactly like the no-argument constructor, including
     * printing the banner twice.
     */
    public Imap(String s) {
        this();
    }

    public int getAction() {
        return obj.getAction();
    }
    
    /**
     * Takes one of the action codes 0 to 25 above and hands it to obj; any failure comes back as
     * TelteTixException.
     */
    public void setAction(int iAction) throws TelteTixException {
        if (id == null && iAction != Imap.imapIdle)
            id = "";
        obj.setAction(iAction);
    }
    
    /**
     * Passes the command text to obj unchanged, with no checking in this wrapper.
     */
    public void setCommand(String sCommand) throws TelteTixException {
        obj.setCommand(sCommand);
    }
    

    /**
     * Read-only here: this class has no setter for the connected state.
     */
    public boolean isConnected() {
        return obj.getConnected();
    }
    
    
    /**
     * Start and end byte are forwarded to obj as given; this wrapper does no range or ordering
     * check between them.
     */
    public int getEndByte() {
        return obj.getEndByte();
    }
    
    public void setEndByte(int iEndByte) throws TelteTixException {
        obj.setEndByte(iEndByte);
    }
        
    /**
     * Returns the array obj hands back; no copy is made in this wrapper, and the same holds for
     * the setter.
     */
    public byte[] getFirewallData() {
        return obj.getFirewallData();
    }
    
    public void setFirewallData(byte[] bFirewallData) throws TelteTixException {
        obj.setFirewallData(bFirewallData);
    }
    
    public String getFirewallHost() {
        return obj.getFirewallHost();
    }
    
    public void setFirewallHost(String sFirewallHost) throws TelteTixException {
        obj.setFirewallHost(sFirewallHost);
    }
    
    public String getFirewallPassword() {
        return obj.getFirewallPassword();
    }
    
    public void setFirewallPassword(String sFirewallPassword) throws TelteTixException {
        obj.setFirewallPassword(sFirewallPassword);
    }
    
    public int getFirewallPort() {
        return obj.getFirewallPort();
    }
    
    public void setFirewallPort(int iFirewallPort) throws TelteTixException {
        obj.setFirewallPort(iFirewallPort);
    }
    
    public int getFirewallType() {
        return obj.getFirewallType();
    }
    
    public void setFirewallType(int iFirewallType) throws TelteTixException {
        obj.setFirewallType(iFirewallType);
    }
    
    public String getFirewallUser() {
        return obj.getFirewallUser();
    }
    
    public void setFirewallUser(String sFirewallUser) throws TelteTixException {
        obj.setFirewallUser(sFirewallUser);
    }
    
    
    public String getLastReply() {
        return obj.getLastReply();
    }
    
    
    public String getLocalFile() {
        return obj.getLocalFile();
    }
    
    public void setLocalFile(String sLocalFile) throws TelteTixException {
        obj.setLocalFile(sLocalFile);
    }
    
    public String getLocalHost() {
        return obj.getLocalHost();
    }
    
    public void setLocalHost(String sLocalHost) throws TelteTixException {
        obj.setLocalHost(sLocalHost);
    }
    
    
    public String getMailbox() {
        return obj.getMailbox();
    }
    
    public void setMailbox(String sMailbox) throws TelteTixException {
        obj.setMailbox(sMailbox);
    }
    
    
    public String getMailboxFlags() {
        return obj.getMailboxFlags();
    }
    
    
    public int getMailPort() {
        return obj.getMailPort();
    }
    
    public void setMailPort(int iMailPort) throws TelteTixException {
        obj.setMailPort(iMailPort);
    }
    
    public String getMailServer() {
        return obj.getMailServer();
    }
    
    public void setMailServer(String sMailServer) throws TelteTixException {
        obj.setMailServer(sMailServer);
    }
    
    
    /**
     * One of exactly three getters, with getMessageCc and getMessageTo, that take a message number
     * and can throw TelteTixException. Every other getter takes no argument and declares no
     * exception.
     */
    public String getMessageBCc(int iMessageNumber) throws TelteTixException {
        return obj.getMessageBCc(iMessageNumber);
    }

    public String getMessageCc(int iMessageNumber) throws TelteTixException {
        return obj.getMessageCc(iMessageNumber);
    }

    public String getMessageContentEncoding() {
        return obj.getMessageContentEncoding();
    }
    
    
    public String getMessageContentType() {
        return obj.getMessageContentType();
    }
    
    public int getMessageCount() {
        return obj.getMessageCount();
    }
    
    public String getMessageDate() {
        return obj.getMessageDate();
    }
    
    public String getMessageDeliveryTime() {
        return obj.getMessageDeliveryTime();
    }
    
    
    /**
     * Flags have a getter and setter here, and addMessageFlags, resetMessageFlags and
     * unsetMessageFlags act on them through obj.
     */
    public String getMessageFlags() {
        return obj.getMessageFlags();
    }
    
    public void setMessageFlags(String sMessageFlags) throws TelteTixException {
        obj.setMessageFlags(sMessageFlags);
    }
    
    
    public String getMessageFrom() {
        return obj.getMessageFrom();
    }
    
    
    public String getMessageHeaders() {
        return obj.getMessageHeaders();
    }
    
    public void setMessageHeaders(String sMessageHeaders) throws TelteTixException {
        obj.setMessageHeaders(sMessageHeaders);
    }
    
    
    public String getMessageId() {
        return obj.getMessageId();
    }
    
    public String getMessageInReplyTo() {
        return obj.getMessageInReplyTo();
    }
    
    public String getMessageNetId() {
        return obj.getMessageNetId();
    }
    
    public String getMessageReplyTo() {
        return obj.getMessageReplyTo();
    }
    
    public String getMessageSender() {
        return obj.getMessageSender();
    }
    
    
    /**
     * The message set and search criteria are plain strings stored on obj; the constructor starts
     * both as empty strings.
     */
    public String getMessageSet() {
        return obj.getMessageSet();
    }
    
    public void setMessageSet(String sMessageSet) throws TelteTixException {
        obj.setMessageSet(sMessageSet);
    }
    
    
    public int getMessageSize() {
        return obj.getMessageSize();
    }
    
    public String getMessageSubject() {
        return obj.getMessageSubject();
    }
    
    
    public String getMessageText() {
        return obj.getMessageText();
    }
    
    public void setMessageText(String sMessageText) throws TelteTixException {
        obj.setMessageText(sMessageText);
    }
    
    
    public String getMessageTo(int iMessageNumber) throws TelteTixException {
        return obj.getMessageTo(iMessageNumber);
    }
    
    
    public String getNewMailbox() {
        return obj.getNewMailbox();
    }
    
    public void setNewMailbox(String sNewMailbox) throws TelteTixException {
        obj.setNewMailbox(sNewMailbox);
    }
    
    
    public String getPartId() {
        return obj.getPartId();
    }
    
    public void setPartId(String sPartId) throws TelteTixException {
        obj.setPartId(sPartId);
    }
    
    
    public String getPassword() {
        return obj.getPassword();
    }
    
    public void setPassword(String sPassword) throws TelteTixException {
        obj.setPassword(sPassword);
    }
    
    
    /**
     * Boolean properties use the is prefix for their getters, as do isConnected and isUIDMode.
     */
    public boolean isPeekMode() {
        return obj.getPeekMode();
    }
    
    public void setPeekMode(boolean bPeekMode) throws TelteTixException {
        obj.setPeekMode(bPeekMode);
    }
    
    
    public int getRecentMessageCount() {
        return obj.getRecentMessageCount();
    }
    
    
    public String getSearchCriteria() {
        return obj.getSearchCriteria();
    }
    
    public void setSearchCriteria(String sSearchCriteria) throws TelteTixException {
        obj.setSearchCriteria(sSearchCriteria);
    }
    
    
    public int getStartByte() {
        return obj.getStartByte();
    }
    
    public void setStartByte(int iStartByte) throws TelteTixException {
        obj.setStartByte(iStartByte);
    }
    
    
    public int getTimeout() {
        return obj.getTimeout();
    }
    
    public void setTimeout(int iTimeout) throws TelteTixException {
        obj.setTimeout(iTimeout);
    }
    
    
    public boolean isUIDMode() {
        return obj.getUIDMode();
    }
    
    public void setUIDMode(boolean bUIDMode) throws TelteTixException {
        obj.setUIDMode(bUIDMode);
    }
    
    
    public String getUser() {
        return obj.getUser();
    }
    
    public void setUser(String sUser) throws TelteTixException {
        obj.setUser(sUser);
    }
    
    /**
     * Overload that passes the array together with offset and len to obj; no bounds check on
     * offset or len happens in this wrapper.
     */
    public void setFirewallData(byte[] firewalldata, int offset, int len) throws TelteTixException {
        obj.setFirewallData(firewalldata, offset, len);
    }
    

    /**
     * The only action method that takes an argument; the flag text goes to obj directly instead of
     * through the message flags property.
     */
    public void addMessageFlags(String messageFlags) throws TelteTixException {
        obj.do_AddMessageFlags(messageFlags);
    }

    public void appendToMailbox() throws TelteTixException {
        obj.do_AppendToMailbox();
    }

    public void checkMailbox() throws TelteTixException {
        obj.do_CheckMailbox();
    }

    public void closeMailbox() throws TelteTixException {
        obj.do_CloseMailbox();
    }

    /**
     * Action methods like this one call obj's do_ method directly rather than going through
     * setAction.
     */
    public void connect() throws TelteTixException {
        obj.do_Connect();
    }

    public void copyToMailbox() throws TelteTixException {
        obj.do_CopyToMailbox();
    }

    public void createMailbox() throws TelteTixException {
        obj.do_CreateMailbox();
    }

    public void deleteMailbox() throws TelteTixException {
        obj.do_DeleteMailbox();
    }

    public void disconnect() throws TelteTixException {
        obj.do_Disconnect();
    }

    public void examineMailbox() throws TelteTixException {
        obj.do_ExamineMailbox();
    }

    public void expungeMailbox() throws TelteTixException {
        obj.do_ExpungeMailbox();
    }

    public void fetchMessageHeaders() throws TelteTixException {
        obj.do_FetchMessageHeaders();
    }

    public void fetchMessageInfo() throws TelteTixException {
        obj.do_FetchMessageInfo();
    }

    public void fetchMessagePart() throws TelteTixException {
        obj.do_FetchMessagePart();
    }

    public void fetchMessageText() throws TelteTixException {
        obj.do_FetchMessageText();
    }

    public void interrupt() throws TelteTixException {
        obj.do_Interrupt();
    }

    public void listMailboxes() throws TelteTixException {
        obj.do_ListMailboxes();
    }

    public void listSubscribedMailboxes() throws TelteTixException {
        obj.do_ListSubscribedMailboxes();
    }

    public void noop() throws TelteTixException {
        obj.do_Noop();
    }

    public void renameMailbox() throws TelteTixException {
        obj.do_RenameMailbox();
    }

    public void resetMessageFlags() throws TelteTixException {
        obj.do_ResetMessageFlags();
    }

    public void searchMailbox() throws TelteTixException {
        obj.do_SearchMailbox();
    }

    public void selectMailbox() throws TelteTixException {
        obj.do_SelectMailbox();
    }

    public void subscribeMailbox() throws TelteTixException {
        obj.do_SubscribeMailbox();
    }

    public void unsetMessageFlags() throws TelteTixException {
        obj.do_UnsetMessageFlags();
    }

    public void unsubscribeMailbox() throws TelteTixException {
        obj.do_UnsubscribeMailbox();
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
    }
    private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException {
    }

    /**
     * Each fire method returns at once when no listener is registered, so no event object is built
     * in that case.
     */
    public void fireEndTransfer() {
        if (eventSink != null){
            ImapEndTransferEvent e = new ImapEndTransferEvent(this);
            // Any Throwable from the listener, errors included, is swallowed here, so it never
            // reaches the code that fired the event.
            try {eventSink.endTransfer(e);} catch(Throwable t) {}
        }
    }
    
    /**
     * A fresh event is made on each call, and the code and description are copied into its public
     * fields before dispatch.
     */
    public void fireError(int errorCode, String description) {
        if (eventSink != null){
            ImapErrorEvent e = new ImapErrorEvent(this);
            e.errorCode = errorCode;
            e.description = description;
            try {eventSink.error(e);} catch(Throwable t) {}
        }
    }
    
    /**
     * The listener receives the three strings as given, with no null or empty check here.
     */
    public void fireMailboxList(String mailbox, String separator, String flags) {
        if (eventSink != null){
            ImapMailboxListEvent e = new ImapMailboxListEvent(this);
            e.mailbox = mailbox;
            e.separator = separator;
            e.flags = flags;
            try {eventSink.mailboxList(e);} catch(Throwable t) {}
        }
    }
    
    /**
     * The six message values are copied field by field into a new event; size is passed as an int
     * without validation.
     */
    public void fireMessageInfo(String messageId, String subject, String messageDate, 
                String from, String flags, int size) {
        if (eventSink != null){
            ImapMessageInfoEvent e = new ImapMessageInfoEvent(this);
            e.messageId = messageId;
            e.subject = subject;
            e.messageDate = messageDate;
            e.from = from;
            e.flags = flags;
            e.size = size;
            try {eventSink.messageInfo(e);} catch(Throwable t) {}
        }
    }
    
    /**
     * Copies all seven part values into the event in the same order as the parameters.
     */
    public void fireMessagePart(String partId, int size, String contentType, 
                String filename, String contentEncoding, String parameters, String multipartMode) {
        if (eventSink != null){
            ImapMessagePartEvent e = new ImapMessagePartEvent(this);
            e.partId = partId;
            e.size = size;
            e.contentType = contentType;
            e.filename = filename;
            e.contentEncoding = contentEncoding;
            e.parameters = parameters;
            e.multipartMode = multipartMode;
            try {eventSink.messagePart(e);} catch(Throwable t) {}
        }
    }
    
    /**
     * The direction integer is passed through untouched; this class defines no constants for its
     * values.
     */
    public void firePITrail(int direction, String message) {
        if (eventSink != null){
            ImapPITrailEvent e = new ImapPITrailEvent(this);
            e.direction = direction;
            e.message = message;
            try {eventSink.PITrail(e);} catch(Throwable t) {}
        }
    }
    
    public void fireStartTransfer() {
        if (eventSink != null){
            ImapStartTransferEvent e = new ImapStartTransferEvent(this);
            try {eventSink.startTransfer(e);} catch(Throwable t) {}
        }
    }
    
    /**
     * bytesTransferred and text reach the listener exactly as given; no totals are kept here.
     */
    public void fireTransfer(int bytesTransferred, String text) {
        if (eventSink != null){
            ImapTransferEvent e = new ImapTransferEvent(this);
            e.bytesTransferred = bytesTransferred;
            e.text = text;
            try {eventSink.transfer(e);} catch(Throwable t) {}
        }
    }
    
    /**
     * Replaces any listener already registered instead of adding another. The body never throws
     * the declared TooManyListenersException, and passing null clears the slot.
     */
    public synchronized void addImapEventListener(ImapEventListener eventSink) throws TooManyListenersException {
        this.eventSink = eventSink;
    }
    
    /**
     * Clears the listener if it is the one registered.
     */
    public synchronized void removeImapEventListener(ImapEventListener eventSink) {
        // Compares by reference, so a different but equal listener object leaves the registration
        // unchanged.
        if (this.eventSink == eventSink) this.eventSink = null;
    }

}
