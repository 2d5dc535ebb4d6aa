package Ares.Common;

/**
 * The moves an agent can make, with their row and column increments. Rows grow southwards and
 * columns eastwards. STAY_PUT and UNKNOWN do not move; the index gives the fixed order that path
 * finding breaks ties with.
 */
public enum Direction
{
    STAY_PUT(0, 0, 0),
    NORTH(-1, 0, 1),
    NORTH_EAST(-1, 1, 2),
    EAST(0, 1, 3),
    SOUTH_EAST(1, 1, 4),
    SOUTH(1, 0, 5),
    SOUTH_WEST(1, -1, 6),
    WEST(0, -1, 7),
    NORTH_WEST(-1, -1, 8),
    UNKNOWN(0, 0, 9);

    private final int row_inc;
    private final int col_inc;
    private final int index;

    Direction(int row_inc, int col_inc, int index)
    {
        this.row_inc = row_inc;
        this.col_inc = col_inc;
        this.index = index;
    }

    public int getRowInc()
    {
        return row_inc;
    }

    public int getColInc()
    {
        return col_inc;
    }

    public int getIndex()
    {
        return index;
    }

    /**
     * One of the eight real moves, never STAY_PUT or UNKNOWN.
     */
    public static Direction getRandomDirection()
    {
        return values()[Utility.randomInRange(NORTH.index, NORTH_WEST.index)];
    }
}
