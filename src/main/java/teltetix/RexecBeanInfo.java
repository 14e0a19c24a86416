/*
 * Describes the teltetix.Rexec bean to JavaBeans builder tools by returning an icon for each
 * requested kind and an array of property descriptors that bind each property name to its getter
 * and setter. The classes are found by name through loadClass and cached in static fields, so each
 * one is looked up only until its first successful load. Hidden properties are flagged so that
 * property sheets can omit them. A null accessor name makes a property read-only or write-only.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

//////////
//
//   The RexecBeanInfo class provides information about TelteTix' Rexec component.
//
//////////


public class RexecBeanInfo extends SimpleBeanInfo {
	/**
	 * Runs as each BeanInfo instance is built, and the static rexecClass keeps the result so later
	 * instances skip the lookup. If teltetix.Rexec cannot be loaded, loadClass throws
	 * NoClassDefFoundError here, so building the BeanInfo fails.
	 */
	Class beanClass = (rexecClass == null ? (rexecClass = loadClass("teltetix.Rexec")) : rexecClass);
	static Class rexecClass;

	/**
	 * SimpleBeanInfo.loadImage resolves each path relative to this class as a resource. An
	 * unrecognised kind returns null, which tools read as no icon available.
	 */
	public Image getIcon(int iconKind) {
		switch (iconKind) {
			case BeanInfo.ICON_COLOR_16x16:
				return loadImage("img/gif16c/rexec.gif");
			case BeanInfo.ICON_COLOR_32x32:
				return loadImage("img/gif32c/rexec.gif");
			case BeanInfo.ICON_MONO_16x16:
				return loadImage("img/gif16bw/rexec.gif");
			case BeanInfo.ICON_MONO_32x32:
				return loadImage("img/gif32bw/rexec.gif");
			default:
				return null;
		}
	}

	/**
	 * Each PropertyDescriptor constructor checks that the named methods exist on beanClass. One
	 * missing or mismatched accessor throws IntrospectionException, so the whole method returns
	 * null rather than a partial array, and introspection then falls back to plain reflection.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor _about = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
			// Gives About its own editor class, loaded once and kept in aboutPropertyEditorClass.
			_about.setPropertyEditorClass((aboutPropertyEditorClass == null ? (aboutPropertyEditorClass = loadClass("teltetix.AboutPropertyEditor")) : aboutPropertyEditorClass));
			// A null write-method name leaves bytesSent with a getter only, so tools treat it as
			// read-only.
			PropertyDescriptor _bytesSent = new PropertyDescriptor("bytesSent", beanClass, "getBytesSent", null);
			_bytesSent.setShortDescription("The number of bytes actually sent after an assignment to Stdin.");
			// Marks the property hidden, so builder tools normally leave it out of the property
			// sheet even though it stays in the returned array.
			_bytesSent.setHidden(true);
			PropertyDescriptor _command = new PropertyDescriptor("command", beanClass, "getCommand", "setCommand");
			_command.setShortDescription("The command to be sent to the remote host.");
			PropertyDescriptor _connected = new PropertyDescriptor("connected", beanClass, "isConnected", null);
			_connected.setShortDescription("Shows whether the component is connected.");
			_connected.setHidden(true);
			PropertyDescriptor _enableStderr = new PropertyDescriptor("enableStderr", beanClass, "isEnableStderr", "setEnableStderr");
			_enableStderr.setShortDescription("Enables or disables secondary (stderr) stream.");
			PropertyDescriptor _EOL = new PropertyDescriptor("EOL", beanClass, "getEOL", "setEOL");
			_EOL.setShortDescription("Used to break the stdout data stream into chunks separated by its value.");
			_EOL.setHidden(true);
			_EOL.setHidden(true);
			PropertyDescriptor _errEOL = new PropertyDescriptor("errEOL", beanClass, "getErrEOL", "setErrEOL");
			_errEOL.setShortDescription("Used to break the stderr data stream into chunks separated by its value.");
			_errEOL.setHidden(true);
			_errEOL.setHidden(true);
			PropertyDescriptor _errorMessage = new PropertyDescriptor("errorMessage", beanClass, "getErrorMessage", null);
			_errorMessage.setShortDescription("The error message returned when any of the steps prior to command execution fail.");
			PropertyDescriptor _firewallData = new PropertyDescriptor("firewallData", beanClass, "getFirewallData", "setFirewallData");
			_firewallData.setShortDescription("Used to send other data to firewall.");
			_firewallData.setHidden(true);
			_firewallData.setHidden(true);
			PropertyDescriptor _firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
			_firewallHost.setShortDescription("Name or IP address of firewall (optional).");
			PropertyDescriptor _firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
			_firewallPassword.setShortDescription("A password if authentication is to be used connecting through the firewall.");
			PropertyDescriptor _firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
			_firewallPort.setShortDescription("Port of the firewall to connect to.");
			PropertyDescriptor _firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
			_firewallType.setShortDescription("Determines the type of firewall to connect through.");
			// Uses RexecFirewallTypePropertyEditor, so tools offer the named choices fwNone to
			// fwSOCKS5 instead of a raw int field.
			_firewallType.setPropertyEditorClass((rexecFirewallTypePropertyEditorClass == null ? (rexecFirewallTypePropertyEditorClass = loadClass("teltetix.RexecFirewallTypePropertyEditor")) : rexecFirewallTypePropertyEditorClass));
			PropertyDescriptor _firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
			_firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
			PropertyDescriptor _localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
			_localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
			PropertyDescriptor _localPort = new PropertyDescriptor("localPort", beanClass, "getLocalPort", "setLocalPort");
			_localPort.setShortDescription("The TCP port in the local host where the component binds.");
			_localPort.setHidden(true);
			PropertyDescriptor _maxLineLength = new PropertyDescriptor("maxLineLength", beanClass, "getMaxLineLength", "setMaxLineLength");
			_maxLineLength.setShortDescription("The maximum amount of data to accumulate when no EOL is found.");
			PropertyDescriptor _remoteHost = new PropertyDescriptor("remoteHost", beanClass, "getRemoteHost", "setRemoteHost");
			_remoteHost.setShortDescription("The address of the remote host.  Domain names are resolved to IP addresses.");
			PropertyDescriptor _remotePassword = new PropertyDescriptor("remotePassword", beanClass, "getRemotePassword", "setRemotePassword");
			_remotePassword.setShortDescription("The password of the user on the remote host.");
			PropertyDescriptor _remotePort = new PropertyDescriptor("remotePort", beanClass, "getRemotePort", "setRemotePort");
			_remotePort.setShortDescription("The remote exec service port (default is 512).");
			_remotePort.setHidden(true);
			PropertyDescriptor _remoteUser = new PropertyDescriptor("remoteUser", beanClass, "getRemoteUser", "setRemoteUser");
			_remoteUser.setShortDescription("The id of the user on the remote host.");
			PropertyDescriptor _stderrPort = new PropertyDescriptor("stderrPort", beanClass, "getStderrPort", "setStderrPort");
			_stderrPort.setShortDescription("The local port where the remote systems sends the stderr stream.");
			_stderrPort.setHidden(true);
			// Passing null as the read-method name makes stdin write-only, so only setStdin is
			// bound.
			PropertyDescriptor _stdin = new PropertyDescriptor("stdin", beanClass, null, "setStdin");
			_stdin.setShortDescription("A string of data to be sent to the remote host while connected.");
			_stdin.setHidden(true);
			_stdin.setHidden(true);
			PropertyDescriptor _timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
			_timeout.setShortDescription("A timeout for the component.");
			// The array order is the order tools receive the properties. About is built first but
			// placed last, and all 24 descriptors appear here, hidden ones included.
			PropertyDescriptor ret[] = {_bytesSent, _command, _connected, _enableStderr, _EOL, _errEOL, _errorMessage, _firewallData, _firewallHost, _firewallPassword, _firewallPort, _firewallType, _firewallUser, _localHost, _localPort, _maxLineLength, _remoteHost, _remotePassword, _remotePort, _remoteUser, _stderrPort, _stdin, _timeout, _about};
			return ret;
		}
		catch (IntrospectionException ex) {
			// The trace goes to standard error and the null return signals that no descriptors are
			// supplied.
			ex.printStackTrace();
			return null;
		}
	}

//fields
        static Class aboutPropertyEditorClass; 
        /**
         * Both editor caches stay null until getPropertyDescriptors first loads them.
         */
        static Class rexecFirewallTypePropertyEditorClass;
//methods
	static Class loadClass(String classname) {
		try {
		    return Class.forName(classname);
		}
		catch (ClassNotFoundException ex) {
		    // Turns the checked ClassNotFoundException into an Error, so the inline loads in field
		    // initialisers and expressions need no try block. The message keeps the missing class
		    // name.
		    throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
