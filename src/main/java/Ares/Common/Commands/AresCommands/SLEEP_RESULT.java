package Ares.Common.Commands.AresCommands;

import Ares.Common.Commands.AresCommand;

/**
 * Result of the agent's last SLEEP: whether it could sleep there, and its energy afterwards. Wire
 * form SLEEP_RESULT(true|false,energy).
 */
@SuppressWarnings("serial")
public class SLEEP_RESULT extends AresCommand
{
    private boolean success;
    private int energy_level;

    public SLEEP_RESULT(boolean success, int energy_level)
    {
        this.success = success;
        this.energy_level = energy_level;
    }

    public boolean wasSuccessful()
    {
        return success;
    }

    public int getEnergyLevel()
    {
        return energy_level;
    }

    @Override
    public String toString()
    {
        return String.format("SLEEP_RESULT(%b,%d)", success, energy_level);
    }
}
