/*
 * Runs the server headless as a child JVM through ServerProcess, in a fresh folder that holds a
 * config and a world built by world(), then plays it with raw TestClient agents turn by turn.
 * Afterwards each test checks the exit status, the printed results and the replay file, which
 * round() splits into rounds. The other tests drive AgentHandler, AgentSocket and
 * CommandLineReader directly in this JVM. A TestClient waits for CONNECT_OK before the next one is
 * made, so IDs in each group follow the order the clients are made, and the assertions on IDs
 * depend on that order.
 */
package Ares;

import Ares.AgentControl.AgentHandler;
import Ares.AgentControl.Network.AgentSocket;
import Ares.CommandLineReader.CommandLineReader;
import Ares.CommandLineReader.Option;
import Ares.Common.Commands.AgentCommands.MOVE;
import Ares.Common.Commands.AgentCommands.SAVE_SURV;
import Ares.Common.Commands.AgentCommands.SLEEP;
import Ares.Common.Commands.AgentCommands.TEAM_DIG;
import Ares.Common.Direction;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Headless server runs (Ares.Main -NoKViewer) with raw test clients, and the rules they rest on.
 * Every run takes port 6001, so the runs wait for one another.
 */
public class ServerRunTest
{
    /**
     * JUnit makes a new instance for each test, so each test gets its own temporary root;
     * saveRound calls newFolder on every run, so the runs in one test keep apart.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * agents becomes the body of Settings, and grid_types and stacks go verbatim into their
     * blocks; seed, levels and an agent energy of 500 are fixed, and expectations such as energy
     * 500 in CONNECT_OK rest on that. For example, world("", 2, 2, "", "") is a 2x2 world with
     * empty Settings, Grid_Types and Stacks.
     */
    private static String world(String agents, int rows, int cols, String grid_types, String stacks)
    {
        return "Settings\n{\n" + agents + "}\nWorld_Info\n{\n\tSize ( " + rows + " , " + cols + " ) ;\n\tSeed ( 7 ) ;\n"
                + "\tWorld_File_Levels ( High 12 , Mid 8 , Low 3 ) ;\n\tAgent_Energy ( 500 ) ;\n}\n"
                + "Grid_Types\n{\n" + grid_types + "}\nStacks\n{\n" + stacks + "}\n";
    }

    /**
     * DEFAULT_CONFIG with its own Sleep_On_Every and Save_Surv values; config("FALSE", "ALL") is
     * what makes sleeping away from a charging grid fail in digMoveSleepAndDeath.
     */
    private static String config(String sleep, String save_surv)
    {
        return "Config\n{\n  Send_Message = ( TRUE , ALL_GROUPS );\n  Sleep_On_Every = ( " + sleep + " );\n  Save_Surv = ( " + save_surv + " );\n}\n";
    }

    /**
     * Only complete after server.waitFor has returned, so each test reads it after that call.
     */
    private String replay(File dir) throws Exception
    {
        return new String(Files.readAllBytes(new File(dir, "replay.txt").toPath()), StandardCharsets.US_ASCII);
    }

    /** The text of one round in the replay, from RS to RE. */
    private static String round(String replay, int round)
    {
        // The ";\n" after the number keeps round 1 from matching "RS;10;", and the reluctant .*?
        // with DOTALL stops at the first RE after it.
        Matcher matcher = Pattern.compile("RS;" + round + ";\n(.*?)RE;\n", Pattern.DOTALL).matcher(replay);
        // On failure the message carries the whole replay.
        assertTrue("round " + round + " in\n" + replay, matcher.find());
        return matcher.group(1);
    }

    /**
     * A 2x2 world with one survivor stack, two agents of one group and three rounds.
     */
    @Test
    public void headlessRunWritesEveryRoundAndTheResults() throws Exception
    {
        File dir = ServerProcess.prepare(folder.newFolder(), ServerProcess.DEFAULT_CONFIG, "tiny.world",
                world("", 2, 2, "", "\tGrid ( (0,0) , Move_Cost 2 ) { SV(90,1,1,1); }\n"));
        // The resources close in reverse order, so both sockets are closed before the server is
        // killed, even when an assertion fails.
        try(ServerProcess server = ServerProcess.startServer(dir, "-WorldFile", "tiny.world", "-NumRound", "3", "-NoKViewer", "2", "-ProcFile", "replay.txt");
            TestClient first = new TestClient("Red");
            TestClient second = new TestClient("Red"))
        {
            // The agent is given no start in Settings, so its row and column may each be 0 or 1.
            assertTrue(first.connect_ok, first.connect_ok.matches("CONNECT_OK\\(\\(1,1\\),500,\\([01],[01]\\),tiny.world\\)"));
            // Each pass is one round: turn blocks until ROUND_START, so the clients stay in step
            // with the server; the first sleeps and the second only ends its turn.
            for(int i = 0; i < 3; i++)
            {
                first.turn(new SLEEP());
                second.turn(null);
            }
            // 0 is a normal exit; -1 would mean the server had to be killed after 30 seconds.
            assertEquals(0, server.waitFor(30));
            assertTrue(server.getOutput(), server.getOutput().contains("Results for each Group"));
            // Both zeros and the survivor count stay at 0 because no one saves the survivor.
            assertTrue(server.getOutput().contains("( GID 1 ) NAME Red = ( 0 , 0 , 0 );"));

            String replay = replay(dir);
            // The second client joined group 1 with ID 2.
            assertTrue(replay.contains("ADD_AGT; Info(ID 2, GID 1, Eng 500):Loc(Row "));
            for(int r = 1; r <= 3; r++)
            {
                String round = round(replay, r);
                // Every round has the same shape: only (1,1) sends Sleep, its energy is in
                // 500..599 while (2,1) stays at 500, and the survivor stays with nothing removed
                // and no deaths.
                assertTrue(round, round.matches("Agent_Cmds;\\{\\[\\(1,1\\)#Sleep\\]\\$\\}\nSim_Events;\nSV; \\{ .* \\};\nSVG; \\{ NONE \\};\n"
                        + "Top_Layer_Rem; \\{ NONE \\};\nAgents_Information; \\{ \\(1,1,5\\d\\d,\\d,\\d\\),\\(2,1,500,\\d,\\d\\), \\};\n"
                        + "End_Sim;\nDead_Agents; \\{ NONE \\};\n"));
            }
            // The replay ends with Simulation_Over after the last round.
            assertTrue(replay.contains("RE;\nSimulation_Over;\n"));
        }
    }

    /** An agent that leaves after it has connected is taken out as dead in the first round. */
    @Test
    public void anAgentThatLeavesIsTakenOut() throws Exception
    {
        // An empty world with two agents and two rounds.
        File dir = ServerProcess.prepare(folder.newFolder(), ServerProcess.DEFAULT_CONFIG, "tiny.world", world("", 2, 2, "", ""));
        try(ServerProcess server = ServerProcess.startServer(dir, "-WorldFile", "tiny.world", "-NumRound", "2", "-NoKViewer", "2", "-ProcFile", "replay.txt");
            TestClient gone = new TestClient("Red");
            TestClient stays = new TestClient("Red"))
        {
            // The agent leaves before the first round; the other plays both rounds alone.
            gone.close();
            stays.turn(null);
            stays.turn(null);
            assertEquals(0, server.waitFor(30));
            // Agent (1,1), the one that left, is listed dead when round 1 ends.
            assertTrue(round(replay(dir), 1).endsWith("Dead_Agents; { (1,1), };\n"));
        }
    }

    /** The viewer's Connect Agents accepts for 1 ms only, but waits longer for the CONNECT itself. */
    @Test
    public void aConnectThatComesAfterTheShortAcceptIsTaken() throws Exception
    {
        // Port 6002 keeps this test off 6001, which the server runs use.
        AgentHandler handler = new AgentHandler();
        handler.setAgentHandlerPort(6002);
        try(Socket agent = new Socket("localhost", 6002))
        {
            new Thread(() -> {
                try
                {
                    // The 20 ms delay puts the CONNECT after the 1 ms accept window.
                    Thread.sleep(20);
                    // The framing TestClient uses: octal 17 is 15, the 14 characters of
                    // CONNECT(Team1) plus the closing 0, as a little-endian int followed by the
                    // payload and the 0.
                    agent.getOutputStream().write("\17\0\0\0CONNECT(Team1)\0".getBytes(StandardCharsets.US_ASCII));
                }
                catch(Exception ex)
                {
                }
            }).start();
            // A non-null result means the late CONNECT was still accepted.
            assertNotNull(handler.connectToAgent(1));
        }
    }

    /** A message is read whole however it is split, and a read that times out part way gives back what it read. */
    @Test
    public void aMessageInPiecesIsReadWhole() throws Exception
    {
        // Port 0 takes any free port.
        try(ServerSocket server_socket = new ServerSocket(0);
            Socket agent = new Socket("localhost", server_socket.getLocalPort()))
        {
            AgentSocket agent_socket = new AgentSocket();
            agent_socket.connect(server_socket);
            OutputStream out = agent.getOutputStream();
            // The first two of the four length bytes for "MOVE": 5 is four characters plus the
            // closing 0.
            out.write(new byte[] {5, 0});
            // With only part of the message there, a 100 ms read times out and gives null.
            assertNull(agent_socket.readMessage(100));
            // The rest of the length and half of the payload; still not whole.
            out.write("\0\0MO".getBytes(StandardCharsets.US_ASCII));
            assertNull(agent_socket.readMessage(100));
            // The last part comes 50 ms into the 5000 ms read, so that read must join it to the
            // bytes kept from the reads that timed out.
            new Thread(() -> {
                try
                {
                    Thread.sleep(50);
                    out.write("VE\0".getBytes(StandardCharsets.US_ASCII));
                }
                catch(Exception ex)
                {
                }
            }).start();
            // The closing 0 is not part of the returned text.
            assertEquals("MOVE", agent_socket.readMessage(5000));
        }
    }

    /** The value after an option is not matched against the options registered after it. */
    @Test
    public void anOptionValueIsNotTakenForAnotherOption()
    {
        // Both options take a string value.
        CommandLineReader reader = new CommandLineReader();
        for(String name : new String[] {"ProcFile", "WorldFile"})
        {
            Option option = new Option();
            option.name = name;
            option.value_type = CommandLineReader.STRING;
            reader.addOption(option);
        }
        // "ExampleWorldFile" contains "WorldFile"; it has to be taken as the value of -ProcFile
        // and not as the WorldFile option.
        assertTrue(reader.readCmdLineArgs(new String[] {"-ProcFile", "ExampleWorldFile", "-WorldFile", "tiny.world"}));
        assertEquals("tiny.world", reader.getOption("WorldFile").value);
    }

    @Test
    public void missingWorldFileGivesTheOptionListAndStatusOne() throws Exception
    {
        // startServer is not used because this run never reaches READY.
        try(ServerProcess server = new ServerProcess(folder.getRoot(), "Ares.Main", "-NumRound", "5"))
        {
            // Exit status 1 with the option list printed.
            assertEquals(1, server.waitFor(30));
            assertTrue(server.getOutput(), server.getOutput().contains("Forgot required value: -WorldFile.\n"));
            assertTrue(server.getOutput().contains("Option List:"));
            assertTrue(server.getOutput().contains("-NumRound <#>"));
        }
    }

    /**
     * A and B dig rubble that needs two agents, C walks off the world and then sleeps where it may
     * not, D sleeps on a charging grid and then walks onto a killer grid.
     */
    @Test
    public void digMoveSleepAndDeath() throws Exception
    {
        // A 3x3 world: A and B at (0,0) under rubble, C at (2,1) on the bottom row, D at (1,1) on
        // the charging grid, and a killer grid at (2,2) with move cost 4; agents may sleep only on
        // charging grids.
        File dir = ServerProcess.prepare(folder.newFolder(), config("FALSE", "ALL"), "rules.world",
                world("\tAgent ( (1,1) , (0,0) ) ;\n\tAgent ( (2,1) , (0,0) ) ;\n\tAgent ( (3,1) , (2,1) ) ;\n\tAgent ( (1,2) , (1,1) ) ;\n",
                        3, 3, "\tKiller ( (2,2) ) ;\n\tCharging ( (1,1) ) ;\n",
                        "\tGrid ( (0,0) , Move_Cost 1 ) { RB(5,2); }\n\tGrid ( (2,2) , Move_Cost 4 ) { }\n"));
        try(ServerProcess server = ServerProcess.startServer(dir, "-WorldFile", "rules.world", "-NumRound", "3", "-NoKViewer", "4");
            TestClient a = new TestClient("G1");
            TestClient b = new TestClient("G1");
            TestClient c = new TestClient("G1");
            TestClient d = new TestClient("G2"))
        {
            // D is ID 1 of group 2, at (1,1), with 500 energy.
            assertEquals("CONNECT_OK((1,2),500,(1,1),rules.world)", d.connect_ok);
            // Round 1: one digger is too few.
            a.turn(new TEAM_DIG());
            b.turn(null);
            c.turn(new MOVE(Direction.SOUTH));
            d.turn(new SLEEP());
            // Round 2: two diggers take the rubble off.
            assertTrue(a.turn(new TEAM_DIG()).contains("TEAM_DIG_RESULT(499,SURROUND_INFO(GRID_INFO((0,0),false,1,2,RUBBLE("));
            assertTrue(b.turn(new TEAM_DIG()).contains("CMD_RESULT_START(0)"));
            // C's move south from row 2 of a three-row world leaves it at (2,1), with energy 499.
            assertTrue(c.turn(new SLEEP()).contains("MOVE_RESULT(499,SURROUND_INFO(GRID_INFO((2,1),"));
            // D slept on the charging grid: true, 500 + 5 = 505.
            assertTrue(d.turn(new MOVE(Direction.SOUTH_EAST)).contains("SLEEP_RESULT(true,505)"));
            // Round 3
            assertTrue(a.turn(null).contains("TEAM_DIG_RESULT(494,SURROUND_INFO(GRID_INFO((0,0),false,1,2,BOTTOM_LAYER)"));
            assertTrue(b.turn(null).contains("TEAM_DIG_RESULT(495,"));
            // Sleeping off a charging grid fails, and C keeps 499.
            assertTrue(c.turn(null).contains("SLEEP_RESULT(false,499)"));
            // D stepped onto the killer grid, so it gets DEATH_CARD and no ROUND_START follows;
            // readUntil waits for it directly.
            assertTrue(d.readUntil("DEATH_CARD").contains("DEATH_CARD"));
            assertEquals(0, server.waitFor(30));

            String replay = replay(dir);
            // Each tuple is ID, GID, energy, row and column, as the start positions in the world
            // show.
            assertTrue(round(replay, 1).contains("Top_Layer_Rem; { NONE };\nAgents_Information; { (1,1,499,0,0),(2,1,500,0,0),(3,1,499,2,1),(1,2,505,1,1), };\nEnd_Sim;\nDead_Agents; { NONE };\n"));
            // D's move costs the 4 of grid (2,2): 505 - 4 = 501, and it dies there in round 2.
            assertTrue(round(replay, 2).contains("Top_Layer_Rem; { (0,0), };\nAgents_Information; { (1,1,494,0,0),(2,1,495,0,0),(3,1,499,2,1),(1,2,501,2,2), };\nEnd_Sim;\nDead_Agents; { (1,2), };\n"));
            // Dead agents are gone from round 3.
            assertFalse(round(replay, 3).contains("(1,2,"));
        }
    }

    /** Runs one round in which five agents save a survivor at (0,0) and a group of three at (0,1). */
    private String saveRound(String save_surv) throws Exception
    {
        // With IDs in each group in the order made, a, b and d are at (0,0) with a single
        // survivor, and c and e at (0,1) with a group of three.
        File dir = ServerProcess.prepare(folder.newFolder(), config("TRUE", save_surv), "save.world",
                world("\tAgent ( (1,1) , (0,0) ) ;\n\tAgent ( (2,1) , (0,0) ) ;\n\tAgent ( (1,2) , (0,0) ) ;\n\tAgent ( (3,1) , (0,1) ) ;\n\tAgent ( (2,2) , (0,1) ) ;\n",
                        2, 2, "", "\tGrid ( (0,0) , Move_Cost 1 ) { SV(50,1,1,1); }\n\tGrid ( (0,1) , Move_Cost 1 ) { SVG(40,3); }\n"));
        try(ServerProcess server = ServerProcess.startServer(dir, "-WorldFile", "save.world", "-NumRound", "1", "-NoKViewer", "5");
            TestClient a = new TestClient("G1");
            TestClient b = new TestClient("G1");
            TestClient d = new TestClient("G2");
            TestClient c = new TestClient("G1");
            TestClient e = new TestClient("G2"))
        {
            // All five save in the one round.
            for(TestClient client : new TestClient[] {a, b, d, c, e})
                client.turn(new SAVE_SURV());
            assertEquals(0, server.waitFor(30));
            // Both survivor stacks are taken off, whatever the rule.
            assertTrue(replay(dir).contains("Top_Layer_Rem; { (0,0),(0,1), };"));
            return server.getOutput();
        }
    }

    /**
     * The limit -1 keeps trailing empty pieces, so a match at the end is counted: "xAxA" splits
     * into x, x and an empty string, which is 2.
     */
    private static int count(String output, String line)
    {
        return output.split(Pattern.quote(line), -1).length - 1;
    }

    /**
     * (0,0) has G1 2 to 1; (0,1) is 1 to 1.
     */
    @Test
    public void everySaveSurvRuleCreditsItsGroups() throws Exception
    {
        // (0,0) has two G1 savers and one of G2; (0,1) one of each, a tie.
        String all = saveRound("ALL");
        // ALL credits both groups at both grids: two lines for the single survivor and two for the
        // three.
        assertEquals(2, count(all, "saved 1 survivors alive."));
        assertEquals(2, count(all, "saved 3 survivors alive."));
        // Each group gets 1 + 3 = 4.
        assertTrue(all, all.contains("( GID 1 ) NAME G1 = ( 4 , 4 , 0 );\n( GID 2 ) NAME G2 = ( 4 , 4 , 0 );"));

        String random = saveRound("RANDOM");
        // RANDOM credits one group at each grid.
        assertEquals(1, count(random, "saved 1 survivors alive."));
        assertEquals(1, count(random, "saved 3 survivors alive."));

        String count_all = saveRound("COUNT , C_ALL");
        // COUNT gives (0,0) to G1 only, and C_ALL credits both groups for the tie at (0,1): G1 1 +
        // 3 = 4, G2 3.
        assertTrue(count_all, count_all.contains("( GID 1 ) NAME G1 = ( 4 , 4 , 0 );\n( GID 2 ) NAME G2 = ( 3 , 3 , 0 );"));

        String count_random = saveRound("COUNT , C_RANDOM");
        // G1 wins (0,0) by count; C_RANDOM credits one group for the tied (0,1).
        assertTrue(count_random.contains("Group 1 saved 1 survivors alive."));
        assertEquals(1, count(count_random, "saved 3 survivors alive."));
    }
}
