/*
 * Splits one IMAP response string into tokens. Each nextToken call reads from index and advances
 * it past the token and one following space. Literals and quoted strings come back without their
 * delimiters, and parenthesized lists come back whole, parentheses included, to be tokenized
 * again.
 */
package teltetix;

class ImapTokenizer {
   private static final char openParTag = '(';
   private static final char closeParTag = ')';
   private static final char spaceTag = ' ';
   private static final char openSwirlTag = '{';
   private static final char closeSwirlTag = '}';
   private static final char quoteTag = '"';

   private static final String eol = "\r\n";

   private String imapString;
   private int index = 0;
   private int length;

   ImapTokenizer
   (
      String imapString
   ) {
      this.imapString = imapString;
      length = imapString.length();
   }

   ImapTokenizer
   (
      String imapString,
      boolean isListString
   ) {
      // Drops the first and last characters, such as a list's outer parentheses, so the input
      // needs at least two characters.
      this(imapString.substring(1, imapString.length() - 1));
   }

   String nextToken() {
      try {
         int nextIndex, startIndex = index ;
         char nextChar = imapString.charAt(index++);
         if (nextChar == openSwirlTag) { // it's a literal
            int closeIndex = imapString.indexOf(closeSwirlTag, index) ;
            int size = CIMAP.tryParseInt(imapString.substring(startIndex + 1, closeIndex)) ;
            // For "{3}\r\nabc x", closeIndex is 2 and size is 3, so index becomes 2+1+2+3=8, "abc"
            // is returned, and the space moves index to 9.
            index = closeIndex + 1 + eol.length() + size ;
            int endIndex = index ;
            if(index < length && imapString.charAt(index) == spaceTag)
               ++index ;
            return imapString.substring(closeIndex + 1 + eol.length(), endIndex) ;
         }
         else if (nextChar == quoteTag) {// it's a quoted string
            nextIndex = imapString.indexOf(quoteTag, index);
            // Skips the closing quote and one separator, so "ab" c yields ab and the next token
            // starts at c.
            index = nextIndex + 2;
            return imapString.substring(startIndex + 1, index - 2);
         }
         else if (nextChar == openParTag) { // it's a list of items
            // Counts nesting depth and skips quoted strings and literals, so parentheses inside
            // them do not end the list.
            int stackCount = 1;
            while (index < length
               && (nextChar = imapString.charAt(index++)) != -1) {
               if (nextChar == closeParTag) {
                  stackCount--;
               }
               else if (nextChar == openParTag) {
                  stackCount++;
               }
               else if (nextChar == quoteTag) {
                  index = imapString.indexOf(quoteTag, index) + 1;
                  if (index == 0) // no closing quote
                     throw new IndexOutOfBoundsException();
               }
               else if (nextChar == openSwirlTag) {
                  int closeIndex = imapString.indexOf(closeSwirlTag, index) ;
                  int size = CIMAP.tryParseInt(imapString.substring(index, closeIndex)) ;
                  index = closeIndex + 1 + eol.length() + size ;
               }
               if (stackCount == 0) {
                  break;
               }
            }
            int endIndex = index ;
            if(index < length && imapString.charAt(index) == spaceTag)
               ++index ;
            return imapString.substring(startIndex, endIndex);
         }
         else { // ... regular string or atom
            index = imapString.indexOf(spaceTag, index) + 1;
            // With no trailing space, length+1 makes the substring end at length and stops
            // hasMoreTokens.
            if (index == 0) // last token: no trailing space
               index = length + 1;
            return imapString.substring(startIndex, index - 1);
         }
      }
      catch (IndexOutOfBoundsException e) {
         // Reading past the end, or hitting an unclosed quote or brace, yields "" and ends
         // tokenizing.
         index = length; // to prevent trying for more tokens
         return "";
      }
   }

   String lastToken() {
      // Returns the text between the last two quotes, so ... "/" "INBOX" yields INBOX.
      int endIndex = imapString.lastIndexOf(quoteTag);
      int startIndex = imapString.lastIndexOf(quoteTag, endIndex-1);
      try {
         return imapString.substring(startIndex + 1, endIndex);
      }
      catch (IndexOutOfBoundsException e) {
         return ""; // no error when there are no tokens
      }
   }

   boolean hasMoreTokens() {
      return index < length;
   }
}
