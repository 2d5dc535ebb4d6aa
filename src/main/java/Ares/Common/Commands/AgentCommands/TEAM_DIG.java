package Ares.Common.Commands.AgentCommands;

import Ares.Common.Commands.AgentCommand;

@SuppressWarnings("serial")
public class TEAM_DIG extends AgentCommand {
  
  // Returns the String describing this message.
  @Override
  public String toString() {
    return "TEAM_DIG";
  }
  
  // Parsing/message passing String.
  @Override
  public String procString() {
    // Message form is the agent id's procString, then '#', then "Team_Dig".
    return String.format("%s#Team_Dig",agent_id.procString());
  }
  
}
