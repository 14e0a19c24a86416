/*
 * Wraps a mutable int counter that starts at a given value and only increments.
 */
package teltetix;

class Index {
   private int i;

   Index(int initialValue) {
      i = initialValue;
   }

   void increment() {
      i++;
   }

   int value() {
      return i;
   }
}
