package Agent;

import Ares.Common.AgentID;
import Ares.Common.Commands.AgentCommand;
import Ares.Common.Commands.AgentCommands.CONNECT;
import Ares.Common.Commands.AgentCommands.END_TURN;
import Ares.Common.Commands.AgentCommands.SEND_MESSAGE;
import Ares.Common.Commands.AresCommand;
import Ares.Common.Commands.SurroundResult;
import Ares.Common.Commands.AresCommands.CMD_RESULT_END;
import Ares.Common.Commands.AresCommands.CMD_RESULT_START;
import Ares.Common.Commands.AresCommands.CONNECT_OK;
import Ares.Common.Commands.AresCommands.DEATH_CARD;
import Ares.Common.Commands.AresCommands.DISCONNECT;
import Ares.Common.Commands.AresCommands.FWD_MESSAGE;
import Ares.Common.Commands.AresCommands.MESSAGES_END;
import Ares.Common.Commands.AresCommands.MESSAGES_START;
import Ares.Common.Commands.AresCommands.OBSERVE_RESULT;
import Ares.Common.Commands.AresCommands.ROUND_END;
import Ares.Common.Commands.AresCommands.ROUND_START;
import Ares.Common.Commands.AresCommands.SLEEP_RESULT;
import Ares.Common.Direction;
import Ares.Common.Location;
import Ares.Common.Parsers.AresParser;
import Ares.Common.World.Grid;
import Ares.Common.World.Info.BottomLayerInfo;
import Ares.Common.World.Info.GridInfo;
import Ares.Common.World.Info.RubbleInfo;
import Ares.Common.World.Info.SurroundInfo;
import Ares.Common.World.Info.SurvivorGroupInfo;
import Ares.Common.World.Info.SurvivorInfo;
import Ares.Common.World.Info.WorldObjectInfo;
import Ares.Common.World.Objects.Rubble;
import Ares.Common.World.Objects.Survivor;
import Ares.Common.World.Objects.SurvivorGroup;
import Ares.Common.World.World;
import Ares.World.AresWorld;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Connects an agent to ARES and plays the protocol for it. The agent itself only decides, through
 * the AgentBrain callbacks; there is one BaseAgent per program.
 *
 */
public class BaseAgent
{
  private static final int ARES_PORT = 6001;
  private static final String DEFAULT_HOST = "localhost";
  private static final String DEFAULT_GROUP = "DefaultGroup";

  private static final BaseAgent base_agent = new BaseAgent();
  /**
   * Static, since Main sets it before it asks for the BaseAgent.
   */
  private static volatile LogLevels log_level = LogLevels.All;

  private Socket socket;
  private DataInputStream in;
  private OutputStream out;
  private AgentStates state;

  private AgentBrain agent;
  private AgentID agent_id;
  private int energy_level;
  private Location location;
  private World world;

  private BaseAgent()
  {
  }

  public static BaseAgent getBaseAgent()
  {
    return base_agent;
  }

  /**
   * All logs everything and None nothing. Any other level logs the messages of that kind only,
   * plus the major events (Always).
   */
  public static void setLogLevel(LogLevels level)
  {
    log_level = level;
  }

  public void start(AgentBrain agent)
  {
    start(DEFAULT_HOST, DEFAULT_GROUP, agent);
  }

  public void start(String host, AgentBrain agent)
  {
    start(host, DEFAULT_GROUP, agent);
  }

  /**
   * Connects to ARES on host as a member of group and plays every round for the agent. Returns once
   * the session is over: after DEATH_CARD or DISCONNECT, or when the connection fails or closes.
   */
  public void start(String host, String group, AgentBrain agent)
  {
    this.agent = agent;
    try
    {
      if (connected(open(host, group)))
        playRounds();
    }
    catch (IOException ex)
    {
      log(LogLevels.Error, "Connection to ARES at " + host + ":" + ARES_PORT + " failed or closed: " + ex);
    }
    shutdown();
  }

  /**
   * Opens the connection, sends CONNECT and reads the reply.
   */
  private AresCommand open(String host, String group) throws IOException
  {
    setState(AgentStates.CONNECTING);
    socket = new Socket(host, ARES_PORT);
    socket.setTcpNoDelay(true);
    out = socket.getOutputStream();
    in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
    send(new CONNECT(group));
    return read();
  }

  /**
   * Takes the CONNECT_OK and loads the world it names.
   *
   * @return true when the agent may play.
   */
  private boolean connected(AresCommand reply)
  {
    if (!(reply instanceof CONNECT_OK))
    {
      log(LogLevels.Error, "ARES did not accept the connection: " + reply);
      return false;
    }
    CONNECT_OK connect_ok = (CONNECT_OK)reply;
    agent_id = connect_ok.getAgentID();
    energy_level = connect_ok.getEnergyLevel();
    location = connect_ok.getLocation();

    AresWorld ares_world = new AresWorld();
    ares_world.buildWorld(connect_ok.getWorldFilename(), false);
    world = ares_world.getWorld();
    if (world == null)
    {
      log(LogLevels.Error, "Unable to load the world file \"" + connect_ok.getWorldFilename() + "\".");
      return false;
    }
    setState(AgentStates.CONNECTED);
    log(LogLevels.Always, "Connected to ARES as agent " + agent_id + " at " + location + " with energy " + energy_level + ".");
    agent.connected(agent_id, energy_level, location, world);
    return true;
  }

  /**
   * Handles the messages of ARES until DEATH_CARD or DISCONNECT; a closed connection ends it with an
   * IOException.
   */
  private void playRounds() throws IOException
  {
    while (true)
    {
      AresCommand command = read();
      if (command instanceof MESSAGES_START)
        setState(AgentStates.READ_MAIL);
      else if (command instanceof FWD_MESSAGE)
        agent.receiveMessage((FWD_MESSAGE)command);
      else if (command instanceof CMD_RESULT_START)
        setState(AgentStates.GET_CMD_RESULT);
      else if (command instanceof SurroundResult)
        result(command, ((SurroundResult)command).getEnergyLevel(), ((SurroundResult)command).getSurroundInfo());
      else if (command instanceof SLEEP_RESULT)
        result(command, ((SLEEP_RESULT)command).getEnergyLevel(), null);
      else if (command instanceof OBSERVE_RESULT)
      {
        updateGrid(((OBSERVE_RESULT)command).getGridInfo());
        result(command, ((OBSERVE_RESULT)command).getEnergyLevel(), null);
      }
      else if (command instanceof ROUND_START)
      {
        setState(AgentStates.THINK);
        think();
      }
      else if (command instanceof ROUND_END)
      {
        // Still thinking: ARES closed the command window before the agent's turn was sent.
        if (state == AgentStates.THINK)
        {
          log(LogLevels.Warning, "ROUND_END came before the agent finished its turn; nothing was sent this round.");
          setState(AgentStates.IDLE);
        }
      }
      else if (command instanceof DEATH_CARD)
      {
        log(LogLevels.Always, "Agent " + agent_id + " has died.");
        return;
      }
      else if (command instanceof DISCONNECT)
      {
        log(LogLevels.Always, "ARES has ended the session.");
        return;
      }
      else if (!(command instanceof MESSAGES_END) && !(command instanceof CMD_RESULT_END))
        log(LogLevels.Warning, "Unexpected message from ARES ignored: " + command);
    }
  }

  /**
   * Takes what a command result tells, then hands it on to the agent.
   *
   * @param surround_info The grids around the agent, or null for a result without them.
   */
  private void result(AresCommand result, int energy_level, SurroundInfo surround_info)
  {
    this.energy_level = energy_level;
    if (surround_info != null)
    {
      for (Direction direction : Direction.values())
      {
        if (direction != Direction.UNKNOWN)
          updateGrid(surround_info.getGridInfo(direction));
      }
      Location here = surround_info.getGridInfo(Direction.STAY_PUT).getLocation();
      if (world.getGridAt(here) != null)
        location = here;
    }
    agent.receiveResult(result, energy_level, location);
  }

  /**
   * Brings the agent's copy of a grid in line with what ARES reported of it. Layers above the
   * reported top have gone since the agent last looked; a top it did not know of is put on.
   */
  private void updateGrid(GridInfo grid_info)
  {
    Grid grid = world.getGridAt(grid_info.getLocation());
    // Directions that lead off the world report no location.
    if (grid == null)
      return;
    grid.setMoveCost(grid_info.getMoveCost());
    if (grid_info.isOnFire())
      grid.setOnFire();
    else
      grid.setNotOnFire();

    WorldObjectInfo top_info = grid_info.getTopLayerInfo();
    while (grid.getTopLayer() != null
           && (grid.getTopLayer().getObjectInfo().getClass() != top_info.getClass()
               || grid.getTopLayer().getID() != top_info.getID()))
      grid.removeTopLayer();
    if (grid.getTopLayer() == null && !(top_info instanceof BottomLayerInfo))
    {
      if (top_info instanceof RubbleInfo)
      {
        RubbleInfo info = (RubbleInfo)top_info;
        grid.addLayer(new Rubble(info.getID(), info.getRemoveEnergy(), info.getRemoveAgents()));
      }
      else if (top_info instanceof SurvivorInfo)
      {
        SurvivorInfo info = (SurvivorInfo)top_info;
        grid.addLayer(new Survivor(info.getID(), info.getEnergyLevel(), info.getDamageFactor(),
                                   info.getBodyMass(), info.getMentalState()));
      }
      else if (top_info instanceof SurvivorGroupInfo)
      {
        SurvivorGroupInfo info = (SurvivorGroupInfo)top_info;
        grid.addLayer(new SurvivorGroup(info.getID(), info.getEnergyLevel(), info.getNumberOfSurvivors()));
      }
    }
  }

  /**
   * Asks the agent for its action, then for the messages it chose on the way, and sends the
   * messages, the action and END_TURN: ARES takes the last command before END_TURN as the action.
   */
  private void think() throws IOException
  {
    AgentCommand action = agent.getAction();
    List<SEND_MESSAGE> messages = agent.getMessages();
    // ARES sends nothing in the command window but ROUND_END when the window closes. Anything sent
    // now would be read as next round's turn, so it is dropped (and ROUND_END warns of it).
    if (in.available() > 0)
      return;
    for (SEND_MESSAGE message : messages)
      send(message);
    if (action != null)
      send(action);
    send(new END_TURN());
    setState(AgentStates.IDLE);
  }

  private void shutdown()
  {
    setState(AgentStates.SHUTTING_DOWN);
    close();
  }

  private void close()
  {
    try
    {
      if (socket != null)
        socket.close();
    }
    catch (IOException ex)
    {
    }
    socket = null;
  }

  /**
   * Reads one framed message: a 4-byte little-endian length that counts the trailing 0 byte, the
   * US-ASCII text, then the 0 byte.
   */
  private AresCommand read() throws IOException
  {
    int size = Integer.reverseBytes(in.readInt()) - 1;
    if (size < 0)
      throw new IOException("Invalid message length.");
    byte[] payload = new byte[size];
    in.readFully(payload);
    in.readByte();
    String message = new String(payload, StandardCharsets.US_ASCII).trim();
    log(LogLevels.FromARES, message);
    return AresParser.parseAresCommand(message);
  }

  /**
   * Sends a command in the same framing, as one write: ARES expects each frame to arrive whole.
   */
  private void send(AgentCommand command) throws IOException
  {
    byte[] payload = command.toString().getBytes(StandardCharsets.US_ASCII);
    ByteBuffer frame = ByteBuffer.allocate(payload.length + 5).order(ByteOrder.LITTLE_ENDIAN);
    frame.putInt(payload.length + 1).put(payload).put((byte)0);
    out.write(frame.array());
    out.flush();
    log(LogLevels.ToARES, command.toString());
  }

  private void setState(AgentStates state)
  {
    this.state = state;
    log(LogLevels.State_Changes, "State " + state);
  }

  private static void log(LogLevels kind, String text)
  {
    LogLevels level = log_level;
    if (level == LogLevels.None || (level != LogLevels.All && level != kind && kind != LogLevels.Always))
      return;
    if (kind == LogLevels.Error)
      System.err.println("Agent : [" + kind + "] " + text);
    else
      System.out.println("Agent : [" + kind + "] " + text);
  }
}
