package Ares.Common.World.Info;

import Ares.Common.Direction;

/**
 * The grids around an agent: one GridInfo for each direction from STAY_PUT (the agent's own grid)
 * to NORTH_WEST. A direction that leads off the world holds an empty GridInfo.
 */
public class SurroundInfo
{
    private GridInfo[] surround_info;

    public SurroundInfo()
    {
        surround_info = new GridInfo[Direction.UNKNOWN.getIndex()];
        for (int i = 0; i < surround_info.length; i++)
            surround_info[i] = new GridInfo();
    }

    public GridInfo getGridInfo(Direction direction)
    {
        return surround_info[direction.getIndex()];
    }

    public void setGridInfo(Direction direction, GridInfo grid_info)
    {
        surround_info[direction.getIndex()] = grid_info;
    }

    /**
     * Wire form SURROUND_INFO(grid_info,...), one GridInfo per direction from STAY_PUT to
     * NORTH_WEST.
     */
    @Override
    public String toString()
    {
        StringBuilder s = new StringBuilder("SURROUND_INFO(");
        for (int i = 0; i < surround_info.length; i++)
            s.append(i == 0 ? "" : ",").append(surround_info[i]);
        return s.append(')').toString();
    }
}
