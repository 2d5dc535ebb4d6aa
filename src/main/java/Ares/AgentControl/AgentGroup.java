package Ares.AgentControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Container class for each group of agents.
 *
 */

public class AgentGroup implements Comparable<AgentGroup>
{
  /** Stores the group ID. */
  protected int GID;
  /** Generate the ID of the next agent in this group. */
  protected int ID_counter;
  /** Stores the name given to the group of agents. */
  protected String name;
  /** Stores the agent controls of the agents in this group. */
  protected List<AgentControl> agent_list;
  /** Number of people saved by agents of this group during the current scenario. */
  protected int number_saved_alive, number_saved_dead, number_saved;

  public AgentGroup(int GID, String group_name)
  {
    this.GID = -1;
    // Agent IDs in a group start at 1; in FWD_MESSAGE addressing, ID 0 means the whole group.
    this.ID_counter = 1;
    this.name = "NO_NAME";
    this.agent_list = new ArrayList<AgentControl>();
    this.number_saved_alive = 0;
    this.number_saved_dead = 0;
    this.number_saved = 0;

    this.GID = GID;
    this.name = group_name;
  }

  /**
   * Groups are equal by GID alone; the name is ignored.
   */
  @Override
  public boolean equals(Object object)
  {
    if (object instanceof AgentGroup)
    {
      AgentGroup AG = (AgentGroup)object;
      if (AG.GID == this.GID) return true;
      else return false;
    }
    else return false;
  }

  @Override
  public int hashCode()
  {
    int hash = 7;
    hash = 67 * hash + this.GID;
    return hash;
  }

  public int compareTo(AgentGroup AG)
  {
    // Subtraction ordering; with the small positive GIDs AgentHandler assigns, the difference
    // cannot overflow.
    return this.GID - AG.GID;
  }
} //AgentGroup
