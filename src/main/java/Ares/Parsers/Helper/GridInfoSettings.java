/*
 * Holds one grid cell's location, move cost and list of named settings; the location starts as
 * (-1, -1) until a caller sets it.
 */
package Ares.Parsers.Helper;

import Ares.Common.Location;

import java.util.List;

public class GridInfoSettings
{
    public GridInfoSettings()
    {
        location = new Location(-1, -1);
    }
    
    public Location location;
    public int move_cost;
    public List<SettingHolder> setting_holder_list;
    
    @Override
    public String toString()
    {
        return "Grid (" + location + ", Move_Cost " + move_cost + ") " + setting_holder_list;
    }
}
