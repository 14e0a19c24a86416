/*
 * Describes the Ftp bean to builder tools by supplying icons by size and colour and a descriptor
 * for each exposed property. Each descriptor binds a property name to the Ftp getter and setter
 * method names. Classes are looked up by name through loadClass and cached in static fields the
 * first time they are needed, so later instances reuse them. Properties with enumerated values get
 * the matching property editor, and several advanced properties are marked hidden.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class FtpBeanInfo extends SimpleBeanInfo
{

    /**
     * Fills the static ftpClass cache on the first construction; a missing class surfaces from
     * loadClass as NoClassDefFoundError rather than as a checked exception.
     */
    Class beanClass = ftpClass == null ? (ftpClass = loadClass("teltetix.Ftp")) : ftpClass;
    
    /**
     * Static caches, null until first use; each ternary below loads its class once and then reuses
     * the stored Class.
     */
    static Class ftpClass;
    static Class aboutPropertyEditorClass;
    static Class ftpActionPropertyEditorClass;
    static Class ftpFirewallTypePropertyEditorClass;
    static Class ftpTransferModePropertyEditorClass;
	/**
	 * SimpleBeanInfo.loadImage resolves each path relative to this class. Any iconKind other than
	 * the four BeanInfo constants gets null, meaning no icon is offered.
	 */
	public Image getIcon(int iconKind)
	{
	    switch (iconKind)
	    {
		case BeanInfo.ICON_COLOR_16x16:
		    return loadImage("img/gif16c/ftp.gif");
		case BeanInfo.ICON_COLOR_32x32:
		    return loadImage("img/gif32c/ftp.gif");
		case BeanInfo.ICON_MONO_16x16:
		    return loadImage("img/gif16bw/ftp.gif");
		case BeanInfo.ICON_MONO_32x32:
		    return loadImage("img/gif32bw/ftp.gif");
		default:
		    return null;
	    }
	}

	/**
	 * If any getter or setter name does not match a method of Ftp, the PropertyDescriptor
	 * constructor throws IntrospectionException. The trace is printed and null is returned, which
	 * leaves the Introspector to fall back on its own reflection and drops every descriptor here,
	 * editors included.
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
	    try
	    {

	    	// Created first but placed last in the returned array; its setter on Ftp discards
	    	// input.
	    	PropertyDescriptor about = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
	    	about.setPropertyEditorClass(aboutPropertyEditorClass == null ? (aboutPropertyEditorClass = loadClass("teltetix.AboutPropertyEditor")) : aboutPropertyEditorClass);
		PropertyDescriptor action = new PropertyDescriptor("action", beanClass, "getAction", "setAction");
		action.setShortDescription("An action code for the component.");
		action.setPropertyEditorClass(ftpActionPropertyEditorClass == null ? (ftpActionPropertyEditorClass = loadClass("teltetix.FtpActionPropertyEditor")) : ftpActionPropertyEditorClass);
		PropertyDescriptor altFile = new PropertyDescriptor("altFile", beanClass, "getAltFile", "setAltFile");
		altFile.setShortDescription("The new name for RemoteFile when Action is set to Rename .");
		// A null read method makes command write-only, matching Ftp, which has only setCommand.
		PropertyDescriptor command = new PropertyDescriptor("command", beanClass, null, "setCommand");
		command.setShortDescription("Can be used to send additional commands directly to the FTP server.");
		command.setHidden(true);
		// A null write method makes connected read-only; the boolean getter uses the is prefix.
		PropertyDescriptor connected = new PropertyDescriptor("connected", beanClass, "isConnected", null);
		connected.setShortDescription("Shows whether the component is connected.");
		connected.setHidden(true);
		// Ftp has two setFirewallData overloads; the descriptor resolves the one-argument form,
		// whose parameter matches the byte[] getter.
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
		firewallType.setPropertyEditorClass(ftpFirewallTypePropertyEditorClass == null ? (ftpFirewallTypePropertyEditorClass = loadClass("teltetix.FtpFirewallTypePropertyEditor")) : ftpFirewallTypePropertyEditorClass);
		PropertyDescriptor firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
		firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
		PropertyDescriptor lastReply = new PropertyDescriptor("lastReply", beanClass, "getLastReply", null);
		lastReply.setShortDescription("The last reply from the server.");
		PropertyDescriptor localFile = new PropertyDescriptor("localFile", beanClass, "getLocalFile", "setLocalFile");
		localFile.setShortDescription("The path to a local file for download/upload.  If the file exists, it is overwritten.");
		PropertyDescriptor localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
		localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
		PropertyDescriptor passive = new PropertyDescriptor("passive", beanClass, "isPassive", "setPassive");
		passive.setShortDescription("Controls whether to direct the server into passive mode especially if behind a firewall.");
		PropertyDescriptor password = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
		password.setShortDescription("The password to login with.");
		PropertyDescriptor remoteFile = new PropertyDescriptor("remoteFile", beanClass, "getRemoteFile", "setRemoteFile");
		remoteFile.setShortDescription("The name of the remote file for uploading/downloading.");
		PropertyDescriptor remoteHost = new PropertyDescriptor("remoteHost", beanClass, "getRemoteHost", "setRemoteHost");
		remoteHost.setShortDescription("The domain name or IP address of the FTP server.");
		PropertyDescriptor remotePath = new PropertyDescriptor("remotePath", beanClass, "getRemotePath", "setRemotePath");
		remotePath.setShortDescription("The current path in the FTP server.");
		PropertyDescriptor remotePort = new PropertyDescriptor("remotePort", beanClass, "getRemotePort", "setRemotePort");
		remotePort.setShortDescription("The port for the FTP service (default is 21).");
		// Hidden properties such as remotePort and startByte stay usable from code; setHidden only
		// asks builder tools not to list them.
		remotePort.setHidden(true);
		PropertyDescriptor startByte = new PropertyDescriptor("startByte", beanClass, "getStartByte", "setStartByte");
		startByte.setShortDescription("The byte index in RemoteFile and LocalFile where to start the transmission.");
		startByte.setHidden(true);
		PropertyDescriptor timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
		timeout.setShortDescription("A timeout for the component.");
		PropertyDescriptor transferMode = new PropertyDescriptor("transferMode", beanClass, "getTransferMode", "setTransferMode");
		transferMode.setShortDescription("The transfer mode (ASCII or Binary).  If the value is 0 (default), the initial server mode will be used.");
		transferMode.setPropertyEditorClass(ftpTransferModePropertyEditorClass == null ? (ftpTransferModePropertyEditorClass = loadClass("teltetix.FtpTransferModePropertyEditor")) : ftpTransferModePropertyEditorClass);
		PropertyDescriptor user = new PropertyDescriptor("user", beanClass, "getUser", "setUser");
		user.setShortDescription("The user id to login as.");

		// The order of this array is the order tools receive, with 24 entries and about last. A
		// descriptor built above but left out of this list is never returned.
		return new PropertyDescriptor[] {
		    action,
		    altFile,
		    command,
		    connected,
		    firewallData,
		    firewallHost,
		    firewallPassword,
		    firewallPort,
		    firewallType,
		    firewallUser,
		    lastReply,
		    localFile,
		    localHost,
		    passive,
		    password,
		    remoteFile,
		    remoteHost,
		    remotePath,
		    remotePort,
		    startByte,
		    timeout,
		    transferMode,
		    user,
		    about
		};

	    } catch (IntrospectionException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the field initializer
	 * above can call it without a throws clause. Being an Error, it escapes the
	 * IntrospectionException catch in getPropertyDescriptors.
	 */
	static Class loadClass(String s)
	{
	    try {
		return Class.forName(s);
	    }
	    catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	    }
	}
}
