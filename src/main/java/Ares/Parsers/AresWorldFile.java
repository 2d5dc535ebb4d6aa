/*
 * Plain data holder for a parsed world: grid size, starting agent energy, random seed, three
 * survivor levels, per-cell stack info, grid settings and each agent's start location, all public
 * and filled in by the caller.
 */
package Ares.Parsers;

import Ares.Common.AgentID;
import Ares.Common.Location;
import Ares.Parsers.Helper.GridInfoSettings;
import Ares.Parsers.Helper.SettingHolder;

import java.util.HashMap;
import java.util.List;

public class AresWorldFile
{
    public int rows;
    public int cols;
    public int initial_agent_energy;
    public int random_seed;
    
    public int high_survivor_level;
    public int mid_survivor_level;
    public int low_survivor_level;

    public List<GridInfoSettings> grid_stack_info;
    public List<SettingHolder> grid_settings;
    public HashMap<AgentID, Location> agent_locations;
}
