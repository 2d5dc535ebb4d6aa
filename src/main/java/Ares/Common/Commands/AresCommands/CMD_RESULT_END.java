/*
 * Command subclass that carries no data and only prints as CMD_RESULT_END.
 */
package Ares.Common.Commands.AresCommands;

import Ares.Common.Commands.AresCommand;

public class CMD_RESULT_END extends AresCommand
{
    @Override
    public String toString()
    {
        return "CMD_RESULT_END";
    }
}
