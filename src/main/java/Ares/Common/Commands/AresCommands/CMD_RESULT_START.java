/*
 * Holds one count as an Ares command; toString writes the wire text, which
 * AresParser.parseAresCommand reads back through its integer reader.
 */
package Ares.Common.Commands.AresCommands;

import Ares.Common.Commands.AresCommand;

/**
 * Says how many results follow before CMD_RESULT_END. Wire form CMD_RESULT_START(n).
 */
@SuppressWarnings("serial")
public class CMD_RESULT_START extends AresCommand
{
    private int number_of_results;

    public CMD_RESULT_START(int number_of_results)
    {
        this.number_of_results = number_of_results;
    }

    public int getNumberOfResults()
    {
        return number_of_results;
    }

    @Override
    public String toString()
    {
        // A count of 3 gives CMD_RESULT_START(3); Command's equality and hashing are derived from
        // this text.
        return String.format("CMD_RESULT_START(%d)", number_of_results);
    }
}
