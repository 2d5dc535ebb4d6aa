package Ares.Common.Commands.AresCommands;

import Ares.Common.AgentID;
import Ares.Common.Commands.AresCommand;
import Ares.Common.Location;

/**
 * Ares's reply to a CONNECT: the agent's id, its energy, its location and the world file it may
 * load for planning. Wire form CONNECT_OK((ID,GID),energy,(row,col),world_filename); the file name
 * comes last and runs to the last ')'.
 */
@SuppressWarnings("serial")
public class CONNECT_OK extends AresCommand
{
    private AgentID agent_id;
    private int energy_level;
    private Location location;
    private String world_filename;

    public CONNECT_OK(AgentID agent_id, int energy_level, Location location, String world_filename)
    {
        this.agent_id = agent_id;
        this.energy_level = energy_level;
        this.location = location;
        this.world_filename = world_filename;
    }

    public AgentID getAgentID()
    {
        return agent_id;
    }

    public int getEnergyLevel()
    {
        return energy_level;
    }

    public Location getLocation()
    {
        return location;
    }

    public String getWorldFilename()
    {
        return world_filename;
    }

    @Override
    public String toString()
    {
        return String.format("CONNECT_OK(%s,%d,%s,%s)", agent_id.procString(), energy_level,
                location.procString(), world_filename);
    }
}
