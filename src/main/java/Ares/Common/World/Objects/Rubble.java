/*
 * Holds one rubble layer's dig cost and needed agent count. The viewer reads them through
 * stringInformation, agents through getObjectInfo, and the world file through toString.
 */
package Ares.Common.World.Objects;

import Ares.Common.World.Info.RubbleInfo;
import Ares.Common.World.Info.WorldObjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rubble comes off a grid when at least remove_agents agents dig on it in one round; each of
 * them then pays remove_energy.
 */
public class Rubble extends WorldObject
{
    private int remove_energy;
    private int remove_agents;

    public Rubble()
    {
        // Default rubble has no id (-1) and needs one agent paying 1 energy.
        this(-1, 1, 1);
    }

    public Rubble(int id, int remove_energy, int remove_agents)
    {
        super(id);
        this.remove_energy = remove_energy;
        this.remove_agents = remove_agents;
    }

    public int getRemoveEnergy()
    {
        return remove_energy;
    }

    public void setRemoveEnergy(int remove_energy)
    {
        this.remove_energy = remove_energy;
    }

    public int getRemoveAgents()
    {
        return remove_agents;
    }

    /**
     * No bound is checked; a count of 0 or less is stored as given.
     */
    public void setRemoveAgents(int remove_agents)
    {
        this.remove_agents = remove_agents;
    }

    @Override
    public String getName()
    {
        return "Rubble";
    }

    @Override
    public List<String> stringInformation()
    {
        List<String> lines = new ArrayList<String>();
        lines.add("Remove Energy = " + remove_energy);
        lines.add("Remove Agents = " + remove_agents);
        return lines;
    }

    @Override
    public WorldObjectInfo getObjectInfo()
    {
        // Builds a new RubbleInfo on each call, so distorting what an agent receives leaves this
        // layer's values unchanged.
        return new RubbleInfo(id, remove_energy, remove_agents);
    }

    /**
     * The world-file entry of this layer.
     */
    @Override
    public String toString()
    {
        // The id is not written; energy 3 needing 2 agents gives RB(3,2).
        return String.format("RB(%d,%d)", remove_energy, remove_agents);
    }
}
