package Agent.ExampleAgent;

import Agent.AgentBrain;
import Ares.Common.AStar.AStar;
import Ares.Common.AgentID;
import Ares.Common.AgentIDList;
import Ares.Common.Commands.AgentCommand;
import Ares.Common.Commands.AgentCommands.MOVE;
import Ares.Common.Commands.AgentCommands.SAVE_SURV;
import Ares.Common.Commands.AgentCommands.SEND_MESSAGE;
import Ares.Common.Commands.AgentCommands.SLEEP;
import Ares.Common.Commands.AgentCommands.TEAM_DIG;
import Ares.Common.Commands.AresCommand;
import Ares.Common.Commands.AresCommands.FWD_MESSAGE;
import Ares.Common.Direction;
import Ares.Common.Location;
import Ares.Common.World.Grid;
import Ares.Common.World.Objects.Rubble;
import Ares.Common.World.Objects.Survivor;
import Ares.Common.World.Objects.SurvivorGroup;
import Ares.Common.World.Objects.WorldObject;
import Ares.Common.World.World;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A simple rescue agent. It saves a survivor on its grid, digs rubble there, sleeps when its energy
 * runs low, and otherwise walks the cheapest way to the nearest grid with rubble or a survivor on
 * top. Rubble that takes more than one agent makes it ask its group for help.
 *
 */
public class ExampleAgent implements AgentBrain
{
  // Below LOW_ENERGY (plus what the rubble here costs to dig) the agent sleeps until it is back at
  // RESTED_ENERGY.
  private static final int LOW_ENERGY = 50;
  private static final int RESTED_ENERGY = 150;
  // Rounds it digs alone at rubble that needs a team before it gives up on that grid.
  private static final int MAX_TEAM_WAIT = 10;
  // Targets tried with the path finder each round, nearest first.
  private static final int MAX_PATHS = 5;

  private AgentID agent_id;
  private int energy_level;
  private Location location;
  private World world;

  private boolean resting = false;
  private int team_wait = 0;
  private Location help_wanted = null;
  private Set<Location> given_up = new HashSet<Location>();
  private List<SEND_MESSAGE> messages = new ArrayList<SEND_MESSAGE>();

  public ExampleAgent()
  {
  }

  @Override
  public void connected(AgentID agent_id, int energy_level, Location location, World world)
  {
    this.agent_id = agent_id;
    this.energy_level = energy_level;
    this.location = location;
    this.world = world;
  }

  /**
   * A team mate's "HELP row col" sends the agent there, unless it is the agent's own call.
   */
  @Override
  public void receiveMessage(FWD_MESSAGE message)
  {
    String[] words = message.getMessage().trim().split(" ");
    if (!message.getFromAgentID().equals(agent_id) && words.length == 3 && words[0].equals("HELP"))
    {
      try
      {
        help_wanted = new Location(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
      }
      catch (NumberFormatException ex)
      {
      }
    }
  }

  @Override
  public void receiveResult(AresCommand result, int energy_level, Location location)
  {
    this.energy_level = energy_level;
    this.location = location;
  }

  @Override
  public List<SEND_MESSAGE> getMessages()
  {
    List<SEND_MESSAGE> to_send = messages;
    messages = new ArrayList<SEND_MESSAGE>();
    return to_send;
  }

  @Override
  public AgentCommand getAction()
  {
    WorldObject top = world.getGridAt(location).getTopLayer();
    Rubble rubble = (top instanceof Rubble && !given_up.contains(location)) ? (Rubble)top : null;
    int needed = LOW_ENERGY + (rubble != null ? rubble.getRemoveEnergy() : 0);
    if (energy_level < needed)
      resting = true;
    else if (energy_level >= RESTED_ENERGY)
      resting = false;
    if (resting)
      return new SLEEP();

    if (top instanceof Survivor || top instanceof SurvivorGroup)
      return new SAVE_SURV();
    if (rubble != null)
    {
      if (rubble.getRemoveAgents() <= 1)
        return new TEAM_DIG();
      // Too heavy alone: call the group once, then dig and wait for them for a while.
      if (team_wait == 0)
        tellGroup("HELP " + location.getRow() + " " + location.getCol());
      if (++team_wait <= MAX_TEAM_WAIT)
        return new TEAM_DIG();
      given_up.add(location);
    }
    team_wait = 0;
    if (location.equals(help_wanted))
      help_wanted = null;
    return move();
  }

  /**
   * The first step towards the nearest target that a path leads to; SLEEP when there is none.
   */
  private AgentCommand move()
  {
    List<Location> targets = targets();
    for (int i = 0; i < targets.size() && i < MAX_PATHS; i++)
    {
      Direction direction = AStar.getAStarCost(world, location, targets.get(i)).get(0);
      if (direction != Direction.UNKNOWN && direction != Direction.STAY_PUT)
        return new MOVE(direction);
    }
    return new SLEEP();
  }

  /**
   * Grids with rubble or a survivor on top, the one a team mate called to first, then by distance.
   */
  private List<Location> targets()
  {
    List<Location> targets = new ArrayList<Location>();
    for (int row = 0; row < world.getRows(); row++)
    {
      for (int col = 0; col < world.getCols(); col++)
      {
        Grid grid = world.getGridAt(new Location(row, col));
        WorldObject top = grid.getTopLayer();
        if ((top instanceof Rubble || top instanceof Survivor || top instanceof SurvivorGroup)
            && !grid.isOnFire() && !grid.isKiller() && !given_up.contains(grid.getLocation()))
          targets.add(grid.getLocation());
      }
    }
    targets.sort((a, b) -> distance(a) - distance(b));
    if (help_wanted != null && targets.remove(help_wanted))
      targets.add(0, help_wanted);
    return targets;
  }

  private int distance(Location to)
  {
    return Math.max(Math.abs(to.getRow() - location.getRow()), Math.abs(to.getCol() - location.getCol()));
  }

  /**
   * Sends the text to every agent of the agent's group (ID 0 of its GID).
   */
  private void tellGroup(String text)
  {
    AgentIDList group = new AgentIDList();
    group.add(new AgentID(0, agent_id.getGID()));
    messages.add(new SEND_MESSAGE(group, text));
  }
}
