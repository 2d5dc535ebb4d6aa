package Ares.Common.Commands.AgentCommands;

import Ares.Common.Commands.AgentCommand;

@SuppressWarnings("serial")
public class SLEEP extends AgentCommand {
  
  // Returns the String describing this message.
  @Override
  public String toString() {
    return "SLEEP";
  }
  
  // Parsing/message passing String.
  @Override
  public String procString() {
    // Message form is the agent id's procString, then '#', then "Sleep".
    return String.format("%s#Sleep",agent_id.procString());
  }
  
}
