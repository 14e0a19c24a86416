/*
 * Describes the teltetix.Snmp bean to JavaBeans builder tools. getIcon supplies an icon for each
 * icon kind, and getPropertyDescriptors lists the bean's properties with short descriptions,
 * hidden flags and custom editors. Every class this code needs is resolved by name through
 * loadClass and cached in a static field, so later lookups reuse the cached class. The editor
 * classes named here turn a property's integer code into tag names that a property sheet can offer
 * as choices.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SnmpBeanInfo extends SimpleBeanInfo {

  /**
   * Resolved each time an instance is constructed. The conditional assignment fills the shared
   * snmpClass cache the first time and reuses it after that. If teltetix.Snmp cannot be found,
   * loadClass throws NoClassDefFoundError from the constructor.
   */
  Class beanClass = (snmpClass == null ? snmpClass = loadClass("teltetix.Snmp") : snmpClass);
  /**
   * Static caches for classes looked up by name. Each stays null until its first use in this class
   * and is then shared by all instances.
   */
  static Class snmpClass;
  static Class aboutPropertyEditorClass;
  static Class snmpActionPropertyEditorClass;
  static Class snmpObjTypePropertyEditorClass;
  static Class snmpSNMPVersionPropertyEditorClass;
  static Class snmpTrapGenericTypePropertyEditorClass;
  
  /**
   * Loads a GIF through SimpleBeanInfo.loadImage for each of the four BeanInfo icon kinds. For
   * example, ICON_MONO_32x32 gives img/gif32bw/snmp.gif. Any other kind returns null, meaning no
   * icon is offered.
   */
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        return loadImage("img/gif16c/snmp.gif");
      case BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/snmp.gif");
      case BeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16bw/snmp.gif");
      case BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32bw/snmp.gif");
      default:
        return null;
    }
  }

  /**
   * Builds a new descriptor array on each call, binding each property to its getter and setter on
   * beanClass by method name. Any IntrospectionException, such as a named method missing from
   * Snmp, aborts the whole list. The trace is printed and null is returned, which under the
   * JavaBeans rules makes the Introspector fall back to reflection on the bean.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {

    try {
      // Created first but placed last in the returned array. Its editor class is loaded on the
      // first call and cached, in the same way as every other editor here.
      PropertyDescriptor about = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      about.setPropertyEditorClass(aboutPropertyEditorClass == null ?
                              aboutPropertyEditorClass = loadClass("teltetix.AboutPropertyEditor") :
                              aboutPropertyEditorClass);

      // Boolean properties such as acceptData, active and shareLocalPort use an is-prefixed getter
      // name. Passing a get name instead would make the constructor throw IntrospectionException.
      PropertyDescriptor acceptData = new PropertyDescriptor("acceptData", beanClass, "isAcceptData", "setAcceptData");      acceptData.setShortDescription("Enables or disables data reception.");
      // A hidden property is kept off a builder's property sheet, but code can still read and
      // write it as a normal bean property.
      acceptData.setHidden(true);

      PropertyDescriptor action = new PropertyDescriptor("action", beanClass, "getAction", "setAction");      action.setShortDescription("An action code for the component.");
      // A custom editor lets a builder show the integer action code as a named choice instead of a
      // bare number.
      action.setPropertyEditorClass(snmpActionPropertyEditorClass == null ?
                              snmpActionPropertyEditorClass = loadClass("teltetix.SnmpActionPropertyEditor") :
                              snmpActionPropertyEditorClass);

      PropertyDescriptor active = new PropertyDescriptor("active", beanClass, "isActive", "setActive");      active.setShortDescription("Enables or disables sending and receiving of SNMP packets.");
      active.setHidden(true);

      PropertyDescriptor community = new PropertyDescriptor("community", beanClass, "getCommunity", "setCommunity");      community.setShortDescription("The community string used to authenticate SNMP packets.");

      PropertyDescriptor errorIndex = new PropertyDescriptor("errorIndex", beanClass, "getErrorIndex", "setErrorIndex");      errorIndex.setShortDescription("Index of the first variable (object) that caused an error.");
      errorIndex.setHidden(true);

      PropertyDescriptor errorStatus = new PropertyDescriptor("errorStatus", beanClass, "getErrorStatus", "setErrorStatus");      errorStatus.setShortDescription("Status code for outgoing 'GET RESPONSE' packets.");
      errorStatus.setHidden(true);

      PropertyDescriptor inBufferSize = new PropertyDescriptor("inBufferSize", beanClass, "getInBufferSize", "setInBufferSize");      inBufferSize.setShortDescription("The size in bytes of the incoming queue of the socket.");

      PropertyDescriptor localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");      localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");

      PropertyDescriptor localPort = new PropertyDescriptor("localPort", beanClass, "getLocalPort", "setLocalPort");      localPort.setShortDescription("The UDP port in the local host where the SNMP component listens to.");

      PropertyDescriptor maxRepetitions = new PropertyDescriptor("maxRepetitions", beanClass, "getMaxRepetitions", "setMaxRepetitions");      maxRepetitions.setShortDescription("Used by 'BULK REQUEST' packets.");
      maxRepetitions.setHidden(true);

      PropertyDescriptor nonRepeaters = new PropertyDescriptor("nonRepeaters", beanClass, "getNonRepeaters", "setNonRepeaters");      nonRepeaters.setShortDescription("Used by 'BULK REQUEST' packets.");
      nonRepeaters.setHidden(true);

      PropertyDescriptor objCount = new PropertyDescriptor("objCount", beanClass, "getObjCount", "setObjCount");      objCount.setShortDescription("Number of objects in the current request.");
      objCount.setHidden(true);

      // Both array accessors are null, so objId can only be read or written one element at a time
      // through getObjId and setObjId with an index.
      IndexedPropertyDescriptor objId = new IndexedPropertyDescriptor("objId", beanClass,null,null,"getObjId","setObjId");      objId.setShortDescription("Array of OIDs encoded as strings.");
      objId.setHidden(true);

      IndexedPropertyDescriptor objType = new IndexedPropertyDescriptor("objType", beanClass,null,null,"getObjType","setObjType");      objType.setShortDescription("Array of object types.");
      objType.setHidden(true);
      // This editor shows stored type codes by name. For example, a stored 4 is shown as
      // otOctetString.
      objType.setPropertyEditorClass(snmpObjTypePropertyEditorClass == null ?
                              snmpObjTypePropertyEditorClass = loadClass("teltetix.SnmpObjTypePropertyEditor") :
                              snmpObjTypePropertyEditorClass);

      // objValue, like objId and objType, offers only indexed access. All three indexed properties
      // are hidden.
      IndexedPropertyDescriptor objValue = new IndexedPropertyDescriptor("objValue", beanClass,null,null,"getObjValue","setObjValue");      objValue.setShortDescription("Array of object values.");
      objValue.setHidden(true);
      objValue.setHidden(true);

      PropertyDescriptor outBufferSize = new PropertyDescriptor("outBufferSize", beanClass, "getOutBufferSize", "setOutBufferSize");      outBufferSize.setShortDescription("The size in bytes of the outgoing queue of the socket.");

      PropertyDescriptor remoteHost = new PropertyDescriptor("remoteHost", beanClass, "getRemoteHost", "setRemoteHost");      remoteHost.setShortDescription("The address of the remote host.  Domain names are resolved to IP addresses.");

      PropertyDescriptor remotePort = new PropertyDescriptor("remotePort", beanClass, "getRemotePort", "setRemotePort");      remotePort.setShortDescription("The UDP port where the remote SNMP agent is listening.");

      PropertyDescriptor requestId = new PropertyDescriptor("requestId", beanClass, "getRequestId", "setRequestId");      requestId.setShortDescription("The request-id to mark outgoing packets with.");
      requestId.setHidden(true);

      PropertyDescriptor shareLocalPort = new PropertyDescriptor("shareLocalPort", beanClass, "isShareLocalPort", "setShareLocalPort");      shareLocalPort.setShortDescription("If set to True, allows more than one instance of the component to be Active on the same LocalPort .");
      shareLocalPort.setHidden(true);

      PropertyDescriptor SNMPVersion = new PropertyDescriptor("SNMPVersion", beanClass, "getSNMPVersion", "setSNMPVersion");      SNMPVersion.setShortDescription("Version of SNMP used for outgoing packets.");
      // With this editor the version code is shown as snmpverDefault, snmpverV1 or snmpverV2c
      // instead of 0, 1 or 2.
      SNMPVersion.setPropertyEditorClass(snmpSNMPVersionPropertyEditorClass == null ?
                              snmpSNMPVersionPropertyEditorClass = loadClass("teltetix.SnmpSNMPVersionPropertyEditor") :
                              snmpSNMPVersionPropertyEditorClass);

      PropertyDescriptor trapAgentAddress = new PropertyDescriptor("trapAgentAddress", beanClass, "getTrapAgentAddress", "setTrapAgentAddress");      trapAgentAddress.setShortDescription("The address of the object generating the trap.");
      trapAgentAddress.setHidden(true);

      PropertyDescriptor trapEnterprise = new PropertyDescriptor("trapEnterprise", beanClass, "getTrapEnterprise", "setTrapEnterprise");      trapEnterprise.setShortDescription("The type of the object generating the trap.");
      trapEnterprise.setHidden(true);

      PropertyDescriptor trapGenericType = new PropertyDescriptor("trapGenericType", beanClass, "getTrapGenericType", "setTrapGenericType");      trapGenericType.setShortDescription("The generic type of the trap being sent.");
      trapGenericType.setHidden(true);
      // With this editor generic trap codes 0 to 6 are shown by tag name, for example 2 as
      // tgtLinkDown.
      trapGenericType.setPropertyEditorClass(snmpTrapGenericTypePropertyEditorClass == null ?
                              snmpTrapGenericTypePropertyEditorClass = loadClass("teltetix.SnmpTrapGenericTypePropertyEditor") :
                              snmpTrapGenericTypePropertyEditorClass);

      PropertyDescriptor trapSpecificType = new PropertyDescriptor("trapSpecificType", beanClass, "getTrapSpecificType", "setTrapSpecificType");      trapSpecificType.setShortDescription("The specific type of the trap being sent.");
      trapSpecificType.setHidden(true);

      PropertyDescriptor trapTimeStamp = new PropertyDescriptor("trapTimeStamp", beanClass, "getTrapTimeStamp", "setTrapTimeStamp");      trapTimeStamp.setShortDescription("Time passed since the agent was initialized (in hundredths of a second).");
      trapTimeStamp.setHidden(true);


      // Holds 27 descriptors in case-insensitive alphabetical order by property name, except
      // About, which comes last. A builder tool receives them in this order.
      return new PropertyDescriptor[] {
        acceptData,
        action,
        active,
        community,
        errorIndex,
        errorStatus,
        inBufferSize,
        localHost,
        localPort,
        maxRepetitions,
        nonRepeaters,
        objCount,
        objId,
        objType,
        objValue,
        outBufferSize,
        remoteHost,
        remotePort,
        requestId,
        shareLocalPort,
        SNMPVersion,
        trapAgentAddress,
        trapEnterprise,
        trapGenericType,
        trapSpecificType,
        trapTimeStamp,
        about
      };
    }
    catch (IntrospectionException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Resolves a class through Class.forName and rethrows ClassNotFoundException as
   * NoClassDefFoundError. Because that is an Error, it is not caught by the IntrospectionException
   * handler in getPropertyDescriptors and passes straight to the caller.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
