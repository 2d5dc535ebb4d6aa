package Ares.Common.Commands;

import Ares.Common.AgentID;
import Ares.Common.AgentIDList;

import java.io.Serializable;

// Base class of every command between Ares and the agents. On the wire a command travels as its
// toString(), which Ares.Common.Parsers.AresParser reads back.
@SuppressWarnings("serial")
public abstract class Command implements Serializable {

  // Two commands are equal when they are of the same class and have the same wire text.
  @Override
  public boolean equals(Object object) {
    return object != null && object.getClass() == getClass() && object.toString().equals(toString());
  }

  @Override
  public int hashCode() {
    return toString().hashCode();
  }

  // Wire form of a list of agent ids: ((ID,GID),(ID,GID)), or () when empty.
  protected static String agentIDListString(AgentIDList agent_id_list) {
    StringBuilder s = new StringBuilder("(");
    for (AgentID agent_id : agent_id_list) {
      if (s.length() > 1) s.append(',');
      s.append(agent_id.procString());
    }
    return s.append(')').toString();
  }

}
