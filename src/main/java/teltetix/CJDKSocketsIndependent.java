/*
 * No-op base for the socket helpers: setters and connect do nothing and getters return 0.
 * CJDKIndependent falls back to a plain instance when loading a version-specific subclass throws,
 * and the subclasses override the methods they support.
 */
package teltetix;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.SocketException;

class CJDKSocketsIndependent
{
   void socketSetReceiveBufferSize(Socket value, int size) throws SocketException {}
   int socketGetReceiveBufferSize(Socket value) throws SocketException { return 0;  }
   void socketSetSendBufferSize(Socket value, int size) throws SocketException {}
   int socketGetSendBufferSize(Socket value) throws SocketException { return 0; }
   /**
    * Leaves the socket unconnected, so the target address still has to come from each packet.
    */
   void datagramSocketConnect(DatagramSocket value, InetAddress address, int port) throws IllegalArgumentException, SecurityException {}
   void datagramSocketSetReceiveBufferSize(DatagramSocket value, int size) throws SocketException { }
   int datagramSocketGetReceiveBufferSize(DatagramSocket value) throws SocketException { return 0;  }
   void datagramSocketSetSendBufferSize(DatagramSocket value, int size) throws SocketException { }
   int datagramSocketGetSendBufferSize(DatagramSocket value) throws SocketException { return 0; }
   /**
    * The parameter named size carries the time-to-live value in the subclasses.
    */
   void multicastSocketSetTimeToLive(MulticastSocket value, int size) throws IOException {}
   int multicastSocketGetTimeToLive(MulticastSocket value) throws IOException { return 0;  }
   void setData(DatagramPacket packet, byte[] data, int offset, int length) { }
}
