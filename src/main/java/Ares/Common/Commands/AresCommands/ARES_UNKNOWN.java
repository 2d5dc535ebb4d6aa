/*
 * Command subclass that carries no data and only prints as UNKNOWN.
 */
package Ares.Common.Commands.AresCommands;

import Ares.Common.Commands.AresCommand;

public class ARES_UNKNOWN extends AresCommand
{
    @Override
    public String toString()
    {
        return "UNKNOWN";
    }
}
