/*
 * Carries what an agent learns of one rubble layer, as built by Rubble.getObjectInfo, and prints
 * it in message form.
 */
package Ares.Common.World.Info;

public class RubbleInfo extends WorldObjectInfo
{
    private int remove_energy;
    private int remove_agents;

    public RubbleInfo(int id, int remove_energy, int remove_agents)
    {
        super(id);
        this.remove_energy = remove_energy;
        this.remove_agents = remove_agents;
    }

    public int getRemoveEnergy()
    {
        return remove_energy;
    }

    public int getRemoveAgents()
    {
        return remove_agents;
    }

    @Override
    public void distortInfo(int belief_event_error)
    {
        // Only the energy cost is blurred and the needed agent count stays exact; with error 2, an
        // energy of 5 becomes a value from 3 to 7.
        remove_energy = distort(remove_energy, belief_event_error);
    }

    /**
     * Wire form RUBBLE(id,remove_energy,remove_agents).
     */
    @Override
    public String toString()
    {
        return String.format("RUBBLE(%d,%d,%d)", id, remove_energy, remove_agents);
    }
}
