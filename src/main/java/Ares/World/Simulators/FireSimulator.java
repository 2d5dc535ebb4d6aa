/*
 * Spreads fire across a World for one step and reports which grids caught fire. It works on the
 * two grid lists it was given, moving each newly lit grid from the non-fire list to the fire list
 * and marking it on fire. The caller sees these changes because the lists are shared, not copied.
 * The returned text lists each new grid's location, or NONE.
 */
package Ares.World.Simulators;

import Ares.Common.Direction;
import Ares.Common.Utility;
import Ares.Common.World.Grid;
import Ares.Common.World.World;

import java.util.List;

public class FireSimulator {
    private List<Grid> fire_grids_list;
    private List<Grid> non_fire_grids_list;
    private World world;

    public FireSimulator(List<Grid> fire_grids_list, List<Grid> non_fire_grids_list, World world){
        this.fire_grids_list=fire_grids_list;
        this.non_fire_grids_list=non_fire_grids_list;
        this.world=world;
    }

    public String run() {
        String s = "";
        int number_to_spread;

        // With nothing left to ignite, it returns an empty string and no Fire_Grids line at all.
        if (non_fire_grids_list.isEmpty()) {
            return s;
        }

        int count = 0;
        number_to_spread = Utility.randomInRange(0, 2);
        s += String.format("Fire_Grids; { ");
        for (int i = 0; i < number_to_spread; i++) {

            // A burning grid may be picked more than once, and grids lit earlier in this call can
            // be picked as sources too.
            Grid fire_grid = fire_grids_list.get(Utility.randomInRange(0, fire_grids_list.size() - 1));
            int number_of_directions = Utility.randomInRange(1, 3);
            for (int j = 0; j < number_of_directions; j++) {
                Grid spread_grid;
                // A random direction may repeat or lead off the grid; null or already burning
                // neighbours are skipped without any output.
                spread_grid = world.getGridNeighbours(Direction.getRandomDirection(), fire_grid.getLocation());
                if(spread_grid!=null && !spread_grid.isOnFire()){
                    // Each entry ends in a comma, so the list keeps a trailing comma before the
                    // closing brace.
                    s+=String.format("%s," ,spread_grid.getLocation().procString());
                    count++;
                    non_fire_grids_list.remove(spread_grid);
                    spread_grid.setOnFire();
                    fire_grids_list.add(spread_grid);
                }
            }
        }
        if(count<=0) {
            s += String.format("NONE");
        }
        s += String.format(" };\n");
        return s;
    }
}
