/*
 * Holds one count as an Ares command; toString writes the wire text, which
 * AresParser.parseAresCommand reads back through its integer reader.
 */
package Ares.Common.Commands.AresCommands;

import Ares.Common.Commands.AresCommand;

/**
 * Says how many FWD_MESSAGEs follow before MESSAGES_END. Wire form MESSAGES_START(n).
 */
@SuppressWarnings("serial")
public class MESSAGES_START extends AresCommand
{
    private int number_of_messages;

    public MESSAGES_START(int number_of_messages)
    {
        this.number_of_messages = number_of_messages;
    }

    public int getNumberOfMessages()
    {
        return number_of_messages;
    }

    @Override
    public String toString()
    {
        // A count of 2 gives MESSAGES_START(2); Command's equality and hashing are derived from
        // this text.
        return String.format("MESSAGES_START(%d)", number_of_messages);
    }
}
