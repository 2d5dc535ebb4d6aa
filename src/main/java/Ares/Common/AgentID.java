package Ares.Common;

/**
 * Identifies one agent by its number within its group (ID, from 1; 0 addresses the whole group)
 * and by its group (GID, from 1). Two AgentIDs with the same pair are equal.
 */
public class AgentID implements Comparable<AgentID>
{
    private int ID;
    private int GID;

    public AgentID(int ID, int GID)
    {
        this.ID = ID;
        this.GID = GID;
    }

    public int getID()
    {
        return ID;
    }

    public int getGID()
    {
        return GID;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof AgentID)
        {
            AgentID agent_id = (AgentID)object;
            return agent_id.ID == ID && agent_id.GID == GID;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return 31 * GID + ID;
    }

    /**
     * Orders by group, then by number within the group.
     */
    @Override
    public int compareTo(AgentID agent_id)
    {
        if (GID != agent_id.GID)
            return Integer.compare(GID, agent_id.GID);
        return Integer.compare(ID, agent_id.ID);
    }

    /**
     * Replay and wire form "(ID,GID)", with no spaces; the replay viewer splits it on "(,)".
     */
    public String procString()
    {
        return String.format("(%d,%d)", ID, GID);
    }

    @Override
    public String toString()
    {
        return procString();
    }
}
