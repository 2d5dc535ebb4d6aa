/*
 * Carries what an agent learns of one survivor, as built by Survivor.getObjectInfo from its four
 * values, and prints them in message form.
 */
package Ares.Common.World.Info;

public class SurvivorInfo extends WorldObjectInfo
{
    private int energy_level;
    private int damage_factor;
    private int body_mass;
    private int mental_state;

    public SurvivorInfo(int id, int energy_level, int damage_factor, int body_mass, int mental_state)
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

    public int getDamageFactor()
    {
        return damage_factor;
    }

    public int getBodyMass()
    {
        return body_mass;
    }

    public int getMentalState()
    {
        return mental_state;
    }

    @Override
    public void distortInfo(int belief_event_error)
    {
        // When the error is above 0, each of the four values gets its own random draw and lands
        // within the error of its true value but not below 0. The draws come from the shared
        // seeded generator in this order, so the order is part of what lets a seeded run repeat.
        energy_level = distort(energy_level, belief_event_error);
        damage_factor = distort(damage_factor, belief_event_error);
        body_mass = distort(body_mass, belief_event_error);
        mental_state = distort(mental_state, belief_event_error);
    }

    /**
     * Wire form SURVIVOR(id,energy_level,damage_factor,body_mass,mental_state).
     */
    @Override
    public String toString()
    {
        return String.format("SURVIVOR(%d,%d,%d,%d,%d)", id, energy_level, damage_factor, body_mass,
                mental_state);
    }
}
