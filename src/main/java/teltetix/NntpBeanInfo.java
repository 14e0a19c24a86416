/*
 * Supplies JavaBeans introspection with a hand-built description of the teltetix.Nntp bean: icons
 * for four size and colour kinds, and the list of properties with their accessor names, short
 * descriptions, hidden flags and custom editors. Classes named by string go through loadClass and
 * are cached in static fields, so later instances and calls reuse the same Class objects.
 * getPropertyDescriptors builds new descriptors on each call, and any IntrospectionException makes
 * it return null rather than a partial list.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Introspector finds this class by the bean class name plus "BeanInfo" in the same package;
 * SimpleBeanInfo supplies the defaults for every BeanInfo method not overridden here, such as
 * event and method descriptors.
 */
public class NntpBeanInfo extends SimpleBeanInfo{

    /**
     * Resolved once and shared through the static cache. If teltetix.Nntp is missing,
     * NoClassDefFoundError is thrown as soon as this BeanInfo is instantiated.
     */
    Class beanClass = (nntpClass == null) ? (nntpClass = loadClass ("teltetix.Nntp")) : nntpClass;

    /**
     * Shared by all instances; set by the first instance's beanClass initializer and reused by
     * every later one.
     */
    static Class nntpClass;
    /**
     * Editor classes are cached the same way but loaded only when getPropertyDescriptors first
     * runs, so a missing editor class surfaces there rather than when the BeanInfo is constructed.
     */
    static Class aboutPropertyEditorClass;
    static Class nntpActionPropertyEditorClass;
    static Class nntpFirewallTypePropertyEditorClass;

    /**
     * SimpleBeanInfo.loadImage looks the path up as a resource relative to this class, so the GIFs
     * must sit under teltetix/img on the classpath.
     */
    public Image getIcon (int iconKind) {
        // Each of the four BeanInfo icon constants maps to its own directory holding a file of the
        // same name; any other kind falls through the switch.
        switch ( iconKind ) {
          case BeanInfo.ICON_COLOR_16x16:
            return loadImage ("img/gif16c/nntp.gif");
          case BeanInfo.ICON_COLOR_32x32:
            return loadImage ("img/gif32c/nntp.gif");
          case BeanInfo.ICON_MONO_16x16:
            return loadImage ("img/gif16bw/nntp.gif");
          case BeanInfo.ICON_MONO_32x32:
            return loadImage ("img/gif32bw/nntp.gif");
        }
        // Null tells the caller no icon exists for that kind, which is what happens for any
        // iconKind other than the four constants.
        return null;
    }

    /**
     * Each PropertyDescriptor constructor looks the given method names up on beanClass by
     * reflection and throws IntrospectionException if one is missing or the getter and setter
     * types disagree; a null method name makes the property read-only or write-only instead.
     * Because every descriptor is created inside one try block, a single bad accessor discards the
     * whole list.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The name "About" is capitalised, but its accessors are passed explicitly, so lookup
            // uses getAbout and setAbout rather than names derived from the property name.
            PropertyDescriptor about = new PropertyDescriptor ( "About", beanClass, "getAbout", "setAbout" );
            {
                java.lang.Class cls;
                // A missing editor class raises NoClassDefFoundError from loadClass; being an
                // Error, it passes through the IntrospectionException handler below to the caller.
                cls = (aboutPropertyEditorClass == null) ? (aboutPropertyEditorClass = loadClass ("teltetix.AboutPropertyEditor")) : aboutPropertyEditorClass;
                about.setPropertyEditorClass(cls);
            }
            // The action editor lets a property sheet show and set the int action code by tag
            // name.
            PropertyDescriptor action = new PropertyDescriptor ( "action", beanClass, "getAction", "setAction" );
            action.setShortDescription( "An action code for the component." );
            {
                java.lang.Class cls;
                cls = (nntpActionPropertyEditorClass == null) ? (nntpActionPropertyEditorClass = loadClass ("teltetix.NntpActionPropertyEditor")) : nntpActionPropertyEditorClass;
                action.setPropertyEditorClass(cls);
            }
            // A null write method makes articleCount read-only; articleHeaders, connected,
            // firstArticle, lastArticle and lastReply are built the same way.
            PropertyDescriptor articleCount = new PropertyDescriptor ( "articleCount", beanClass, "getArticleCount", null );
            articleCount.setShortDescription( "The estimated number of articles in CurrentGroup ." );
            PropertyDescriptor articleHeaders = new PropertyDescriptor ( "articleHeaders", beanClass, "getArticleHeaders", null );
            articleHeaders.setShortDescription( "The full headers of the article as retrieved from the server." );
            PropertyDescriptor articleText = new PropertyDescriptor ( "articleText", beanClass, "getArticleText", "setArticleText" );
            articleText.setShortDescription( "The full text of the article (without the headers)." );
            // Hidden properties stay in the returned array and remain usable from code; the flag
            // only tells builder tools to leave them off property sheets.
            articleText.setHidden( true );
            PropertyDescriptor attachedFile = new PropertyDescriptor ( "attachedFile", beanClass, "getAttachedFile", "setAttachedFile" );
            attachedFile.setShortDescription( "A file name which contents to append to ArticleText when posting articles." );
            attachedFile.setHidden( true );
            PropertyDescriptor checkDate = new PropertyDescriptor ( "checkDate", beanClass, "getCheckDate", "setCheckDate" );
            // The date format in the description is only text for tools; the descriptor itself
            // does not check values given to setCheckDate.
            checkDate.setShortDescription( "The date (format YYMMDD HHMMSS) since when to check for creation of new groups." );
            checkDate.setHidden( true );
            // A null read method makes command write-only, so a tool can set it but never display
            // a current value.
            PropertyDescriptor command = new PropertyDescriptor ( "command", beanClass, null, "setCommand" );
            command.setShortDescription( "Can be used to send additional commands directly to the NNTP server." );
            command.setHidden( true );
            // Boolean properties may use an is-prefixed getter, so isConnected is named here as
            // the read method.
            PropertyDescriptor connected = new PropertyDescriptor ( "connected", beanClass, "isConnected", null );
            connected.setShortDescription( "Shows whether the component is connected." );
            connected.setHidden( true );
            PropertyDescriptor currentArticle = new PropertyDescriptor ( "currentArticle", beanClass, "getCurrentArticle", "setCurrentArticle" );
            currentArticle.setShortDescription( "The number or message-id of the current article." );
            PropertyDescriptor currentGroup = new PropertyDescriptor ( "currentGroup", beanClass, "getCurrentGroup", "setCurrentGroup" );
            currentGroup.setShortDescription( "The name of the current group (action property)." );
            PropertyDescriptor firewallData = new PropertyDescriptor ( "firewallData", beanClass, "getFirewallData", "setFirewallData" );
            firewallData.setShortDescription( "Used to send other data to firewall." );
            firewallData.setHidden( true );
            firewallData.setHidden( true );
            PropertyDescriptor firewallHost = new PropertyDescriptor ( "firewallHost", beanClass, "getFirewallHost", "setFirewallHost" );
            firewallHost.setShortDescription( "Name or IP address of firewall (optional)." );
            PropertyDescriptor firewallPassword = new PropertyDescriptor ( "firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword" );
            firewallPassword.setShortDescription( "A password if authentication is to be used connecting through the firewall." );
            PropertyDescriptor firewallPort = new PropertyDescriptor ( "firewallPort", beanClass, "getFirewallPort", "setFirewallPort" );
            firewallPort.setShortDescription( "Port of the firewall to connect to." );
            // Its editor maps the stored values 0 to 3 to the names fwNone, fwTunnel, fwSOCKS4 and
            // fwSOCKS5, the same values Pop declares as its firewall constants.
            PropertyDescriptor firewallType = new PropertyDescriptor ( "firewallType", beanClass, "getFirewallType", "setFirewallType" );
            firewallType.setShortDescription( "Determines the type of firewall to connect through." );
            {
                java.lang.Class cls;
                cls = (nntpFirewallTypePropertyEditorClass == null) ? (nntpFirewallTypePropertyEditorClass = loadClass ("teltetix.NntpFirewallTypePropertyEditor")) : nntpFirewallTypePropertyEditorClass;
                firewallType.setPropertyEditorClass(cls);
            }
            PropertyDescriptor firewallUser = new PropertyDescriptor ( "firewallUser", beanClass, "getFirewallUser", "setFirewallUser" );
            firewallUser.setShortDescription( "A user name if authentication is to be used connecting through a firewall." );
            PropertyDescriptor firstArticle = new PropertyDescriptor ( "firstArticle", beanClass, "getFirstArticle", null );
            firstArticle.setShortDescription( "The number of the first article in CurrentGroup." );
            PropertyDescriptor from = new PropertyDescriptor ( "from", beanClass, "getFrom", "setFrom" );
            from.setShortDescription( "The email address of the author (for posting articles)." );
            from.setHidden( true );
            PropertyDescriptor lastArticle = new PropertyDescriptor ( "lastArticle", beanClass, "getLastArticle", null );
            lastArticle.setShortDescription( "The number of the last article in CurrentGroup ." );
            PropertyDescriptor lastReply = new PropertyDescriptor ( "lastReply", beanClass, "getLastReply", null );
            lastReply.setShortDescription( "The last reply from the server." );
            PropertyDescriptor localHost = new PropertyDescriptor ( "localHost", beanClass, "getLocalHost", "setLocalHost" );
            localHost.setShortDescription( "The name of the local host or user-assigned IP interface through which connections are initiated or accepted." );
            PropertyDescriptor maxHeaderLength = new PropertyDescriptor ( "maxHeaderLength", beanClass, "getMaxHeaderLength", "setMaxHeaderLength" );
            maxHeaderLength.setShortDescription( "Maximum length for headers to avoid line folding (default 80)." );
            maxHeaderLength.setHidden( true );
            PropertyDescriptor maxLines = new PropertyDescriptor ( "maxLines", beanClass, "getMaxLines", "setMaxLines" );
            maxLines.setShortDescription( "The maximum number of message lines beside headers to retrieve." );
            maxLines.setHidden( true );
            PropertyDescriptor newsgroups = new PropertyDescriptor ( "newsgroups", beanClass, "getNewsgroups", "setNewsgroups" );
            newsgroups.setShortDescription( "A comma separated list of newsgroups where to post the article." );
            newsgroups.setHidden( true );
            PropertyDescriptor newsPort = new PropertyDescriptor ( "newsPort", beanClass, "getNewsPort", "setNewsPort" );
            newsPort.setShortDescription( "The server port for NNTP (default 119)." );
            newsPort.setHidden( true );
            PropertyDescriptor newsServer = new PropertyDescriptor ( "newsServer", beanClass, "getNewsServer", "setNewsServer" );
            newsServer.setShortDescription( "The name or address of a news server." );
            PropertyDescriptor organization = new PropertyDescriptor ( "organization", beanClass, "getOrganization", "setOrganization" );
            organization.setShortDescription( "The organization of the author (for posting articles)." );
            organization.setHidden( true );
            PropertyDescriptor otherHeaders = new PropertyDescriptor ( "otherHeaders", beanClass, "getOtherHeaders", "setOtherHeaders" );
            otherHeaders.setShortDescription( "An RFC850 compliant string consisting of extra headers (for posting articles)." );
            otherHeaders.setHidden( true );
            PropertyDescriptor overviewRange = new PropertyDescriptor ( "overviewRange", beanClass, "getOverviewRange", "setOverviewRange" );
            overviewRange.setShortDescription( "A range for the nntpGroupOverview action (first-last)." );
            overviewRange.setHidden( true );
            PropertyDescriptor password = new PropertyDescriptor ( "password", beanClass, "getPassword", "setPassword" );
            password.setShortDescription( "A login password to login with in the NewsServer ." );
            PropertyDescriptor references = new PropertyDescriptor ( "references", beanClass, "getReferences", "setReferences" );
            references.setShortDescription( "Articles the posted article follows up to." );
            references.setHidden( true );
            PropertyDescriptor replyTo = new PropertyDescriptor ( "replyTo", beanClass, "getReplyTo", "setReplyTo" );
            replyTo.setShortDescription( "The address to reply to (for posting articles)." );
            replyTo.setHidden( true );
            PropertyDescriptor searchHeader = new PropertyDescriptor ( "searchHeader", beanClass, "getSearchHeader", "setSearchHeader" );
            searchHeader.setShortDescription( "A header for the nntpGroupSearch action." );
            searchHeader.setHidden( true );
            PropertyDescriptor searchPattern = new PropertyDescriptor ( "searchPattern", beanClass, "getSearchPattern", "setSearchPattern" );
            searchPattern.setShortDescription( "A search pattern for the nntpGroupSearch action." );
            searchPattern.setHidden( true );
            PropertyDescriptor searchRange = new PropertyDescriptor ( "searchRange", beanClass, "getSearchRange", "setSearchRange" );
            searchRange.setShortDescription( "A range for the nntpGroupSearch action (first-last)." );
            searchRange.setHidden( true );
            PropertyDescriptor subject = new PropertyDescriptor ( "subject", beanClass, "getSubject", "setSubject" );
            subject.setShortDescription( "The article subject (for posted articles)." );
            subject.setHidden( true );
            PropertyDescriptor timeout = new PropertyDescriptor ( "timeout", beanClass, "getTimeout", "setTimeout" );
            timeout.setShortDescription( "A timeout for the component." );
            PropertyDescriptor user = new PropertyDescriptor ( "user", beanClass, "getUser", "setUser" );
            user.setShortDescription( "A user id to login as in the NewsServer ." );
            // All 39 descriptors built above are listed here; about is constructed first but
            // placed last in the array.
            return new PropertyDescriptor[] {action, articleCount, articleHeaders, articleText, attachedFile, checkDate, command, connected, currentArticle, currentGroup, firewallData, firewallHost, firewallPassword, firewallPort, firewallType, firewallUser, firstArticle, from, lastArticle, lastReply, localHost, maxHeaderLength, maxLines, newsgroups, newsPort, newsServer, organization, otherHeaders, overviewRange, password, references, replyTo, searchHeader, searchPattern, searchRange, subject, timeout, user, about};
        } catch (IntrospectionException e) {
            // Returning null, per the BeanInfo contract, makes Introspector fall back to
            // discovering properties by reflection on Nntp, so the descriptions, hidden flags and
            // editors set above are lost; the stack trace goes to standard error.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Class.forName resolves the name with the class loader that loaded this BeanInfo; the checked
     * ClassNotFoundException is rewrapped as the unchecked NoClassDefFoundError so loadClass can
     * run inside the beanClass field initializer without a throws clause.
     */
    private static Class loadClass (String name) {
        try {
            return Class.forName (name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }

}
