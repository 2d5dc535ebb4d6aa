package Ares.Common.Commands.AresCommands;

import Ares.Common.Commands.AresCommand;
import Ares.Common.World.Info.SurroundInfo;

/**
 * Result of the agent's last SAVE_SURV: its energy afterwards and the grids around it. Wire form
 * SAVE_SURV_RESULT(energy,SURROUND_INFO(...)).
 */
@SuppressWarnings("serial")
public class SAVE_SURV_RESULT extends AresCommand
{
    private int energy_level;
    private SurroundInfo surround_info;

    public SAVE_SURV_RESULT(int energy_level, SurroundInfo surround_info)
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
        return String.format("SAVE_SURV_RESULT(%d,%s)", energy_level, surround_info);
    }
}
