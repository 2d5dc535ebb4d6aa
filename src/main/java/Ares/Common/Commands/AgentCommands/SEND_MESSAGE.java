package Ares.Common.Commands.AgentCommands;

import Ares.Common.AgentIDList;
import Ares.Common.Commands.AgentCommand;

@SuppressWarnings("serial")
public class SEND_MESSAGE extends AgentCommand {
  
  // The agents to send to; an ID of 0 means the whole group, an empty list the sender's group (or
  // all groups, as the config says).
  private AgentIDList agent_id_list;
  private String message;
  
  public SEND_MESSAGE(AgentIDList agent_id_list, String message) {
    this.agent_id_list = agent_id_list;
    this.message = message;
  }
  
  public AgentIDList getAgentIDList() {
    return agent_id_list;
  }
  
  public String getMessage() {
    return message;
  }
  
  // Returns the String describing this message.
  @Override
  public String toString() {
    // Message form is SEND_MESSAGE(((ID,GID),...),<message>); the message comes last and runs to
    // the last ')', so it may hold any characters.
    return String.format("SEND_MESSAGE(%s,%s)",agentIDListString(agent_id_list),message);
  }
  
  // Parsing/message passing String.
  @Override
  public String procString() {
    // The message text is left out: it may hold characters the replay file splits on.
    return String.format("%s#Send_Message",agent_id.procString());
  }
  
}
