package Ares;

import Ares.Common.Commands.AgentCommand;
import Ares.Common.Commands.AgentCommands.CONNECT;
import Ares.Common.Commands.AgentCommands.END_TURN;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A bare agent for tests: it talks to the server on port 6001 with the server's framing (a 4-byte
 * little-endian length of payload + 1, the US-ASCII payload, a 0 byte) and sends commands as their
 * toString().
 */
public class TestClient implements AutoCloseable
{
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    /** The server's CONNECT_OK reply. */
    public final String connect_ok;

    /** Connects, sends CONNECT(group) and waits for the reply, so clients get IDs in the order made. */
    public TestClient(String group) throws IOException
    {
        socket = new Socket("localhost", 6001);
        socket.setSoTimeout(20000);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        send(new CONNECT(group));
        connect_ok = read();
    }

    public void send(AgentCommand command) throws IOException
    {
        send(command.toString());
    }

    public void send(String text) throws IOException
    {
        byte[] payload = text.getBytes(StandardCharsets.US_ASCII);
        int size = payload.length + 1;
        out.write(new byte[] {(byte)size, (byte)(size >> 8), (byte)(size >> 16), (byte)(size >> 24)});
        out.write(payload);
        out.write(0);
        out.flush();
    }

    /** @return The next message, or null once the server has closed the connection. */
    public String read() throws IOException
    {
        byte[] size_buffer = new byte[4];
        try
        {
            in.readFully(size_buffer);
        }
        catch(EOFException ex)
        {
            return null;
        }
        int size = (size_buffer[0] & 0xff) | (size_buffer[1] & 0xff) << 8 | (size_buffer[2] & 0xff) << 16 | (size_buffer[3] & 0xff) << 24;
        byte[] payload = new byte[size];
        in.readFully(payload);
        return new String(payload, 0, size - 1, StandardCharsets.US_ASCII);
    }

    /** @return The messages up to and including the first that starts with prefix (or up to the
     * connection's end).
     */
    public List<String> readUntil(String prefix) throws IOException
    {
        List<String> messages = new ArrayList<String>();
        String message;
        do
        {
            message = read();
            if(message != null)
                messages.add(message);
        }
        while(message != null && !message.startsWith(prefix));
        return messages;
    }

    /** Plays one turn: waits for ROUND_START, sends the action (none if null) and END_TURN.
     * @return The messages before ROUND_START, which hold the last action's result.
     */
    public String turn(AgentCommand action) throws IOException
    {
        List<String> messages = readUntil("ROUND_START");
        if(messages.isEmpty() || !messages.get(messages.size() - 1).equals("ROUND_START"))
            throw new IOException("no ROUND_START but " + messages);
        if(action != null)
            send(action);
        send(new END_TURN());
        return String.join("\n", messages);
    }

    @Override
    public void close() throws IOException
    {
        socket.close();
    }
}
