package Ares.Common.AStar;

import Ares.Common.Direction;

import java.util.Collections;
import java.util.Comparator;

/**
 * A weighted, directed link. It is stored on both end nodes, so a node's list also holds links
 * whose getEnd() is that node itself.
 */
public class AStarConnection {

  // This is used to put directions in order
  private static Comparator comparator = new DirectionComparator();
  
  // One of the two locations that this connection connects
  private AStarLocation start;
  
  // The other location
  private AStarLocation end;
  
  // The direction from the start to the end
  private Direction direction;
  
  private int move_cost;
  
  // Used to sort the order of connections
  private static class DirectionComparator
      implements Comparator<AStarConnection> {
    @Override
    public int compare(AStarConnection conn1, AStarConnection conn2) {
      // Orders links by ascending direction index.
      return conn1.getDirection().getIndex() - conn2.getDirection().getIndex();
    }
  }
  
  // Make a link between the two given locations
  public AStarConnection(AStarLocation start, AStarLocation end,
			                   Direction direction, int move_cost) {
    this.start = start;
    this.end = end;
    this.direction = direction;
    this.move_cost = move_cost;
    
    // Add this link to both the start and end of the link
    start.getOutboundSegments().add(this);
    end.getOutboundSegments().add(this);
    
    // Sort the connections
    Collections.sort(start.getOutboundSegments(), comparator);
    // Both lists are re-sorted after every insertion, so neighbours are always expanded in
    // direction-index order.
    Collections.sort(end.getOutboundSegments(), comparator);
  }

  public AStarLocation getStart() {
    return start;
  }

  public AStarLocation getEnd() {
    return end;
  }

  public Direction getDirection() {
    return direction;
  }
  
  public int getMoveCost() {
    return move_cost;
  }
  
  @Override
  // Used to check your output
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("(");
    sb.append(start.toString());
    sb.append(" -> ");
    sb.append(direction.toString());
    sb.append(" -> ");
    sb.append(end.toString());
    sb.append(")");
    return sb.toString();
  }
}
