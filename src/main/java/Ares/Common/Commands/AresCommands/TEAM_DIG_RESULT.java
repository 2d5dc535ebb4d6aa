package Ares.Common.Commands.AresCommands;

import Ares.Common.Commands.AresCommand;
import Ares.Common.World.Info.SurroundInfo;

/**
 * Result of the agent's last TEAM_DIG: its energy afterwards and the grids around it. Wire form
 * TEAM_DIG_RESULT(energy,SURROUND_INFO(...)).
 */
@SuppressWarnings("serial")
public class TEAM_DIG_RESULT extends AresCommand
{
    private int energy_level;
    private SurroundInfo surround_info;

    public TEAM_DIG_RESULT(int energy_level, SurroundInfo surround_info)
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
        return String.format("TEAM_DIG_RESULT(%d,%s)", energy_level, surround_info);
    }
}
