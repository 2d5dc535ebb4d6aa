package Ares.AgentControl.Network;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Socket to Agent.
 *
 */
public class AgentSocket
{
  /**
   * A null socket means no agent is connected; disconnect() sets it back to null.
   */
  private Socket socket;
  private BufferedInputStream in;
  private BufferedOutputStream out;

  /**
   * Handed between sendMessage() and its Sender thread, which reports back through the two flags.
   */
  private String send_message;
  private volatile boolean send_success;
  private volatile boolean send_exception;

  /**
   * Connect a Socket for agent.
   *
   * @param server_socket
   * @throws AgentSocketException
   */
  public void connect(ServerSocket server_socket) throws AgentSocketException
  {
    try
    {
      // Blocks until an agent connects. Any failure, including the server socket's own timeout,
      // becomes AgentSocketException.
      socket = server_socket.accept();
      in = new BufferedInputStream(socket.getInputStream());
      out = new BufferedOutputStream(socket.getOutputStream());
    }
    catch (Throwable th)
    {
      throw new AgentSocketException("Unable to connect Ares to agent.");
    }
  }

  /**
   * Disconnect from agent.
   *
   */
  public void disconnect()
  {
    try
    {
      if (socket != null)
      {
        // Streams are closed before the socket. Nulling the socket makes repeated calls no-ops.
        // Close errors are ignored.
        in.close();
        out.close();
        socket.close();
        socket = null;
      }
    }
    catch (Throwable th)
    {
    }
  }

  @Override
  public void finalize()
  {
    try
    {
      super.finalize();
      disconnect();
    }
    catch (Throwable th)
    {
    }
  }

  /**
   * Read message from agent with a timeout.
   *
   * @param timeout
   * @return
   * @throws AgentSocketException
   * @throws AgentCrashedException
   */
  public String readMessage(int timeout) throws AgentSocketException, AgentCrashedException
  {
    // Returns null when the timeout expires. An agent that is no longer connected (a failed send
    // disconnects it) has crashed.
    if (socket == null)
      throw new AgentCrashedException("Agent is not connected.");
    // The timeout covers this read only. readMessage() always resets it to 0, which means no
    // timeout.
    setTimeout(timeout);
    return readMessage();
  }
  
  /**
   * Read message from agent without a timeout.
   *
   * @return String.
   *
   * @throws AgentSocketException
   * @throws AgentCrashedException
   */
  public String readMessage() throws AgentSocketException, AgentCrashedException
  {
    String message = null;
    try
    {
      byte[] size_buffer = new byte[4];
      // Marks the start of the message so that a timeout part way through can give its bytes back.
      in.mark(Integer.MAX_VALUE);
      // Frame layout: a 4-byte little-endian length that counts the trailing 0 byte, then the
      // payload, then 0. For example, "MOVE" arrives as 05 00 00 00 'M' 'O' 'V' 'E' 00.
      if (in.readNBytes(size_buffer, 0, size_buffer.length) == size_buffer.length)
      {
        int size = (size_buffer[0] & 0xff) +
                  ((size_buffer[1] & 0xff) << 8) +
                  ((size_buffer[2] & 0xff) << 16) +
                  ((size_buffer[3] & 0xff) << 24);
        // Drops the terminator from the count. A length of 0 gives -1 and is rejected.
        size--;
        if (size < 0)
          throw new AgentSocketException("Invalid message length.");
        // Grow the message as its bytes arrive instead of reserving the announced size up front.
        byte[] chunk = new byte[Math.min(size, 8192)];
        ByteArrayOutputStream message_stream = new ByteArrayOutputStream(chunk.length);
        int remaining = size;
        while (remaining > 0)
        {
          int count = Math.min(remaining, chunk.length);
          // readNBytes waits for all count bytes, however many segments they arrive in; fewer
          // means the stream ended, and the message is truncated.
          if (in.readNBytes(chunk, 0, count) != count)
            throw new AgentSocketException("Message is shorter than expected.");
          message_stream.write(chunk, 0, count);
          remaining -= count;
        }
        // Read the terminating 0-byte, too.
        if (in.read(size_buffer, 0, 1) == 1)
          message = (new String(message_stream.toByteArray())).trim();
        else
          throw new AgentSocketException("Message is shorter than expected.");
      }
      else
        throw new AgentSocketException("Couldn't read message length.");
    }
    catch (SocketTimeoutException ste)
    {
      // A timeout is not an error; the caller receives null. The bytes of a message already begun
      // go back to the stream for the next read.
      resetTimeout();
      try
      {
        in.reset();
      }
      catch (IOException ex)
      {
      }
      return null;
    }
    catch (Throwable th)
    {
      // Every other failure, including the framing errors above, is reported as a crashed agent.
      resetTimeout();
      throw new AgentCrashedException(th.getMessage());
    }
    resetTimeout();
    return message;
  }

  /**
   * Send message to agent.
   *
   * @throws AgentSocketException, AgentCrashedException
   */
  public void sendMessage(String message) throws AgentSocketException, AgentCrashedException
  {
    if (socket != null)
    {
      send_message = message;
      send_success = false;
      send_exception = false;
      // The write runs on its own thread so a blocked TCP write cannot stall the caller longer
      // than the 100 ms join.
      Sender sender = new Sender();
      sender.start();
      try
      {
        sender.join(100);
      }
      catch (InterruptedException ex)
      {
      }
      sender.interrupt();
      // A thrown write error gives AgentSocketException. A write still unfinished after 100 ms
      // gives AgentCrashedException. Both disconnect first.
      if (send_exception)
      {
        disconnect();
        throw new AgentSocketException("Unable to send message to agent due to terminal exception, disconnecting from agent.");
      }
      if (!send_success)
      {
        disconnect();
        throw new AgentCrashedException("Unable to send message to agent due to terminal TCP buffer output stream write block, disconnecting from agent.");
      }
    }
  }

  private void setTimeout(int timeout)
  {
    try
    {
      socket.setSoTimeout(timeout);
    }
    catch (Throwable th)
    {
    }
  }

  private void resetTimeout()
  {
    try
    {
      socket.setSoTimeout(0);
    }
    catch (Throwable th)
    {
    }
  }

  /**
   * Agent sender thread for guaranteed forward progress.
   *
   */
  private class Sender extends Thread
  {
    @Override
    public void run()
    {
      try
      {
        byte[] size_buffer = new byte[4];
        // The length written is the ASCII byte count plus one for the 0 terminator that
        // readMessage() expects.
        byte[] message_buffer = send_message.getBytes("US-ASCII");
        int size = message_buffer.length+1;
        size_buffer[0] = (byte) (size & 0xff);
        size_buffer[1] = (byte) ((size >> 8) & 0xff);
        size_buffer[2] = (byte) ((size >> 16) & 0xff);
        size_buffer[3] = (byte) ((size >> 24) & 0xff);
        out.write(size_buffer);
        out.write(message_buffer);
        out.write((byte) 0);
        out.flush();
        send_success = true;
      }
      catch (Throwable th)
      {
        send_exception = true;
      }
    }
  }
}
