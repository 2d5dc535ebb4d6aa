/*
 * Applies one random round of energy loss to survivors and survivor groups held in maps shared
 * with the caller. Each update changes the objects in place. It returns two report lines, SV then
 * SVG, listing (id,energy) for every object changed, or NONE.
 */
package Ares.World.Simulators;

import Ares.Common.Utility;
import Ares.Common.World.Objects.Survivor;
import Ares.Common.World.Objects.SurvivorGroup;

import java.util.HashMap;

public class SurvivorSimulator {
    HashMap<Integer, Survivor> survivors_list;
    HashMap<Integer, SurvivorGroup> survivor_groups_list;

    public SurvivorSimulator(HashMap<Integer, Survivor> sv, HashMap<Integer, SurvivorGroup> svg){
        this.survivors_list = sv;
        this.survivor_groups_list = svg;

    }

    public String run(){
        String s = "";

        // Survivors are processed before groups, so the two lines always come in this order.
        s += UpdateSVList()+"\n";
        s += UpdateSVGList()+"\n";

        return s;
    }

    private String UpdateSVList(){
        String s;
        s = String.format("SV; { ");
        int changed_count = 0;
        for (Survivor survivor : survivors_list.values()) {
            // Only draws of 12 or more lead to an update; the random draw is taken even for dead
            // survivors, which are skipped right after.
            int change = Utility.randomInRange(0, 20);
            if (change < 12) continue;
            if (survivor.isDead()) continue;

            changed_count++;
            // Raw loss is damage factor times a roll, plus body mass and mental state.
            int remove_energy = survivor.getDamageFactor() * Utility.randomInRange(1, 5);
            remove_energy += survivor.getBodyMass() + survivor.getMentalState();
            change = Utility.randomInRange(5, 10);
            // A loss above the threshold becomes (loss mod threshold) + 1, which caps it at the
            // threshold; e.g. damage 3, roll 4, mass 2, mental 1 gives 15, and threshold 7 gives
            // 15 % 7 + 1 = 2. A loss at or below the threshold is kept as is.
            if (remove_energy > change) {
                remove_energy %= change;
                remove_energy++;
            }
            survivor.removeEnergy(remove_energy);
            // Reports the energy after removal.
            s += String.format("(%s,%s)," , survivor.getID(), survivor.getEnergyLevel());
        }
        if(changed_count<=0){
            s+=String.format("NONE");
        }
        s += String.format(" };");
        return s;
    }

    private String UpdateSVGList(){
        String s;
        s = String.format("SVG; { ");
        int changed_count = 0;
        for (SurvivorGroup SVG : survivor_groups_list.values()) {
            int change = Utility.randomInRange(0, 20);
            if (change < 12) continue;
            if (SVG.isDead()) continue;

            changed_count++;
            // Loss scales with group size times a roll; e.g. 4 survivors and roll 3 give 12, and
            // threshold 5 turns that into 12 % 5 + 1 = 3.
            int remove_energy = SVG.getNumberOfSurvivors() * Utility.randomInRange(1, 10);
            change = Utility.randomInRange(5, 10);
            if (remove_energy > change) {
                remove_energy %= change;
                remove_energy++;
            }

            SVG.removeEnergy(remove_energy);
            s += String.format("(%s,%s)," , SVG.getID(), SVG.getEnergyLevel());
        }
        if(changed_count<=0){
            s+=String.format("NONE");
        }
        s += String.format(" };");
        return s;
    }

}
