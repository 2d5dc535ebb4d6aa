package Agent;

import Ares.Common.AgentID;
import Ares.Common.Commands.AgentCommand;
import Ares.Common.Commands.AgentCommands.SEND_MESSAGE;
import Ares.Common.Commands.AresCommand;
import Ares.Common.Commands.AresCommands.FWD_MESSAGE;
import Ares.Common.Location;
import Ares.Common.World.World;

import java.util.List;

/**
 * The decisions of an agent. BaseAgent runs the protocol and calls these from its own thread, one
 * at a time, in the order of the round: receiveMessage for each forwarded message, receiveResult
 * for last round's action, then getAction and getMessages once ROUND_START arrives.
 *
 */
public interface AgentBrain
{
  /**
   * Called once after CONNECT_OK. The world is loaded from the file ARES named; BaseAgent keeps
   * the grids the agent sees up to date in it from then on.
   */
  void connected(AgentID agent_id, int energy_level, Location location, World world);

  /**
   * A message another agent sent last round.
   */
  void receiveMessage(FWD_MESSAGE message);

  /**
   * The result of the action of last round (MOVE_RESULT, TEAM_DIG_RESULT, SAVE_SURV_RESULT,
   * SLEEP_RESULT or OBSERVE_RESULT). The world, the energy level and the location are already
   * updated from it.
   */
  void receiveResult(AresCommand result, int energy_level, Location location);

  /**
   * The one action of this round. It must come back well within the server's command window
   * (1250 ms), or the round ends without it.
   */
  AgentCommand getAction();

  /**
   * The messages to send this round, asked for right after getAction; they go out before the
   * action. May be empty.
   */
  List<SEND_MESSAGE> getMessages();
}
