/*
 * Command subclass that carries no data and only prints as DEATH_CARD.
 */
package Ares.Common.Commands.AresCommands;

import Ares.Common.Commands.AresCommand;

public class DEATH_CARD extends AresCommand
{
    @Override
    public String toString()
    {
        return "DEATH_CARD";
    }
}
