package Ares.Common.World.Info;

import Ares.Common.Location;

/**
 * What an agent learns of one grid: where it is, whether it burns, its move cost, how many agents
 * stand on it, and its top layer (a BottomLayerInfo when the stack is empty).
 */
public class GridInfo
{
    private Location location;
    private boolean on_fire;
    private int move_cost;
    private int number_of_agents;
    private WorldObjectInfo top_layer_info;

    /**
     * The empty info of a location outside the world.
     */
    public GridInfo()
    {
        this(new Location(-1, -1), false, 0, 0, new BottomLayerInfo());
    }

    public GridInfo(Location location, boolean on_fire, int move_cost, int number_of_agents,
                    WorldObjectInfo top_layer_info)
    {
        this.location = location;
        this.on_fire = on_fire;
        this.move_cost = move_cost;
        this.number_of_agents = number_of_agents;
        this.top_layer_info = top_layer_info;
    }

    public Location getLocation()
    {
        return location;
    }

    public boolean isOnFire()
    {
        return on_fire;
    }

    public int getMoveCost()
    {
        return move_cost;
    }

    public int getNumberOfAgents()
    {
        return number_of_agents;
    }

    public WorldObjectInfo getTopLayerInfo()
    {
        return top_layer_info;
    }

    /**
     * Wire form GRID_INFO((row,col),on_fire,move_cost,number_of_agents,top_layer_info), with
     * on_fire true or false.
     */
    @Override
    public String toString()
    {
        return String.format("GRID_INFO(%s,%b,%d,%d,%s)", location.procString(), on_fire, move_cost,
                number_of_agents, top_layer_info);
    }
}
