/*
 * Checks small rules of the world model. Location.add returns a new location and leaves the
 * original unchanged, and valid accepts rows 0 to rows-1 and columns 0 to cols-1. A Grid's layers
 * behave as a stack. Survivors and survivor groups count as dead once their energy runs out.
 */
package Ares.Common.World;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Ares.Common.Location;
import Ares.Common.World.Objects.Rubble;
import Ares.Common.World.Objects.Survivor;
import Ares.Common.World.Objects.SurvivorGroup;

import org.junit.Test;

public class ModelRulesTest
{
    @Test
    public void locationAddLeavesTheOriginalAndValidChecksBounds()
    {
        Location location = new Location(2, 3);
        assertEquals(new Location(1, 4), location.add(-1, 1));
        assertEquals(new Location(2, 3), location);

        // With 3 rows and 4 columns, (2,3) is the last cell inside, and (3,0), (0,4) and (-1,0)
        // each step just outside one edge.
        assertTrue(new Location(0, 0).valid(3, 4));
        assertTrue(new Location(2, 3).valid(3, 4));
        assertFalse(new Location(3, 0).valid(3, 4));
        assertFalse(new Location(0, 4).valid(3, 4));
        assertFalse(new Location(-1, 0).valid(3, 4));
    }

    @Test
    public void topLayerIsTheLastAddedAndNullWhenEmpty()
    {
        Grid grid = new Grid(0, 0);
        assertNull(grid.getTopLayer());

        Survivor survivor = new Survivor(0, 80, 5, 5, 5);
        Rubble rubble = new Rubble(0, 3, 2);
        // The rubble is added after the survivor, so it covers it and is removed first.
        grid.addLayer(survivor);
        grid.addLayer(rubble);
        assertSame(rubble, grid.getTopLayer());

        assertSame(rubble, grid.removeTopLayer());
        assertSame(survivor, grid.getTopLayer());
        grid.removeTopLayer();
        // Removing from an empty grid returns null instead of throwing.
        assertNull(grid.removeTopLayer());
    }

    @Test
    public void survivorsDieWhenTheirEnergyIsGone()
    {
        Survivor survivor = new Survivor(0, 10, 5, 5, 5);
        // 10 - 9 leaves 1, so the survivor is still alive. The next 5 would go below zero, but the
        // level stops at 0 and the survivor is dead.
        survivor.removeEnergy(9);
        assertTrue(survivor.isAlive());
        survivor.removeEnergy(5);
        assertTrue(survivor.isDead());
        assertEquals(0, survivor.getEnergyLevel());

        SurvivorGroup group = new SurvivorGroup(0, 1, 3);
        assertTrue(group.isAlive());
        // Taking 1 energy from this group is enough to make it dead.
        group.removeEnergy(1);
        assertTrue(group.isDead());
    }
}
