package Ares.Common.Commands;

import Ares.Common.AgentID;

import java.util.Objects;

// Base class for the commands an agent sends to Ares.
@SuppressWarnings("serial")
public abstract class AgentCommand extends Command {

  // The agent that sent the command; Ares sets it on every command it reads.
  protected AgentID agent_id;

  public AgentID getAgentID() {
    return agent_id;
  }

  public void setAgentID(AgentID agent_id) {
    this.agent_id = agent_id;
  }

  // Parsing/message passing String, written to the replay file as <agent id>#<payload>.
  public abstract String procString();

  @Override
  public boolean equals(Object object) {
    return super.equals(object) && Objects.equals(agent_id, ((AgentCommand)object).agent_id);
  }

}
