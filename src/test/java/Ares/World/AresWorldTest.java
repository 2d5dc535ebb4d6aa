/*
 * Exercises AresWorld by building worlds from a file or from text read through a BufferedReader,
 * then checking grids, agents, settings and simulator output. The first test saves a loaded world,
 * reloads it and compares every grid through a one-line summary of its getters. The second checks
 * where the reader is left after the world text and that malformed text is rejected while the
 * current world stays loaded. The third drives agent placement, moves, deaths, layer removal and
 * simulator rounds while counting observer notifications. Each test builds its own AresWorld, so
 * no state is shared between tests.
 */
package Ares.World;

import Ares.Assist.State;
import Ares.Common.AgentID;
import Ares.Common.Location;
import Ares.Common.World.Grid;
import Ares.Parsers.AresWorldFile;
import Ares.Parsers.WorldFileParser;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AresWorldTest
{
    /**
     * A fresh directory per test, removed afterwards, holds the saved world and the missing-file
     * path.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Packs every compared grid property into one string, so a single assertEquals covers a whole
     * grid and a failure shows all fields at once.
     */
    private static String describe(Grid grid)
    {
        return String.format("%s cost %d fire %b killer %b charging %b normal %b layers %s agents %s", grid.getLocation(), grid.getMoveCost(),
                grid.isOnFire(), grid.isKiller(), grid.isChargingGrid(), grid.isNormalGrid(), grid.getGridLayers(), grid.getAgentList());
    }

    @Test
    public void savedWorldLoadsBackTheSame() throws Exception
    {
        AresWorld world = new AresWorld();
        assertTrue(world.buildWorld("ExampleWorld.world", true));
        // Editing (5,5) before saving makes the round trip carry a change, not just what the
        // example file already held.
        world.getGridAt(new Location(5, 5)).setNoGrid();
        String saved = new File(folder.getRoot(), "saved.world").getPath();
        world.printWorldToFile(saved);

        AresWorld loaded = new AresWorld();
        assertTrue(loaded.buildWorld(saved, true));
        assertEquals(6, loaded.getRows());
        assertEquals(6, loaded.getCols());
        // Walks all 36 positions of the 6 by 6 world.
        for(int row = 0; row < 6; row++)
        {
            for(int col = 0; col < 6; col++)
                assertEquals(describe(world.getGridAt(new Location(row, col))), describe(loaded.getGridAt(new Location(row, col))));
        }
        // Read pairwise, the ID and GID lists give agents 1/1, 2/1 and 1/2.
        assertEquals("[1, 2, 1][1, 1, 2]", "" + loaded.getAgentIDs() + loaded.getAgentGIDs());
        assertEquals(500, loaded.getAgent(new AgentID(1, 2)).getEnergyLevel());
        assertEquals(new Location(1, 2), loaded.getAgent(new AgentID(1, 2)).getLocation());

        // Parsing both files compares the settings values carried across, not their formatting.
        AresWorldFile original = WorldFileParser.parseWorldFile("ExampleWorld.world");
        AresWorldFile copy = WorldFileParser.parseWorldFile(saved);
        assertEquals(original.agent_locations, copy.agent_locations);
        assertEquals("12345 12 8 3 500", String.format("%d %d %d %d %d", copy.random_seed, copy.high_survivor_level,
                copy.mid_survivor_level, copy.low_survivor_level, copy.initial_agent_energy));
        // The replay viewer skips to the run date by the length of this first line.
        assertTrue(new String(Files.readAllBytes(new File(saved).toPath()), StandardCharsets.US_ASCII).startsWith("Settings\n{\n"));
    }

    @Test
    public void readerStopsAtTheWorldsEnd() throws Exception
    {
        String world = "Settings { Agent ( (1,1) , (1,0) ) ; } World_Info { Size ( 2 , 3 ) ; Seed ( 1 ) ;"
                + " World_File_Levels ( High 12 , Mid 8 , Low 3 ) ; Agent_Energy ( 100 ) ; }"
                + " Grid_Types { Fire ( (0,2) ) ; } Stacks { Grid ( (1,1) , Move_Cost 3 ) { RB(2,2); SVG(50,2); } }";
        // The reader must stop right after the world's closing brace, so the next readLine returns
        // the rest of that line, " tail".
        BufferedReader in = new BufferedReader(new StringReader(world + " tail\n\nSystem Run date: now\nADD_AGT; Info(ID 1, GID 1, Eng 100):Loc(Row 1, Col 0);\n#\n"));
        AresWorld ares_world = new AresWorld();
        assertTrue(ares_world.buildWorld(in, false));
        assertEquals(" tail", in.readLine());
        assertEquals("", in.readLine());
        assertEquals("System Run date: now", in.readLine());
        // The Settings Agent entry only records start locations: no agent exists, but (1,1) maps
        // to (1,0).
        assertTrue(ares_world.getAgentIDs().isEmpty());
        assertEquals(new Location(1, 0), ares_world.getAgentLocations().get(new AgentID(1, 1)));
        assertEquals("[RB(2,2), SVG(50,2)]", "" + ares_world.getGridAt(new Location(1, 1)).getGridLayers());

        // A bad world leaves the current one as it was.
        String[] bad = {world.replace("Seed ( 1 ) ;", "Seed ( 1 )"), world.replace("RB(2,2)", "XX(2,2)"),
                world.replace("(0,2)", "(2,2)"), world.replace("SVG(50,2)", "SVG(50)"), world.substring(0, world.length() - 1)};
        // The variants drop a semicolon, use an unknown layer type, put fire at row 2 of a 2-row
        // world, give SVG one argument, and cut the final brace; the text itself is the failure
        // message.
        for(String text : bad)
            assertFalse(text, ares_world.buildWorld(new BufferedReader(new StringReader(text)), true));
        assertNull(WorldFileParser.parseWorldFile(new File(folder.getRoot(), "none.world").getPath()));
        // Three columns and fire at (0,2) show the earlier world survived every failed build.
        assertEquals(3, ares_world.getCols());
        assertTrue(ares_world.getGridAt(new Location(0, 2)).isOnFire());
    }

    @Test
    public void agentsRoundsAndState() throws Exception
    {
        AresWorld world = new AresWorld();
        // A one-element array lets the lambda count, since captured locals must be effectively
        // final.
        int[] notified = {0};
        // Adding null registers nothing: only one observer remains at the end.
        world.addObserver(null);
        world.addObserver((observable, argument) -> notified[0]++);
        assertTrue(world.buildWorld(new BufferedReader(new StringReader("Settings { } World_Info { Size ( 2 , 2 ) ; Seed ( 3 ) ;"
                + " World_File_Levels ( High 12 , Mid 8 , Low 3 ) ; Agent_Energy ( 100 ) ; }"
                + " Grid_Types { Killer ( (0,0) , (0,1) ) ; Fire ( (1,0) ) ; } Stacks { Grid ( (1,1) , Move_Cost 1 ) { SV(9,1,1,1); } }")), false));
        // Building the world notifies observers once.
        assertEquals(1, notified[0]);

        // With no start place, an agent gets the one grid that is neither killer nor burning.
        AgentID first = new AgentID(1, 1);
        AgentID second = new AgentID(2, 1);
        world.addAgent(first);
        world.addAgent(second);
        assertEquals(new Location(1, 1), world.getAgent(first).getLocation());
        assertEquals(100, world.getAgent(first).getEnergyLevel());
        assertEquals(2, world.getGridAt(new Location(1, 1)).getAgentList().size());

        world.moveAgent(second, new Location(0, 1));
        assertEquals("[(1,1)]", "" + world.getGridAt(new Location(1, 1)).getAgentList());
        assertEquals("[(2,1)]", "" + world.getGridAt(new Location(0, 1)).getAgentList());
        world.getAgent(first).setEnergyLevel(0);
        // Both die: the first has zero energy and the second stands on killer grid (0,1).
        assertEquals("[(1,1), (2,1)]", "" + world.grimReaper());
        world.removeAgent(world.getAgent(second));
        world.removeAgent(null);
        assertTrue(world.getGridAt(new Location(0, 1)).getAgentList().isEmpty());
        // Both counts stay at 2 even after an agent is removed.
        assertEquals(2, world.getNumberOfAgents());
        assertEquals(2, world.getNumAgentsDead());

        // Grid (1,1) holds only SV(9,1,1,1), so removing its top layer saves one survivor, counted
        // as alive.
        world.removeLayerFromGrid(new Location(1, 1));
        assertEquals(1, world.getNumSVSavedAlive());
        world.setState(State.STEP_ONE_ROUND);
        world.setRound(1);
        assertEquals(State.STEP_ONE_ROUND, world.getState());
        String events = world.runSimulators();
        // The Fire_Grids section is optional in the pattern; the layer removed above shows under
        // Top_Layer_Rem and agent (1,1) appears with energy 0 at (1,1).
        assertTrue(events, events.matches("Sim_Events;\n(Fire_Grids; \\{ .* \\};\n)?SV; \\{ NONE \\};\nSVG; \\{ NONE \\};\n"
                + "Top_Layer_Rem; \\{ \\(1,1\\), \\};\nAgents_Information; \\{ \\(1,1,0,1,1\\), \\};\nEnd_Sim;\n"));
        // The second round reports no removals, since the removal was already reported once.
        assertTrue(world.runSimulators().contains("Top_Layer_Rem; { NONE };\n"));
        // Stepping one round leaves the world paused.
        assertEquals(State.PAUSE_SIMULATION, world.getState());
        // Only a lower bound on notifications is checked, not an exact count.
        assertTrue(notified[0] >= 8);

        // Clearing drops the grid, so rows read 0 and lookups return null, while observers stay
        // registered.
        world.removeAll();
        assertNull(world.getWorld());
        assertEquals(0, world.getRows());
        assertNull(world.getGridAt(new Location(0, 0)));
        assertEquals(1, world.countObservers());
    }
}
