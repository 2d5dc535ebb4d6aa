package Ares.Common.World;

import Ares.Common.AgentID;
import Ares.Common.AgentIDList;
import Ares.Common.LifeSignals;
import Ares.Common.Location;
import Ares.Common.World.Info.BottomLayerInfo;
import Ares.Common.World.Info.GridInfo;
import Ares.Common.World.Objects.Survivor;
import Ares.Common.World.Objects.SurvivorGroup;
import Ares.Common.World.Objects.WorldObject;
import Ares.Common.World.Parts.ObjectDisplay;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * One cell of the world: a stack of layers (index 0 at the bottom, the top last), the agents
 * standing on it, its move cost, fire, killer or stable state and its type. Observers are told
 * "Layer" when the stack changes, "Info" when anything else does.
 */
@SuppressWarnings("deprecation")
public class Grid extends Observable implements ObjectDisplay
{
    private static final int NORMAL_GRID = 0, CHARGING_GRID = 1, NO_GRID = 2;

    private Location location;
    private List<WorldObject> grid_layers;
    private AgentIDList agent_list;
    private int move_cost;
    private boolean on_fire;
    private boolean killer;
    private int grid_type;

    public Grid(int row, int col)
    {
        location = new Location(row, col);
        grid_layers = new ArrayList<WorldObject>();
        agent_list = new AgentIDList();
        move_cost = 1;
        grid_type = NORMAL_GRID;
    }

    public Location getLocation()
    {
        return location;
    }

    /**
     * The live layer list; callers may edit it directly.
     */
    public List<WorldObject> getGridLayers()
    {
        return grid_layers;
    }

    public void addLayer(WorldObject layer)
    {
        grid_layers.add(layer);
        notify("Layer");
    }

    /**
     * Takes the top layer off and returns it, or null when the stack is empty.
     */
    public WorldObject removeTopLayer()
    {
        if (grid_layers.isEmpty())
            return null;
        WorldObject top_layer = grid_layers.remove(grid_layers.size() - 1);
        notify("Layer");
        return top_layer;
    }

    /**
     * The top of the stack, or null when the stack is empty.
     */
    public WorldObject getTopLayer()
    {
        if (grid_layers.isEmpty())
            return null;
        return grid_layers.get(grid_layers.size() - 1);
    }

    public int numberOfLayers()
    {
        return grid_layers.size();
    }

    public AgentIDList getAgentList()
    {
        return agent_list;
    }

    public void addAgent(AgentID agent_id)
    {
        agent_list.add(agent_id);
        notify("Info");
    }

    public void removeAgent(AgentID agent_id)
    {
        agent_list.remove(agent_id);
        notify("Info");
    }

    public int getMoveCost()
    {
        return move_cost;
    }

    public void setMoveCost(int move_cost)
    {
        this.move_cost = move_cost;
        notify("Info");
    }

    public boolean isOnFire()
    {
        return on_fire;
    }

    public void setOnFire()
    {
        on_fire = true;
        notify("Info");
    }

    public void setNotOnFire()
    {
        on_fire = false;
        notify("Info");
    }

    public boolean isKiller()
    {
        return killer;
    }

    public void setKiller()
    {
        killer = true;
        notify("Info");
    }

    public void setStable()
    {
        killer = false;
        notify("Info");
    }

    public boolean isNormalGrid()
    {
        return grid_type == NORMAL_GRID;
    }

    public void setNormalGrid()
    {
        grid_type = NORMAL_GRID;
        notify("Info");
    }

    public boolean isChargingGrid()
    {
        return grid_type == CHARGING_GRID;
    }

    public void setChargingGrid()
    {
        grid_type = CHARGING_GRID;
        notify("Info");
    }

    public void setNoGrid()
    {
        grid_type = NO_GRID;
        notify("Info");
    }

    /**
     * What an OBSERVE of this grid reports.
     */
    public GridInfo getGridInfo()
    {
        WorldObject top_layer = getTopLayer();
        return new GridInfo(location.clone(), on_fire, move_cost, agent_list.size(),
                top_layer == null ? new BottomLayerInfo() : top_layer.getObjectInfo());
    }

    /**
     * The energy of each survivor and survivor group in the stack, top first.
     */
    public LifeSignals getGeneratedLifeSignals()
    {
        LifeSignals life_signals = new LifeSignals();
        for (int i = grid_layers.size() - 1; i >= 0; i--)
        {
            WorldObject layer = grid_layers.get(i);
            if (layer instanceof Survivor)
                life_signals.getSignals().add(((Survivor)layer).getEnergyLevel());
            else if (layer instanceof SurvivorGroup)
                life_signals.getSignals().add(((SurvivorGroup)layer).getEnergyLevel());
        }
        return life_signals;
    }

    /**
     * Draws the stack as a column of named boxes, the top layer first.
     */
    @Override
    public void paintObject(Graphics g, int scale)
    {
        int y = 0;
        for (int i = grid_layers.size() - 1; i >= 0; i--)
        {
            WorldObject layer = grid_layers.get(i);
            g.setColor(layer instanceof Survivor || layer instanceof SurvivorGroup ? Color.green : Color.orange);
            g.fillRect(0, y, 6 * scale, scale);
            g.setColor(Color.black);
            g.drawRect(0, y, 6 * scale, scale);
            g.drawString("(" + (grid_layers.size() - i) + ") " + layer.getName(), 4, y + scale - 4);
            y += scale;
        }
        g.setColor(Color.darkGray);
        g.fillRect(0, y, 6 * scale, scale / 2);
    }

    private void notify(String what)
    {
        setChanged();
        notifyObservers(what);
    }
}
