package Ares.Common.Commands.AgentCommands;

import Ares.Common.Commands.AgentCommand;
import Ares.Common.Direction;

@SuppressWarnings("serial")
public class MOVE extends AgentCommand {
  
  private Direction direction;
  
  public MOVE(Direction direction) {
    this.direction = direction;
  }
  
  public Direction getDirection() {
    return direction;
  }
  
  // Returns the String describing this message.
  @Override
  public String toString() {
    // Message form is MOVE(<direction>), e.g. MOVE(NORTH_EAST).
    return String.format("MOVE(%s)",direction);
  }
  
  // Parsing/message passing String.
  @Override
  public String procString() {
    // Message form is the agent id's procString, then '#', then Move(<direction>).
    return String.format("%s#Move(%s)",agent_id.procString(),direction);
  }
  
}
