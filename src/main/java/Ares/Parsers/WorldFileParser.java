package Ares.Parsers;

import Ares.Common.AgentID;
import Ares.Common.Location;
import Ares.Parsers.Helper.GridInfoSettings;
import Ares.Parsers.Helper.Param;
import Ares.Parsers.Helper.SettingHolder;
import Ares.Parsers.Helper.WorldFileParserConstants;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a world file. The four sections come in this order; whitespace between tokens is free:
 * <pre>
 * Settings
 * {
 *     Agent ( (ID,GID) , (row,col) ) ;        one start place per agent, any number of entries
 * }
 * World_Info
 * {
 *     Size ( rows , cols ) ;
 *     Seed ( n ) ;
 *     World_File_Levels ( High n , Mid n , Low n ) ;
 *     Agent_Energy ( n ) ;
 * }
 * Grid_Types
 * {
 *     Fire ( (row,col) , ... ) ;              also Killer, Charging and No_Grid; unlisted grids are
 * }                                          normal, stable and not burning
 * Stacks
 * {
 *     Grid ( (row,col) , Move_Cost n ) { RB(energy,agents); SV(energy,damage,body,mental); SVG(energy,number); }
 * }
 * </pre>
 * Layers are listed bottom first, so the last one is the top. A grid with no Grid entry keeps move
 * cost 1 and no layers. The parse ends on the closing brace of Stacks and reads nothing after it,
 * so a world can be followed by other text (a replay file goes on after its world).
 */
public class WorldFileParser implements WorldFileParserConstants
{
    // Punctuation kinds, as placed in tokenImage.
    private static final int OPEN_BRACE = 21, CLOSE_BRACE = 22, OPEN_BRACKET = 23, COMMA = 24,
                             CLOSE_BRACKET = 25, SEMICOLON = 26;

    private BufferedReader in;
    // One character read ahead by a number or a name, or -2 when none is held.
    private int held_char;
    private int line;
    private int kind;
    private String image;

    private WorldFileParser(BufferedReader in)
    {
        this.in = in;
        held_char = -2;
        line = 1;
    }

    /** Parses the world file.
     * @param filename The world file.
     * @return The world file's contents, or null if it cannot be read or parsed.
     */
    public static AresWorldFile parseWorldFile(String filename)
    {
        try(BufferedReader in = new BufferedReader(new FileReader(filename)))
        {
            return parseWorldFile(in);
        }
        catch(IOException ex)
        {
            System.err.format("WorldFileParser: cannot read %s\n", filename);
            return null;
        }
    }

    /** Parses a world from the reader and stops right after its last closing brace.
     * @param in The reader, positioned at the start of the world.
     * @return The world file's contents, or null if the text is not a world.
     * @throws IOException If the reader fails.
     */
    public static AresWorldFile parseWorldFile(BufferedReader in) throws IOException
    {
        WorldFileParser parser = new WorldFileParser(in);
        try
        {
            return parser.world();
        }
        catch(SyntaxError | NumberFormatException ex)
        {
            System.err.format("WorldFileParser: line %d: %s\n", parser.line, ex.getMessage());
            return null;
        }
    }

    private AresWorldFile world() throws IOException, SyntaxError
    {
        AresWorldFile world_file = new AresWorldFile();

        world_file.agent_locations = new HashMap<AgentID, Location>();
        expect(SETTINGS);
        expect(OPEN_BRACE);
        while(next() != CLOSE_BRACE)
        {
            if(kind != STRING || !image.equals("Agent"))
                throw error("Agent or }");
            int ID;
            int GID;
            expect(OPEN_BRACKET);
            expect(OPEN_BRACKET);
            ID = integer();
            expect(COMMA);
            GID = integer();
            expect(CLOSE_BRACKET);
            expect(COMMA);
            world_file.agent_locations.put(new AgentID(ID, GID), location());
            expect(CLOSE_BRACKET);
            expect(SEMICOLON);
        }

        expect(WORLD_INFO);
        expect(OPEN_BRACE);
        expect(SIZE);
        expect(OPEN_BRACKET);
        world_file.rows = integer();
        expect(COMMA);
        world_file.cols = integer();
        expect(CLOSE_BRACKET);
        expect(SEMICOLON);
        expect(SEED);
        world_file.random_seed = bracketedInteger();
        expect(WORLD_FILE_LEVELS);
        expect(OPEN_BRACKET);
        expect(HIGH);
        world_file.high_survivor_level = integer();
        expect(COMMA);
        expect(MID);
        world_file.mid_survivor_level = integer();
        expect(COMMA);
        expect(LOW);
        world_file.low_survivor_level = integer();
        expect(CLOSE_BRACKET);
        expect(SEMICOLON);
        expect(AGENT_ENERGY);
        world_file.initial_agent_energy = bracketedInteger();
        expect(CLOSE_BRACE);

        // Each grid type becomes a setting named after the type, holding its Locations.
        world_file.grid_settings = new ArrayList<SettingHolder>();
        expect(GRID_TYPES);
        expect(OPEN_BRACE);
        while(next() != CLOSE_BRACE)
        {
            if(kind != STRING)
                throw error("a grid type or }");
            SettingHolder setting_holder = new SettingHolder();
            List<Location> locations = new ArrayList<Location>();
            setting_holder.name = image;
            expect(OPEN_BRACKET);
            if(next() != CLOSE_BRACKET)
            {
                while(true)
                {
                    if(kind != OPEN_BRACKET)
                        throw error("(");
                    locations.add(locationAfterBracket());
                    if(next() == CLOSE_BRACKET)
                        break;
                    if(kind != COMMA)
                        throw error(", or )");
                    next();
                }
            }
            expect(SEMICOLON);
            setting_holder.values = locations;
            world_file.grid_settings.add(setting_holder);
        }

        // Each layer becomes a setting named by its handler key, holding its Params.
        world_file.grid_stack_info = new ArrayList<GridInfoSettings>();
        expect(STACKS);
        expect(OPEN_BRACE);
        while(next() != CLOSE_BRACE)
        {
            if(kind != GRID)
                throw error("Grid or }");
            GridInfoSettings grid_info_settings = new GridInfoSettings();
            expect(OPEN_BRACKET);
            grid_info_settings.location = location();
            expect(COMMA);
            expect(MOVE_COST);
            grid_info_settings.move_cost = integer();
            expect(CLOSE_BRACKET);
            expect(OPEN_BRACE);
            grid_info_settings.setting_holder_list = new ArrayList<SettingHolder>();
            while(next() != CLOSE_BRACE)
            {
                if(kind != STRING)
                    throw error("a layer or }");
                SettingHolder setting_holder = new SettingHolder();
                List<Param> params = new ArrayList<Param>();
                setting_holder.name = image;
                expect(OPEN_BRACKET);
                if(next() != CLOSE_BRACKET)
                {
                    while(true)
                    {
                        if(kind == INT)
                            params.add(new Param(Integer.parseInt(image)));
                        else if(kind == FLOAT)
                            params.add(new Param(Float.parseFloat(image)));
                        else if(kind == STRING)
                            params.add(new Param(image));
                        else
                            throw error("a value");
                        if(next() == CLOSE_BRACKET)
                            break;
                        if(kind != COMMA)
                            throw error(", or )");
                        next();
                    }
                }
                expect(SEMICOLON);
                setting_holder.values = params;
                grid_info_settings.setting_holder_list.add(setting_holder);
            }
            world_file.grid_stack_info.add(grid_info_settings);
        }
        // The world ends here. Nothing after the closing brace is read.
        return world_file;
    }

    /** Reads ( INT ) ; */
    private int bracketedInteger() throws IOException, SyntaxError
    {
        int value;
        expect(OPEN_BRACKET);
        value = integer();
        expect(CLOSE_BRACKET);
        expect(SEMICOLON);
        return value;
    }

    /** Reads ( INT , INT ) as a location. */
    private Location location() throws IOException, SyntaxError
    {
        expect(OPEN_BRACKET);
        return locationAfterBracket();
    }

    private Location locationAfterBracket() throws IOException, SyntaxError
    {
        int row;
        row = integer();
        expect(COMMA);
        Location location = new Location(row, integer());
        expect(CLOSE_BRACKET);
        return location;
    }

    private int integer() throws IOException, SyntaxError
    {
        expect(INT);
        return Integer.parseInt(image);
    }

    private void expect(int expected_kind) throws IOException, SyntaxError
    {
        if(next() != expected_kind)
            throw error(tokenImage[expected_kind]);
    }

    private SyntaxError error(String expected)
    {
        return new SyntaxError(String.format("expected %s, found %s", expected, kind == EOF ? "end of file" : "\"" + image + "\""));
    }

    /** Reads the next token into kind and image.
     * @return The token's kind.
     */
    private int next() throws IOException, SyntaxError
    {
        int c;
        StringBuilder s;

        c = read();
        while(c == ' ' || c == '\t' || c == '\n' || c == '\r')
        {
            if(c == '\n')
                line++;
            c = read();
        }
        if(c == -1)
        {
            kind = EOF;
            image = "";
            return kind;
        }

        s = new StringBuilder();
        s.append((char)c);
        image = s.toString();
        switch(c)
        {
            case '{': kind = OPEN_BRACE;    return kind;
            case '}': kind = CLOSE_BRACE;   return kind;
            case '(': kind = OPEN_BRACKET;  return kind;
            case ',': kind = COMMA;         return kind;
            case ')': kind = CLOSE_BRACKET; return kind;
            case ';': kind = SEMICOLON;     return kind;
        }

        if(Character.isLetter(c) || c == '_')
        {
            c = read();
            while(c != -1 && (Character.isLetterOrDigit(c) || c == '_'))
            {
                s.append((char)c);
                c = read();
            }
            held_char = c;
            image = s.toString();
            // Keywords win over names.
            kind = STRING;
            for(int k = WORLD_INFO; k <= AGENT_ENERGY; k++)
            {
                if(tokenImage[k].equals("\"" + image + "\""))
                    kind = k;
            }
            return kind;
        }

        if(Character.isDigit(c) || c == '-')
        {
            kind = INT;
            c = read();
            while(c != -1 && (Character.isDigit(c) || (c == '.' && kind == INT)))
            {
                if(c == '.')
                    kind = FLOAT;
                s.append((char)c);
                c = read();
            }
            held_char = c;
            image = s.toString();
            if(image.equals("-") || image.endsWith("."))
                throw error("a number");
            return kind;
        }

        throw error("a token");
    }

    private int read() throws IOException
    {
        int c;
        if(held_char != -2)
        {
            c = held_char;
            held_char = -2;
            return c;
        }
        return in.read();
    }

    /** A world file that does not follow the syntax. */
    @SuppressWarnings("serial")
    private static class SyntaxError extends Exception
    {
        SyntaxError(String message)
        {
            super(message);
        }
    }
}
