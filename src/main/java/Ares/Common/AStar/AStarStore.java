/*
 * Holds one frontier entry for the search in AStarLocation.getAStar: the location reached, the
 * full list of directions taken from the start, the summed move cost and the location it was
 * reached from. The search keeps these in a PriorityQueue, so compareTo decides which entry gets
 * expanded next.
 */
package Ares.Common.AStar;

import Ares.Common.Direction;

import java.util.List;

public class AStarStore implements Comparable<AStarStore> {
  
  // A node
  private AStarLocation node;
    
  // Directions
  private List<Direction> directions;

  // Total move cost
  private Integer move_cost;
  
  // The location this entry was reached from
  private AStarLocation backpointer;

  public AStarStore(AStarLocation node, List<Direction> directions,
		   int move_cost, AStarLocation backpointer) {
    this.node = node;
    this.directions = directions;
    this.move_cost = move_cost;
    this.backpointer = backpointer;
  }

  public AStarLocation getNode() {
    return node;
  }

  public List<Direction> getDirections() {
    return directions;
  }
  
  public int getMoveCost() {
    return move_cost;
  }
  
  public AStarLocation getBackpointer() {
    return backpointer;
  }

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
    final AStarStore other = (AStarStore) obj;
    return other.backpointer.equals(backpointer) &&
             other.move_cost.equals(move_cost) &&
             other.node.equals(node);
  }

  @Override
  public int hashCode() {
    int hash = 7;
    // Mixes the same three fields that equals compares, so equal entries get equal hashes.
    hash = 97 * hash + (this.node != null ? this.node.hashCode() : 0);
    hash = 97 * hash + (this.move_cost != null ?
            this.move_cost.hashCode() : 0);
    hash = 97 * hash + (this.backpointer != null ?
            this.backpointer.hashCode() : 0);
    return hash;
  }

  // Comparison uses cost first, number of road segments next, and lastly
  // the index of the last direction
  @Override
  public int compareTo(AStarStore o) {
	  if (move_cost.equals(o.move_cost)) {
		  if (directions.size() == o.directions.size()) {
			  return directions.get(directions.size()-1).getIndex() -
					  o.getDirections().get(o.getDirections().size()-1).getIndex();
		  }
		  // For equal costs, the shorter path sorts first: with costs 5 and 5 and path sizes 2 and
		  // 3, this returns -1.
		  return directions.size() - o.directions.size();
	  }
    // Different costs decide the order on their own, lowest first.
    return move_cost.compareTo(o.move_cost);
  }
}
