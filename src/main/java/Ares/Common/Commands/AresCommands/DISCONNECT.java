/*
 * Command subclass that carries no data and only prints as DISCONNECT.
 */
package Ares.Common.Commands.AresCommands;

import Ares.Common.Commands.AresCommand;

public class DISCONNECT extends AresCommand
{
    @Override
    public String toString()
    {
        return "DISCONNECT";
    }
}
