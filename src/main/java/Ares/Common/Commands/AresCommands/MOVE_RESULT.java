package Ares.Common.Commands.AresCommands;

import Ares.Common.Commands.SurroundResult;
import Ares.Common.World.Info.SurroundInfo;

/**
 * Result of the agent's last MOVE: its energy afterwards and the grids around it.
 */
@SuppressWarnings("serial")
public class MOVE_RESULT extends SurroundResult
{
    public MOVE_RESULT(int energy_level, SurroundInfo surround_info)
    {
        super(energy_level, surround_info);
    }
}
