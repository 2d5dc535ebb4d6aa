/*
 * Builds Survivor objects from four int parameters, giving each a sequential id and storing it in
 * a map under that id. Unlike the group handler, it counts each survivor as one alive or one dead,
 * based on its energy level right after creation. A short or mistyped list prints a warning and
 * returns null, using no id and changing no count.
 */
package Ares.World.ObjectHandlers;

import Ares.Common.World.Objects.Survivor;
import Ares.Common.World.Objects.WorldObject;
import Ares.Parsers.Helper.Param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SurvivorHandler extends ObjectHandler {
    /**
     * Survivors by id, in creation order of ids starting at 0.
     */
    private HashMap<Integer, Survivor> SV;
    private int alive;
    private int dead;

    public SurvivorHandler() {
        this.SV = new HashMap<>();
    }

    public int getAlive() {
        return alive;
    }

    public int getDead() {
        return dead;
    }

    @Override
    public List<String> getKeys() {
        List<String> keys = new ArrayList<>();

        keys.add("SV");
        keys.add("Survivor");

        return keys;
    }

    @Override
    public WorldObject createWorldObject(List<Param> params) {
        // At least four params are needed; extras past the fourth are ignored.
        if (params.size() < 4) {
            System.out.println("WARRNING: SurvivorHandler: incorrect Parameter setting: correct - SV(int,int,int,int)");
            return null;
        }
        Param param1 = params.get(0);
        Param param2 = params.get(1);
        Param param3 = params.get(2);
        Param param4 = params.get(3);

        // All four must be INT; a single mismatch rejects the whole call.
        if ((param1.param_type == INT && param2.param_type == INT)
                && (param3.param_type == INT && param4.param_type == INT)) {
            Survivor survivor = new Survivor(world_object_count, param1.int_param, param2.int_param, param3.int_param,
                    param4.int_param);

            SV.put(world_object_count, survivor);
            world_object_count++;

            // Checked only at creation, so getAlive and getDead reflect starting states, not later
            // energy loss.
            if(survivor.getEnergyLevel()>0){
                this.alive++;
            }else{
                this.dead++;
            }

             return survivor;
        } else {
            System.out.println("WARRNING: SurvivorHandler: incorrect Parameter setting: correct - SV(int,int,int,int)");
            return null;
        }
    }

    public HashMap<Integer, Survivor> getSurvivorMap() {
        // Returns the live map, not a copy.
        return SV;
    }

    @Override
    public void reset(){
        // world_object_count is left as is, so ids continue from where they were.
        SV.clear();
        this.alive = 0;
        this.dead = 0;
    }
}
