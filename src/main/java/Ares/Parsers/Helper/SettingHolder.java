/*
 * Pairs a setting name with a raw, untyped list of values.
 */
package Ares.Parsers.Helper;

import java.util.List;

public class SettingHolder
{    
    public String name;
    public List values;
    
    @Override
    public String toString()
    {
        return "" + name + " " + values;
    }
}
