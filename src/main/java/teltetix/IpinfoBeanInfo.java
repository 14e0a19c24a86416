/*
 * Supplies JavaBeans design-time metadata for Ipinfo: icons for the four standard icon kinds, and
 * property descriptors built from Ipinfo's accessor names. The Ipinfo class and the About editor
 * class are looked up by name once and cached in static fields shared by all instances. Every
 * property here is a simple one and none is hidden; a descriptor with a null write method is
 * read-only to tools.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/****************************************************************************
*   This class provides bean-specific information for the Ipinfo          *
*   class: its icons and the list of its properties, so that they are     *
*   presented to the builder of the Ipinfo bean.                           *
****************************************************************************/
public class IpinfoBeanInfo extends SimpleBeanInfo
{

  /**
   * The first instance loads teltetix.Ipinfo through loadClass and caches it. Static fields are
   * initialised before any instance exists, so this forward reference is valid.
   */
  Class beanClass = (ipinfoClass == null) ? (ipinfoClass = loadClass("teltetix.Ipinfo")) : ipinfoClass;
  static Class ipinfoClass;
  static Class aboutPropertyEditorClass;

  public Image getIcon( int iconKind ) {
  
    // Unlisted icon kinds fall through to null, and loadImage also yields null when the resource
    // path cannot be read.
    switch (iconKind) 
   {
      case BeanInfo.ICON_COLOR_16x16:
        return loadImage( "img/gif16c/ipinfo.gif" );
      case BeanInfo.ICON_COLOR_32x32:
        return loadImage( "img/gif32c/ipinfo.gif" );
      case BeanInfo.ICON_MONO_16x16:
        return loadImage( "img/gif16bw/ipinfo.gif" );
      case BeanInfo.ICON_MONO_32x32:
        return loadImage( "img/gif32bw/ipinfo.gif" );
    }
    return null;
   }

  /****************************************************************************
   *   Describes the properties of the Ipinfo bean; the About property        *
   *   comes last.                                                            *
   ****************************************************************************/
  public PropertyDescriptor[] getPropertyDescriptors() {
    try 
   {
      PropertyDescriptor pdAbout = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout" );
      // A missing editor class raises NoClassDefFoundError, which escapes this method because only
      // IntrospectionException is caught.
      pdAbout.setPropertyEditorClass(aboutPropertyEditorClass == null ? (aboutPropertyEditorClass = loadClass("teltetix.AboutPropertyEditor")) : aboutPropertyEditorClass);
      PropertyDescriptor pdHostAddress = new PropertyDescriptor("hostAddress", beanClass, "getHostAddress", "setHostAddress");
    pdHostAddress.setShortDescription("An Internet Address in dotted format.  When set, it initiates a search for the corresponding host name.");
   
      // A null write method makes hostAliases read-only. localHost, otherAddresses, requestId and
      // serviceAliases are read-only the same way, matching Ipinfo having no setters for them.
      PropertyDescriptor pdHostAliases = new PropertyDescriptor("hostAliases", beanClass, "getHostAliases", null);
    pdHostAliases.setShortDescription("Other names corresponding to the host with name HostName.");
   
      PropertyDescriptor pdHostName = new PropertyDescriptor("hostName", beanClass, "getHostName", "setHostName");
    pdHostName.setShortDescription("The Domain Name of an Internet host.  When set, it initiates a search for the corresponding address(es).");
   
      PropertyDescriptor pdLocalHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", null);
    pdLocalHost.setShortDescription("The name of the local host.");
   
      PropertyDescriptor pdOtherAddresses = new PropertyDescriptor("otherAddresses", beanClass, "getOtherAddresses", null);
    pdOtherAddresses.setShortDescription("Other addresses for the host identified by HostName (for multihomed hosts).");
   
      PropertyDescriptor pdPendingRequests = new PropertyDescriptor("pendingRequests", beanClass, "getPendingRequests", "setPendingRequests");
    pdPendingRequests.setShortDescription("The number of requests awaiting for completion.");
   
      PropertyDescriptor pdRequestId = new PropertyDescriptor("requestId", beanClass, "getRequestId", null);
    pdRequestId.setShortDescription("The handle of the last request.");
   
      PropertyDescriptor pdServiceAliases = new PropertyDescriptor("serviceAliases", beanClass, "getServiceAliases", null);
    pdServiceAliases.setShortDescription("Other names by which the service specified by ServiceName / ServicePort is known.");
   
      PropertyDescriptor pdServiceName = new PropertyDescriptor("serviceName", beanClass, "getServiceName", "setServiceName");
    pdServiceName.setShortDescription("A name for a service.  When set, it initiates a search for the corresponding port number and protocol.");
   
      PropertyDescriptor pdServicePort = new PropertyDescriptor("servicePort", beanClass, "getServicePort", "setServicePort");
    pdServicePort.setShortDescription("A port number for a service.  When set, it initiates a search for the corresponding service name and protocol.");
   
      PropertyDescriptor pdServiceProtocol = new PropertyDescriptor("serviceProtocol", beanClass, "getServiceProtocol", "setServiceProtocol");
    pdServiceProtocol.setShortDescription("The protocol of the service specified by ServiceName / ServicePort .");
   
      // Apart from About, the entries follow alphabetical order. A name that matches no Ipinfo
      // method fails earlier, inside the try block.
      return new PropertyDescriptor[] { pdHostAddress, pdHostAliases, pdHostName, pdLocalHost, pdOtherAddresses, pdPendingRequests, pdRequestId, pdServiceAliases, pdServiceName, pdServicePort, pdServiceProtocol,pdAbout };
    }
    catch (IntrospectionException e) 
   {
      // The trace is printed and null returned, which tells the Introspector to fall back to
      // reflection for properties.
      e.printStackTrace();
      return null;
    }
  }

  static Class loadClass(String className)
        {
                try
                {
                        // Resolves through this class's loader, turning ClassNotFoundException
                        // into the unchecked NoClassDefFoundError so field initialisers can call
                        // it.
                        return Class.forName(className);
                }
                catch (ClassNotFoundException ex)
                {
                        throw new NoClassDefFoundError(ex.getMessage());
                }
        }

}
