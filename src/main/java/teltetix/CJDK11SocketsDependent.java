/*
 * Java 1.1 socket helpers: buffer-size getters report a fixed 2048, TTL goes through the
 * byte-based API, and packets get a copied slice.
 */
package teltetix;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.SocketException;

class CJDK11SocketsDependent extends CJDKSocketsIndependent
{
   int socketGetReceiveBufferSize(Socket value) throws SocketException { return 2048; }
   int socketGetSendBufferSize(Socket value) throws SocketException { return 2048; }
   /**
    * Casting keeps only the low 8 bits, so a ttl of 256 becomes 0.
    */
   void multicastSocketSetTimeToLive(MulticastSocket value, int ttl) throws IOException { value.setTTL((byte) ttl); }
   /**
    * Masks the signed byte back to 0–255, so a stored byte of -1 reads as 255.
    */
   int multicastSocketGetTimeToLive(MulticastSocket value) throws IOException { return value.getTTL() & 0xFF; }
   void setData(DatagramPacket packet, byte[] data, int offset, int length) {
     byte[] copy = new byte[length];
     System.arraycopy(data, offset, copy, 0, length);
     packet.setData(copy);
     packet.setLength(length);
   }
}
