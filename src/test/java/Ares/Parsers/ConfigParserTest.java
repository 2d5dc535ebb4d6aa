/*
 * Feeds ConfigParser.parseConfigFile three kinds of input, the shipped SysFiles/Config.ares,
 * builder-style text and malformed files, and checks the ConfigSettings it returns. write saves
 * text to a new temporary file and returns its path. For malformed files the parser returns null
 * and prints a message to System.err, which the test captures and then restores.
 */
package Ares.Parsers;

import static org.junit.Assert.*;

import Ares.Assist.ConfigSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigParserTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String write(String text) throws Exception
    {
        // newFile makes a distinct file on each call, so the malformed cases never read each
        // other's text.
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes("US-ASCII"));
        return file.getPath();
    }

    @Test
    public void shippedConfigFile() throws Exception
    {
        // The relative path is resolved against the working directory, so this test needs the
        // project root as its directory.
        ConfigSettings settings = ConfigParser.parseConfigFile("SysFiles/Config.ares");
        assertTrue(settings.handling_messages);
        assertTrue(settings.send_messages_to_all_groups);
        assertTrue(settings.sleep_everywhere);
        assertEquals(ConfigSettings.POINTS_FOR_ALL_SAVING_GROUPS, settings.points_for_saving_survivors);
    }

    // The text BuildConfigFileGui writes, with its spacing, for the non-default choices.
    @Test
    public void fileOfTheConfigBuilder() throws Exception
    {
        // FALSE and SINGLE_GROUP clear both message flags, COUNT chooses the largest saving groups
        // and C_RANDOM a random tie-break. The extra spaces inside the parentheses must be
        // accepted.
        ConfigSettings settings = ConfigParser.parseConfigFile(write(String.format("Config\n{\n%s\n%s\n%s\n}\n",
                "  Send_Message = (  FALSE ,  SINGLE_GROUP  );", "  Sleep_On_Every = (  FALSE  );",
                "  Save_Surv = (  COUNT , C_RANDOM  );")));
        assertFalse(settings.handling_messages);
        assertFalse(settings.send_messages_to_all_groups);
        assertFalse(settings.sleep_everywhere);
        assertEquals(ConfigSettings.POINTS_FOR_LARGEST_SAVING_GROUPS, settings.points_for_saving_survivors);
        assertEquals(ConfigSettings.POINTS_TIE_RANDOM_SAVING_GROUPS, settings.points_for_saving_survivors_tie);
    }

    // A wrong header, a missing ';' or '=', and text that runs out all give null and the message.
    @Test
    public void malformedFileGivesNull() throws Exception
    {
        // The four cases are: a wrong header, a missing ';', a missing '=', and text cut off
        // before ')'.
        String[] bad = {"Conf { }", "Config\n{\n\tSave_Surv = ( ALL )\n}\n", "Config\n{\n  Save_Surv ( ALL );\n}\n",
            "Config\n{\n  Save_Surv = ( ALL"};
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush makes sure the message has reached the buffer when it is checked.
        System.setErr(new PrintStream(captured, true));
        try
        {
            for (String text : bad)
            {
                // The buffer is reset so each assertion sees only the message for the current
                // file.
                captured.reset();
                assertNull(text, ConfigParser.parseConfigFile(write(text)));
                assertTrue(text, captured.toString().contains("Unable to parse config file"));
            }
        }
        finally
        {
            // System.err is restored even when an assertion fails, so later tests print normally.
            System.setErr(err);
        }
    }
}
