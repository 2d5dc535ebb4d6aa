/*
 * Holds one survivor's energy and the three values that affect how it loses energy. It shows them
 * three ways: stringInformation for the viewer, getObjectInfo for agents and toString for the
 * world file.
 */
package Ares.Common.World.Objects;

import Ares.Common.World.Info.SurvivorInfo;
import Ares.Common.World.Info.WorldObjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One survivor. It is alive while its energy is above 0; damage factor, body mass and mental
 * state set how fast it loses energy.
 */
public class Survivor extends WorldObject
{
    private int energy_level;
    private int damage_factor;
    private int body_mass;
    private int mental_state;

    public Survivor()
    {
        // The default survivor has no id (-1), 100 energy and 5 for each of the other three
        // values.
        this(-1, 100, 5, 5, 5);
    }

    public Survivor(int id, int energy_level, int damage_factor, int body_mass, int mental_state)
    {
        super(id);
        this.energy_level = energy_level;
        this.damage_factor = damage_factor;
        this.body_mass = body_mass;
        this.mental_state = mental_state;
    }

    public int getEnergyLevel()
    {
        return energy_level;
    }

    public void setEnergyLevel(int energy_level)
    {
        // Unlike removeEnergy, this applies no floor, so a negative value is stored and the
        // survivor counts as dead.
        this.energy_level = energy_level;
    }

    /**
     * Energy never drops below 0.
     */
    public void removeEnergy(int energy)
    {
        // Removing 50 from 30 energy gives 0, not -20, so isAlive then returns false.
        energy_level = Math.max(0, energy_level - energy);
    }

    public int getDamageFactor()
    {
        return damage_factor;
    }

    public void setDamageFactor(int damage_factor)
    {
        this.damage_factor = damage_factor;
    }

    public int getBodyMass()
    {
        return body_mass;
    }

    public void setBodyMass(int body_mass)
    {
        this.body_mass = body_mass;
    }

    public int getMentalState()
    {
        return mental_state;
    }

    public void setMentalState(int mental_state)
    {
        this.mental_state = mental_state;
    }

    public boolean isAlive()
    {
        // An energy of exactly 0 counts as dead.
        return energy_level > 0;
    }

    public boolean isDead()
    {
        return !isAlive();
    }

    @Override
    public String getName()
    {
        return "Survivor";
    }

    @Override
    public List<String> stringInformation()
    {
        List<String> lines = new ArrayList<String>();
        lines.add("Energy = " + energy_level);
        lines.add("Damage Factor = " + damage_factor);
        lines.add("Body Mass = " + body_mass);
        lines.add("Mental State = " + mental_state);
        return lines;
    }

    @Override
    public WorldObjectInfo getObjectInfo()
    {
        // Builds a new SurvivorInfo on each call, so blurring it for an agent leaves this
        // survivor's values untouched.
        return new SurvivorInfo(id, energy_level, damage_factor, body_mass, mental_state);
    }

    @Override
    public String toString()
    {
        // The world-file entry leaves out the id; 100 energy with 5, 5 and 5 gives SV(100,5,5,5).
        return String.format("SV(%d,%d,%d,%d)", energy_level, damage_factor, body_mass, mental_state);
    }
}
