/*
 * Lets a JavaBeans property editor show and edit the Imap action property by constant name instead
 * of number. It maps between the two with a pair of parallel arrays, where position i in the names
 * matches position i in the values. getAsText and setAsText each search those arrays linearly, and
 * getTags offers the names as the list of choices.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class ImapActionPropertyEditor extends PropertyEditorSupport {
    /**
     * Must keep the same length and order as tagValues, because both lookups pair entries by
     * index.
     */
    private static String[] tagStrings = {
        "imapIdle",
        "imapNoop",
        "imapConnect",
        "imapDisconnect",
        "imapSelectMailbox",
        "imapExamineMailbox",
        "imapCreateMailbox",
        "imapDeleteMailbox",
        "imapRenameMailbox",
        "imapSearchMailbox",
        "imapAppendToMailbox",
        "imapCopyToMailbox",
        "imapCheckMailbox",
        "imapExpungeMailbox",
        "imapCloseMailbox",
        "imapListMailboxes",
        "imapListSubscribedMailboxes",
        "imapSubscribeMailbox",
        "imapUnsubscribeMailbox",
        "imapGetMessageInfo",
        "imapGetMessageHeaders",
        "imapGetMessageText",
        "imapGetMessagePart",
        "imapResetMessageFlags",
        "imapSetMessageFlags",
        "imapUnsetMessageFlags"
    };

    private static int[] tagValues = {
        Imap.imapIdle,
        Imap.imapNoop,
        Imap.imapConnect,
        Imap.imapDisconnect,
        Imap.imapSelectMailbox,
        Imap.imapExamineMailbox,
        Imap.imapCreateMailbox,
        Imap.imapDeleteMailbox,
        Imap.imapRenameMailbox,
        Imap.imapSearchMailbox,
        Imap.imapAppendToMailbox,
        Imap.imapCopyToMailbox,
        Imap.imapCheckMailbox,
        Imap.imapExpungeMailbox,
        Imap.imapCloseMailbox,
        Imap.imapListMailboxes,
        Imap.imapListSubscribedMailboxes,
        Imap.imapSubscribeMailbox,
        Imap.imapUnsubscribeMailbox,
        Imap.imapGetMessageInfo,
        Imap.imapGetMessageHeaders,
        Imap.imapGetMessageText,
        Imap.imapGetMessagePart,
        Imap.imapResetMessageFlags,
        Imap.imapSetMessageFlags,
        Imap.imapUnsetMessageFlags
    };

    /**
     * Returns the static array itself, not a copy, so a caller that changes it changes the names
     * seen by every editor.
     */
    public String[] getTags() {
        return tagStrings;
    }

    /**
     * Returns the plain decimal form of the value; for example, imapSelectMailbox gives "4".
     */
    public String getJavaInitializationString() {
        return getValue().toString();
    }

    public String getAsText() {
        // Assumes the value is an Integer; a null or non-Integer value makes this line throw.
        int intValue = ((Integer)getValue()).intValue();
        
        for (int i = 0; i < tagValues.length; i++) {
            if (intValue == tagValues[i]) {
                return tagStrings[i];
            }
        }
        // Reached when no code matches, for example 26, which lies past the last constant.
        return "";
    }

    public void setAsText(String text) throws IllegalArgumentException {
            for (int i = 0; i < tagStrings.length; i++) {
                // Matching is exact and case-sensitive: "imapConnect" finds index 2 and stores 2,
                // while "imapconnect" falls through to the exception. Null text throws
                // NullPointerException here.
                if (text.equals(tagStrings[i])) {
                    setValue(new Integer(tagValues[i]));
                    return;
                }
            }

            throw new IllegalArgumentException("bad property value");
    }
}
