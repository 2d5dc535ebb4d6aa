/*
 * Command subclass that carries no data and only prints as ROUND_START.
 */
package Ares.Common.Commands.AresCommands;

import Ares.Common.Commands.AresCommand;

public class ROUND_START extends AresCommand
{
    @Override
    public String toString()
    {
        return "ROUND_START";
    }
}
