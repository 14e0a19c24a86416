/*
 * Exposes a mail sender as a JavaBean whose mail and firewall properties, and the send and
 * interrupt actions, forward to one CHTMLMailer delegate created by the constructor. The
 * constructor prints a notice, builds the delegate and sets defaults in a fixed order, swallowing
 * any TelteTixException. The public fire methods wrap their arguments in a new event object and
 * pass it to the single registered listener, ignoring anything it throws. Integer constants name
 * the codes for the action and firewallType properties, matching the tag tables of the two
 * property editors.
 */
package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Bean for sending mail messages that carry an HTML body, an optional plain
 * text body and embedded images. The work is delegated to CHTMLMailer.
 */
public class Htmlmailer implements Serializable {

	public static final String VERSION = "5.0.0.612";

	private transient String id = null;

	/* constants */
	public static final int htmlmailerIdle = 0;

	/**
	 * Codes 0 and 1 match tagValues in HtmlmailerActionPropertyEditor, which shows them to tools
	 * by these constant names.
	 */
	public static final int htmlmailerSend = 1;

	/**
	 * fwNone to fwSOCKS5 take 0 to 3, matching the tag table of
	 * HtmlmailerFirewallTypePropertyEditor for the firewallType property.
	 */
	public static final int fwNone = 0;

	public static final int fwTunnel = 1;

	public static final int fwSOCKS4 = 2;

	public static final int fwSOCKS5 = 3;

	/**
	 * Holds all property state; every property getter and setter except About, and both actions,
	 * forward to it without checking or converting values.
	 */
	private CHTMLMailer obj = null;

	/**
	 * At most one listener; transient, so serialization drops it, and each fire method returns at
	 * once while it is null.
	 */
	transient private HtmlmailerEventListener eventSink = null;

	/**
	 * Sets a static flag on CBase, so the choice applies to every instance in the JVM, not just
	 * this bean.
	 */
	public void useJDK12(boolean use) {
		CBase.useJDK12 = use;
	}

	public java.lang.String getAbout() {
		return "IP*Works! V5 Java Edition - www.vendor.example";
	}

	/**
	 * Discards its argument; it exists so About has a write method, which the PropertyDescriptor
	 * built in HtmlmailerBeanInfo with the name setAbout needs to avoid an IntrospectionException.
	 */
	public void setAbout(java.lang.String ignore) {

	}

	public Htmlmailer() {
		{
			final String message = "\n***************************************************************************"
					+ "\nThis application uses an evaluation version of IP*Works! V5 Java Edition."
					+ "\nYou may use it for development purposes as specified in the Licensing"
					+ "\nAgreement.  A deployment license is required for distributing any"
					+ "\napplications that use these components. For more information, please"
					+ "\nvisit www.vendor.example.  Thank you for using our tools!"
					+ "\n***************************************************************************" + "\n";
			// The same notice goes to both standard output and standard error on every
			// construction, before the delegate is created.
			System.out.println(message);
			System.err.println(message);
		}

		// Defaults are applied in this order. An TelteTixException from any setter skips the
		// remaining ones and is not passed on, so construction never fails with it.
		try {
			// If this constructor throws TelteTixException, obj stays null and every later
			// delegating call fails with NullPointerException.
			obj = new CHTMLMailer(this, this);
			obj.setBCc("");
			obj.setCc("");
			obj.setDate("");
			obj.setFirewallHost("");
			obj.setFirewallPassword("");
			obj.setFirewallPort(0);
			// Type 0 is the value of fwNone.
			obj.setFirewallType(0);
			obj.setFirewallUser("");
			obj.setFrom("");
			obj.setImageCount(0);
			obj.setMailServer("");
			obj.setMessageDate("");
			obj.setMessageHTML("");
			obj.setMessageText("");
			// ParseHTML is the one default that starts true; every other field set here starts
			// empty or zero.
			obj.setParseHTML(true);
			obj.setReplyTo("");
			obj.setSendTo("");
			obj.setSubject("");
			obj.setTimeout(0);

		} catch (TelteTixException e) {

		}
	}

	/**
	 * lpAbout is ignored; this behaves exactly like the no-argument constructor.
	 */
	public Htmlmailer(java.lang.String lpAbout) {
		this();
	}

	public int getAction() {
		return obj.getAction();
	}

	public void setAction(int iAction) throws TelteTixException {
		// The first nonzero action stores an empty string in id; later calls leave it as is, and
		// the action is forwarded whether or not id changed.
		if (id == null && iAction != 0)
			id = "";
		obj.setAction(iAction);
	}

	public java.lang.String getBCc() {
		return obj.getBCc();
	}

	public void setBCc(java.lang.String lpszBCc) throws TelteTixException {
		obj.setBCc(lpszBCc);
	}

	public java.lang.String getCc() {
		return obj.getCc();
	}

	public void setCc(java.lang.String lpszCc) throws TelteTixException {
		obj.setCc(lpszCc);
	}

	public java.lang.String getDate() {
		return obj.getDate();
	}

	public void setDate(java.lang.String lpszDate) throws TelteTixException {
		obj.setDate(lpszDate);
	}

	public byte[] getFirewallData() {
		return obj.getFirewallData();
	}

	public void setFirewallData(byte[] lpFirewallData) throws TelteTixException {
		obj.setFirewallData(lpFirewallData);
	}

	public java.lang.String getFirewallHost() {
		return obj.getFirewallHost();
	}

	public void setFirewallHost(java.lang.String lpszFirewallHost) throws TelteTixException {
		obj.setFirewallHost(lpszFirewallHost);
	}

	public java.lang.String getFirewallPassword() {
		return obj.getFirewallPassword();
	}

	public void setFirewallPassword(java.lang.String lpszFirewallPassword) throws TelteTixException {
		obj.setFirewallPassword(lpszFirewallPassword);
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

	public java.lang.String getFirewallUser() {
		return obj.getFirewallUser();
	}

	public void setFirewallUser(java.lang.String lpszFirewallUser) throws TelteTixException {
		obj.setFirewallUser(lpszFirewallUser);
	}

	public java.lang.String getFrom() {
		return obj.getFrom();
	}

	public void setFrom(java.lang.String lpszFrom) throws TelteTixException {
		obj.setFrom(lpszFrom);
	}

	public int getImageCount() {
		return obj.getImageCount();
	}

	public void setImageCount(int iImageCount) throws TelteTixException {
		obj.setImageCount(iImageCount);
	}

	/**
	 * Indexed accessors with no whole-array form; the index is passed unchanged to the delegate.
	 */
	public java.lang.String getImageIds(int iImageIndex) throws TelteTixException {
		return obj.getImageIds(iImageIndex);
	}

	public void setImageIds(int iImageIndex, java.lang.String lpszImageIds) throws TelteTixException {
		obj.setImageIds(iImageIndex, lpszImageIds);
	}

	public java.lang.String getImages(int iImageIndex) throws TelteTixException {
		return obj.getImages(iImageIndex);
	}

	public void setImages(int iImageIndex, java.lang.String lpszImages) throws TelteTixException {
		obj.setImages(iImageIndex, lpszImages);
	}

	public java.lang.String getLastReply() {
		return obj.getLastReply();
	}

	public java.lang.String getLocalHost() {
		return obj.getLocalHost();
	}

	public void setLocalHost(java.lang.String lpszLocalHost) throws TelteTixException {
		obj.setLocalHost(lpszLocalHost);
	}

	public int getMailPort() {
		return obj.getMailPort();
	}

	public void setMailPort(int iMailPort) throws TelteTixException {
		obj.setMailPort(iMailPort);
	}

	public java.lang.String getMailServer() {
		return obj.getMailServer();
	}

	public void setMailServer(java.lang.String lpszMailServer) throws TelteTixException {
		obj.setMailServer(lpszMailServer);
	}

	public int getMaxHeaderLength() {
		return obj.getMaxHeaderLength();
	}

	public void setMaxHeaderLength(int iMaxHeaderLength) throws TelteTixException {
		obj.setMaxHeaderLength(iMaxHeaderLength);
	}

	public java.lang.String getMessageDate() {
		return obj.getMessageDate();
	}

	public void setMessageDate(java.lang.String lpszMessageDate) throws TelteTixException {
		obj.setMessageDate(lpszMessageDate);
	}

	public java.lang.String getMessageHTML() {
		return obj.getMessageHTML();
	}

	public void setMessageHTML(java.lang.String lpszMessageHTML) throws TelteTixException {
		obj.setMessageHTML(lpszMessageHTML);
	}

	public java.lang.String getMessageText() {
		return obj.getMessageText();
	}

	public void setMessageText(java.lang.String lpszMessageText) throws TelteTixException {
		obj.setMessageText(lpszMessageText);
	}

	public java.lang.String getOtherHeaders() {
		return obj.getOtherHeaders();
	}

	public void setOtherHeaders(java.lang.String lpszOtherHeaders) throws TelteTixException {
		obj.setOtherHeaders(lpszOtherHeaders);
	}

	/**
	 * The boolean getter uses the is prefix, so HtmlmailerBeanInfo names it explicitly for the
	 * parseHTML property.
	 */
	public boolean isParseHTML() {
		return obj.getParseHTML();
	}

	public void setParseHTML(boolean bParseHTML) throws TelteTixException {
		obj.setParseHTML(bParseHTML);
	}

	public java.lang.String getReplyTo() {
		return obj.getReplyTo();
	}

	public void setReplyTo(java.lang.String lpszReplyTo) throws TelteTixException {
		obj.setReplyTo(lpszReplyTo);
	}

	public java.lang.String getSendTo() {
		return obj.getSendTo();
	}

	public void setSendTo(java.lang.String lpszSendTo) throws TelteTixException {
		obj.setSendTo(lpszSendTo);
	}

	public java.lang.String getSubject() {
		return obj.getSubject();
	}

	public void setSubject(java.lang.String lpszSubject) throws TelteTixException {
		obj.setSubject(lpszSubject);
	}

	public int getTimeout() {
		return obj.getTimeout();
	}

	public void setTimeout(int iTimeout) throws TelteTixException {
		obj.setTimeout(iTimeout);
	}

	/**
	 * Slice form taking an offset and length; bean tools see only the one-argument
	 * setFirewallData, which matches the getter's byte[] type.
	 */
	public void setFirewallData(byte[] lpFirewallData, int offFirewallData, int lenFirewallData) throws TelteTixException {
		obj.setFirewallData(lpFirewallData, offFirewallData, lenFirewallData);
	}

	public void interrupt() throws TelteTixException {
		obj.do_Interrupt();
	}

	/**
	 * Starts sending through the delegate; any TelteTixException it raises reaches the caller.
	 */
	public void send() throws TelteTixException {
		obj.do_Send();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
	}

	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
	}

	public void fireEndTransfer() {
		if (eventSink == null)
			return;

		HtmlmailerEndTransferEvent e = new HtmlmailerEndTransferEvent(this);

		// Throwable is caught so an exception or error in the listener never propagates back to
		// whoever called this fire method.
		try {
			eventSink.endTransfer(e);
		} catch (Throwable t) {
		}

	}

	/**
	 * Copies the code and description into public fields of a fresh event before handing it to the
	 * listener.
	 */
	public void fireError(int errorCode, java.lang.String description) {
		if (eventSink == null)
			return;

		HtmlmailerErrorEvent e = new HtmlmailerErrorEvent(this);
		e.errorCode = errorCode;
		e.description = description;

		try {
			eventSink.error(e);
		} catch (Throwable t) {
		}

	}

	public void firePITrail(int direction, java.lang.String message) {
		if (eventSink == null)
			return;

		HtmlmailerPITrailEvent e = new HtmlmailerPITrailEvent(this);
		e.direction = direction;
		e.message = message;

		try {
			eventSink.PITrail(e);
		} catch (Throwable t) {
		}

	}

	public void fireStartTransfer() {
		if (eventSink == null)
			return;

		HtmlmailerStartTransferEvent e = new HtmlmailerStartTransferEvent(this);

		try {
			eventSink.startTransfer(e);
		} catch (Throwable t) {
		}

	}

	/**
	 * A new event object is built per call, so a listener may keep it without later calls changing
	 * it.
	 */
	public void fireTransfer(int bytesTransferred) {
		if (eventSink == null)
			return;

		HtmlmailerTransferEvent e = new HtmlmailerTransferEvent(this);
		e.bytesTransferred = bytesTransferred;

		try {
			eventSink.transfer(e);
		} catch (Throwable t) {
		}

	}

	/**
	 * Replaces any listener already set rather than adding a second one; the body itself throws
	 * nothing.
	 */
	public synchronized void addHtmlmailerEventListener(HtmlmailerEventListener s) throws TooManyListenersException {
		eventSink = s;
	}

	/**
	 * Clears the listener if it is the one registered.
	 */
	public synchronized void removeHtmlmailerEventListener(HtmlmailerEventListener s) {
		// Compares by reference, so passing an equal but different listener object leaves the
		// current one in place.
		if (eventSink == s) eventSink = null;
	}

}
