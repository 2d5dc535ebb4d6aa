/*
 * Holds one parsed config entry, a name with its Param values, and prints entries back in the
 * config file's own syntax.
 */
package Ares.Parsers.Helper;

import java.util.List;

public class ConfigSetting
{
    public String name_of_settings;
    public List<Param> param_list;
    
    @Override
    public String toString()
    {   
        // Prints, for example, "Sleep_On_Every = ( TRUE );".
        return String.format("%s = %s;",
                name_of_settings,
                Param.paramListToString(param_list));
    }
    
    /**
     * Wraps the entries, one tab-indented line each, between "Config\n{\n" and "}"; an empty list
     * gives "Config\n{\n}".
     */
    public static String configListToString(List<ConfigSetting> config_list)
    {
        String s = "Config\n{\n";
        for(int i = 0; i < config_list.size(); i++)
        {
            s += "\t" + config_list.get(i) + "\n";
        }
        s += "}";
        return s;
    }
}
