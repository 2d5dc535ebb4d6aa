package Ares.Common.AStar;

import Ares.Common.Direction;
import Ares.Common.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;

/**
 * Search node for one cell. Equality and hash come from the location alone, so it can serve as a
 * HashMap key.
 */
public class AStarLocation {
  
  // Its location in the world
  private Location location;

  // A set of all the outbound segment. This list already in order
  // when it is complete.
  private final List<AStarConnection> outboundSegments;

  // Create a new instance of this tile.
  public AStarLocation(int row, int col) {
    this.location = new Location(row,col);
    this.outboundSegments = new ArrayList<AStarConnection>();
  }

  public Location getLocation() {
    return location;
  }

  public List<AStarConnection> getOutboundSegments() {
    return outboundSegments;
  }

  // Use the Location class's equals
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    return location.equals(((AStarLocation) obj).location);
  }

  // Use the Location class's hashCode
  @Override
  public int hashCode() {
    return location.hashCode();
  }

  @Override
  public String toString() {
    return location.procString();
  }

  // Find the queued entry for the given location, if any
  private AStarStore findLocationInQueue(Queue<AStarStore> tripleQueue,
      AStarLocation location) {
    // Linear scan of the whole queue, run once per examined link.
    for (AStarStore triple : tripleQueue) {
      if (triple.getNode().equals(location))
        return triple;
    }
    return null;
  }

  // Return the AStar list to the destination
  public List<Direction> getAStar(AStarLocation anotherLocation) {

    // First make a new AStarStore out of the current location
    List<Direction> directions = new ArrayList<Direction>();
    // The start cost is 1, not 0, so every entry's cost is one above its links' sum. Orderings are
    // unaffected.
    AStarStore start = new AStarStore(this, directions, 1, null);

    // Setup the priority queue, complete with a comparable
    Queue<AStarStore> nodeQueue = new PriorityQueue<AStarStore>(100);
    // The start entry alone has no directions. It is dequeued before any other entry is added, so
    // compareTo never indexes its empty list.
    nodeQueue.add(start);

    // This is used to keep track of whether we've already visited this node
    Map<AStarLocation, AStarStore> alreadyVisited =
        new HashMap<AStarLocation, AStarStore>();
    alreadyVisited.put(this, start);

    while (nodeQueue.size() > 0) {
      // Dequeue the best node to be processed from the frontier
      AStarStore current = nodeQueue.remove();
      // Check to see whether current is a target - if so, stop the search
      if (current.getNode().equals(anotherLocation)) {
        // The target is accepted only when it is dequeued, so cheaper routes already in the queue
        // are taken first.
        return current.getDirections();
      }

      // Examine all children of the node
      for (AStarConnection segment : current.getNode().getOutboundSegments()) {
        // Add cost of getting to this node via current and place it
        // on the queue if
        // 1. it is not on the previous visited list, or
        // 2. its visited cost is greater than the new cost, or
        // 3. it is present on the frontier, but its cost is greater
        // that the new cost.
        int newLength = current.getMoveCost() + segment.getMoveCost();

        // A queued entry for the same end cell, if any, that a cheaper route may replace.
        AStarStore node = findLocationInQueue(nodeQueue, segment.getEnd());
        if ((alreadyVisited.get(segment.getEnd()) == null)
            || (alreadyVisited.get(segment.getEnd()).getMoveCost()
                > newLength)
            || ((node != null) && (node.getMoveCost() > newLength))) {
          // First clone the top of stack path info
          List<Direction> temp = new ArrayList<Direction>();
          temp.addAll(current.getDirections());
          temp.add(segment.getDirection());
          // Enqueue the new path from start node to here
          AStarStore triple =
              new AStarStore(segment.getEnd(), temp, newLength,
                  current.getNode());
          // Record the better entry so later, costlier routes to this cell are rejected.
          alreadyVisited.put(segment.getEnd(), triple);
          // Drop the stale entry so each cell is queued at most once.
          if (node != null)
            nodeQueue.remove(node);
          nodeQueue.add(triple);
        }
      }
    }
	// No path found
    List<Direction> temp = new ArrayList<Direction>();
    // UNKNOWN means no route exists, for example when the target or start is blocked.
    temp.add(Direction.UNKNOWN);
    return temp;
  }
}
