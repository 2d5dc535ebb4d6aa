/*
 * Command subclass that carries no data and only prints as MESSAGES_END.
 */
package Ares.Common.Commands.AresCommands;

import Ares.Common.Commands.AresCommand;

public class MESSAGES_END extends AresCommand
{
    @Override
    public String toString()
    {
        return "MESSAGES_END";
    }
}
