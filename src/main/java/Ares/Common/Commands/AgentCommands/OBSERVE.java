package Ares.Common.Commands.AgentCommands;

import Ares.Common.Commands.AgentCommand;
import Ares.Common.Location;

@SuppressWarnings("serial")
public class OBSERVE extends AgentCommand {
  
  private Location location;
  
  public OBSERVE(Location location) {
    this.location = location;
  }
  
  public Location getLocation() {
    return location;
  }
  
  // Returns the String describing this message.
  @Override
  public String toString() {
    // Message form is OBSERVE((<row>,<col>)).
    return String.format("OBSERVE(%s)",location.procString());
  }
  
  // Parsing/message passing String.
  @Override
  public String procString() {
    // Message form is the agent id's procString, then '#', then Observe(<row>,<col>).
    return String.format("%s#Observe%s",agent_id.procString(),location.procString());
  }
  
}
