package Ares.Common;

/**
 * A row and column in the world. Equal by value; (-1,-1) stands for "no location".
 */
public class Location implements Cloneable
{
    private int row;
    private int col;

    public Location(int row, int col)
    {
        this.row = row;
        this.col = col;
    }

    public int getRow()
    {
        return row;
    }

    public int getCol()
    {
        return col;
    }

    public void setRow(int row)
    {
        this.row = row;
    }

    public void setCol(int col)
    {
        this.col = col;
    }

    /**
     * Returns the offset location as a new object; this one is left unchanged.
     */
    public Location add(int row_inc, int col_inc)
    {
        return new Location(row + row_inc, col + col_inc);
    }

    /**
     * True when the location lies inside a world of the given rows and columns.
     */
    public boolean valid(int rows, int cols)
    {
        return row >= 0 && col >= 0 && row < rows && col < cols;
    }

    @Override
    public Location clone()
    {
        return new Location(row, col);
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof Location)
        {
            Location location = (Location)object;
            return location.row == row && location.col == col;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return 31 * row + col;
    }

    /**
     * Replay and wire form "(row,col)", with no spaces.
     */
    public String procString()
    {
        return String.format("(%d,%d)", row, col);
    }

    @Override
    public String toString()
    {
        return procString();
    }
}
