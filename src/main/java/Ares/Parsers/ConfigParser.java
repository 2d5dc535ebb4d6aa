/*
 * Parses a configuration file of the form Config { Name = ( p , p ) ; ... } into a ConfigSettings
 * object. The work runs in two passes: the whole file is first tokenized into a list of
 * ConfigSetting entries holding typed Param values, then each entry whose name is recognised is
 * checked and copied into the settings. Token reading relies on expectToken, nextToken and
 * openRoundBracket inherited from AresParser. A caught read error, a syntax error or a bad value
 * makes the method log to standard error and return null, so callers must test the result for
 * null.
 */
package Ares.Parsers;

import Ares.Assist.ConfigSettings;
import Ares.Common.Parsers.AresParser;
import Ares.Common.Parsers.AresParserException;
import Ares.Parsers.Helper.ConfigSetting;
import Ares.Parsers.Helper.Param;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ConfigParser extends AresParser
{
    /**
     * Starts from a fresh ConfigSettings, so any option the file leaves out keeps whatever value
     * that object starts with.
     */
    public static ConfigSettings parseConfigFile(String config_file) throws Exception
    {
        ConfigSettings config_settings = new ConfigSettings();

        try {
            BufferedReader br = new BufferedReader(new FileReader(config_file));
            try {
                // Lines are appended with no separator, so line breaks never reach the tokenizer
                // and a word ending one line runs into a word starting the next unless a delimiter
                // sits between them.
                String text = "";
                String line;
                while ((line = br.readLine()) != null) {
                    /* Add file into text */
                    text += line;
                }
                
                /* Trim the text and parse it */
                text = text.trim();
                // StringTokenizer treats the second argument as a set of single delimiter
                // characters, not a regular expression, so space, newline, return, backslash, each
                // bracket kind, semicolon, comma and plus all split tokens; passing true returns
                // every delimiter as a token of its own. The equals sign is not in the set, so it
                // only becomes a separate token when delimiters surround it.
                StringTokenizer scanner = new StringTokenizer(text,
                        "[ \n\r\\(\\)\\[\\]\\{\\};,]+", true);
                List<ConfigSetting> settings = new ArrayList<>();
            
                expectToken(scanner, "Config");
                expectToken(scanner, "{");
            
                // Each pass reads one "Name = ( ... ) ;" entry; the loop ends at the closing brace
                // or when tokens run out, and nothing after the brace is read.
                while (scanner.hasMoreTokens()) {
                    ConfigSetting setting = new ConfigSetting();
                    String word = nextToken(scanner);
                    // A closing brace where a name is expected ends the block, so an empty body
                    // "Config { }" yields no settings.
                    if (word.equals("}")) {
                        break;
                    } else {
                        setting.name_of_settings = word;
                    }
                    expectToken(scanner, "=");
                    setting.param_list = new ArrayList<>();
                
                    openRoundBracket(scanner);
                    word = nextToken(scanner);
                    while (true) {
                        // Each value is typed by trying int, then float, then falling back to
                        // string: "3" becomes INT_PARAM, "2.5" FLOAT_PARAM, and "TRUE" or
                        // "SINGLE_GROUP" STRING_PARAM.
                        try {
                            setting.param_list.add(new Param(Integer.parseInt(word)));
                        } catch (Exception ex) {
                            try {
                                setting.param_list.add(new Param(Float.parseFloat(word)));
                            } catch (Exception ex2) {
                                setting.param_list.add(new Param(word));
                            }
                        }
                        // After each value one token is read; a closing round bracket ends the
                        // list and must be followed by a semicolon.
                        word = nextToken(scanner);
                        if (word.equals(")")) {
                            expectToken(scanner, ";");
                            break;
                        }
                        // Otherwise that token is treated as the separator and dropped without
                        // checking its value, and the token after it becomes the next value, so "(
                        // A , B )" gives the two params A and B.
                        word = nextToken(scanner);
                    }
                    settings.add(setting);
                }
            
                /* Parse the settings */
                for (ConfigSetting config_setting : settings) {
                    Param param;
                    
                    // Names with no case here are skipped silently, and matching is
                    // case-sensitive.
                    switch (config_setting.name_of_settings) {
                        case "Send_Message":
                            System.out.format("Ares  : Parsing Send_Message from %s in \"SysFiles/Config.ares\"\n",
                                    config_setting);
                            // Send_Message needs exactly two string values: whether to handle
                            // messages, then which groups receive them.
                            if(config_setting.param_list.size() != 2) {
                                System.err.format("Ares  : Unable to parse Send_Message from %s in \"SysFiles/Config.ares\"\n",
                                        config_setting);
                                return null;
                            }
                            
                            param = config_setting.param_list.get(0);
                            if(param.param_type != Param.STRING_PARAM) {
                                System.err.format("Ares  : Unable to parse Send_Message from %s in \"SysFiles/Config.ares\"\n",
                                        config_setting);
                                return null;
                            }
                            
                            // Only the exact string TRUE turns message handling on; "true", "YES"
                            // or any other string turns it off.
                            if(param.string_param.equals("TRUE"))
                                config_settings.handling_messages = true;
                            else
                                config_settings.handling_messages = false;
                                
                            System.out.format("Ares  : Sending all messages received: %s \n", config_settings.handling_messages);
                                                        
                            param = config_setting.param_list.get(1);
                            if(param.param_type != Param.STRING_PARAM) {
                                System.err.format("Ares  : Unable to parse Send_Message from %s in \"SysFiles/Config.ares\"\n",
                                        config_setting);
                                return null;
                            }
                            
                            // Only SINGLE_GROUP limits messages to one group; any other string,
                            // for example ALL, sends to all groups.
                            if(param.string_param.equals("SINGLE_GROUP"))
                                config_settings.send_messages_to_all_groups = false;
                            else
                                config_settings.send_messages_to_all_groups = true;
                            
                            System.out.format("Ares  : Sending messages to all groups: %s \n", config_settings.send_messages_to_all_groups);
                            
                            break;
                        case "Sleep_On_Every":
                            System.out.format("Ares  : Parsing Sleep_On_Every from %s in \"SysFiles/Config.ares\"\n",
                                    config_setting);
                            // Sleep_On_Every needs at least one value; any values after the first
                            // are ignored.
                            if(config_setting.param_list.size() <= 0) {
                                System.err.format("Ares  : Unable to parse Sleep_On_Every from %s in \"SysFiles/Config.ares\"\n",
                                        config_setting);
                                return null;
                            }
                            
                            param = config_setting.param_list.get(0);
                            if(param.param_type != Param.STRING_PARAM) {
                                System.err.format("Ares  : Unable to parse Sleep_On_Every from %s in \"SysFiles/Config.ares\"\n",
                                        config_setting);
                                return null;
                            }
                            
                            // As with Send_Message, only the exact string TRUE enables sleeping
                            // everywhere.
                            if(param.string_param.equals("TRUE"))
                                config_settings.sleep_everywhere = true;
                            else
                                config_settings.sleep_everywhere = false;
                                
                            System.out.format("Ares  : Agents allowed to sleep everywhere: %s \n", config_settings.sleep_everywhere);
                            
                            break;
                        case "Save_Surv":
                            System.out.format("Ares  : Parsing Save_Surv from %s in \"SysFiles/Config.ares\"\n",
                                    config_setting);
                            // Save_Surv needs at least one value naming the scoring rule; a second
                            // value is read only for COUNT.
                            if(config_setting.param_list.size() <= 0) {
                                System.err.format("Ares  : Unable to parse Save_Surv from %s in \"SysFiles/Config.ares\"\n",
                                        config_setting);
                                return null;
                            }
                            
                            param = config_setting.param_list.get(0);
                            if(param.param_type != Param.STRING_PARAM) {
                                System.err.format("Ares  : Unable to parse Save_Surv from %s in \"SysFiles/Config.ares\"\n",
                                        config_setting);
                                return null;
                            }
                            
                            /* 0 = ALL
                               1 = Random
                               2 = Count
                            */
                            switch(param.string_param)
                            {
                                // A value other than ALL, RANDOM or COUNT matches no case and
                                // leaves points_for_saving_survivors at its prior value without
                                // failing the parse.
                                case "ALL":
                                    config_settings.points_for_saving_survivors = ConfigSettings.POINTS_FOR_ALL_SAVING_GROUPS;
                                    System.out.format("Ares  : Points for all groups saving survivors\n");
                                    break;
                                case "RANDOM":
                                    config_settings.points_for_saving_survivors = ConfigSettings.POINTS_FOR_RANDOM_SAVING_GROUPS;
                                    System.out.format("Ares  : Points for random group saving survivors\n");
                                    break;
                                case "COUNT":
                                    config_settings.points_for_saving_survivors = ConfigSettings.POINTS_FOR_LARGEST_SAVING_GROUPS;
                                    System.out.format("Ares  : Points for largest group saving survivors\n");
                                    // COUNT requires exactly two values, the second choosing how
                                    // ties are scored, as in Save_Surv = ( COUNT , C_ALL ) ; the
                                    // rule set just above does not matter when this check returns
                                    // null.
                                    if(config_setting.param_list.size() != 2) {
                                        System.err.format("Ares  : Unable to parse Save_Surv from %s in \"SysFiles/Config.ares\"\n",
                                                config_setting);
                                        return null;
                                    }
                                    
                                    param = config_setting.param_list.get(1);
                                    if(param.param_type != Param.STRING_PARAM) {
                                        System.err.format("Ares  : Unable to parse Save_Surv from %s in \"SysFiles/Config.ares\"\n",
                                                config_setting);
                                        return null;
                                    }
                                    
                                    // A tie string other than C_RANDOM or C_ALL leaves
                                    // points_for_saving_survivors_tie unchanged.
                                    switch(param.string_param)
                                    {
                                        case "C_RANDOM":
                                            config_settings.points_for_saving_survivors_tie = ConfigSettings.POINTS_TIE_RANDOM_SAVING_GROUPS;
                                            System.out.format("Ares  : Points for random group when tied saving survivors\n");
                                            break;
                                        case "C_ALL":
                                            config_settings.points_for_saving_survivors_tie = ConfigSettings.POINTS_TIE_ALL_SAVING_GROUPS;
                                            System.out.format("Ares  : Points for all groups when tied saving survivors\n");
                                            break;
                                    }
                                    break;
                            }
                            
                            break;
                    }
                }
            
                return config_settings;
            } finally {
                // The finally block closes the reader on every exit from the inner try, including
                // the early null returns and thrown parser exceptions.
                if (br != null) {
                    br.close();
                }
            }
        } catch (IOException | AresParserException ex) {
            // A missing file arrives here as FileNotFoundException, which is an IOException, and
            // is reported the same way as a syntax error; exceptions of other types pass to the
            // caller through the throws clause.
            System.err.format("Ares  : Unable to parse config file from \"SysFiles/Config.ares\"\n");
        }
        // Reached only after a caught exception, since a successful parse returns from inside the
        // try.
        return null;
    }
}
