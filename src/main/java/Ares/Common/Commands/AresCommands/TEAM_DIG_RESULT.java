package Ares.Common.Commands.AresCommands;

import Ares.Common.Commands.SurroundResult;
import Ares.Common.World.Info.SurroundInfo;

/**
 * Result of the agent's last TEAM_DIG: its energy afterwards and the grids around it.
 */
@SuppressWarnings("serial")
public class TEAM_DIG_RESULT extends SurroundResult
{
    public TEAM_DIG_RESULT(int energy_level, SurroundInfo surround_info)
    {
        super(energy_level, surround_info);
    }
}
