/*
 * Holds a rescued group's shared energy and headcount. Whether the group is alive depends on
 * energy alone, and removeEnergy clamps energy at zero. The same two values feed the viewer's text
 * lines, the info object agents receive, and the compact toString.
 */
package Ares.Common.World.Objects;

import Ares.Common.World.Info.SurvivorGroupInfo;
import Ares.Common.World.Info.WorldObjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Several survivors saved together. They share one energy level and are alive while it is above 0.
 */
public class SurvivorGroup extends WorldObject
{
    private int energy_level;
    private int number_of_survivors;

    public SurvivorGroup()
    {
        // A default group has id -1, energy 100 and two survivors.
        this(-1, 100, 2);
    }

    public SurvivorGroup(int id, int energy_level, int number_of_survivors)
    {
        super(id);
        this.energy_level = energy_level;
        this.number_of_survivors = number_of_survivors;
    }

    public int getEnergyLevel()
    {
        return energy_level;
    }

    public void setEnergyLevel(int energy_level)
    {
        this.energy_level = energy_level;
    }

    /**
     * Energy never drops below 0.
     */
    public void removeEnergy(int energy)
    {
        // For example, with energy 30, removing 50 gives max(0, -20) = 0, which makes the group
        // dead.
        energy_level = Math.max(0, energy_level - energy);
    }

    public int getNumberOfSurvivors()
    {
        return number_of_survivors;
    }

    public void setNumberOfSurvivors(int number_of_survivors)
    {
        this.number_of_survivors = number_of_survivors;
    }

    public boolean isAlive()
    {
        // The headcount is not consulted, so a group with positive energy counts as alive even
        // with zero survivors.
        return energy_level > 0;
    }

    public boolean isDead()
    {
        return !isAlive();
    }

    @Override
    public String getName()
    {
        return "Survivor Group";
    }

    @Override
    public List<String> stringInformation()
    {
        List<String> lines = new ArrayList<String>();
        lines.add("Energy = " + energy_level);
        lines.add("Number of Survivors = " + number_of_survivors);
        return lines;
    }

    @Override
    public WorldObjectInfo getObjectInfo()
    {
        return new SurvivorGroupInfo(id, energy_level, number_of_survivors);
    }

    @Override
    public String toString()
    {
        // A group with energy 100 and 2 survivors prints as SVG(100,2), the same shape as the
        // SVG(energy,number) layer in a world file.
        return String.format("SVG(%d,%d)", energy_level, number_of_survivors);
    }
}
