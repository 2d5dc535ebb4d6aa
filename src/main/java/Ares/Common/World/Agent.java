/*
 * Holds one agent's id, location, energy, facing and last command as mutable state. The
 * constructors and setLocation store a clone of the location they are given, while getLocation
 * hands out the stored object itself.
 */
package Ares.Common.World;

import Ares.Common.AgentID;
import Ares.Common.Direction;
import Ares.Common.Location;

/**
 * The server's and viewer's record of one agent. It keeps its own copy of its location.
 */
public class Agent
{
    private AgentID agent_id;
    private Location location;
    private int energy_level;
    private Direction orientation;
    private String command_sent;

    public Agent(AgentID agent_id, Location location)
    {
        // Starts the agent with 0 energy.
        this(agent_id, location, 0);
    }

    public Agent(AgentID agent_id, Location location, int energy_level)
    {
        this.agent_id = agent_id;
        // Cloned so that later edits to the caller's Location do not move this agent.
        this.location = location.clone();
        this.energy_level = energy_level;
        this.orientation = Direction.STAY_PUT;
        // Until a command is recorded, the value is the string NONE.
        this.command_sent = "NONE";
    }

    public AgentID getAgentID()
    {
        return agent_id;
    }

    public Location getLocation()
    {
        // Returns the stored object, not a copy, so changing it moves the agent.
        return location;
    }

    public void setLocation(Location location)
    {
        this.location = location.clone();
    }

    public int getEnergyLevel()
    {
        return energy_level;
    }

    public void setEnergyLevel(int energy_level)
    {
        this.energy_level = energy_level;
    }

    public void addEnergy(int energy)
    {
        // No bound is applied here or in removeEnergy, so the level can go below 0.
        energy_level += energy;
    }

    public void removeEnergy(int energy)
    {
        energy_level -= energy;
    }

    public void setOrientation(Direction orientation)
    {
        this.orientation = orientation;
    }

    public String getCommandSent()
    {
        return command_sent;
    }

    public void setCommandSent(String command_sent)
    {
        this.command_sent = command_sent;
    }
}
