/*
 * Checks AresParser both ways. Agent and server commands are written as wire text and parsed back
 * to equal commands, and agent commands are also checked in their replay form. Malformed text is
 * rejected in two styles: an AresParserException for agent text and an ARES_UNKNOWN result for
 * server text. The last test checks that OBSERVE_RESULT.distort changes the reported grid only
 * when the distance is nonzero.
 */
package Ares.Common.Parsers;

import static org.junit.Assert.*;

import Ares.Common.AgentID;
import Ares.Common.AgentIDList;
import Ares.Common.Commands.AgentCommand;
import Ares.Common.Commands.AgentCommands.*;
import Ares.Common.Commands.AresCommand;
import Ares.Common.Commands.AresCommands.*;
import Ares.Common.Direction;
import Ares.Common.LifeSignals;
import Ares.Common.Location;
import Ares.Common.Utility;
import Ares.Common.World.Info.*;

import java.util.Arrays;
import org.junit.Test;

public class AresParserTest
{
    /**
     * The list keeps the argument order, which the recipient comparison after parsing depends on.
     */
    private static AgentIDList ids(AgentID... agent_ids)
    {
        AgentIDList list = new AgentIDList();
        list.addAll(Arrays.asList(agent_ids));
        return list;
    }

    // Every agent command goes through its wire text back to an equal command, and its replay
    // text is <agent id>#<payload> with a payload the replay viewer can split.
    @Test
    public void agentCommandsRoundTrip() throws Exception
    {
        // The cases use awkward text on purpose: a team name with parentheses, a comma and a
        // semicolon, a negative row, a message holding every replay separator plus leading and
        // trailing spaces, and an empty recipient list with an empty message.
        AgentCommand[] commands = {
            new CONNECT("Team (1), a;b"), new END_TURN(), new MOVE(Direction.NORTH_WEST),
            new OBSERVE(new Location(-1, 12)), new SAVE_SURV(), new SLEEP(), new TEAM_DIG(),
            new SEND_MESSAGE(ids(new AgentID(0, 2), new AgentID(3, 1)), " go to (3,4), then; dig #$[]{} "),
            new SEND_MESSAGE(new AgentIDList(), "")};
        for (AgentCommand command : commands)
        {
            AgentCommand parsed = AresParser.parseAgentCommand(command.toString());
            assertEquals(command.toString(), command, parsed);
            // procString needs an agent ID. Its payload must avoid ; { } # $ [ ] and spaces, the
            // characters that split replay lines such as "Agent_Cmds;{[(1,1)#Team_Dig]$...}".
            parsed.setAgentID(new AgentID(4, 2));
            assertTrue(parsed.procString(), parsed.procString().matches("\\(4,2\\)#[^;{}#$\\[\\] ]+"));
        }
        // commands[7] is the first SEND_MESSAGE, parsed again to show that the message keeps its
        // spaces and special characters and that the recipients keep their order.
        SEND_MESSAGE message = (SEND_MESSAGE)AresParser.parseAgentCommand(commands[7].toString());
        assertEquals(" go to (3,4), then; dig #$[]{} ", message.getMessage());
        assertEquals(ids(new AgentID(0, 2), new AgentID(3, 1)), message.getAgentIDList());
    }

    // Every Ares command, with each kind of layer info inside, goes through its wire text back to
    // an equal command of the same class.
    @Test
    public void aresCommandsRoundTrip()
    {
        // Three layer kinds are covered: rubble at the centre, a survivor to the north and a
        // survivor group to the north-west, with the other directions left unset.
        SurroundInfo surround_info = new SurroundInfo();
        surround_info.setGridInfo(Direction.STAY_PUT, new GridInfo(new Location(2, 3), true, 4, 2, new RubbleInfo(7, 30, 2)));
        surround_info.setGridInfo(Direction.NORTH, new GridInfo(new Location(1, 3), false, 1, 0, new SurvivorInfo(8, 50, 1, 2, 3)));
        surround_info.setGridInfo(Direction.NORTH_WEST, new GridInfo(new Location(1, 2), false, 9, 1, new SurvivorGroupInfo(9, 40, 5)));
        // Edge cases are included too: a world path with spaces, commas and parentheses, an empty
        // forward, both SLEEP_RESULT outcomes, and an OBSERVE_RESULT with an empty GridInfo and
        // LifeSignals.
        AresCommand[] commands = {
            new CONNECT_OK(new AgentID(1, 2), 1000, new Location(3, 4), "Worlds/a b,(c).world"),
            new FWD_MESSAGE(new AgentID(1, 2), ids(new AgentID(0, 1)), "msg) (x,"),
            new FWD_MESSAGE(new AgentID(1, 2), new AgentIDList(), ""),
            new MOVE_RESULT(99, surround_info), new SAVE_SURV_RESULT(98, surround_info),
            new TEAM_DIG_RESULT(97, new SurroundInfo()), new SLEEP_RESULT(true, 1000), new SLEEP_RESULT(false, 5),
            new OBSERVE_RESULT(10, surround_info.getGridInfo(Direction.NORTH), new LifeSignals(Arrays.asList(50, 40))),
            new OBSERVE_RESULT(10, new GridInfo(), new LifeSignals()),
            new CMD_RESULT_START(1), new MESSAGES_START(0), new CMD_RESULT_END(), new MESSAGES_END(),
            new ROUND_START(), new ROUND_END(), new DEATH_CARD(), new DISCONNECT()};
        for (AresCommand command : commands)
            assertEquals(command.toString(), command, AresParser.parseAresCommand(command.toString()));
    }

    @Test
    public void malformedAgentTextThrows() throws Exception
    {
        // Null agent text gives null rather than an exception.
        assertNull(AresParser.parseAgentCommand(null));
        // Case, spacing and parentheses all count: a lowercase name, an unknown direction, a
        // missing or extra parenthesis, empty arguments, a trailing space, a non-numeric or
        // unwrapped location, and recipients without their own parentheses all throw.
        String[] bad = {"", "FOO", "move(NORTH)", "MOVE(UP)", "MOVE(NORTH", "MOVE()", "SLEEP ", "END_TURN()",
            "OBSERVE((1,x))", "OBSERVE(1,2)", "SEND_MESSAGE((1,2),hi)", "SEND_MESSAGE(((1,2)),hi", "CONNECT", "UNKNOWN"};
        for (String text : bad)
        {
            try
            {
                AresParser.parseAgentCommand(text);
                fail("parsed " + text);
            }
            catch (AresParserException ex) {}
        }
    }

    @Test
    public void malformedAresTextIsUnknown()
    {
        // Server text never throws. Null, a missing parenthesis, a number past the int range, a
        // word where a boolean is needed, an empty SURROUND_INFO and the unknown layer ROCK all
        // become ARES_UNKNOWN.
        String[] bad = {null, "", "UNKNOWN", "ROUND_START(1)", "CMD_RESULT_START(1", "CMD_RESULT_START(99999999999)",
            "SLEEP_RESULT(yes,1)", "MOVE_RESULT(1,SURROUND_INFO())", "OBSERVE_RESULT(1,GRID_INFO((0,0),false,1,0,ROCK),LIFE_SIGNALS())",
            "CONNECT_OK((1,2),5,(0,0),w"};
        for (String text : bad)
            assertTrue(String.valueOf(text), AresParser.parseAresCommand(text) instanceof ARES_UNKNOWN);
    }

    // Distance 0 reports the grid as it is; a larger distance blurs the top layer's values.
    @Test
    public void observeResultDistort()
    {
        // A fixed seed makes the blur the same on every run, so the inequality below is
        // repeatable.
        Utility.setSeed(1);
        OBSERVE_RESULT result = new OBSERVE_RESULT(10,
                new GridInfo(new Location(1, 1), false, 1, 0, new SurvivorInfo(1, 500, 50, 50, 50)), new LifeSignals());
        String exact = result.toString();
        result.distort(0.0);
        assertEquals(exact, result.toString());
        result.distort(20.0);
        assertNotEquals(exact, result.toString());
    }
}
