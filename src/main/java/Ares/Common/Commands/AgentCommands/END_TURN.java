package Ares.Common.Commands.AgentCommands;

import Ares.Common.Commands.AgentCommand;

@SuppressWarnings("serial")
public class END_TURN extends AgentCommand {
  
  // Returns the String describing this message.
  @Override
  public String toString() {
    return "END_TURN";
  }
  
  // Parsing/message passing String.
  @Override
  public String procString() {
    // Message form is the agent id's procString, then '#', then "End_Turn".
    return String.format("%s#End_Turn",agent_id.procString());
  }
  
}
