/*
 * Builds SurvivorGroup objects from two int parameters, giving each a sequential id and storing it
 * by that id. It also keeps running alive and dead totals: the group's second int is added to one
 * or the other depending on the group's energy level right after creation. Bad input prints a
 * warning, returns null and leaves ids and totals unchanged.
 */
package Ares.World.ObjectHandlers;

import Ares.Common.World.Objects.SurvivorGroup;
import Ares.Common.World.Objects.WorldObject;
import Ares.Parsers.Helper.Param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SurvivorGroupHandler extends ObjectHandler {

    private HashMap<Integer, SurvivorGroup> SVG;
    /**
     * Sum of the second int over groups created with energy above zero since the last reset.
     */
    private int alive;
    /**
     * Sum of the second int over groups created with energy of zero or less.
     */
    private int dead;

    public SurvivorGroupHandler() {
        this.SVG = new HashMap<>();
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

        keys.add("SVG");
        keys.add("SurvivorGroup");

        return keys;
    }

    @Override
    public WorldObject createWorldObject(List<Param> params) {
        if (params.size() < 2) {
            System.out.println("WARRNING: SurvivorHandler: incorrect Parameter setting: correct - SVG(int,int)");
            return null;
        }
        Param param1 = params.get(0);
        Param param2 = params.get(1);

        // Extra params beyond two are ignored.
        if (param1.param_type == INT && param2.param_type == INT) {
            SurvivorGroup survivor_group = new SurvivorGroup(world_object_count, param1.int_param, param2.int_param);

            SVG.put(world_object_count, survivor_group);
            world_object_count++;

            // Decided once, at creation; later energy changes do not move the totals. E.g.
            // SVG(3,5) whose group has positive energy adds 5 to alive.
            if(survivor_group.getEnergyLevel()>0){
                this.alive+=param2.int_param;
            }else{
                this.dead+=param2.int_param;
            }

            return survivor_group;
        } else {
            System.out.println("WARRNING: SurvivorHandler: incorrect Parameter setting: correct - SVG(int,int)");
            return null;
        }
    }

    public HashMap<Integer, SurvivorGroup> getSurvivorGroupMap() {
        // Returns the live map, not a copy.
        return SVG;
    }

    @Override
    public void reset(){
        // Totals are zeroed with the map, but world_object_count keeps counting, so ids do not
        // restart.
        SVG.clear();
        this.alive = 0;
        this.dead = 0;
    }
}
