package Ares;

import Ares.AgentControl.AgentHandler;
import Ares.AgentControl.Network.AgentCrashedException;
import Ares.Assist.ConfigSettings;
import Ares.Assist.Parameters;
import Ares.Assist.ReplayFileWriter;
import Ares.Assist.State;
import Ares.CommandLineReader.CommandLineReader;
import Ares.CommandLineReader.Option;
import Ares.Common.AgentID;
import Ares.Common.AgentIDList;
import Ares.Common.Commands.AgentCommand;
import Ares.Common.Commands.AgentCommands.END_TURN;
import Ares.Common.Commands.AgentCommands.MOVE;
import Ares.Common.Commands.AgentCommands.OBSERVE;
import Ares.Common.Commands.AgentCommands.SAVE_SURV;
import Ares.Common.Commands.AgentCommands.SEND_MESSAGE;
import Ares.Common.Commands.AgentCommands.SLEEP;
import Ares.Common.Commands.AgentCommands.TEAM_DIG;
import Ares.Common.Commands.AresCommands.CONNECT_OK;
import Ares.Common.Commands.AresCommands.DEATH_CARD;
import Ares.Common.Commands.AresCommands.DISCONNECT;
import Ares.Common.Commands.AresCommands.FWD_MESSAGE;
import Ares.Common.Commands.AresCommands.MOVE_RESULT;
import Ares.Common.Commands.AresCommands.OBSERVE_RESULT;
import Ares.Common.Commands.AresCommands.ROUND_END;
import Ares.Common.Commands.AresCommands.ROUND_START;
import Ares.Common.Commands.AresCommands.SAVE_SURV_RESULT;
import Ares.Common.Commands.AresCommands.SLEEP_RESULT;
import Ares.Common.Commands.AresCommands.TEAM_DIG_RESULT;
import Ares.Common.Direction;
import Ares.Common.LifeSignals;
import Ares.Common.Location;
import Ares.Common.Network.AresSocketException;
import Ares.Common.Utility;
import Ares.Common.World.Agent;
import Ares.Common.World.Grid;
import Ares.Common.World.Info.GridInfo;
import Ares.Common.World.Objects.Rubble;
import Ares.Common.World.Objects.Survivor;
import Ares.Common.World.Objects.SurvivorGroup;
import Ares.Common.World.Objects.WorldObject;
import Ares.Parsers.AresWorldFile;
import Ares.Parsers.ConfigParser;
import Ares.Parsers.WorldFileParser;
import Ares.World.AresWorld;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Runs the server side of the simulation. It connects agents, collects one action per agent per
 * round, applies the actions by type, sends back results, and writes the replay trace.
 */
public class Ares
{
    private Parameters parameters;
    private State state;
    private long started_idling;
    private boolean end;
    private AgentHandler agent_handler;
    private List<AgentCommand> agent_commands;
    private List<String> command_records;
    private List<TEAM_DIG> TEAM_DIG_list;
    private List<SAVE_SURV> SAVE_SURV_list;
    private List<MOVE> MOVE_list;
    private List<SLEEP> SLEEP_list;
    private List<OBSERVE> OBSERVE_list;
    private AgentIDList TEAM_DIG_RESULT_list;
    private AgentIDList SAVE_SURV_RESULT_list;
    private AgentIDList MOVE_RESULT_list;
    private AgentIDList SLEEP_RESULT_list;
    private List<OBSERVE> OBSERVE_RESULT_list;
    private AgentIDList CRASHED_agents;
    private AresWorld ares_world;


    /**
     * Creates a new instance and initializes the state.
     */
    public Ares()
    {
        parameters = new Parameters();

        state = State.NONE;
        // -1 before startup, 0 once armed by startUp, and afterwards the millisecond time IDLE
        // began.
        started_idling = -1;
        // Set by endSimulation. It stops the round loop in runSimulation.
        end = false;

        agent_handler = new AgentHandler();

        // Commands collected during the agent turns. They are sorted into the per-type lists below
        // after all agents have had their turn.
        agent_commands = new ArrayList();
        command_records = new ArrayList();

        TEAM_DIG_list  = new ArrayList();
        SAVE_SURV_list = new ArrayList();
        MOVE_list      = new ArrayList();
        SLEEP_list     = new ArrayList();
        OBSERVE_list   = new ArrayList();
        
        // for the list of agents that have accomplished the previous command with the TEAM_DIG_RESULT
        TEAM_DIG_RESULT_list  = new AgentIDList();
        // for the list of agents that have accomplished the previous command with the SAVE_SURV_RESULT
        SAVE_SURV_RESULT_list = new AgentIDList();
        // for the list of agents that have accomplished the previous command with the MOVE_RESULT
        MOVE_RESULT_list      = new AgentIDList();
        // for the list of agents that have accomplished the previous command with the SLEEP_RESULT
        SLEEP_RESULT_list     = new AgentIDList();
        // for the list of agents that have accomplished the previous command with the OBSERVE_RESULT
        OBSERVE_RESULT_list   = new ArrayList();

        // A list of agents which crashed during the simulation.
        CRASHED_agents = new AgentIDList();

        ares_world = new AresWorld();
    }

    /** Reads in the command line parameters and error checks them.
     * @param args The command line parameters that were typed into the command
     * line to start the system.
     * @return True if all the requirements were met. Otherwise false is
     * returned.
     */
    public boolean readCommandLine(String args[])
    {
        try
        {
            CommandLineReader command_line_reader;
            Option option;
            boolean result;

            command_line_reader = new CommandLineReader();

            option = new Option();
            option.name = "NoKViewer";
            option.value_type = CommandLineReader.INT;
            option.is_required = false;
            command_line_reader.addOption(option);
            option = new Option();
            option.name = "ProcFile";
            option.value_type = CommandLineReader.STRING;
            option.is_required = false;
            command_line_reader.addOption(option);
            option = new Option();
            option.name = "WorldFile";
            option.value_type = CommandLineReader.STRING;
            option.is_required = true;
            command_line_reader.addOption(option);
            option = new Option();
            option.name = "NumRound";
            option.value_type = CommandLineReader.INT;
            option.is_required = true;
            command_line_reader.addOption(option);
            command_line_reader.setErrorOutput(initErrorOutput());

            result = command_line_reader.readCmdLineArgs(args);

            if(!result)
            {
                return result;
            }

            if(command_line_reader.getOption("NoKViewer").set)
            {
                // These casts rely on the value types declared for each option above. Any
                // exception while reading makes the method return false.
                parameters.number_of_agents_to_connect = (Integer)command_line_reader.getOption("NoKViewer").value;
            }
            if(command_line_reader.getOption("ProcFile").set)
            {
                parameters.replay_filename = (String)command_line_reader.getOption("ProcFile").value;
            }
            parameters.world_filename = (String)command_line_reader.getOption("WorldFile").value;
            parameters.number_of_rounds = (Integer)command_line_reader.getOption("NumRound").value;

            return result;
        }
        catch(Exception ex)
        {
            return false;
        }
    }

    /** Creates a multiline string which is printed out if the parameters were
     * not correctly entered on the command line.
     * @return The error string which the user should type.
     */
    private String initErrorOutput()
    {
        String s;

        s = "";

        s += String.format("Ares  : Incorrect arguments\n");
        s += String.format("Option List:\n");
        s += String.format("\t-NoKViewer <#>       = Starts up Ares with no viewer and waits\n");
        s += String.format("\t                          for the indicated number of agents to connect.\n");
        s += String.format("\t                          Not required, default yes.\n");
        s += String.format("\t-ProcFile < file>     = Set the name of the file to save the protocol\n");
        s += String.format("\t                          file to.\n");
        s += String.format("\t                          Not required, default replay.txt.\n");
        s += String.format("\t-WorldFile Filename  = Indicates the file Ares should use to\n");
        s += String.format("\t                          build the world from upon startup.\n");
        s += String.format("\t-NumRound <#>        = Set number of rounds in simulation, defaults\n");
        s += String.format("\t                          the value to %s.\n", 500);

        return s;
    }

    /** Calls opens a port to listen, opens the trace file, parses the config file, parses the world file.
     * @return true if is startsup correctly, false otherwise.
     */
    public boolean startUp()
    {
        // Starts to open a port for the agents to connect.
        try
        {
            // Fixed port for agent connections. The replay file is opened only after the port
            // succeeds.
            agent_handler.setAgentHandlerPort(6001);
            if(!ReplayFileWriter.openReplayFile(parameters.replay_filename, parameters.world_filename))
            {
                System.err.format("Ares  : Could not open protocol file: %s\n", parameters.replay_filename);
                return false;
            }
            System.out.format("Ares  : Protocol file is: %s \n", parameters.replay_filename);
        }
        catch(AresSocketException ex)
        {
            System.err.format("Ares  : Could not open agent port.\n");
            return false;
        }
        catch(Exception ex)
        {
            System.err.format("Ares  : Could not open protocol file: %s\n", parameters.replay_filename);
            return false;
        }

        try
        {
            ConfigSettings config_settings;

            config_settings = ConfigParser.parseConfigFile("SysFiles/Config.ares");
            if(config_settings == null)
            {
                System.err.format("Ares  : Unable to parse config file from \"SysFiles/Config.ares\"\n");
                return false;
            }

            parameters.config_settings = config_settings;
            // Must follow loading the config, since the handler copies the broadcast setting from
            // it.
            agent_handler.setSendMessagesToAllGroups(parameters.config_settings.send_messages_to_all_groups);
        }
        catch(Exception ex)
        {
            System.err.format("Ares  : Unable to parse config file from \"SysFiles/Config.ares\"\n");
            return false;
        }

        try
        {
            AresWorldFile ares_world_file;

            ares_world_file = WorldFileParser.parseWorldFile(parameters.world_filename);
            // This parse only checks that the world file is readable. The world itself is built
            // later in buildWorld.
            if(ares_world_file == null)
            {
                System.err.format("Ares  : Unable to parse world file from \"%s\"\n", parameters.world_filename);
                return false;
            }
        }
        catch(Exception ex)
        {
            System.err.format("Ares  : Unable to parse world file from \"%s\"\n", parameters.world_filename);
            return false;
        }

        // Reached only when the port, replay file, config and world file have all succeeded.
        // Setting started_idling to 0 arms the idle timer in runState.
        state = State.IDLE;
        started_idling = 0;

        return true;
    }

    /** Creates the world according to the world file parameters.
     * @return True if the world is successfully parsed and created.
     */
    public boolean buildWorld()
    {
        return ares_world.buildWorld(parameters.world_filename, false);
    }

    /** Orders the universe to shut down. */
    public void shutdown()
    {
        try
        {
            // Prints group saves before disconnecting the agents. The replay file is closed last,
            // after the end messages are written, even when an agent crashed on the DISCONNECT.
            agent_handler.printGroupSurvivorSaves();
            agent_handler.sendToAll(new DISCONNECT());
        }
        catch(AgentCrashedException ex)
        {
        }
        agent_handler.shutdown();
        ReplayFileWriter.writeString(String.format("MSG;System Run ended on: %s\n", Calendar.getInstance().getTime()));
        ReplayFileWriter.writeString("MSG;Kernel Shutting Down;\n");
        ReplayFileWriter.closeReplayFile();
    }

    /** Indicates if the viewer should be created.
     * @return True if the viewer should be created.
     */
    public boolean runViewer()
    {
        // A positive NoKViewer count means headless mode, where agents connect up front and no
        // viewer is built.
        if(parameters.number_of_agents_to_connect > 0)
        {
            return false;
        }
        return true;
    }

    /** Connects all the agents to Ares. */
    public void connectAllAgents()
    {
        int count;
        boolean connected;
        count = 0;
        for(int i = 0; i < parameters.number_of_agents_to_connect; i++)
        {
            // Gives each expected agent up to 5 tries, each lasting
            // milliseconds_to_wait_for_agent_connect. The simulation state is set even if fewer
            // agents connected.
            for(int j = 0; j < 5; j++)
            {
                connected = connectAgent(parameters.milliseconds_to_wait_for_agent_connect);
                if(connected)
                {
                    count += 1;
                    break;
                }
            }
        }
        System.out.format("Ares  : %s out of %s agents connected to Ares.\n", count, parameters.number_of_agents_to_connect);
        state = State.RUN_SIMULATION;
    }

    /** Connects an agent to the kernel and sends the information about the small world and where it is place to the AgentHandler.
     * @param timeout The amount of time to attempt to connect an agent for.
     * @return True if an agent was connected.
     */
    private boolean connectAgent(int timeout)
    {
        AgentID agent_id;
        Agent agent;
        agent_id = agent_handler.connectToAgent(timeout);
        if(agent_id != null)
        {
            try
            {
                // The agent must be added to the world before getAgent can return its energy and
                // location for CONNECT_OK.
                ares_world.addAgent(agent_id);

                agent = ares_world.getAgent(agent_id);
                agent_handler.sendMessageTo(agent_id,
                    new CONNECT_OK(agent_id, agent.getEnergyLevel(), agent.getLocation(), ares_world.getAgentWorldFilename()));

                ReplayFileWriter.writeString(String.format("ADD_AGT; Info(ID %s, GID %s, Eng %s):Loc(Row %s, Col %s);\n",
                    agent.getAgentID().getID(),
                    agent.getAgentID().getGID(),
                    agent.getEnergyLevel(),
                    agent.getLocation().getRow(),
                    agent.getLocation().getCol()));

                return true;
            }
            catch(AgentCrashedException ex)
            {

            }
        }
        return false;
    }

    public void runViewerCommands()
    {
        switch(ares_world.getState())
        {
            case SHUT_DOWN:
                endSimulation();
                break;
            case CONNECT_AGENTS:
                state = State.CONNECT_AGENTS;
                break;
            case RUN_SIMULATION:
                state = State.RUN_SIMULATION;
                break;
            case PAUSE_SIMULATION:
                state = State.PAUSE_SIMULATION;
                break;
            case STEP_ONE_ROUND:
                state = State.STEP_ONE_ROUND;
                break;
            default:
        }
    }

    /** This executes the state that Ares is currently in.
     *               connect agents
     *               run simulation
     *               pause simulation
     *               step one round
     *               shut down
     */
    public void runState()
    {
        switch(state)
        {
        
            case SHUT_DOWN:
                endSimulation();
                break;
            case CONNECT_AGENTS:
                // Connects an agent.
                connectAgent(1);
                break;
            case RUN_SIMULATION:
                runSimulation();
                break;
            // Pause and single step also enter runSimulation. Both are handled inside its round
            // loop.
            case PAUSE_SIMULATION:
                runSimulation();
                break;
            case STEP_ONE_ROUND:
                runSimulation();
                break;
            // started_idling is 0 right after startUp. The first IDLE pass records the clock, and
            // later passes measure from it.
            case IDLE:
                //Check how long it has been idling for.
                if(started_idling == 0)
                {
                    started_idling = System.currentTimeMillis();
                    break;
                }
                // Whole seconds spent idling. For example, 301500 ms gives 301, which meets the
                // 300-second limit and ends the run.
                int diff = (int)(System.currentTimeMillis()-started_idling) / 1000;
                if(diff >= 300)
                {
                    System.err.format("Ares  : Ares has been idle for too long and will now shut down now.\n");
                    endSimulation();
                }
                break;
        }
    }

    /** Closes the system and uses the UI running code to end the viewer. */
    private void endSimulation()
    {

        System.out.format("Ares  : Simulation Over.\n");
        state = State.SHUT_DOWN;
        end = true;
        Main.endAres();

    }

    /** Runs the simulation it self. */
    private void runSimulation()
    {
        System.out.println("Ares  : Running simulation.");
        if(agent_handler.getNumberOfAgents() == 0)
        {
            System.out.format("Ares  : No Agents Connected to Ares!\n");
            ReplayFileWriter.writeString("MSG;No Agents Connected to the Kernel;\n");
            endSimulation();
            return;
        }

        ReplayFileWriter.writeString(String.format("#\nWorld File Used : %s;\n", parameters.world_filename));
        ReplayFileWriter.writeString(String.format("Simulation Start: Number of Rounds %s;\n", parameters.number_of_rounds));

        System.out.println("Running for "+parameters.number_of_rounds+" rounds");
        // Stops after number_of_rounds rounds, or earlier once endSimulation sets end.
        for(int round = 1; round <= parameters.number_of_rounds && end == false; round++)
        {
            ares_world.setRound(round);

            System.out.println("Ares  : Round: " + round);

            // see what is going on with the universe
            runViewerCommands();
            // Polls the world's state until the viewer leaves pause.
            while(state == State.PAUSE_SIMULATION)
            {
                runViewerCommands();
            }
            // A single step runs this round and then falls back to pause, so the next round waits
            // in the loop above.
            if(state == State.STEP_ONE_ROUND)
            {
                state = State.PAUSE_SIMULATION;
            }
            if(state == State.SHUT_DOWN)
            {
                System.out.println("Ares  : Ares is shutdown.");
                endSimulation();
                return;
            }
            // Agents removed by grimReaper in earlier rounds lower this count. The run ends once
            // none remain.
            if(agent_handler.getNumberOfAgents() <= 0)
            {
                System.out.format("Ares  : All Agents are Dead !!!\n");
                ReplayFileWriter.writeString("MSG;All Agents are Dead !!;\n");
                endSimulation();
                return;
            }

            // ---------------------------------------------------
            // mark the start of the round in the trace
            ReplayFileWriter.writeString("RS;"+round+";\n");
            // get all of the agents commands.
            runAgentRound();
            // add the commands that agents sent to Ares to the trace.
            for(AgentCommand command : agent_commands)
            {
                handleAgentCommand(command);
            }
            agent_commands.clear();
            
            // the string i want to print to history file
            String agent_commands_message = String.format("Agent_Cmds;{");
            if(command_records.isEmpty())
            {
                agent_commands_message += String.format("NONE");
            }
            else
            {
                for(String record : command_records)
                {
                    agent_commands_message += String.format("[%s]$", record);
                }
            }
            // clear the command list
            command_records.clear();
            // new line
            agent_commands_message += String.format("}\n");
            ReplayFileWriter.writeString(agent_commands_message);

            // interpret the commands that agents gave to Ares and put them in order into given lists
            processCommands();

            // from the result of processed commands, build message for agents that correspond to their resquest
            createResults();

            // ---------------------------------------------------
            // SIMULATOR code
            runSimulators();

            // ---------------------------------------------------
            // GRIM REAPER
            // ---------------------------------------------------
            grimReaper();
            //clear the agents' forward messages
            agent_handler.emptyForwardMessages();

            ReplayFileWriter.writeString("RE;\n");

        }
        ReplayFileWriter.writeString("Simulation_Over;\n");
        endSimulation();
    }

    /** Runs a round where it goes through each agent and gives them the chance to do all of their actions. */
    private void runAgentRound()
    {
        agent_handler.resetCurrentAgent();
        // give all agents a round for themselves in the world
        for(int i = 0; i < agent_handler.getNumberOfAgents(); i++)
        {
            try
            {       
                // Order within a turn: queued forwarded messages, then last round's command
                // result, then ROUND_START, then the command window, then ROUND_END.
                agent_handler.sendFowardMessagesToCurrent();
                agent_handler.sendResultOfCommandToCurrent();
                agent_handler.sendMessageToCurrent(new ROUND_START());
                AgentCommand command;
                // get the agent to tell you here is my command
                command = getAgentCommandOfCurrent();
                if(command != null)
                    agent_commands.add(command);
                else
                {
                    if(parameters.config_settings.handling_messages)
                        System.out.println("Agent "+agent_handler.getCurrentAgent().getAgentID()+" sent no action (non-send) command this round.");
                    else
                        System.out.println("Agent "+agent_handler.getCurrentAgent().getAgentID()+" sent no command this round.");
                }
                agent_handler.sendMessageToCurrent(new ROUND_END());
                agent_handler.moveToNext();
            }
            catch(AgentCrashedException ex)
            {
                // agent crashed; the next agent still gets its turn
                CRASHED_agents.add(agent_handler.getCurrentAgent().getAgentID());
                agent_handler.moveToNext();
            }
        }
    }

    /** Gets the agents command.
     * @return The agent command that it was able to obtain.
     */
    private AgentCommand getAgentCommandOfCurrent()
    {
        int timeout;
        long wait;
        long initial_time;
        AgentCommand temp_command;
        AgentCommand last_command;

        timeout = parameters.milliseconds_to_wait_for_agent_command;
        last_command = null;
        initial_time = System.currentTimeMillis();
        // after timeout milliseconds the server will cut off listening for commands
        while((System.currentTimeMillis() - initial_time) <= timeout)
        {
            // Remaining milliseconds in the window. For example, with a timeout of 1000 and 400 ms
            // elapsed, the read waits 600 ms. Clamping to zero keeps the cast to int from going
            // negative.
            wait = Math.max(0, timeout - Math.max(0, (System.currentTimeMillis() - initial_time)));
            if(wait == 0)
            {
                break;
            }
            try
            {
                temp_command = agent_handler.getAgentCommandOfCurrent((int)wait);
            }
            catch(AgentCrashedException ex)
            {
                // agent crashed
                CRASHED_agents.add(agent_handler.getCurrentAgent().getAgentID());
                return last_command;
            }
            if(temp_command == null)
            {
                continue;
            }

            if(temp_command instanceof END_TURN)
            {
                return last_command;
            }
            else if(temp_command instanceof SEND_MESSAGE)
            {
                // handling messages
                if(parameters.config_settings.handling_messages)
                {
                    handleAgentCommand(temp_command);
                }
                // not handling messages
                else
                {
                    last_command = temp_command;
                }
            }
            else
            {
                last_command = temp_command;
            }
        }
        return last_command;
    }

    /** Adds the agent command to a list and records a procString() of it.
     * @param command The agent command.
     */
    private void handleAgentCommand(AgentCommand command)
    {
        // The procString goes to the replay's Agent_Cmds line. The toString is kept on the agent.
        command_records.add(command.procString());
        ares_world.getAgent(command.getAgentID()).setCommandSent(command.toString());
        if(command instanceof TEAM_DIG)
            TEAM_DIG_list.add((TEAM_DIG)command);
        else if(command instanceof SAVE_SURV)
            SAVE_SURV_list.add((SAVE_SURV)command);
        else if(command instanceof MOVE)
            MOVE_list.add((MOVE)command);
        else if(command instanceof SLEEP)
            SLEEP_list.add((SLEEP)command);
        else if(command instanceof OBSERVE)
        {
            OBSERVE_list.add((OBSERVE)command);
        }
        else if(command instanceof SEND_MESSAGE)
        {
            SEND_MESSAGE send_message = (SEND_MESSAGE)command;
            FWD_MESSAGE fwd_message = new FWD_MESSAGE(send_message.getAgentID(), send_message.getAgentIDList(), send_message.getMessage());

            // add forwarding message to all groups
            if(send_message.getAgentIDList().isEmpty())
            {
                if(parameters.config_settings.send_messages_to_all_groups)
                    agent_handler.forwardMessageToAll(fwd_message);
                else
                    agent_handler.forwardMessageToGroup(send_message.getAgentID().getGID(),fwd_message);
            }
            else
            {
                agent_handler.forwardMessage(fwd_message);
            }
        }
    }

    /** Reads commands from agents and saves all of the commands in order as lists. */
    private void processCommands() 
    {
        // calls the methods to handle the commands of the agents in the given order.
        // TEAM_DIG_RESULT_list
        process_TEAM_DIG();
        // SAVE_SURV_RESULT_list
        process_SAVE_SURV();
        // MOVE_RESULT_list
        process_MOVE();
        // SLEEP_RESULT_list
        process_SLEEP();
        // OBSERVE_RESULT_list
        process_OBSERVE();
    }
    
    /** From the process commands, takes all of the TEAM_DIG commands on each grid and removes energy and the rubble on the grid */
    private void process_TEAM_DIG()
    {
        AgentID agent_id;
        AgentIDList temp_agent_list;
        AgentIDList temp_grid_agent_list;
        Agent agent;
        WorldObject top_layer;
        Grid grid;
        Rubble rubble;

        temp_agent_list = new AgentIDList();
        for(TEAM_DIG team_dig : TEAM_DIG_list)
        {
            temp_agent_list.add(team_dig.getAgentID());
        }
        TEAM_DIG_list.clear();
        
        temp_grid_agent_list = new AgentIDList();
        while(temp_agent_list.size() > 0)
        {
            temp_grid_agent_list.clear();
            // Takes the first remaining digger, then pulls every other pending digger on the same
            // grid out of the list. Each grid is handled once, and each agent is charged and
            // reported once.
            agent_id = temp_agent_list.remove(0);
            temp_grid_agent_list.add(agent_id);
            grid = ares_world.getGridAt(ares_world.getAgent(agent_id).getLocation());
            
            for(AgentID grid_agent : grid.getAgentList())
            {
                for(Iterator<AgentID> iterator = temp_agent_list.iterator(); iterator.hasNext();)
                {
                    AgentID team_dig_agent_id = iterator.next();
                    if(grid_agent.equals(team_dig_agent_id))
                    {
                        iterator.remove();
                        temp_grid_agent_list.add(team_dig_agent_id);
                    }
                }
            }

            top_layer = grid.getTopLayer();
            if(top_layer == null)
            {
                for(AgentID agent_on_grid : temp_grid_agent_list)
                {
                    agent = ares_world.getAgent(agent_on_grid);
                    agent.removeEnergy(parameters.TEAM_DIG_ENERGY_COST);
                    TEAM_DIG_RESULT_list.add(agent_on_grid);
                }
            }
            else if(top_layer instanceof Rubble)
            {
                rubble = (Rubble)top_layer;
                // The rubble comes off only when the number of agents digging on this grid in this
                // round reaches its required count. For example, rubble needing 2 agents with 3
                // diggers is removed, and each digger pays the rubble's remove energy. With 1
                // digger it stays, and that agent pays only TEAM_DIG_ENERGY_COST.
                if(rubble.getRemoveAgents() <= temp_grid_agent_list.size())
                {
                    for(AgentID agent_on_grid : temp_grid_agent_list)
                    {
                        agent = ares_world.getAgent(agent_on_grid);
                        agent.removeEnergy(rubble.getRemoveEnergy());
                        TEAM_DIG_RESULT_list.add(agent_on_grid);
                    }
                    ares_world.removeLayerFromGrid(grid.getLocation());
                }
                else
                {
                    for(AgentID agent_on_grid : temp_grid_agent_list)
                    {
                        agent = ares_world.getAgent(agent_on_grid);
                        agent.removeEnergy(parameters.TEAM_DIG_ENERGY_COST);
                        TEAM_DIG_RESULT_list.add(agent_on_grid);
                    }
                }
            }
            else // no rubble on top, only the dig cost is charged
            {
                for(AgentID agent_on_grid : temp_grid_agent_list)
                {
                    agent = ares_world.getAgent(agent_on_grid);
                    agent.removeEnergy(parameters.TEAM_DIG_ENERGY_COST);
                    TEAM_DIG_RESULT_list.add(agent_on_grid);
                }
            }
        }
        temp_agent_list.clear();
    }

    /** From the process commands,
     * takes all of the SAVE_SURV commands on each grid
     * and saves each survivor on the grid thereby removing the survivor from the world.
     * Agents get the group points of survivor that they saved. */
    private void process_SAVE_SURV()
    {
        AgentID agent_id;
        AgentIDList temp_agent_list;
        List<Integer> GID_part;
        List<AgentID> temp_grid_agent_list;
        Agent agent;
        WorldObject top_layer;
        int alive_count;
        int dead_count;
        int GID;
        Grid grid;
        Survivor survivor;
        SurvivorGroup survivor_group;
        int[] GID_counter;
        AgentID random_id;
        int largest_group_GID;
        int max_group_size;
        boolean tie;

        temp_agent_list = new AgentIDList();
        for(SAVE_SURV save_surv : SAVE_SURV_list)
        {
            temp_agent_list.add(save_surv.getAgentID());
        }
        SAVE_SURV_list.clear();
        
        GID_part = new ArrayList();
        temp_grid_agent_list = new ArrayList();
        while(temp_agent_list.size() > 0)
        {
            GID_part.clear();
            temp_grid_agent_list.clear();
            // Counts the saving agents on this grid per group ID. Group IDs must lie in 0..9 to
            // index this array.
            GID_counter = new int[10];
            
            agent_id = temp_agent_list.remove(0);
            temp_grid_agent_list.add(agent_id);
            GID_counter[agent_id.getGID()]++;
            grid = ares_world.getGridAt(ares_world.getAgent(agent_id).getLocation());

            for(AgentID grid_agent : grid.getAgentList())
            {
                for(Iterator<AgentID> iterator = temp_agent_list.iterator(); iterator.hasNext();)
                {
                    AgentID save_surv_agent = iterator.next();
                    if(grid_agent.equals(save_surv_agent))
                    {
                        iterator.remove();
                        temp_grid_agent_list.add(save_surv_agent);
                        GID_counter[save_surv_agent.getGID()]++;
                    }
                }
            }

            top_layer = grid.getTopLayer();
            if(top_layer == null)
            {
                for(AgentID agent_on_grid : temp_grid_agent_list)
                {
                    agent = ares_world.getAgent(agent_on_grid);
                    agent.removeEnergy(parameters.SAVE_SURV_ENERGY_COST);
                    SAVE_SURV_RESULT_list.add(agent_on_grid);
                }
            }
            else if((top_layer instanceof Survivor) || (top_layer instanceof SurvivorGroup))
            {
                // Removes everything, and pile on the points
                ares_world.removeLayerFromGrid(grid.getLocation());
                alive_count = 0;
                dead_count = 0;
                if(top_layer instanceof Survivor)
                {
                    survivor = (Survivor)top_layer;
                    ares_world.removeSurvivor(survivor);
                    if(survivor.isAlive())
                    {
                        alive_count++;
                    }
                    else if(survivor.isDead())
                    {
                        dead_count++;
                    }
                }
                else
                {
                    survivor_group = (SurvivorGroup)top_layer;
                    ares_world.removeSurvivorGroup(survivor_group);
                    if(survivor_group.isAlive())
                    {
                        alive_count += survivor_group.getNumberOfSurvivors();
                    }
                    else if(survivor_group.isDead())
                    {
                        dead_count += survivor_group.getNumberOfSurvivors();
                    }
                }

                switch(parameters.config_settings.points_for_saving_survivors)
                {
                    case ConfigSettings.POINTS_FOR_ALL_SAVING_GROUPS: // everyone on grid gets points
                        for(GID = 0; GID < 10; GID++)
                        {
                            if(GID_counter[GID] != 0)
                            {
                                // Alive survivors are credited with flag 0. Dead ones are credited
                                // with flag 1, and only when no alive survivor was taken. A
                                // survivor that is neither alive nor dead adds nothing.
                                if(alive_count != 0)
                                    agent_handler.increaseAgentGroupSaved(GID, alive_count, 0);
                                else
                                    agent_handler.increaseAgentGroupSaved(GID, dead_count, 1);
                            }
                        }
                        break;
                    case ConfigSettings.POINTS_FOR_RANDOM_SAVING_GROUPS: // picks the group of a random agent on the grid, which gains all of the points
                        // The points go to the group of one agent picked from this grid's savers.
                        random_id = temp_grid_agent_list.get((Utility.nextInt() % temp_grid_agent_list.size()));
                        if(alive_count != 0)
                            agent_handler.increaseAgentGroupSaved(random_id.getGID(), alive_count, 0);
                        else
                            agent_handler.increaseAgentGroupSaved(random_id.getGID(), dead_count, 1);
                        break;
                    case ConfigSettings.POINTS_FOR_LARGEST_SAVING_GROUPS: // the largest group of agents on the grid get all of the  points
                        largest_group_GID = 0;
                        max_group_size = 0;
                        tie = false;

                        // The strict comparison keeps the lowest group ID among those with the
                        // largest count. For example, counts {1:2, 3:2} give largest_group_GID 1,
                        // and the next loop sets tie.
                        for(GID = 0; GID < 10; GID++)
                        {
                            if(GID_counter[GID] > max_group_size)
                            {
                                largest_group_GID = GID;
                                max_group_size = GID_counter[GID];
                            }
                        }
                        
                        for(GID = 0; GID < 10; GID++)
                        {
                            if((GID != largest_group_GID) && GID_counter[GID] == max_group_size)
                            {
                                tie = true;
                            }
                        }

                        if(tie)
                        {
                            switch(parameters.config_settings.points_for_saving_survivors_tie)
                            {
                                case ConfigSettings.POINTS_TIE_RANDOM_SAVING_GROUPS:// will give survivor group to a random one of the tied groups on the grid
                                    // Draws agents from this grid until one belongs to a tied
                                    // group. This ends because every tied group has at least one
                                    // agent in temp_grid_agent_list.
                                    do
                                    {
                                        random_id = temp_grid_agent_list.get((Utility.nextInt() % temp_grid_agent_list.size()));
                                    }
                                    while(GID_counter[random_id.getGID()] != max_group_size);
                                    if(alive_count != 0)
                                        agent_handler.increaseAgentGroupSaved(random_id.getGID(), alive_count, 0);
                                    else
                                        agent_handler.increaseAgentGroupSaved(random_id.getGID(), dead_count, 1);
                                    break;
                                // Each tied group is credited the full count, not a share.
                                case ConfigSettings.POINTS_TIE_ALL_SAVING_GROUPS: // all tied agent groups on the grid get all the survivors
                                    for(GID = 0; GID < 10; GID++)
                                    {
                                        if(GID_counter[GID] == max_group_size)
                                        {
                                            if(alive_count != 0)
                                                agent_handler.increaseAgentGroupSaved(GID, alive_count, 0);
                                            else
                                                agent_handler.increaseAgentGroupSaved(GID, dead_count, 1);
                                        }
                                    }
                            }
                        }
                        else
                        {
                            if(alive_count != 0)
                                agent_handler.increaseAgentGroupSaved(largest_group_GID, alive_count, 0);
                            else
                                agent_handler.increaseAgentGroupSaved(largest_group_GID, dead_count, 1);
                        }
                        break;
                }
                
                // agents who rescued get the result
                for(AgentID agent_on_grid : temp_grid_agent_list)
                {
                    agent = ares_world.getAgent(agent_on_grid);
                    agent.removeEnergy(parameters.SAVE_SURV_ENERGY_COST);
                    SAVE_SURV_RESULT_list.add(agent_on_grid);
                }
            }
            else // no survivor on top, only the save cost is charged
            {
                for(AgentID agent_on_grid : temp_grid_agent_list)
                {
                    agent = ares_world.getAgent(agent_on_grid);
                    agent.removeEnergy(parameters.SAVE_SURV_ENERGY_COST);
                    SAVE_SURV_RESULT_list.add(agent_on_grid);
                }
            }
        }
        temp_agent_list.clear();
    }

    /** From the process commands, reads all of the agent MOVE commands and determines if the agent moved within the world and that it can move to the location. */
    private void process_MOVE()
    {
        Agent agent;
        Location location_to;
        Grid grid_to;

        // Moves are applied in command order, so each move sees the positions left by earlier
        // moves in the same round.
        for(MOVE move : MOVE_list)
        {
            agent = ares_world.getAgent(move.getAgentID());

            // calculate where agent wants to move to.
            location_to = agent.getLocation().add(move.getDirection().getRowInc(), move.getDirection().getColInc());
            grid_to = ares_world.getGridAt(location_to);

            // movement is not legal, not valid, or not needed
            if((move.getDirection() == Direction.STAY_PUT) || (grid_to == null))
            {
                agent.removeEnergy(parameters.MOVE_ENERGY_COST);
            }
            else
            {
                // moving costs the move cost of the target grid
                agent.removeEnergy(grid_to.getMoveCost());
                // actually move the agent and change his orientation
                ares_world.moveAgent(agent.getAgentID(), location_to);
                agent.setOrientation(move.getDirection());
            }

            // Every MOVE gets a result, whether or not the agent moved.
            MOVE_RESULT_list.add(move.getAgentID());
        }

        MOVE_list.clear();
    }

    /** From the process command, takes all of the SLEEP commands and if the agent is allowed to sleep where the agent stands
     * gives the agent 5 more energy and sets it into the SLEEP_RESULT_list. */
    private void process_SLEEP()
    {
        // agent recovers energy
        Agent agent;

        for(SLEEP sleep : SLEEP_list)
        {
            agent = ares_world.getAgent(sleep.getAgentID());

            if(parameters.config_settings.sleep_everywhere || ares_world.getGridAt(agent.getLocation()).isChargingGrid())
            {
                // Caps energy at 1000. For example, 997 becomes 1000 rather than 1002.
                if(agent.getEnergyLevel() + 5 > 1000)
                {
                    agent.setEnergyLevel(1000);
                }
                else
                {
                    agent.addEnergy(5);
                }
            }
            
            // Every sleeper gets a result, including one whose sleep gave no energy.
            SLEEP_RESULT_list.add(sleep.getAgentID());
        }

        SLEEP_list.clear();
    }

    /** From the OBSERVE commands, gets the result of agents observing and stores it to the OBSERVE_RESULT_list. */
    private void process_OBSERVE()
    {
        Agent agent;

        for(OBSERVE observe : OBSERVE_list)
        {
            agent = ares_world.getAgent(observe.getAgentID());

            // remove energy from agent
            agent.removeEnergy(parameters.OBSERVE_ENERGY_COST);
            
            OBSERVE_RESULT_list.add(observe);
        }

        OBSERVE_list.clear();
    }

    /** From the result lists from stepping through each agent action, creates a command that tells agents that they have successfully performed the result. */
    private void createResults()
    {
        // TEAM_DIG_RESULT_list
        // SAVE_SURV_RESULT_list
        // MOVE_RESULT_list
        // SLEEP_RESULT_list
        // OBSERVE_RESULT_list
        Agent agent;
        Grid grid;
        TEAM_DIG_RESULT team_dig_result;
        SAVE_SURV_RESULT save_surv_result;
        OBSERVE_RESULT observe_result;
        MOVE_RESULT move_result;
        SLEEP_RESULT sleep_result;
        GridInfo top_layer_info;
        LifeSignals life_signals;
        boolean success;
        double distance;
        
        /* for the list of agents that have accomplished the previous command with the TEAM_DIG_RESULT
         * created after the accomplishment of TEAM_DIG */
        for(AgentID agent_id : TEAM_DIG_RESULT_list)
        {
            agent = ares_world.getAgent(agent_id);
            // Energy is read after processing, so the result shows the level after this round's
            // cost.
            team_dig_result = new TEAM_DIG_RESULT(agent.getEnergyLevel(), ares_world.getSurroundInfo(agent.getLocation()));
            agent_handler.setResultOfCommand(agent.getAgentID(), team_dig_result);
        }
        TEAM_DIG_RESULT_list.clear();

        /* for the list of agents that have accomplished the previous command with the SAVE_SURV_RESULT
         * created after the accomplishment of SAVE_SURV */
        for(AgentID agent_id : SAVE_SURV_RESULT_list)
        {
            agent = ares_world.getAgent(agent_id);
            save_surv_result = new SAVE_SURV_RESULT(agent.getEnergyLevel(), ares_world.getSurroundInfo(agent.getLocation()));
            agent_handler.setResultOfCommand(agent.getAgentID(), save_surv_result);
        }
        SAVE_SURV_RESULT_list.clear();
        
        /* for the list of agents that have accomplished the previous command with the MOVE_RESULT
         * created after the accomplishment of MOVE */
        for(AgentID agent_id : MOVE_RESULT_list)
        {
            agent = ares_world.getAgent(agent_id);
            move_result = new MOVE_RESULT(agent.getEnergyLevel(), ares_world.getSurroundInfo(agent.getLocation()));
            agent_handler.setResultOfCommand(agent.getAgentID(), move_result);
        }
        MOVE_RESULT_list.clear();

        /* for the list of agents that have accomplished the previous command with the SLEEP_RESULT
         * created after the accomplishment of SLEEP */
        for(AgentID agent_id : SLEEP_RESULT_list)
        {
            agent = ares_world.getAgent(agent_id);
            success = false;
            // This must match the condition in process_SLEEP. The result is rebuilt here rather
            // than stored, so changing one side alone would report success for a sleep that gave
            // no energy, or the reverse.
            if(parameters.config_settings.sleep_everywhere || ares_world.getGridAt(agent.getLocation()).isChargingGrid())
            {
                success = true;
            }
            sleep_result = new SLEEP_RESULT(success, agent.getEnergyLevel());
            agent_handler.setResultOfCommand(agent.getAgentID(), sleep_result);
        }
        SLEEP_RESULT_list.clear();

        /* for the list of agents that have accomplished the previous command with the OBSERVE_RESULT
         * created after the accomplishment of OBSERVE */
        for(OBSERVE observe : OBSERVE_RESULT_list)
        {
            agent = ares_world.getAgent(observe.getAgentID());

            top_layer_info = new GridInfo();
            life_signals = new LifeSignals();
            grid = ares_world.getGridAt(observe.getLocation());
            // An observed location outside the world yields an empty GridInfo and LifeSignals, not
            // an error.
            if(grid != null)
            {
                top_layer_info = grid.getGridInfo();
                life_signals = grid.getGeneratedLifeSignals();
            }
            observe_result = new OBSERVE_RESULT(agent.getEnergyLevel(), top_layer_info, life_signals);
            distance = 0.0;
            // With a distance of 0.0, the observation is sent with no distance-based distortion.
            observe_result.distort(distance);
            
            agent_handler.setResultOfCommand(agent.getAgentID(), observe_result);
        }
        OBSERVE_RESULT_list.clear();
    }

    /** SIMULATOR code */
    private void runSimulators()
    {
        ReplayFileWriter.writeString(ares_world.runSimulators());
    }

    // REAPER code
    private void grimReaper()
    {
        AgentIDList dead_agents;

        dead_agents = ares_world.grimReaper();
        // Crashed agents are treated like agents the world killed. The list is cleared so each
        // crash is reported only once.
        dead_agents.addAll(CRASHED_agents);
        CRASHED_agents.clear();

        // Dead agents are listed as "procString," entries, or as NONE, between braces.
        String dead_agents_message = String.format("Dead_Agents; { ");
        if(dead_agents.isEmpty())
        {
            dead_agents_message += String.format("NONE");
        }
        else
        {
            Agent agent;

            for(AgentID agent_id : dead_agents)
            {
                // The agent is looked up before it is removed from the world.
                agent = ares_world.getAgent(agent_id);
                dead_agents_message += String.format("%s,", agent_id.procString());
                ares_world.removeAgent(agent);
                try
                {
                    // The DEATH_CARD goes out while the handler still knows the agent. A crash
                    // while delivering it is ignored, because the agent is taken out anyway.
                    agent_handler.sendMessageTo(agent_id, new DEATH_CARD());
                }
                catch(AgentCrashedException ex)
                {
                }
                agent_handler.removeAgent(agent_id);
            }
        }
        dead_agents_message += String.format(" };\n");
        ReplayFileWriter.writeString(dead_agents_message);
    }

    /** Gets the AresWorld.
     * @return The AresWorld.
     */
    public AresWorld getAresWorld()
    {
        return ares_world;
    }

    /** Called when the class is "freed".
     * @throws Throwable
     */
    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
        // Runs shutdown when the object is finalized.
        shutdown();
    }
}
