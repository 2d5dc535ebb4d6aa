/*
 * Carries what an agent learns of one survivor group, its id, energy and head count, and prints
 * them in message form.
 */
package Ares.Common.World.Info;

public class SurvivorGroupInfo extends WorldObjectInfo
{
    private int energy_level;
    private int number_of_survivors;

    public SurvivorGroupInfo(int id, int energy_level, int number_of_survivors)
    {
        super(id);
        this.energy_level = energy_level;
        this.number_of_survivors = number_of_survivors;
    }

    public int getEnergyLevel()
    {
        return energy_level;
    }

    public int getNumberOfSurvivors()
    {
        return number_of_survivors;
    }

    @Override
    public void distortInfo(int belief_event_error)
    {
        // Only energy is blurred and number_of_survivors stays exact; with error 3, energy 1
        // becomes a value from 0 to 4, because distort floors it at 0.
        energy_level = distort(energy_level, belief_event_error);
    }

    /**
     * Wire form SURVIVOR_GROUP(id,energy_level,number_of_survivors).
     */
    @Override
    public String toString()
    {
        return String.format("SURVIVOR_GROUP(%d,%d,%d)", id, energy_level, number_of_survivors);
    }
}
