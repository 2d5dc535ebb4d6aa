package Ares.Common.Commands.AresCommands;

import Ares.Common.Commands.AresCommand;
import Ares.Common.World.Info.SurroundInfo;

/**
 * Result of the agent's last MOVE: its energy afterwards and the grids around it. Wire form
 * MOVE_RESULT(energy,SURROUND_INFO(...)).
 */
@SuppressWarnings("serial")
public class MOVE_RESULT extends AresCommand
{
    private int energy_level;
    private SurroundInfo surround_info;

    public MOVE_RESULT(int energy_level, SurroundInfo surround_info)
    {
        this.energy_level = energy_level;
        this.surround_info = surround_info;
    }

    public int getEnergyLevel()
    {
        return energy_level;
    }

    public SurroundInfo getSurroundInfo()
    {
        return surround_info;
    }

    @Override
    public String toString()
    {
        return String.format("MOVE_RESULT(%d,%s)", energy_level, surround_info);
    }
}
