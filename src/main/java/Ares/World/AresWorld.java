package Ares.World;

import Ares.Assist.State;
import Ares.Common.AgentID;
import Ares.Common.AgentIDList;
import Ares.Common.Direction;
import Ares.Common.Location;
import Ares.Common.Utility;
import Ares.Common.World.Agent;
import Ares.Common.World.Grid;
import Ares.Common.World.Info.SurroundInfo;
import Ares.Common.World.Objects.Survivor;
import Ares.Common.World.Objects.SurvivorGroup;
import Ares.Common.World.Objects.WorldObject;
import Ares.Common.World.World;
import Ares.Parsers.AresWorldFile;
import Ares.Parsers.Helper.GridInfoSettings;
import Ares.Parsers.Helper.SettingHolder;
import Ares.Parsers.WorldFileParser;
import Ares.World.ObjectHandlers.ObjectHandler;
import Ares.World.ObjectHandlers.RubbleHandler;
import Ares.World.ObjectHandlers.SurvivorGroupHandler;
import Ares.World.ObjectHandlers.SurvivorHandler;
import Ares.World.Simulators.FireSimulator;
import Ares.World.Simulators.SurvivorSimulator;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The world of a run: the grids, the agents standing on them, the world file's settings and the
 * per-round simulators. The server, the viewer, the replay and the builders all work through it.
 * It tells its observers (with a null argument) whenever it changes, and it needs no display.
 */
@SuppressWarnings("deprecation")
public class AresWorld extends Observable
{
    /** Agent energy of a world that was not read from a file. */
    private static final int DEFAULT_AGENT_ENERGY = 1000;

    private World world;
    private String world_filename;
    private int seed;
    private int low;
    private int mid;
    private int high;
    private int agent_energy;
    /**
     * The world file's agent start places. The reference is shared with BuildWorldGui, so it is
     * kept as given and never copied.
     */
    private HashMap<AgentID, Location> agent_locations;
    /** The agents in the world, in the order they were added. The viewer reads it while the server changes it. */
    private List<Agent> agents;

    private RubbleHandler rubble_handler;
    private SurvivorHandler survivor_handler;
    private SurvivorGroupHandler survivor_group_handler;

    /** Grids whose top layer came off since the last runSimulators. */
    private List<Location> removed_top_layers;
    private HashMap<Integer, Color> move_cost_colors;

    private volatile State state;
    private volatile int round;
    private int number_of_survivors;
    private int agents_removed;
    private int survivors_saved_alive;
    private int survivors_saved_dead;

    /** Creates an empty world: getWorld() is null and getRows() is 0 until one is built. */
    public AresWorld()
    {
        world_filename = "";
        agent_energy = DEFAULT_AGENT_ENERGY;
        agents = new CopyOnWriteArrayList<Agent>();
        removed_top_layers = new ArrayList<Location>();
        move_cost_colors = new HashMap<Integer, Color>();
        state = State.NONE;
        newHandlers();
    }

    /** Ignores null, since the viewer registers its canvas before creating it. */
    @Override
    public synchronized void addObserver(Observer observer)
    {
        if(observer != null)
            super.addObserver(observer);
    }

    /** Tells every observer that the world changed. */
    public void updateObservers()
    {
        setChanged();
        notifyObservers(null);
    }

    // ---------------------------------------------------------------------------------------
    // Building, clearing and saving

    /** Builds the world from a world file.
     * @param filename The world file.
     * @param place_agents True to put the agents of the file's start places into the world now;
     * false to keep the places for addAgent(AgentID).
     * @return False if the file cannot be read or does not describe a world.
     */
    public boolean buildWorld(String filename, boolean place_agents)
    {
        if(!buildWorld(WorldFileParser.parseWorldFile(filename), place_agents))
            return false;
        world_filename = filename;
        return true;
    }

    /** Builds the world from a reader, which is read only up to the world's last closing brace.
     * @param in The reader, positioned at the start of the world.
     * @param place_agents As for buildWorld(String, boolean).
     * @return False if the text does not describe a world.
     * @throws IOException If the reader fails.
     */
    public boolean buildWorld(BufferedReader in, boolean place_agents) throws IOException
    {
        if(!buildWorld(WorldFileParser.parseWorldFile(in), place_agents))
            return false;
        world_filename = "";
        return true;
    }

    /**
     * Everything is built aside first, so a world file that fails half way leaves the current
     * world as it was.
     */
    private boolean buildWorld(AresWorldFile world_file, boolean place_agents)
    {
        if(world_file == null || world_file.rows <= 0 || world_file.cols <= 0)
            return false;

        World new_world = new World(newGrids(world_file.rows, world_file.cols));
        RubbleHandler new_rubble_handler = new RubbleHandler();
        SurvivorHandler new_survivor_handler = new SurvivorHandler();
        SurvivorGroupHandler new_survivor_group_handler = new SurvivorGroupHandler();
        List<ObjectHandler> handlers = new ArrayList<ObjectHandler>();
        handlers.add(new_rubble_handler);
        handlers.add(new_survivor_handler);
        handlers.add(new_survivor_group_handler);

        for(SettingHolder grid_type : world_file.grid_settings)
        {
            for(Object value : grid_type.values)
            {
                Grid grid = new_world.getGridAt((Location)value);
                if(grid == null)
                    return fail("grid type " + grid_type.name + " off the world at " + value);
                if(grid_type.name.equals("Fire"))
                    grid.setOnFire();
                else if(grid_type.name.equals("Killer"))
                    grid.setKiller();
                else if(grid_type.name.equals("Charging"))
                    grid.setChargingGrid();
                else if(grid_type.name.equals("No_Grid"))
                    grid.setNoGrid();
                else
                    return fail("unknown grid type " + grid_type.name);
            }
        }

        for(GridInfoSettings grid_info_settings : world_file.grid_stack_info)
        {
            Grid grid = new_world.getGridAt(grid_info_settings.location);
            if(grid == null)
                return fail("Grid off the world at " + grid_info_settings.location);
            grid.setMoveCost(grid_info_settings.move_cost);
            // Layers are listed bottom first.
            for(SettingHolder layer : grid_info_settings.setting_holder_list)
            {
                WorldObject world_object = null;
                for(ObjectHandler handler : handlers)
                {
                    if(handler.getKeys().contains(layer.name))
                        world_object = handler.createWorldObject(layer.values);
                }
                if(world_object == null)
                    return fail("no layer " + layer + " at " + grid_info_settings.location);
                grid.addLayer(world_object);
            }
        }

        for(Location location : world_file.agent_locations.values())
        {
            if(new_world.getGridAt(location) == null)
                return fail("agent start place off the world at " + location);
        }

        clear();
        world = new_world;
        rubble_handler = new_rubble_handler;
        survivor_handler = new_survivor_handler;
        survivor_group_handler = new_survivor_group_handler;
        seed = world_file.random_seed;
        high = world_file.high_survivor_level;
        mid = world_file.mid_survivor_level;
        low = world_file.low_survivor_level;
        agent_energy = world_file.initial_agent_energy;
        agent_locations = world_file.agent_locations;
        // The seed makes a run repeat: the fire, the survivors and the agents' start grids.
        Utility.setSeed(seed);
        number_of_survivors = survivor_handler.getSurvivorMap().size();
        for(SurvivorGroup survivor_group : survivor_group_handler.getSurvivorGroupMap().values())
            number_of_survivors += survivor_group.getNumberOfSurvivors();

        if(place_agents)
        {
            for(AgentID agent_id : new TreeMap<AgentID, Location>(agent_locations).keySet())
            {
                Agent agent = new Agent(agent_id, agent_locations.get(agent_id), agent_energy);
                agents.add(agent);
                world.getGridAt(agent.getLocation()).addAgent(agent_id);
            }
        }
        setGridMoveCostColors();
        updateObservers();
        return true;
    }

    private static boolean fail(String message)
    {
        System.err.format("AresWorld: cannot build the world: %s\n", message);
        return false;
    }

    /** Builds a blank world of the given size: normal, stable grids of move cost 1 with no layers.
     * @param rows The number of rows.
     * @param cols The number of columns.
     */
    public void buildTable(int rows, int cols)
    {
        clear();
        world = new World(newGrids(rows, cols));
        newHandlers();
        setGridMoveCostColors();
        updateObservers();
    }

    /**
     * Empties the world and sets seed, low, mid and high to 0 (not set), for a world built anew.
     * The agent start places map is kept, since BuildWorldGui shares it.
     */
    public void reset()
    {
        clear();
        world = null;
        newHandlers();
        seed = 0;
        low = 0;
        mid = 0;
        high = 0;
        agent_energy = DEFAULT_AGENT_ENERGY;
        world_filename = "";
        setGridMoveCostColors();
        updateObservers();
    }

    /** Clears the world, its settings and its agent start places. The observers stay. */
    public void removeAll()
    {
        reset();
        agent_locations = null;
    }

    private void clear()
    {
        agents.clear();
        removed_top_layers.clear();
        round = 0;
        number_of_survivors = 0;
        agents_removed = 0;
        survivors_saved_alive = 0;
        survivors_saved_dead = 0;
    }

    private void newHandlers()
    {
        // New handlers number the objects from 0 again, so a replay gets the same survivor IDs as
        // the run that wrote it.
        rubble_handler = new RubbleHandler();
        survivor_handler = new SurvivorHandler();
        survivor_group_handler = new SurvivorGroupHandler();
    }

    /** @return Every grid of the world row by row, or none with no world. */
    private List<Grid> allGrids()
    {
        World current_world = world;
        List<Grid> grids = new ArrayList<Grid>();
        for(int row = 0; current_world != null && row < current_world.getRows(); row++)
        {
            for(int col = 0; col < current_world.getCols(); col++)
                grids.add(current_world.getGridAt(new Location(row, col)));
        }
        return grids;
    }

    private static Grid[][] newGrids(int rows, int cols)
    {
        Grid[][] grids = new Grid[rows][cols];
        for(int row = 0; row < rows; row++)
        {
            for(int col = 0; col < cols; col++)
                grids[row][col] = new Grid(row, col);
        }
        return grids;
    }

    /** Writes the world in the world file format that buildWorld reads.
     * @param filename The file to write; an existing one is overwritten.
     */
    public void printWorldToFile(String filename)
    {
        if(world == null)
            return;

        try(Writer out = new FileWriter(filename))
        {
            // Lines end in "\n" alone. Settings comes first, and its first line has 8 characters,
            // which is what the replay viewer skips over to reach the run date.
            out.write("Settings\n{\n");
            if(agent_locations != null)
            {
                for(AgentID agent_id : new TreeMap<AgentID, Location>(agent_locations).keySet())
                    out.write(String.format("\tAgent ( %s , %s ) ;\n", agent_id.procString(), agent_locations.get(agent_id).procString()));
            }
            out.write("}\n");

            out.write("World_Info\n{\n");
            out.write(String.format("\tSize ( %d , %d ) ;\n", getRows(), getCols()));
            out.write(String.format("\tSeed ( %d ) ;\n", seed));
            out.write(String.format("\tWorld_File_Levels ( High %d , Mid %d , Low %d ) ;\n", high, mid, low));
            out.write(String.format("\tAgent_Energy ( %d ) ;\n", agent_energy));
            out.write("}\n");

            List<String> fire = new ArrayList<String>();
            List<String> killer = new ArrayList<String>();
            List<String> charging = new ArrayList<String>();
            List<String> no_grid = new ArrayList<String>();
            StringBuilder stacks = new StringBuilder();
            for(Grid grid : allGrids())
            {
                if(grid.isOnFire())
                    fire.add(grid.getLocation().procString());
                if(grid.isKiller())
                    killer.add(grid.getLocation().procString());
                if(grid.isChargingGrid())
                    charging.add(grid.getLocation().procString());
                else if(!grid.isNormalGrid())
                    no_grid.add(grid.getLocation().procString());

                // Each layer writes its own entry, e.g. RB(3,2), bottom first.
                stacks.append(String.format("\tGrid ( %s , Move_Cost %d ) {", grid.getLocation().procString(), grid.getMoveCost()));
                for(WorldObject layer : grid.getGridLayers())
                    stacks.append(" ").append(layer).append(";");
                stacks.append(" }\n");
            }

            out.write("Grid_Types\n{\n");
            writeGridType(out, "Fire", fire);
            writeGridType(out, "Killer", killer);
            writeGridType(out, "Charging", charging);
            writeGridType(out, "No_Grid", no_grid);
            out.write("}\n");

            out.write("Stacks\n{\n");
            out.write(stacks.toString());
            out.write("}\n");
        }
        catch(IOException ex)
        {
            System.err.format("AresWorld: cannot write world file %s\n", filename);
        }
    }

    private static void writeGridType(Writer out, String name, List<String> locations) throws IOException
    {
        if(!locations.isEmpty())
            out.write(String.format("\t%s ( %s ) ;\n", name, String.join(" , ", locations)));
    }

    // ---------------------------------------------------------------------------------------
    // World settings and grids

    /** @return The world, or null before one is built. */
    public World getWorld()
    {
        return world;
    }

    public int getRows()
    {
        return world == null ? 0 : world.getRows();
    }

    public int getCols()
    {
        return world == null ? 0 : world.getCols();
    }

    /** @return The grid at the location, or null off the world or with no world. */
    public Grid getGridAt(Location location)
    {
        return world == null ? null : world.getGridAt(location);
    }

    /** @return The GridInfo of the grid at the location and of each of its eight neighbours; those
     * off the world stay empty.
     */
    public SurroundInfo getSurroundInfo(Location location)
    {
        SurroundInfo surround_info = new SurroundInfo();
        for(Direction direction : Direction.values())
        {
            if(direction == Direction.UNKNOWN)
                continue;
            Grid grid = getGridAt(location.add(direction.getRowInc(), direction.getColInc()));
            if(grid != null)
                surround_info.setGridInfo(direction, grid.getGridInfo());
        }
        return surround_info;
    }

    /** @return The world file the world was built from, which agents may load for planning; empty
     * when the world was not built from a named file.
     */
    public String getAgentWorldFilename()
    {
        return world_filename;
    }

    public int getSeed()
    {
        return seed;
    }

    public void setSeed(int seed)
    {
        this.seed = seed;
    }

    public int getLow()
    {
        return low;
    }

    public void setLow(int low)
    {
        this.low = low;
    }

    public int getMid()
    {
        return mid;
    }

    public void setMid(int mid)
    {
        this.mid = mid;
    }

    public int getHigh()
    {
        return high;
    }

    public void setHigh(int high)
    {
        this.high = high;
    }

    /** @return The agent start places (the shared map itself), or null when there is none. */
    public HashMap<AgentID, Location> getAgentLocations()
    {
        return agent_locations;
    }

    /** Keeps the map itself, so the caller's later placements are what the world saves. */
    public void setAgentLocations(HashMap<AgentID, Location> agent_locations)
    {
        this.agent_locations = agent_locations;
    }

    /** Sets the grid on fire.
     * @param location The grid's location.
     */
    public void setGridOnFire(Location location)
    {
        Grid grid = getGridAt(location);
        if(grid == null)
            return;
        grid.setOnFire();
        updateObservers();
    }

    /** Recomputes the colour of each move cost present in the world, light for the cheapest and
     * dark for the dearest.
     */
    public void setGridMoveCostColors()
    {
        TreeMap<Integer, Color> costs = new TreeMap<Integer, Color>();
        for(Grid grid : allGrids())
            costs.put(grid.getMoveCost(), null);
        HashMap<Integer, Color> colors = new HashMap<Integer, Color>();
        int i = 0;
        for(Integer cost : costs.keySet())
        {
            float shade = costs.size() == 1 ? 0 : (float)i / (costs.size() - 1);
            colors.put(cost, new Color(Math.round(235 - 155 * shade), Math.round(235 - 95 * shade), Math.round(200 - 160 * shade)));
            i++;
        }
        move_cost_colors = colors;
    }

    /** @return The colour of each move cost present in the world. */
    public HashMap<Integer, Color> getMoveCostColors()
    {
        return move_cost_colors;
    }

    // ---------------------------------------------------------------------------------------
    // Layers and survivors

    /** Takes the top layer off the grid. A survivor or survivor group taken off counts as saved.
     * @param location The grid's location.
     */
    public void removeLayerFromGrid(Location location)
    {
        Grid grid = getGridAt(location);
        if(grid == null)
            return;
        WorldObject layer = grid.removeTopLayer();
        if(layer == null)
            return;
        removed_top_layers.add(location.clone());
        if(layer instanceof Survivor)
        {
            if(((Survivor)layer).isAlive())
                survivors_saved_alive++;
            else
                survivors_saved_dead++;
            removeSurvivor((Survivor)layer);
        }
        else if(layer instanceof SurvivorGroup)
        {
            SurvivorGroup survivor_group = (SurvivorGroup)layer;
            if(survivor_group.isAlive())
                survivors_saved_alive += survivor_group.getNumberOfSurvivors();
            else
                survivors_saved_dead += survivor_group.getNumberOfSurvivors();
            removeSurvivorGroup(survivor_group);
        }
        updateObservers();
    }

    /** Stops simulating a survivor that was taken off its grid. It is counted as saved by
     * removeLayerFromGrid, which has already taken it off.
     */
    public void removeSurvivor(Survivor survivor)
    {
        if(survivor_handler.getSurvivorMap().get(survivor.getID()) == survivor)
            survivor_handler.getSurvivorMap().remove(survivor.getID());
    }

    /** As removeSurvivor, for a survivor group. */
    public void removeSurvivorGroup(SurvivorGroup survivor_group)
    {
        if(survivor_group_handler.getSurvivorGroupMap().get(survivor_group.getID()) == survivor_group)
            survivor_group_handler.getSurvivorGroupMap().remove(survivor_group.getID());
    }

    /** Sets the energy of the survivor with the ID the simulator reported. */
    public void setSurvivorEnergy(int id, int energy)
    {
        Survivor survivor = survivor_handler.getSurvivorMap().get(id);
        if(survivor != null)
            survivor.setEnergyLevel(energy);
    }

    /** Sets the energy of the survivor group with the ID the simulator reported. */
    public void setSurvivorGroupEnergy(int id, int energy)
    {
        SurvivorGroup survivor_group = survivor_group_handler.getSurvivorGroupMap().get(id);
        if(survivor_group != null)
            survivor_group.setEnergyLevel(energy);
    }

    // ---------------------------------------------------------------------------------------
    // Agents

    /** Adds a connecting agent with the world's agent energy: at the world file's start place for
     * it, or else on a random grid that is neither a killer grid nor on fire.
     * @param agent_id The agent's id.
     */
    public void addAgent(AgentID agent_id)
    {
        Location location = null;
        if(agent_locations != null)
            location = agent_locations.get(agent_id);
        if(location == null)
        {
            List<Location> safe = new ArrayList<Location>();
            List<Location> all = new ArrayList<Location>();
            for(Grid grid : allGrids())
            {
                all.add(grid.getLocation());
                if(!grid.isKiller() && !grid.isOnFire())
                    safe.add(grid.getLocation());
            }
            if(safe.isEmpty())
                safe = all;
            location = safe.get(Utility.randomInRange(0, safe.size() - 1));
        }
        addAgent(new Agent(agent_id, location, agent_energy));
    }

    /** Adds the agent at its own location (copied), in place of an agent with the same id.
     * @param agent The agent.
     */
    public void addAgent(Agent agent)
    {
        Agent old_agent = getAgent(agent.getAgentID());
        if(old_agent != null)
        {
            agents.remove(old_agent);
            getGridAt(old_agent.getLocation()).removeAgent(old_agent.getAgentID());
        }
        agents.add(agent);
        getGridAt(agent.getLocation()).addAgent(agent.getAgentID());
        updateObservers();
    }

    /** @return The agent with this id (compared by value), or null when it is not in the world. */
    public Agent getAgent(AgentID agent_id)
    {
        for(Agent agent : agents)
        {
            if(agent.getAgentID().equals(agent_id))
                return agent;
        }
        return null;
    }

    /** Moves the agent to the location, which must be in the world. Energy and orientation are the
     * caller's.
     */
    public void moveAgent(AgentID agent_id, Location location)
    {
        Agent agent = getAgent(agent_id);
        if(agent == null)
            return;
        getGridAt(agent.getLocation()).removeAgent(agent_id);
        agent.setLocation(location);
        getGridAt(agent.getLocation()).addAgent(agent_id);
        updateObservers();
    }

    /** Takes a dead agent out of the world. Null is ignored (an agent can be reported dead twice).
     * @param agent The agent.
     */
    public void removeAgent(Agent agent)
    {
        if(agent == null)
            return;
        Agent world_agent = getAgent(agent.getAgentID());
        if(world_agent == null)
            return;
        agents.remove(world_agent);
        getGridAt(world_agent.getLocation()).removeAgent(world_agent.getAgentID());
        agents_removed++;
        updateObservers();
    }

    /** Takes the agent with the same id off the grid at old_location, for the world editor, which
     * adds it again at its new place.
     */
    public void removeAgent(Agent agent, Location old_location)
    {
        Agent world_agent = getAgent(agent.getAgentID());
        if(world_agent != null)
            agents.remove(world_agent);
        Grid grid = getGridAt(old_location);
        if(grid != null)
            grid.removeAgent(agent.getAgentID());
        updateObservers();
    }

    public void setAgentEnergy(AgentID agent_id, int energy)
    {
        Agent agent = getAgent(agent_id);
        if(agent != null)
            agent.setEnergyLevel(energy);
    }

    /** @return The ID of each agent in the world now, parallel to getAgentGIDs(). */
    public List<Integer> getAgentIDs()
    {
        List<Integer> ids = new ArrayList<Integer>();
        for(Agent agent : agents)
            ids.add(agent.getAgentID().getID());
        return ids;
    }

    /** @return The GID of each agent in the world now, parallel to getAgentIDs(). */
    public List<Integer> getAgentGIDs()
    {
        List<Integer> gids = new ArrayList<Integer>();
        for(Agent agent : agents)
            gids.add(agent.getAgentID().getGID());
        return gids;
    }

    // ---------------------------------------------------------------------------------------
    // Rounds

    /** Runs the end-of-round simulators and reports this round's events.
     * @return The replay's event block: "Sim_Events;", the fire and survivor lines, the grids
     * whose top layer came off this round, every agent's id, energy and place, then "End_Sim;".
     */
    public String runSimulators()
    {
        StringBuilder s = new StringBuilder("Sim_Events;\n");

        List<Grid> fire_grids = new ArrayList<Grid>();
        List<Grid> non_fire_grids = new ArrayList<Grid>();
        for(Grid grid : allGrids())
        {
            if(grid.isOnFire())
                fire_grids.add(grid);
            else
                non_fire_grids.add(grid);
        }
        // Fire spreads only from a grid that burns to one that does not yet.
        if(!fire_grids.isEmpty() && !non_fire_grids.isEmpty())
            s.append(new FireSimulator(fire_grids, non_fire_grids, world).run());
        s.append(new SurvivorSimulator(survivor_handler.getSurvivorMap(), survivor_group_handler.getSurvivorGroupMap()).run());

        s.append("Top_Layer_Rem; { ");
        if(removed_top_layers.isEmpty())
            s.append("NONE");
        for(Location location : removed_top_layers)
            s.append(location.procString()).append(",");
        s.append(" };\n");
        removed_top_layers.clear();

        s.append("Agents_Information; { ");
        if(agents.isEmpty())
            s.append("NONE");
        for(Agent agent : agents)
        {
            s.append(String.format("(%d,%d,%d,%d,%d),", agent.getAgentID().getID(), agent.getAgentID().getGID(),
                    agent.getEnergyLevel(), agent.getLocation().getRow(), agent.getLocation().getCol()));
        }
        s.append(" };\n");
        s.append("End_Sim;\n");

        // A single step is spent once its round has run.
        synchronized(this)
        {
            if(state == State.STEP_ONE_ROUND)
                state = State.PAUSE_SIMULATION;
        }
        updateObservers();
        return s.toString();
    }

    /** @return A new list of the agents that die this round: energy at or below 0, or standing on
     * a killer grid or a burning grid.
     */
    public AgentIDList grimReaper()
    {
        AgentIDList dead_agents = new AgentIDList();
        for(Agent agent : agents)
        {
            Grid grid = getGridAt(agent.getLocation());
            if(agent.getEnergyLevel() <= 0 || grid.isKiller() || grid.isOnFire())
                dead_agents.add(agent.getAgentID());
        }
        return dead_agents;
    }

    /**
     * Read by the server thread while the viewer sets it. STEP_ONE_ROUND lasts until that round's
     * runSimulators, then it becomes PAUSE_SIMULATION.
     */
    public State getState()
    {
        return state;
    }

    public synchronized void setState(State state)
    {
        this.state = state;
    }

    public int getRound()
    {
        return round;
    }

    public void setRound(int round)
    {
        this.round = round;
        updateObservers();
    }

    // ---------------------------------------------------------------------------------------
    // Stats the viewer shows

    public String getWorldSizeAsString()
    {
        return String.format("%d x %d", getRows(), getCols());
    }

    /** @return The agents in the world plus those taken out dead. */
    public int getNumberOfAgents()
    {
        return agents.size() + agents_removed;
    }

    public int getNumAgentsAlive()
    {
        int alive = 0;
        for(Agent agent : agents)
        {
            if(agent.getEnergyLevel() > 0)
                alive++;
        }
        return alive;
    }

    /** @return The agents taken out dead, plus those left in the world with no energy (as in a
     * replay).
     */
    public int getNumAgentsDead()
    {
        return getNumberOfAgents() - getNumAgentsAlive();
    }

    /** Sets the number of survivors, for a world filled by a builder. */
    public void setNumSV(int number_of_survivors)
    {
        this.number_of_survivors = number_of_survivors;
    }

    /** @return The number of survivors the world started with; a group counts each member. */
    public int getNumSV()
    {
        return number_of_survivors;
    }

    /** @return The survivors alive in the world now. */
    public int getNumSVAlive()
    {
        return countSurvivors(true);
    }

    /** @return The survivors dead in the world now. */
    public int getNumSVDead()
    {
        return countSurvivors(false);
    }

    public int getNumSVSaved()
    {
        return survivors_saved_alive + survivors_saved_dead;
    }

    public int getNumSVSavedAlive()
    {
        return survivors_saved_alive;
    }

    public int getNumSVSavedDead()
    {
        return survivors_saved_dead;
    }

    private int countSurvivors(boolean alive)
    {
        int count = 0;
        for(Grid grid : allGrids())
        {
            for(WorldObject layer : grid.getGridLayers())
            {
                if(layer instanceof Survivor && ((Survivor)layer).isAlive() == alive)
                    count++;
                else if(layer instanceof SurvivorGroup && ((SurvivorGroup)layer).isAlive() == alive)
                    count += ((SurvivorGroup)layer).getNumberOfSurvivors();
            }
        }
        return count;
    }
}
