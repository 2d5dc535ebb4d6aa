/*
 * Command subclass that carries no data and only prints as ROUND_END.
 */
package Ares.Common.Commands.AresCommands;

import Ares.Common.Commands.AresCommand;

public class ROUND_END extends AresCommand
{
    @Override
    public String toString()
    {
        return "ROUND_END";
    }
}
