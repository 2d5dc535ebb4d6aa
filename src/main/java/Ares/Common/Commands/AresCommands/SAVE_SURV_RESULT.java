package Ares.Common.Commands.AresCommands;

import Ares.Common.Commands.SurroundResult;
import Ares.Common.World.Info.SurroundInfo;

/**
 * Result of the agent's last SAVE_SURV: its energy afterwards and the grids around it.
 */
@SuppressWarnings("serial")
public class SAVE_SURV_RESULT extends SurroundResult
{
    public SAVE_SURV_RESULT(int energy_level, SurroundInfo surround_info)
    {
        super(energy_level, surround_info);
    }
}
