/*
 * Builds Rubble from two int parameters and gives each one the next sequential id. Each new Rubble
 * is kept in a map under that id so callers can fetch everything created. A wrong count or type
 * prints a warning and returns null without using up an id.
 */
package Ares.World.ObjectHandlers;

import Ares.Common.World.Objects.Rubble;
import Ares.Common.World.Objects.WorldObject;
import Ares.Parsers.Helper.Param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RubbleHandler extends ObjectHandler {

    /**
     * Rubble by id; ids start at 0 and rise by one per successful create.
     */
    private HashMap<Integer, Rubble> RB;

    public RubbleHandler() {
        RB = new HashMap<>();
    }

    @Override
    public List<String> getKeys() {
        List<String> keys = new ArrayList<>();

        keys.add("RB");
        keys.add("RUBBLE");

        return keys;
    }

    @Override
    public WorldObject createWorldObject(List<Param> params) {
        // Only the first two params are read; any extra ones are ignored.
        if (params.size() < 2) {
            System.out.println("WARRNING: RubbleHandler: incorrect Parameter setting: correct - RB(int,int)");
            return null;
        }
        Param param1 = params.get(0);
        Param param2 = params.get(1);

        if (param1.param_type == INT && param2.param_type == INT) {
            Rubble rubble = new Rubble(world_object_count, param1.int_param, param2.int_param);

            // Stored before the increment so the key matches the id given to Rubble, e.g. the
            // third rubble gets id 2.
            RB.put(world_object_count, rubble);
            world_object_count++;

            return rubble;
        } else {
            System.out.println("WARRNING: RubbleHandler: incorrect Parameter setting: correct - RB(int,int)");
            return null;
        }
    }

    public HashMap<Integer, Rubble> GetRubbleMap() {
        // Hands out the live map, so caller changes show up here and later creates show up for the
        // caller.
        return RB;
    }

    @Override
    public void reset(){
        // Only the map is cleared; world_object_count is not reset, so ids keep rising after a
        // reset.
        RB.clear();
    }
}
