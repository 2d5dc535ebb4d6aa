package Ares.Common.AStar;

import Ares.Common.Direction;
import Ares.Common.Location;
import Ares.Common.World.Grid;
import Ares.Common.World.World;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AStar {
  
  // Returns a list of Directions that will get us from from_location to to_location.
  public static List<Direction> getAStar(Grid[][] world,
      Location from_location, Location to_location, boolean move_cost) {
    // Wraps the raw grid so both overloads run the same search.
    return getAStar(new World(world), from_location, to_location, move_cost);
  }
  
  public static List<Direction> getAStar(World world,
      Location from_location, Location to_location, boolean move_cost) {
    // If either location is off of the world OR they are both the same spot
    // return a list with a Direction of STAY_PUT
    if(world.getGridAt(from_location) == null || world.getGridAt(to_location) == null
        || to_location.equals(from_location)) {
      // A single STAY_PUT is returned rather than an empty list, both for an off-world endpoint
      // and for start equal to target.
      List<Direction> temp = new ArrayList<Direction>();
      temp.add(Direction.STAY_PUT);
      return temp;
    }
    
    // Convert the game world into a simplified AStar world
    // This mean before i call the AStarLocation.getAStar method
    // I make a Map that links each Location to an AStarLocation
    // Each AStarLocation has a Location and a list of AStarConnections
    // Each AStarConnection has two AStarLocations a Direction and a move cost.
    Map<Location, AStarLocation> simplified_locations =
        new HashMap<Location, AStarLocation>();
    
    // Create a simplified AStarLocation for each Location in the game world.
    for(int r = 0; r < world.getRows(); r++) {
      for(int c = 0; c < world.getCols(); c++) {
        // One node per cell. Later lookups by from_location and to_location depend on Location's
        // equals and hashCode.
        simplified_locations.put(new Location(r, c), new AStarLocation(r, c));
      }
    }
    
    // Connect the AStarLocations with eachother, like a web
    // The goal here is to make it so it is absolutly inpossible to
    // path through an AStarLocation that has a Grid with either a fire
    // or a killer. So the only way to get from start to end is through a
    // Grid not on a fire.
    for(AStarLocation sl : simplified_locations.values()) {
      // This is never null, because every key lies inside getRows by getCols. A blocked cell gets
      // no links from here, and neighbours skip it as a target, so it ends up with no links at all
      // and cannot be a path start, end or step.
      Grid grid_on = world.getGridAt(sl.getLocation());
      // Theres no point if we are fire or we ARE a killer
      if(grid_on.isKiller() || grid_on.isOnFire()) continue;
      
      // For each of the directions
      for(Direction d : Direction.values()) {
        // Get the grid in that direction
        Grid grid_to = world.getGridAt(sl.getLocation().add(d.getRowInc(),d.getColInc()));
        // If this point isn't a real world location, continue
        if(grid_to == null) continue;
        // If there's either a killer or a fire there, continue
        if(grid_to.isKiller() || grid_to.isOnFire()) continue;
        // Move cost is 1 unless otherwise specified
        int cost = 1;
        // If you want to find the AStar for cost, set move cost to this grid's movecost
        if(move_cost) {
          // The cost is charged on the cell being entered. Stepping from A into B costs B's move
          // cost.
          cost = grid_to.getMoveCost();
        }
        // Add a segment between the two locations
        new AStarConnection(simplified_locations.get(grid_on.getLocation()),
                            simplified_locations.get(grid_to.getLocation()),
                                   d,
                                   cost);
      }
    }
    
    // Run the AStar algorithm.
    return simplified_locations.get(from_location).getAStar(
        simplified_locations.get(to_location));
  }

  // This will return the AStar that finds the best way in terms of time cost
  public static List<Direction> getAStarCost(World world,
      Location from_location, Location to_location) {
    // Cheapest route, with each step weighted by the entered cell's move cost.
    return getAStar(world, from_location, to_location, true);
  }

  // This will return the AStar that finds the path with least distance
  public static List<Direction> getAStarDistance(World world,
      Location from_location, Location to_location) {
    // Fewest steps, since every link costs 1.
    return getAStar(world, from_location, to_location, false);
  }
  
}
