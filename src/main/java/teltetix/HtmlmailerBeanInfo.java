/*
 * Describes the properties and icons of Htmlmailer to bean builder tools. getPropertyDescriptors
 * builds one descriptor per property, naming getter and setter explicitly, adding short
 * descriptions, hiding rarely edited ones, and linking About, action and firewallType to their
 * editor classes. Classes are looked up by name through loadClass and cached in static fields so
 * later calls reuse them. An IntrospectionException, such as one raised for a named method that
 * does not exist, is printed and turns the whole result into null.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for Htmlmailer.
 */
public class HtmlmailerBeanInfo extends SimpleBeanInfo {

	/**
	 * Filled when each BeanInfo instance is constructed; the first construction loads Htmlmailer
	 * by name and stores it in the static htmlmailerClass for later instances.
	 */
	Class beanClass = (htmlmailerClass == null) ? (htmlmailerClass = loadClass("teltetix.Htmlmailer")) : htmlmailerClass;

	/**
	 * Static caches shared by all instances; each stays null until its class is first looked up,
	 * then is reused.
	 */
	static Class htmlmailerClass, aboutPropertyEditorClass, actionPropertyEditorClass, firewallTypePropertyEditorClass;

	/**
	 * Maps each of the four standard icon kinds to a GIF resource path that
	 * SimpleBeanInfo.loadImage resolves relative to this class; any other kind yields null.
	 */
	public Image getIcon(int type) {
		switch (type) {
		case BeanInfo.ICON_COLOR_16x16:
			return loadImage("img/gif16c/htmlmailer.gif");
		case BeanInfo.ICON_COLOR_32x32:
			return loadImage("img/gif32c/htmlmailer.gif");
		case BeanInfo.ICON_MONO_16x16:
			return loadImage("img/gif16bw/htmlmailer.gif");
		case BeanInfo.ICON_MONO_32x32:
			return loadImage("img/gif32bw/htmlmailer.gif");
		default:
			return null;
		}
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {

			PropertyDescriptor p_About;
			// About gets an editor but no short description; its editor class is loaded by name
			// and cached like the others.
			p_About = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
			p_About.setPropertyEditorClass(aboutPropertyEditorClass == null ? (aboutPropertyEditorClass = loadClass("teltetix.AboutPropertyEditor"))
					: aboutPropertyEditorClass);

			PropertyDescriptor p_Action;
			p_Action = new PropertyDescriptor("action", beanClass, "getAction", "setAction");
			p_Action.setShortDescription("An action code for the control.");
			// The ternary loads the editor class only while the static cache is null, then reuses
			// it on later calls.
			p_Action.setPropertyEditorClass(actionPropertyEditorClass == null ? (actionPropertyEditorClass = loadClass("teltetix.HtmlmailerActionPropertyEditor"))
					: actionPropertyEditorClass);

			PropertyDescriptor p_BCc;
			// The name keeps its capitals as given; because both method names are supplied, it is
			// not used to find them.
			p_BCc = new PropertyDescriptor("BCc", beanClass, "getBCc", "setBCc");
			p_BCc.setShortDescription("A comma separated list of addresses for blind carbon copies (optional).");

			PropertyDescriptor p_Cc;
			p_Cc = new PropertyDescriptor("cc", beanClass, "getCc", "setCc");
			p_Cc.setShortDescription("A comma separated list of addresses for carbon copies (optional).");

			PropertyDescriptor p_Date;
			p_Date = new PropertyDescriptor("date", beanClass, "getDate", "setDate");
			p_Date.setShortDescription("The Date of the mail message (optional).");

			PropertyDescriptor p_FirewallData;
			// The write method must take one byte[] to match the return type of getFirewallData,
			// so the three-argument overload is not the one bound here.
			p_FirewallData = new PropertyDescriptor("firewallData", beanClass, "getFirewallData", "setFirewallData");
			p_FirewallData.setShortDescription("Used to send other data to firewall.");
			// setHidden marks a property for tools to keep off ordinary property sheets;
			// firewallData, imageIds, images, mailPort, maxHeaderLength and otherHeaders are
			// marked.
			p_FirewallData.setHidden(true);
			p_FirewallData.setHidden(true);

			PropertyDescriptor p_FirewallHost;
			p_FirewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
			p_FirewallHost.setShortDescription("Name or IP address of firewall (optional).");

			PropertyDescriptor p_FirewallPassword;
			p_FirewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
			p_FirewallPassword.setShortDescription("A password if authentication is to be used connecting through the firewall.");

			PropertyDescriptor p_FirewallPort;
			p_FirewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
			p_FirewallPort.setShortDescription("Port of the firewall to connect to.");

			PropertyDescriptor p_FirewallType;
			p_FirewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
			p_FirewallType.setShortDescription("Determines the type of firewall to connect through.");
			p_FirewallType.setPropertyEditorClass(firewallTypePropertyEditorClass == null ? (firewallTypePropertyEditorClass = loadClass("teltetix.HtmlmailerFirewallTypePropertyEditor"))
					: firewallTypePropertyEditorClass);

			PropertyDescriptor p_FirewallUser;
			p_FirewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
			p_FirewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");

			PropertyDescriptor p_From;
			p_From = new PropertyDescriptor("from", beanClass, "getFrom", "setFrom");
			p_From.setShortDescription("The email address of the sender (required).");

			PropertyDescriptor p_ImageCount;
			p_ImageCount = new PropertyDescriptor("imageCount", beanClass, "getImageCount", "setImageCount");
			p_ImageCount.setShortDescription("The number of embedded images in the HTML message.");

			IndexedPropertyDescriptor p_ImageIds;
			// Passing null for the array getter and setter makes imageIds index-only, reached
			// through getImageIds(int) and setImageIds(int, String).
			p_ImageIds = new IndexedPropertyDescriptor("imageIds", beanClass, null, null, "getImageIds", "setImageIds");
			p_ImageIds.setShortDescription("Content IDs for embedded images.");
			p_ImageIds.setHidden(true);

			IndexedPropertyDescriptor p_Images;
			p_Images = new IndexedPropertyDescriptor("images", beanClass, null, null, "getImages", "setImages");
			p_Images.setShortDescription("The embedded images in the HTML message.");
			p_Images.setHidden(true);

			PropertyDescriptor p_LastReply;
			// A null write method makes lastReply read-only in bean tools.
			p_LastReply = new PropertyDescriptor("lastReply", beanClass, "getLastReply", null);
			p_LastReply.setShortDescription("The last reply from the server.");

			PropertyDescriptor p_LocalHost;
			p_LocalHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
			p_LocalHost
					.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");

			PropertyDescriptor p_MailPort;
			p_MailPort = new PropertyDescriptor("mailPort", beanClass, "getMailPort", "setMailPort");
			p_MailPort.setShortDescription("The server port for SMTP (default 25).");
			p_MailPort.setHidden(true);

			PropertyDescriptor p_MailServer;
			p_MailServer = new PropertyDescriptor("mailServer", beanClass, "getMailServer", "setMailServer");
			p_MailServer.setShortDescription("The name or address of a mail server (mail relay).");

			PropertyDescriptor p_MaxHeaderLength;
			p_MaxHeaderLength = new PropertyDescriptor("maxHeaderLength", beanClass, "getMaxHeaderLength", "setMaxHeaderLength");
			p_MaxHeaderLength.setShortDescription("Maximum length for headers to avoid line folding (default 80).");
			p_MaxHeaderLength.setHidden(true);

			PropertyDescriptor p_MessageDate;
			p_MessageDate = new PropertyDescriptor("messageDate", beanClass, "getMessageDate", "setMessageDate");
			p_MessageDate.setShortDescription("The Date of the mail message (optional).");

			PropertyDescriptor p_MessageHTML;
			p_MessageHTML = new PropertyDescriptor("messageHTML", beanClass, "getMessageHTML", "setMessageHTML");
			p_MessageHTML.setShortDescription("The HTML version of the message.");

			PropertyDescriptor p_MessageText;
			p_MessageText = new PropertyDescriptor("messageText", beanClass, "getMessageText", "setMessageText");
			p_MessageText.setShortDescription("The plain text version of the message.");

			PropertyDescriptor p_OtherHeaders;
			p_OtherHeaders = new PropertyDescriptor("otherHeaders", beanClass, "getOtherHeaders", "setOtherHeaders");
			p_OtherHeaders.setShortDescription("An RFC 822 compliant string consisting of extra headers.");
			p_OtherHeaders.setHidden(true);

			PropertyDescriptor p_ParseHTML;
			// The boolean getter is named isParseHTML, so that name is given here.
			p_ParseHTML = new PropertyDescriptor("parseHTML", beanClass, "isParseHTML", "setParseHTML");
			p_ParseHTML.setShortDescription("Controls the behavior of the MessageHTML property.");

			PropertyDescriptor p_ReplyTo;
			p_ReplyTo = new PropertyDescriptor("replyTo", beanClass, "getReplyTo", "setReplyTo");
			p_ReplyTo.setShortDescription("A mail address to reply to (optional).");

			PropertyDescriptor p_SendTo;
			p_SendTo = new PropertyDescriptor("sendTo", beanClass, "getSendTo", "setSendTo");
			p_SendTo.setShortDescription("A comma separated list of addresses for destinations (required).");

			PropertyDescriptor p_Subject;
			p_Subject = new PropertyDescriptor("subject", beanClass, "getSubject", "setSubject");
			p_Subject.setShortDescription("The subject of the mail message (optional).");

			PropertyDescriptor p_Timeout;
			p_Timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
			p_Timeout.setShortDescription("A timeout for the component.");

			// Holds all 29 descriptors built above; About is created first but placed last.
			PropertyDescriptor pds[] = { p_Action, p_BCc, p_Cc, p_Date, p_FirewallData, p_FirewallHost, p_FirewallPassword, p_FirewallPort, p_FirewallType,
					p_FirewallUser, p_From, p_ImageCount, p_ImageIds, p_Images, p_LastReply, p_LocalHost, p_MailPort, p_MailServer, p_MaxHeaderLength,
					p_MessageDate, p_MessageHTML, p_MessageText, p_OtherHeaders, p_ParseHTML, p_ReplyTo, p_SendTo, p_Subject, p_Timeout, p_About };

			return pds;

		}

		catch (IntrospectionException e) {
			// A null result from getPropertyDescriptors tells the Introspector to fall back to its
			// own reflection of Htmlmailer, so one failing descriptor drops every description,
			// hidden flag and editor set above.
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an Error rather than a checked exception,
	 * so the beanClass field initializer can call it; the error is not caught by
	 * getPropertyDescriptors, which catches only IntrospectionException.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
