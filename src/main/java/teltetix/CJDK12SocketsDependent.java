/*
 * Socket helpers that CJDKIndependent picks whenever the version does not start with 1.0 or 1.1.
 * Each method passes straight through to the matching java.net call, covering stream and datagram
 * buffer sizes, datagram connect, integer TTL and packet data slices.
 */
package teltetix;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.SocketException;

class CJDK12SocketsDependent extends CJDKSocketsIndependent
{
   /**
    * The size is only a hint to the platform, so the getter below may report a different value.
    */
   void socketSetReceiveBufferSize(Socket value, int size) throws SocketException { value.setReceiveBufferSize(size); }
   int socketGetReceiveBufferSize(Socket value) throws SocketException { return value.getReceiveBufferSize(); }
   void socketSetSendBufferSize(Socket value, int size) throws SocketException { value.setSendBufferSize(size); }
   int socketGetSendBufferSize(Socket value) throws SocketException { return value.getSendBufferSize(); }
   /**
    * Restricts the datagram socket to this one remote address and port.
    */
   void datagramSocketConnect(DatagramSocket value, InetAddress address, int port) throws IllegalArgumentException, SecurityException { value.connect(address, port); }
   void datagramSocketSetReceiveBufferSize(DatagramSocket value, int size) throws SocketException { value.setReceiveBufferSize(size); }
   int datagramSocketGetReceiveBufferSize(DatagramSocket value) throws SocketException { return value.getReceiveBufferSize(); }
   void datagramSocketSetSendBufferSize(DatagramSocket value, int size) throws SocketException { value.setSendBufferSize(size); }
   int datagramSocketGetSendBufferSize(DatagramSocket value) throws SocketException { return value.getSendBufferSize(); }
   void multicastSocketSetTimeToLive(MulticastSocket value, int ttl) throws IOException { value.setTimeToLive(ttl); }
   int multicastSocketGetTimeToLive(MulticastSocket value) throws IOException { return value.getTimeToLive(); }
   /**
    * Gives the packet the caller's array with its offset, instead of copying the slice as the 1.1
    * helper does.
    */
   void setData(DatagramPacket packet, byte[] data, int offset, int length) { packet.setData(data, offset, length); }
}
