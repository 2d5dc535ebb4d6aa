package Ares.Common.Commands;

import Ares.Common.World.Info.SurroundInfo;

/**
 * Base of the results that report the agent's energy afterwards and the grids around it
 * (MOVE_RESULT, TEAM_DIG_RESULT, SAVE_SURV_RESULT). Wire form NAME(energy,SURROUND_INFO(...)),
 * NAME being the class name.
 */
@SuppressWarnings("serial")
public abstract class SurroundResult extends AresCommand
{
    private int energy_level;
    private SurroundInfo surround_info;

    protected SurroundResult(int energy_level, SurroundInfo surround_info)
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
        return String.format("%s(%d,%s)", getClass().getSimpleName(), energy_level, surround_info);
    }
}
