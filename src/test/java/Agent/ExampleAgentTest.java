package Agent;

import Agent.ExampleAgent.Main;
import Ares.ServerProcess;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The example agent (Agent.ExampleAgent.Main) against the real server over loopback. The run takes
 * port 6001, so it waits for other runs.
 */
public class ExampleAgentTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Two agents of one group, energy 60. The one at (0,0) digs the rubble there, saves the survivor
     * under it and sets out for (2,1) when the run ends: it gets DISCONNECT. The one at (2,2) steps
     * onto (2,1), which costs 100, dies in round 1 and gets DEATH_CARD. Both programs end.
     */
    @Test
    public void agentsPlayEveryRoundAndStopOnDeathCardOrDisconnect() throws Exception
    {
        String world = "Settings\n{\n\tAgent ( (1,1) , (0,0) ) ;\n\tAgent ( (2,1) , (2,2) ) ;\n}\n"
                + "World_Info\n{\n\tSize ( 3 , 3 ) ;\n\tSeed ( 7 ) ;\n\tWorld_File_Levels ( High 12 , Mid 8 , Low 3 ) ;\n"
                + "\tAgent_Energy ( 60 ) ;\n}\nGrid_Types\n{\n}\nStacks\n{\n"
                + "\tGrid ( (0,0) , Move_Cost 1 ) { SV(90,1,1,1); RB(5,1); }\n"
                + "\tGrid ( (2,1) , Move_Cost 100 ) { SV(80,1,1,1); }\n}\n";
        File dir = ServerProcess.prepare(folder.newFolder(), ServerProcess.DEFAULT_CONFIG, "agents.world", world);
        String[] outputs = new String[2];
        try(ServerProcess server = ServerProcess.startServer(dir, "-WorldFile", "agents.world", "-NumRound", "3",
                "-NoKViewer", "2", "-ProcFile", "replay.txt");
            ServerProcess first = new ServerProcess(dir, "Agent.ExampleAgent.Main", "localhost", "Blue");
            ServerProcess second = new ServerProcess(dir, "Agent.ExampleAgent.Main", "localhost", "Blue"))
        {
            assertEquals(server.getOutput(), 0, server.waitFor(60));
            // Each agent ends by itself once the server is gone; -1 would mean it had to be killed.
            assertEquals(first.getOutput(), 0, first.waitFor(10));
            assertEquals(second.getOutput(), 0, second.waitFor(10));
            assertTrue(server.getOutput(), server.getOutput().contains("( GID 1 ) NAME Blue = ( 1 , 1 , 0 );"));
            outputs[0] = first.getOutput();
            outputs[1] = second.getOutput();
        }

        // Which program became (1,1) depends on who connected first.
        String digger = outputs[0].contains("as agent (1,1)") ? outputs[0] : outputs[1];
        String walker = digger == outputs[0] ? outputs[1] : outputs[0];
        assertTrue(walker, walker.contains("Connected to ARES as agent (2,1) at (2,2) with energy 60."));
        assertTrue(walker, walker.contains("[ToARES] MOVE(WEST)\nAgent : [ToARES] END_TURN\n"));
        assertTrue(walker, walker.contains("[FromARES] DEATH_CARD\n"));
        assertTrue(walker.endsWith("[State_Changes] State SHUTTING_DOWN\n"));
        assertTrue(digger, digger.contains("[FromARES] DISCONNECT\n"));
        assertTrue(digger.endsWith("[State_Changes] State SHUTTING_DOWN\n"));
        // The results it read: energy after the dig (5), then after the save (1).
        assertTrue(digger, digger.contains("[FromARES] TEAM_DIG_RESULT(55,"));
        assertTrue(digger, digger.contains("[FromARES] SAVE_SURV_RESULT(54,"));

        String replay = new String(Files.readAllBytes(new File(dir, "replay.txt").toPath()), StandardCharsets.US_ASCII);
        assertTrue(replay, replay.contains("RS;1;\nAgent_Cmds;{[(1,1)#Team_Dig]$[(2,1)#Move(WEST)]$}\n"));
        assertTrue(replay, replay.contains("Dead_Agents; { (2,1), };\nRE;\nRS;2;\n"));
        assertTrue(replay, replay.contains("RS;2;\nAgent_Cmds;{[(1,1)#Save_Surv]$}\n"));
        assertTrue(replay, replay.contains("RS;3;\nAgent_Cmds;{[(1,1)#Move(SOUTH"));
    }

    @Test
    public void threeArgumentsOnlyPrintTheUsage()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try
        {
            Main.main(new String[] {"localhost", "Blue", "extra"});
        }
        finally
        {
            System.setOut(out);
        }
        assertEquals("Agent: usage java ExampleAgent <hostname> <groupname>" + System.lineSeparator(), buffer.toString());
    }
}
