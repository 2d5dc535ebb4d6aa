package Ares.Common.Commands.AgentCommands;

import Ares.Common.Commands.AgentCommand;

@SuppressWarnings("serial")
public class CONNECT extends AgentCommand {
  
  private String group_name;
  
  public CONNECT(String group_name) {
    this.group_name = group_name;
  }
  
  public String getGroupName() {
    return group_name;
  }
  
  // Returns the String describing this message.
  @Override
  public String toString() {
    // Message form is CONNECT(<group name>); the name runs to the last ')', so it may hold any
    // characters.
    return String.format("CONNECT(%s)",group_name);
  }
  
  // Parsing/message passing String.
  @Override
  public String procString() {
    // The group name is left out: it may hold characters the replay file splits on.
    return String.format("%s#Connect",agent_id.procString());
  }
  
}
