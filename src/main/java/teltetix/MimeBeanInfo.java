/*
 * Describes the Mime bean to JavaBeans builder tools. It supplies four icon variants and twenty
 * property descriptors, most of them hidden. The bean class and the three custom editor classes
 * are loaded by name on first use and cached in static fields, so every later instance reuses the
 * same Class objects. All descriptors are built in one pass inside getPropertyDescriptors, and an
 * accessor that cannot be found makes the whole method return null instead of a partial array.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class MimeBeanInfo extends SimpleBeanInfo {

  /**
   * Set for each BeanInfo object but backed by the static mimeClass cache: the first instance
   * resolves the class by name, and later instances take the cached value. A missing class
   * surfaces here as NoClassDefFoundError from classForName, while the object is being
   * constructed.
   */
  Class beanClass = (mimeClass == null) ? (mimeClass = classForName("teltetix.Mime")) : mimeClass;
  static Class mimeClass;
  /**
   * The editor-class caches stay null until getPropertyDescriptors first needs them, so the editor
   * classes are loaded only when descriptors are requested.
   */
  static Class aboutEditorClass;
  static Class mimeActionEditorClass;
  static Class mimePartEncodingEditorClass;

  /**
   * Each of the four standard icon kinds maps to a GIF loaded through SimpleBeanInfo.loadImage,
   * relative to this class. Any other kind falls through the switch to null, which tools read as
   * no icon of that kind.
   */
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16: return loadImage("img/gif16c/mime.gif");
      case BeanInfo.ICON_COLOR_32x32: return loadImage("img/gif32c/mime.gif");
      case BeanInfo.ICON_MONO_16x16:  return loadImage("img/gif16bw/mime.gif");
      case BeanInfo.ICON_MONO_32x32:  return loadImage("img/gif32bw/mime.gif");
    }

    return null;
  }

  /**
   * Each constructor call below looks up the named getter and setter on beanClass and throws
   * IntrospectionException if one is missing or has the wrong signature, so renaming an accessor
   * on the bean means renaming it here too.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
      try {
      PropertyDescriptor _about = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      _about.setPropertyEditorClass((aboutEditorClass == null) ? (aboutEditorClass = classForName("teltetix.AboutPropertyEditor")) : aboutEditorClass);

      PropertyDescriptor _action = new PropertyDescriptor("action", beanClass, "getAction", "setAction");
      _action.setShortDescription("Controls the operation of MIME component.");
      _action.setPropertyEditorClass((mimeActionEditorClass == null) ? (mimeActionEditorClass = classForName("teltetix.MimeActionPropertyEditor")) : mimeActionEditorClass);

      PropertyDescriptor _boundary = new PropertyDescriptor("boundary", beanClass, "getBoundary", "setBoundary");
      _boundary.setShortDescription("The boundary separating the MIME parts. Maximum length of 80.");

      PropertyDescriptor _contentType = new PropertyDescriptor("contentType", beanClass, "getContentType", "setContentType");
      _contentType.setShortDescription("The value of the content-type header of the message which was encoded/decoded.");

      PropertyDescriptor _contentTypeAttr = new PropertyDescriptor("contentTypeAttr", beanClass, "getContentTypeAttr", "setContentTypeAttr");
      _contentTypeAttr.setShortDescription("The attributes for content-type header of the message which was encoded/decoded.");

      PropertyDescriptor _message = new PropertyDescriptor("message", beanClass, "getMessage", "setMessage");
      _message.setShortDescription("Filename holding the encoded message or the encoded message itself.");
      // Hidden descriptors stay in the returned array; tools that honour isHidden leave them out
      // of their property sheets.
      _message.setHidden(true);

      PropertyDescriptor _messageHeaders = new PropertyDescriptor("messageHeaders", beanClass, "getMessageHeaders", "setMessageHeaders");
      _messageHeaders.setShortDescription("The headers of the MIME message.");

      // The array read and write methods are passed as null, so only indexed get(int) and set(int,
      // value) access is described; every per-part property below follows the same pattern.
      IndexedPropertyDescriptor _partContentDisposition = new IndexedPropertyDescriptor("partContentDisposition", beanClass, null, null, "getPartContentDisposition", "setPartContentDisposition");
      _partContentDisposition.setShortDescription("Content Disposition for each part 0 to PartCount -1.");
      _partContentDisposition.setHidden(true);

      IndexedPropertyDescriptor _partContentDispositionAttr = new IndexedPropertyDescriptor("partContentDispositionAttr", beanClass, null, null, "getPartContentDispositionAttr", "setPartContentDispositionAttr");
      _partContentDispositionAttr.setShortDescription("Array holding the content disposition's attributes, if any, for each part, numbered 0 to PartCount -1.");
      _partContentDispositionAttr.setHidden(true);

      IndexedPropertyDescriptor _partContentId = new IndexedPropertyDescriptor("partContentId", beanClass, null, null, "getPartContentId", "setPartContentId");
      _partContentId.setShortDescription("Content type for each part 0 to PartCount -1.");
      _partContentId.setHidden(true);

      IndexedPropertyDescriptor _partContentType = new IndexedPropertyDescriptor("partContentType", beanClass, null, null, "getPartContentType", "setPartContentType");
      _partContentType.setShortDescription("Content type for each part 0 to PartCount -1.");
      _partContentType.setHidden(true);

      IndexedPropertyDescriptor _partContentTypeAttr = new IndexedPropertyDescriptor("partContentTypeAttr", beanClass, null, null, "getPartContentTypeAttr", "setPartContentTypeAttr");
      _partContentTypeAttr.setShortDescription("Array holding the content type attributes, if any, for each part, numbered 0 to PartCount -1.");
      _partContentTypeAttr.setHidden(true);

      PropertyDescriptor _partCount = new PropertyDescriptor("partCount", beanClass, "getPartCount", "setPartCount");
      _partCount.setShortDescription("The number of MIME parts in the encoded message.");
      _partCount.setHidden(true);

      IndexedPropertyDescriptor _partDecodedFile = new IndexedPropertyDescriptor("partDecodedFile", beanClass, null, null, "getPartDecodedFile", "setPartDecodedFile");
      _partDecodedFile.setShortDescription("Array holding the filenames with the decoded data numbered 0 to PartCount -1.");
      _partDecodedFile.setHidden(true);

      IndexedPropertyDescriptor _partDecodedString = new IndexedPropertyDescriptor("partDecodedString", beanClass, null, null, "getPartDecodedString", "setPartDecodedString");
      _partDecodedString.setShortDescription("Array property. It holds the actual content of each part, numbered 0 to PartCount -1.");
      _partDecodedString.setHidden(true);
      _partDecodedString.setHidden(true);

      IndexedPropertyDescriptor _partEncoding = new IndexedPropertyDescriptor("partEncoding", beanClass, null, null, "getPartEncoding", "setPartEncoding");
      _partEncoding.setShortDescription("The actual content encoding type for each part 0 to PartCount -1.");
      _partEncoding.setHidden(true);
      // This editor maps the integers 0 to 4 to the names pe77Bit through pe7Binary, so tools show
      // names instead of raw numbers.
      _partEncoding.setPropertyEditorClass((mimePartEncodingEditorClass == null) ? (mimePartEncodingEditorClass = classForName("teltetix.MimePartEncodingPropertyEditor")) : mimePartEncodingEditorClass);

      IndexedPropertyDescriptor _partFilename = new IndexedPropertyDescriptor("partFilename", beanClass, null, null, "getPartFilename", "setPartFilename");
      _partFilename.setShortDescription("The filename attribute specified in the headers of the part.");
      _partFilename.setHidden(true);

      IndexedPropertyDescriptor _partHeaders = new IndexedPropertyDescriptor("partHeaders", beanClass, null, null, "getPartHeaders", "setPartHeaders");
      _partHeaders.setShortDescription("Headers for each MIME part, numbered 0 to PartCount -1.");
      _partHeaders.setHidden(true);

      IndexedPropertyDescriptor _partName = new IndexedPropertyDescriptor("partName", beanClass, null, null, "getPartName", "setPartName");
      _partName.setShortDescription("The name given to a part, such as the filename.");
      _partName.setHidden(true);

      // No indexed setter is given, which makes partSize read-only to tools.
      IndexedPropertyDescriptor _partSize = new IndexedPropertyDescriptor("partSize", beanClass,  null, null, "getPartSize", null);
      _partSize.setShortDescription("The size of each PartDecodedFile or PartDecodedString .");
      _partSize.setHidden(true);

      // All twenty descriptors built above are returned, with About placed last even though it was
      // created first.
      PropertyDescriptor[] pd = {_action, _boundary, _contentType, _contentTypeAttr, _message, _messageHeaders, _partContentDisposition, _partContentDispositionAttr, _partContentId, _partContentType, _partContentTypeAttr, _partCount, _partDecodedFile, _partDecodedString, _partEncoding, _partFilename, _partHeaders, _partName, _partSize, _about};

      return pd;
    }catch (IntrospectionException ex){
      ex.printStackTrace(); return null;
    }
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lookup
   * can sit in field initialisers and ternaries. Being an Error, it is not caught by the
   * IntrospectionException handler.
   */
  static Class classForName(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException ex) {
          throw new NoClassDefFoundError(ex.getMessage());
      }
  }
}
