/*
 * Declares an empty package-private class with no fields or methods.
 */
package teltetix;

class CUDPPort$1 {}
