package Ares.Common.Commands.AgentCommands;

import Ares.Common.Commands.AgentCommand;

@SuppressWarnings("serial")
public class SAVE_SURV extends AgentCommand {
  
  // Returns the String describing this message.
  @Override
  public String toString() {
    return "SAVE_SURV";
  }
  
  // Parsing/message passing String.
  @Override
  public String procString() {
    // Message form is the agent id's procString, then '#', then "Save_Surv".
    return String.format("%s#Save_Surv",agent_id.procString());
  }
  
}
