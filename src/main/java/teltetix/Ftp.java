/*
 * Exposes an FTP client as a JavaBean by forwarding every property getter and setter and every
 * action method to the single cftp engine. The constructor creates that engine and loads it with
 * empty, zero or false defaults. Work starts either by passing one of the ftp* codes to setAction
 * or by calling the matching method, such as upload. Notifications leave through the fire methods,
 * each of which wraps its arguments in an event and hands it to at most one registered
 * FtpEventListener. The listener and id fields are transient and the serialization hooks write and
 * read nothing, so property values exist only in the live object.
 */
package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
* The FTP component implements the methods that normally are required to
* interact with a remote FTP server. This component exposes a property called
* Action. An FTP action such as download can be invoked by setting the Action property to
* the desired value (ftpDownload) or by calling the corresponding method
* such as <code>download()</code>.
*/
public class Ftp implements Serializable
{
    public static final String VERSION = "5.0.0.612";
    /**
     * Starts null; setAction sets it to the empty string on the first non-zero action code, and
     * after that the check no longer changes it.
     */
    private transient String id = null;

    /**
     * No action.
     */
    public static final int ftpIdle = 0;
    /**
     * Invokes the ABORT action.
     */
    public static final int ftpAbort = 1;
    /**
     * Invokes the LOGON action.
     */
    public static final int ftpLogon = 2;
    /**
     * Invokes the LOGOFF action.
     */
    public static final int ftpLogoff = 3;
    /**
     * Invokes the DOWNLOAD action.
     */
    public static final int ftpDownload = 4;
    /**
     * Invokes the UPLOAD action.
     */
    public static final int ftpUpload = 5;
    /**
     * Invokes the DELETE action.
     */
    public static final int ftpDeleteFile = 6;
    /**
     * Invokes the RENAME action.
     */
    public static final int ftpRenameFile = 7;
    /**
     * Invokes the LIST action.
     */
    public static final int ftpListDirectory = 8;
    /**
     * Invokes the LISTLONG action.
     */
    public static final int ftpListDirectoryLong = 9;
    /**
     * Invokes the MKDIR action.
     */
    public static final int ftpMakeDirectory = 10;
    /**
     * Invokes the RMDIR action.
     */
    public static final int ftpRemoveDirectory = 11;
    /**
     * Invokes the APPEND action.
     */
    public static final int ftpAppend = 12;
    /**
     * Invokes the STOREUNIQUE action.
     */
    public static final int ftpStoreUnique = 13;


    /**
     * A firewall is not used.
     */
    public static final int fwNone = 0;
    /**
     * A tunneling proxy is to be used.
     */
    public static final int fwTunnel = 1;
    /**
     * The SOCKS4 firewall protocol will be used.
     */
    public static final int fwSOCKS4 = 2;
    /**
     * The SOCKS5 firewall protocol will be used.
     */
    public static final int fwSOCKS5 = 3;


    /**
     * Use the existing transfer mode set on the remote host.
     */
    public static final int tmDefault = 0;
    /**
     * Transfer files as ASCII text (text files only).
     */
    public static final int tmASCII = 1;
    /**
     * Transfer files in binary (any type of file).
     */
    public static final int tmBinary = 2;




	/**
	 * Holds every property value and carries out each action; no member below checks it for null,
	 * so each relies on the constructor having created it.
	 */
	private CFTP cftp = null;
	/**
	 * Single listener slot shared by all fire methods; while it is null, each of them returns
	 * without building an event.
	 */
	private transient FtpEventListener eventSink = null;

	/**
	 * Assigns a static field of CBase, so the setting applies to every user of CBase rather than
	 * only to this instance.
	 */
	public void useJDK12(boolean b)
	{
	    CBase.useJDK12 = b;
	}



    /**
     * About is constant text; setAbout ignores its argument, so the property has a setter for
     * builder tools yet never changes.
     */
    public String getAbout() {return "IP*Works! V5 Java Edition - www.componentvendor.example";}
    public void setAbout(String s) {}


    /**
     * Prints the same notice to both standard output and standard error each time an instance is
     * built. It then creates the engine and sets the listed properties to empty strings, zero or
     * false; the zeros for FirewallType and TransferMode are fwNone and tmDefault.
     */
    public Ftp()
    {
                String message = "";
                message += "\n***************************************************************************";
                message += "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
                message += "\nYou may use it for development purposes as specified in the Licensing";
                message += "\nAgreement.  A deployment license is required for distributing any";
                message += "\napplications that use these components. For more information, please";
                message += "\nvisit www.componentvendor.example.  Thank you for using our tools!";
                message += "\n***************************************************************************";
                message += "\n";
                System.out.println(message);
                System.err.println(message);

	try
        {
            // If this call or any setter below throws TelteTixException, the remaining defaults are
            // skipped and the exception is dropped. If this call itself throws, cftp stays null.
            cftp = new CFTP(this, this);



            cftp.setAltFile("");

            cftp.setFirewallHost("");

            cftp.setFirewallPassword("");

            cftp.setFirewallPort(0);

            cftp.setFirewallType(0);

            cftp.setFirewallUser("");

            cftp.setLocalFile("");

            cftp.setPassive(false);

            cftp.setPassword("");

            cftp.setRemoteFile("");

            cftp.setRemoteHost("");

            cftp.setRemotePath("");

            cftp.setTimeout(0);

            cftp.setTransferMode(0);

            cftp.setUser("");

        }
        catch (TelteTixException e)
        {
        }
    }

    /**
     * The key argument is never read; the result is identical to calling the no-argument
     * constructor, notice included.
     */
    public Ftp(String key)
    {
		this();
    }



    /**
     * Reads the code from the engine rather than from any field here, so it reflects whatever the
     * engine currently holds.
     */
    public int getAction()
    {
        return cftp.getAction();
    }
    /**
     * Codes are the ftp* constants (for example, ftpDownload is 4), and FtpActionPropertyEditor
     * lists the same 0 to 13 values, so the two must stay in step. The code reaches the engine
     * unchanged with no range check here, and passing ftpIdle (0) never sets id.
     */
    public void setAction(int iAction)  throws TelteTixException
    {
                if (this.id == null)
                {
                        if (iAction != 0)
                        {
                            this.id = "";
                        }
                }
        cftp.setAction(iAction);
    }

    public String getAltFile()
    {
        return cftp.getAltFile();
    }
    public void setAltFile(String sAltFile)  throws TelteTixException
    {
        cftp.setAltFile(sAltFile);
    }

    /**
     * Write-only property: there is no getter, and FtpBeanInfo registers it with a null read
     * method to match.
     */
    public void setCommand(String sCommand)  throws TelteTixException
    {
        cftp.setCommand(sCommand);
    }

    /**
     * Boolean properties use the is prefix, which FtpBeanInfo names explicitly for connected and
     * passive.
     */
    public boolean isConnected()
    {
        return cftp.getConnected();
    }

    public byte[] getFirewallData()
    {
        return cftp.getFirewallData();
    }
    public void setFirewallData(byte[] arFirewallData)  throws TelteTixException
    {
        cftp.setFirewallData(arFirewallData);
    }

    public String getFirewallHost()
    {
        return cftp.getFirewallHost();
    }
    public void setFirewallHost(String sFirewallHost)  throws TelteTixException
    {
        cftp.setFirewallHost(sFirewallHost);
    }

    public String getFirewallPassword()
    {
        return cftp.getFirewallPassword();
    }
    public void setFirewallPassword(String sFirewallPassword)  throws TelteTixException
    {
        cftp.setFirewallPassword(sFirewallPassword);
    }

    public int getFirewallPort()
    {
        return cftp.getFirewallPort();
    }
    public void setFirewallPort(int iFirewallPort)  throws TelteTixException
    {
        cftp.setFirewallPort(iFirewallPort);
    }

    public int getFirewallType()
    {
        return cftp.getFirewallType();
    }
    public void setFirewallType(int iFirewallType)  throws TelteTixException
    {
        cftp.setFirewallType(iFirewallType);
    }

    public String getFirewallUser()
    {
        return cftp.getFirewallUser();
    }
    public void setFirewallUser(String sFirewallUser)  throws TelteTixException
    {
        cftp.setFirewallUser(sFirewallUser);
    }

    /**
     * Read-only: no setter exists, and the bean descriptor passes null for the write method.
     */
    public String getLastReply()
    {
        return cftp.getLastReply();
    }

    public String getLocalFile()
    {
        return cftp.getLocalFile();
    }
    public void setLocalFile(String sLocalFile)  throws TelteTixException
    {
        cftp.setLocalFile(sLocalFile);
    }

    public String getLocalHost()
    {
        return cftp.getLocalHost();
    }
    public void setLocalHost(String sLocalHost)  throws TelteTixException
    {
        cftp.setLocalHost(sLocalHost);
    }

    public boolean isPassive()
    {
        return cftp.getPassive();
    }
    public void setPassive(boolean bPassive)  throws TelteTixException
    {
        cftp.setPassive(bPassive);
    }

    public String getPassword()
    {
        return cftp.getPassword();
    }
    public void setPassword(String sPassword)  throws TelteTixException
    {
        cftp.setPassword(sPassword);
    }

    public String getRemoteFile()
    {
        return cftp.getRemoteFile();
    }
    public void setRemoteFile(String sRemoteFile)  throws TelteTixException
    {
        cftp.setRemoteFile(sRemoteFile);
    }

    public String getRemoteHost()
    {
        return cftp.getRemoteHost();
    }
    public void setRemoteHost(String sRemoteHost)  throws TelteTixException
    {
        cftp.setRemoteHost(sRemoteHost);
    }

    public String getRemotePath()
    {
        return cftp.getRemotePath();
    }
    public void setRemotePath(String sRemotePath)  throws TelteTixException
    {
        cftp.setRemotePath(sRemotePath);
    }

    public int getRemotePort()
    {
        return cftp.getRemotePort();
    }
    public void setRemotePort(int iRemotePort)  throws TelteTixException
    {
        cftp.setRemotePort(iRemotePort);
    }

    public String getStartByte()
    {
        return cftp.getStartByte();
    }
    public void setStartByte(String sStartByte)  throws TelteTixException
    {
        cftp.setStartByte(sStartByte);
    }

    public int getTimeout()
    {
        return cftp.getTimeout();
    }
    public void setTimeout(int iTimeout)  throws TelteTixException
    {
        cftp.setTimeout(iTimeout);
    }

    public int getTransferMode()
    {
        return cftp.getTransferMode();
    }
    public void setTransferMode(int iTransferMode)  throws TelteTixException
    {
        cftp.setTransferMode(iTransferMode);
    }

    public String getUser()
    {
        return cftp.getUser();
    }
    public void setUser(String sUser)  throws TelteTixException
    {
        cftp.setUser(sUser);
    }


    /**
     * Overload that forwards an offset and length along with the array; the bean descriptor for
     * firewallData binds to the one-argument form instead.
     */
    public void setFirewallData(byte[] arFirewallData, int offsetFirewallData, int lengthFirewallData) throws TelteTixException
    {
        cftp.setFirewallData(arFirewallData, offsetFirewallData, lengthFirewallData);
    }



    /**
     * Each action method calls the engine's do_ routine directly, bypassing setAction, so none of
     * them touches id.
     */
    public void abort() throws TelteTixException
    {
        cftp.do_Abort();
    }
    public void append() throws TelteTixException
    {
        cftp.do_Append();
    }
    public void deleteFile() throws TelteTixException
    {
        cftp.do_DeleteFile();
    }
    public void download() throws TelteTixException
    {
        cftp.do_Download();
    }
    /**
     * Interrupt has no code among the ftp* action constants, so unlike the other actions it cannot
     * be triggered through setAction.
     */
    public void interrupt() throws TelteTixException
    {
        cftp.do_Interrupt();
    }
    public void listDirectory() throws TelteTixException
    {
        cftp.do_ListDirectory();
    }
    public void listDirectoryLong() throws TelteTixException
    {
        cftp.do_ListDirectoryLong();
    }
    public void logoff() throws TelteTixException
    {
        cftp.do_Logoff();
    }
    public void logon() throws TelteTixException
    {
        cftp.do_Logon();
    }
    public void makeDirectory() throws TelteTixException
    {
        cftp.do_MakeDirectory();
    }
    public void removeDirectory() throws TelteTixException
    {
        cftp.do_RemoveDirectory();
    }
    public void renameFile() throws TelteTixException
    {
        cftp.do_RenameFile();
    }
    public void storeUnique() throws TelteTixException
    {
        cftp.do_StoreUnique();
    }
    public void upload() throws TelteTixException
    {
        cftp.do_Upload();
    }
    /**
     * Neither hook calls defaultWriteObject or defaultReadObject, so no field is written, cftp
     * included. Deserialization runs no constructor or field initializer of this class, so a
     * restored instance has cftp and eventSink null.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
    }
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
    {
	}

		/**
		 * Builds the event only when a listener is registered. The try wraps just the listener
		 * call and discards any Throwable, Errors included, so a failing listener neither stops
		 * the caller nor gets logged; the other fire methods follow the same pattern.
		 */
		public void fireDirList(String dirEntry, String fileName, boolean isDir, long fileSize, String fileTime)
	{
		if (this.eventSink != null)
		{
			FtpDirListEvent event = new FtpDirListEvent(this);
			event.dirEntry = dirEntry;
			event.fileName = fileName;
			event.isDir = isDir;
			event.fileSize = fileSize;
			event.fileTime = fileTime;

		try
		{
			this.eventSink.dirList(event);
		}
		catch (Throwable t)
		{
		}
		}
	}

	/**
	 * Same pattern as fireDirList; the event carries only its source, because no fields are set
	 * here.
	 */
	public void fireEndTransfer()
	{
		if (this.eventSink != null)
		{
			FtpEndTransferEvent event = new FtpEndTransferEvent(this);

		try
		{
			this.eventSink.endTransfer(event);
		}
		catch (Throwable t)
		{
		}
		}
	}

	/**
	 * The code and description reach the listener unchanged; no mapping or formatting happens
	 * here.
	 */
	public void fireError(int errorCode, String description)
	{
		if (this.eventSink != null)
		{
			FtpErrorEvent event = new FtpErrorEvent(this);
			event.errorCode = errorCode;
			event.description = description;

		try
		{
			this.eventSink.error(event);
		}
		catch (Throwable t)
		{
		}
		}
	}

	/**
	 * The direction int is passed through raw, with no translation to a name here.
	 */
	public void firePITrail(int direction, String message)
	{
		if (this.eventSink != null)
		{
			FtpPITrailEvent event = new FtpPITrailEvent(this);
			event.direction = direction;
			event.message = message;

		try
		{
			this.eventSink.PITrail(event);
		}
		catch (Throwable t)
		{
		}
		}
	}
	/**
	 * Fired with no arguments; the event holds only its source.
	 */
	public void fireStartTransfer()
	{
		if (this.eventSink != null)
		{
			FtpStartTransferEvent event = new FtpStartTransferEvent(this);

		try
		{
			this.eventSink.startTransfer(event);
		}
		catch (Throwable t)
		{
		}
		}
	}
	/**
	 * The text array is stored by reference, so the listener sees the caller's buffer, and later
	 * writes to that buffer show through the event.
	 */
	public void fireTransfer(int bytesTransferred, byte[] text)
	{
		if (this.eventSink != null)
		{
			FtpTransferEvent event = new FtpTransferEvent(this);
			event.bytesTransferred = bytesTransferred;
			event.text = text;

		try
		{
			this.eventSink.transfer(event);
		}
		catch (Throwable t)
		{
		}
		}
	}


	/**
	 * A new listener overwrites any earlier one, which then gets no further events;
	 * TooManyListenersException is declared but this body never throws it. Being synchronized with
	 * removeFtpEventListener keeps the compare-and-clear there from interleaving with a
	 * replacement.
	 */
	public synchronized void addFtpEventListener(FtpEventListener eventSink)
		throws TooManyListenersException {
			this.eventSink = eventSink;
	}
	/**
	 * Clears the slot only when given the same object by reference; passing any other listener
	 * leaves the current one in place.
	 */
	public synchronized void removeFtpEventListener(FtpEventListener eventSink) {
		if (this.eventSink == eventSink)
			this.eventSink = null;
	}
}
