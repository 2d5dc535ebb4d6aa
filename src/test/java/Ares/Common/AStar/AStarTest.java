/*
 * Builds small open grid worlds and checks the two route searches in AStar: getAStarDistance
 * counts steps and getAStarCost adds move costs. Each route comes back as a list of Directions,
 * which walk replays from the start to confirm where it ends and that it never enters a burning or
 * killer grid. The last test covers the one-element answers: STAY_PUT when there is nothing to do,
 * UNKNOWN when no route exists.
 */
package Ares.Common.AStar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import Ares.Common.Direction;
import Ares.Common.Location;
import Ares.Common.World.Grid;
import Ares.Common.World.World;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AStarTest
{
    /**
     * Every grid is a fresh Grid(r, c) with no fire, no killer and no cost set by the test.
     */
    private static World world(int rows, int cols)
    {
        Grid[][] grids = new Grid[rows][cols];
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++)
                grids[r][c] = new Grid(r, c);
        return new World(grids);
    }

    /** Follows the directions, checks no step enters fire or a killer, and returns the end. */
    private static Location walk(World world, Location from, List<Direction> path)
    {
        Location at = from;
        for (Direction d : path)
        {
            // add returns a new Location, so at must be reassigned at each step.
            at = at.add(d.getRowInc(), d.getColInc());
            Grid grid = world.getGridAt(at);
            assertFalse(grid.isOnFire() || grid.isKiller());
        }
        return at;
    }

    @Test
    public void routesAroundFireAndKillerGrids()
    {
        World world = world(3, 3);
        // With (0,1) and (1,1) blocked, the shortest safe route uses diagonals through (1,0),
        // (2,1) and (1,2) to reach (0,2): four steps.
        world.getGridAt(new Location(1, 1)).setOnFire();
        world.getGridAt(new Location(0, 1)).setKiller();
        Location from = new Location(0, 0), to = new Location(0, 2);

        List<Direction> path = AStar.getAStarDistance(world, from, to);

        assertEquals(to, walk(world, from, path));
        assertEquals(4, path.size());
    }

    @Test
    public void costRouteTakesTheCheaperLongerWay()
    {
        World world = world(3, 3);
        // Both direct two-step routes cross a cost-50 grid, while the four-step route through
        // (1,0), (2,1) and (1,2) avoids them.
        world.getGridAt(new Location(0, 1)).setMoveCost(50);
        world.getGridAt(new Location(1, 1)).setMoveCost(50);
        Location from = new Location(0, 0), to = new Location(0, 2);

        List<Direction> shortest = AStar.getAStarDistance(world, from, to);
        List<Direction> cheapest = AStar.getAStarCost(world, from, to);

        assertEquals(2, shortest.size());
        assertEquals(to, walk(world, from, cheapest));
        assertEquals(4, cheapest.size());
    }

    @Test
    public void staysPutOrReportsUnknownWhenThereIsNoRoute()
    {
        World world = world(3, 3);
        Location corner = new Location(2, 2);

        // A goal equal to the start, or a goal off the 3x3 map such as (3,0), yields a single
        // STAY_PUT.
        assertEquals(Arrays.asList(Direction.STAY_PUT), AStar.getAStarCost(world, corner, corner));
        assertEquals(Arrays.asList(Direction.STAY_PUT), AStar.getAStarCost(world, corner, new Location(3, 0)));

        // (1,1), (1,2) and (2,1) are all the neighbours of the corner (2,2), so once they burn or
        // kill there is no route into it.
        world.getGridAt(new Location(1, 1)).setOnFire();
        world.getGridAt(new Location(1, 2)).setOnFire();
        world.getGridAt(new Location(2, 1)).setKiller();
        assertEquals(Arrays.asList(Direction.UNKNOWN), AStar.getAStarDistance(world, new Location(0, 0), corner));
    }
}
