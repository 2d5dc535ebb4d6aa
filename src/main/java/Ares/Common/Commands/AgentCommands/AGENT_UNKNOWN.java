package Ares.Common.Commands.AgentCommands;

import Ares.Common.Commands.AgentCommand;

@SuppressWarnings("serial")
public class AGENT_UNKNOWN extends AgentCommand {
  
  // Returns the String describing this message.
  @Override
  public String toString() {
    return "UNKNOWN";
  }
  
  // Parsing/message passing String.
  @Override
  public String procString() {
    // Message form is the agent id's procString, then '#', then "??".
    return String.format("%s#??",agent_id.procString());
  }

}
