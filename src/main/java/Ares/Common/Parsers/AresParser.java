/*
 * Turns wire text back into command objects with a small forward-only scanner. Each parse method
 * reads the command name, dispatches on it, and consumes the arguments in the exact order the
 * matching toString writes them. It then checks that no text is left over. Cursor holds the only
 * state, one position in the string that every reader advances, so the readers must be called in
 * wire order. Errors on the agent side surface as AresParserException, while errors on the Ares
 * side become ARES_UNKNOWN. The StringTokenizer helpers work on a tokenizer handed in and share
 * nothing with Cursor.
 */
package Ares.Common.Parsers;

import Ares.Common.AgentID;
import Ares.Common.AgentIDList;
import Ares.Common.Commands.AgentCommand;
import Ares.Common.Commands.AgentCommands.CONNECT;
import Ares.Common.Commands.AgentCommands.END_TURN;
import Ares.Common.Commands.AgentCommands.MOVE;
import Ares.Common.Commands.AgentCommands.OBSERVE;
import Ares.Common.Commands.AgentCommands.SAVE_SURV;
import Ares.Common.Commands.AgentCommands.SEND_MESSAGE;
import Ares.Common.Commands.AgentCommands.SLEEP;
import Ares.Common.Commands.AgentCommands.TEAM_DIG;
import Ares.Common.Commands.AresCommand;
import Ares.Common.Commands.AresCommands.ARES_UNKNOWN;
import Ares.Common.Commands.AresCommands.CMD_RESULT_END;
import Ares.Common.Commands.AresCommands.CMD_RESULT_START;
import Ares.Common.Commands.AresCommands.CONNECT_OK;
import Ares.Common.Commands.AresCommands.DEATH_CARD;
import Ares.Common.Commands.AresCommands.DISCONNECT;
import Ares.Common.Commands.AresCommands.FWD_MESSAGE;
import Ares.Common.Commands.AresCommands.MESSAGES_END;
import Ares.Common.Commands.AresCommands.MESSAGES_START;
import Ares.Common.Commands.AresCommands.MOVE_RESULT;
import Ares.Common.Commands.AresCommands.OBSERVE_RESULT;
import Ares.Common.Commands.AresCommands.ROUND_END;
import Ares.Common.Commands.AresCommands.ROUND_START;
import Ares.Common.Commands.AresCommands.SAVE_SURV_RESULT;
import Ares.Common.Commands.AresCommands.SLEEP_RESULT;
import Ares.Common.Commands.AresCommands.TEAM_DIG_RESULT;
import Ares.Common.Direction;
import Ares.Common.LifeSignals;
import Ares.Common.Location;
import Ares.Common.World.Info.BottomLayerInfo;
import Ares.Common.World.Info.GridInfo;
import Ares.Common.World.Info.RubbleInfo;
import Ares.Common.World.Info.SurroundInfo;
import Ares.Common.World.Info.SurvivorGroupInfo;
import Ares.Common.World.Info.SurvivorInfo;
import Ares.Common.World.Info.WorldObjectInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Reads commands back from their wire text (their toString()): parseAgentCommand on the Ares side,
 * parseAresCommand on the agent side. The wire text is a NAME, or NAME(arguments) with the
 * arguments separated by commas and no spaces; a free text (group name, message, file name) is
 * always the last argument and runs to the closing ')' at the very end. Also holds the token
 * helpers of the config file parser.
 */
public class AresParser
{
    /**
     * Parses one message from an agent. Null (nothing was read) gives null; any other text that is
     * not a well-formed agent command throws.
     */
    public static AgentCommand parseAgentCommand(String message) throws AresParserException
    {
        // Null gives null rather than an exception, so no input stays distinct from bad input,
        // which throws.
        if (message == null)
            return null;

        // name() stops at the first character that is not a letter, digit or '_', so for
        // "MOVE(EAST)" it returns MOVE and leaves the cursor on '('.
        Cursor cursor = new Cursor(message);
        AgentCommand command;
        // An empty name, as with text starting with '(' or a space, matches no case and falls to
        // the default throw.
        switch (cursor.name())
        {
            case "CONNECT":
                // The group name is everything between this '(' and the final ')': CONNECT(a)b)
                // gives a)b, and CONNECT() gives an empty name.
                cursor.expect('(');
                command = new CONNECT(cursor.lastText());
                break;
            case "END_TURN":
                command = new END_TURN();
                break;
            case "MOVE":
                // direction() compares case-sensitively against all ten constants, so
                // MOVE(NORTH_EAST), MOVE(STAY_PUT) and MOVE(UNKNOWN) parse, while MOVE(north)
                // throws.
                cursor.expect('(');
                command = new MOVE(cursor.direction());
                cursor.expect(')');
                break;
            case "OBSERVE":
                cursor.expect('(');
                // location() reads its own brackets, so the text needs the doubled parentheses
                // OBSERVE's toString writes, as in OBSERVE((3,4)).
                command = new OBSERVE(cursor.location());
                cursor.expect(')');
                break;
            case "SAVE_SURV":
                command = new SAVE_SURV();
                break;
            case "SEND_MESSAGE":
                cursor.expect('(');
                // SEND_MESSAGE(((1,2),(0,2)),hi) gives two ids and message hi;
                // SEND_MESSAGE((),x,y) gives an empty list and message x,y, because commas inside
                // the last text are not split.
                AgentIDList agent_id_list = cursor.agentIDList();
                cursor.expect(',');
                command = new SEND_MESSAGE(agent_id_list, cursor.lastText());
                break;
            case "SLEEP":
                command = new SLEEP();
                break;
            case "TEAM_DIG":
                command = new TEAM_DIG();
                break;
            default:
                throw new AresParserException("Unknown agent command: " + message);
        }
        // Bare names must stand alone: END_TURN() leaves "()" unread and throws here. CONNECT and
        // SEND_MESSAGE always pass, since lastText already moved to the end.
        cursor.end();
        return command;
    }

    /**
     * Parses one message from Ares. Anything that is not a well-formed Ares command, null included,
     * gives ARES_UNKNOWN.
     */
    public static AresCommand parseAresCommand(String message)
    {
        if (message == null)
            return new ARES_UNKNOWN();

        // Every Cursor reader sits inside this try, so a malformed argument anywhere ends in the
        // catch below instead of reaching the caller.
        try
        {
            Cursor cursor = new Cursor(message);
            String name = cursor.name();
            AresCommand command;
            // Declared once above the switch because several cases assign it, and all case labels
            // share one scope.
            int energy_level;
            switch (name)
            {
                case "CONNECT_OK":
                    cursor.expect('(');
                    // For CONNECT_OK((1,2),500,(3,4),w1) this yields agent 1 of group 2, energy
                    // 500, location (3,4) and file name w1.
                    AgentID agent_id = cursor.agentID();
                    cursor.expect(',');
                    energy_level = cursor.integer();
                    cursor.expect(',');
                    Location location = cursor.location();
                    cursor.expect(',');
                    command = new CONNECT_OK(agent_id, energy_level, location, cursor.lastText());
                    break;
                case "FWD_MESSAGE":
                    cursor.expect('(');
                    AgentID from_agent_id = cursor.agentID();
                    cursor.expect(',');
                    AgentIDList agent_id_list = cursor.agentIDList();
                    cursor.expect(',');
                    command = new FWD_MESSAGE(from_agent_id, agent_id_list, cursor.lastText());
                    break;
                case "MOVE_RESULT":
                case "SAVE_SURV_RESULT":
                case "TEAM_DIG_RESULT":
                    // The three surround results share one layout, so their arguments are read
                    // once and the class is chosen from the name afterwards.
                    cursor.expect('(');
                    energy_level = cursor.integer();
                    cursor.expect(',');
                    SurroundInfo surround_info = cursor.surroundInfo();
                    cursor.expect(')');
                    if (name.equals("MOVE_RESULT"))
                        command = new MOVE_RESULT(energy_level, surround_info);
                    else if (name.equals("SAVE_SURV_RESULT"))
                        command = new SAVE_SURV_RESULT(energy_level, surround_info);
                    else
                        command = new TEAM_DIG_RESULT(energy_level, surround_info);
                    break;
                case "SLEEP_RESULT":
                    cursor.expect('(');
                    // bool() reads a word through name(), so only the exact words true and false
                    // pass; True or 1 make the whole message ARES_UNKNOWN.
                    boolean success = cursor.bool();
                    cursor.expect(',');
                    command = new SLEEP_RESULT(success, cursor.integer());
                    cursor.expect(')');
                    break;
                case "OBSERVE_RESULT":
                    cursor.expect('(');
                    energy_level = cursor.integer();
                    cursor.expect(',');
                    // gridInfo() and lifeSignals() each check their own leading word, so
                    // OBSERVE_RESULT(80,GRID_INFO(...),LIFE_SIGNALS(...)) must name both parts.
                    GridInfo grid_info = cursor.gridInfo();
                    cursor.expect(',');
                    command = new OBSERVE_RESULT(energy_level, grid_info, cursor.lifeSignals());
                    cursor.expect(')');
                    break;
                case "CMD_RESULT_START":
                    cursor.expect('(');
                    // integer() accepts a leading '-', and no range check is made here, so
                    // CMD_RESULT_START(-1) parses as a count of -1.
                    command = new CMD_RESULT_START(cursor.integer());
                    cursor.expect(')');
                    break;
                case "MESSAGES_START":
                    cursor.expect('(');
                    command = new MESSAGES_START(cursor.integer());
                    cursor.expect(')');
                    break;
                // The cases from here to DISCONNECT take no arguments; the end() check after the
                // switch rejects anything after the name.
                case "CMD_RESULT_END":
                    command = new CMD_RESULT_END();
                    break;
                case "MESSAGES_END":
                    command = new MESSAGES_END();
                    break;
                case "ROUND_START":
                    command = new ROUND_START();
                    break;
                case "ROUND_END":
                    command = new ROUND_END();
                    break;
                case "DEATH_CARD":
                    command = new DEATH_CARD();
                    break;
                case "DISCONNECT":
                    command = new DISCONNECT();
                    break;
                default:
                    // An unrecognised name returns at once, without checking the rest of the text.
                    return new ARES_UNKNOWN();
            }
            // This check catches trailing text such as CMD_RESULT_START(2)x, which the catch then
            // turns into ARES_UNKNOWN.
            cursor.end();
            return command;
        }
        catch (AresParserException ex)
        {
            return new ARES_UNKNOWN();
        }
    }

    /**
     * Reads the next token, which must be expected. Blank tokens (the spaces and line breaks the
     * config file's tokenizer hands back) are skipped.
     */
    protected static void expectToken(StringTokenizer scanner, String expected) throws AresParserException
    {
        String token = nextToken(scanner);
        // An exact, case-sensitive comparison of the trimmed token.
        if (!token.equals(expected))
            throw new AresParserException("Expected " + expected + " but found " + token);
    }

    /**
     * Returns the next token that is not blank, trimmed; delimiter tokens such as ) come back too.
     */
    protected static String nextToken(StringTokenizer scanner) throws AresParserException
    {
        while (scanner.hasMoreTokens())
        {
            // Trimming first lets a token made only of spaces or line breaks count as empty and be
            // skipped.
            String token = scanner.nextToken().trim();
            if (!token.isEmpty())
                return token;
        }
        // Running out of tokens is an error rather than a null return, so callers never have to
        // check for a missing token.
        throw new AresParserException("Unexpected end of text");
    }

    protected static void openRoundBracket(StringTokenizer scanner) throws AresParserException
    {
        // Consumes exactly one token, which must be "(" on its own.
        expectToken(scanner, "(");
    }

    /**
     * A position in one wire text; each method reads one part of the text and throws when the text
     * does not hold it.
     */
    private static class Cursor
    {
        private final String text;
        /**
         * Starts at 0 and only moves forward, except that integer() restores it when its read
         * fails.
         */
        private int position;

        Cursor(String text)
        {
            this.text = text;
        }

        private AresParserException error(String expected)
        {
            // This builds the exception without throwing it, so callers write throw error(...).
            // The message gives the position, e.g. "Expected ')' at 10 in MOVE(NORTH".
            return new AresParserException("Expected " + expected + " at " + position + " in " + text);
        }

        void expect(char c) throws AresParserException
        {
            // The bound is tested first, so a short text fails with the parser's exception rather
            // than an index error. The position advances only on a match.
            if (position >= text.length() || text.charAt(position) != c)
                throw error("'" + c + "'");
            position++;
        }

        // The whole text must have been read.
        void end() throws AresParserException
        {
            // Catches text left unread by any earlier reader; an exact match of position and
            // length is needed.
            if (position != text.length())
                throw error("end of text");
        }

        // A word of letters, digits and '_'.
        String name()
        {
            // Never throws: with no matching character it returns an empty string, and the
            // caller's comparison rejects it.
            int start = position;
            while (position < text.length()
                    && (Character.isLetterOrDigit(text.charAt(position)) || text.charAt(position) == '_'))
                position++;
            return text.substring(start, position);
        }

        // The free text that runs from here to the ')' closing the whole text.
        String lastText() throws AresParserException
        {
            // Throws when the text does not end in ')' or the cursor is already past that bracket.
            // At exactly length-1 it returns an empty string, as in CONNECT().
            if (!text.endsWith(")") || position > text.length() - 1)
                throw error("text ending in ')'");
            String s = text.substring(position, text.length() - 1);
            // Jumping to the end makes the caller's end() check pass.
            position = text.length();
            return s;
        }

        int integer() throws AresParserException
        {
            int start = position;
            // At most one leading '-' is taken; '+' is not, so "+5" reads no digits and fails.
            if (position < text.length() && text.charAt(position) == '-')
                position++;
            while (position < text.length() && Character.isDigit(text.charAt(position)))
                position++;
            try
            {
                // parseInt fails on an empty string, on "-" alone, and on values beyond the int
                // range such as 99999999999; all three end up as the parser's error.
                return Integer.parseInt(text.substring(start, position));
            }
            catch (NumberFormatException ex)
            {
                // Restoring the start makes the error message point at where the number began.
                position = start;
                throw error("an integer");
            }
        }

        boolean bool() throws AresParserException
        {
            String word = name();
            if (word.equals("true"))
                return true;
            if (word.equals("false"))
                return false;
            throw error("true or false");
        }

        Direction direction() throws AresParserException
        {
            String word = name();
            // A linear scan over all ten constants, matched by exact name.
            for (Direction direction : Direction.values())
                if (direction.name().equals(word))
                    return direction;
            throw error("a direction");
        }

        // (row,col)
        Location location() throws AresParserException
        {
            expect('(');
            // The values are not checked against any world size, so (-1,-1) or (3,-4) parse.
            int row = integer();
            expect(',');
            int col = integer();
            expect(')');
            return new Location(row, col);
        }

        // (ID,GID)
        AgentID agentID() throws AresParserException
        {
            expect('(');
            int ID = integer();
            expect(',');
            int GID = integer();
            expect(')');
            return new AgentID(ID, GID);
        }

        // ((ID,GID),...) or ()
        AgentIDList agentIDList() throws AresParserException
        {
            AgentIDList agent_id_list = new AgentIDList();
            expect('(');
            // The empty list "()" that agentIDListString writes is handled before any id is read.
            if (position < text.length() && text.charAt(position) == ')')
            {
                position++;
                return agent_id_list;
            }
            agent_id_list.add(agentID());
            // Each comma must be followed by another (ID,GID), so a trailing comma as in ((1,1),)
            // throws inside agentID().
            while (position < text.length() && text.charAt(position) == ',')
            {
                position++;
                agent_id_list.add(agentID());
            }
            expect(')');
            return agent_id_list;
        }

        // BOTTOM_LAYER, RUBBLE(...), SURVIVOR(...) or SURVIVOR_GROUP(...)
        WorldObjectInfo worldObjectInfo() throws AresParserException
        {
            String word = name();
            // BOTTOM_LAYER is the only layer word written without brackets.
            if (word.equals("BOTTOM_LAYER"))
                return new BottomLayerInfo();

            // The field count is fixed by the name first, RUBBLE 3, SURVIVOR 5 and SURVIVOR_GROUP
            // 3, so a single loop reads all comma-separated integers.
            int[] values;
            switch (word)
            {
                case "RUBBLE": values = new int[3]; break;
                case "SURVIVOR": values = new int[5]; break;
                case "SURVIVOR_GROUP": values = new int[3]; break;
                default: throw error("a layer info");
            }
            expect('(');
            for (int i = 0; i < values.length; i++)
            {
                if (i > 0)
                    expect(',');
                values[i] = integer();
            }
            expect(')');
            // Only the three names allowed by the first switch reach this point, so default here
            // means SURVIVOR_GROUP.
            switch (word)
            {
                case "RUBBLE": return new RubbleInfo(values[0], values[1], values[2]);
                case "SURVIVOR": return new SurvivorInfo(values[0], values[1], values[2], values[3], values[4]);
                default: return new SurvivorGroupInfo(values[0], values[1], values[2]);
            }
        }

        // GRID_INFO((row,col),on_fire,move_cost,number_of_agents,top_layer_info)
        GridInfo gridInfo() throws AresParserException
        {
            if (!name().equals("GRID_INFO"))
                throw error("GRID_INFO");
            expect('(');
            Location location = location();
            expect(',');
            boolean on_fire = bool();
            expect(',');
            int move_cost = integer();
            expect(',');
            int number_of_agents = integer();
            expect(',');
            // The top layer is nested, as in GRID_INFO((2,3),false,1,0,RUBBLE(5,2,1)).
            WorldObjectInfo top_layer_info = worldObjectInfo();
            expect(')');
            return new GridInfo(location, on_fire, move_cost, number_of_agents, top_layer_info);
        }

        // SURROUND_INFO(grid_info,...), one per direction from STAY_PUT to NORTH_WEST
        SurroundInfo surroundInfo() throws AresParserException
        {
            if (!name().equals("SURROUND_INFO"))
                throw error("SURROUND_INFO");
            SurroundInfo surround_info = new SurroundInfo();
            expect('(');
            // Reads one grid info per Direction constant in declaration order and stops at
            // UNKNOWN. Reordering the enum changes which grid a direction gets, and a constant
            // declared after UNKNOWN would never be read.
            for (Direction direction : Direction.values())
            {
                if (direction == Direction.UNKNOWN)
                    break;
                // A comma precedes every grid info but the first, the STAY_PUT one.
                if (direction != Direction.STAY_PUT)
                    expect(',');
                surround_info.setGridInfo(direction, gridInfo());
            }
            expect(')');
            return surround_info;
        }

        // LIFE_SIGNALS(energy,...) or LIFE_SIGNALS()
        LifeSignals lifeSignals() throws AresParserException
        {
            if (!name().equals("LIFE_SIGNALS"))
                throw error("LIFE_SIGNALS");
            List<Integer> signals = new ArrayList<Integer>();
            expect('(');
            // LIFE_SIGNALS(), what LifeSignals writes when empty, returns an empty list before any
            // integer is read.
            if (position < text.length() && text.charAt(position) == ')')
            {
                position++;
                return new LifeSignals(signals);
            }
            signals.add(integer());
            while (position < text.length() && text.charAt(position) == ',')
            {
                position++;
                // Each comma needs a following integer, so LIFE_SIGNALS(5,) fails inside
                // integer().
                signals.add(integer());
            }
            expect(')');
            return new LifeSignals(signals);
        }
    }
}
