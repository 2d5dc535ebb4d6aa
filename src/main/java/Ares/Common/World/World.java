package Ares.Common.World;

import Ares.Common.Direction;
import Ares.Common.Location;

/**
 * The table of grids, indexed [row][col].
 */
public class World
{
    private Grid[][] grids;

    public World(Grid[][] grids)
    {
        this.grids = grids;
    }

    public int getRows()
    {
        return grids.length;
    }

    public int getCols()
    {
        return grids.length == 0 ? 0 : grids[0].length;
    }

    /**
     * The grid at the location, or null when it lies off the world.
     */
    public Grid getGridAt(Location location)
    {
        if (location == null || !location.valid(getRows(), getCols()))
            return null;
        return grids[location.getRow()][location.getCol()];
    }

    /**
     * The grid one step from the location in the direction, or null when there is none.
     */
    public Grid getGridNeighbours(Direction direction, Location location)
    {
        return getGridAt(location.add(direction.getRowInc(), direction.getColInc()));
    }
}
