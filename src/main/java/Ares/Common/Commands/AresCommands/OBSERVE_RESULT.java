package Ares.Common.Commands.AresCommands;

import Ares.Common.Commands.AresCommand;
import Ares.Common.LifeSignals;
import Ares.Common.World.Info.GridInfo;

/**
 * Result of the agent's last OBSERVE: its energy afterwards, the observed grid's info (which holds
 * the grid's location) and its life signals. Wire form
 * OBSERVE_RESULT(energy,GRID_INFO(...),LIFE_SIGNALS(...)).
 */
@SuppressWarnings("serial")
public class OBSERVE_RESULT extends AresCommand
{
    private int energy_level;
    private GridInfo grid_info;
    private LifeSignals life_signals;

    public OBSERVE_RESULT(int energy_level, GridInfo grid_info, LifeSignals life_signals)
    {
        this.energy_level = energy_level;
        this.grid_info = grid_info;
        this.life_signals = life_signals;
    }

    public int getEnergyLevel()
    {
        return energy_level;
    }

    public GridInfo getGridInfo()
    {
        return grid_info;
    }

    public LifeSignals getLifeSignals()
    {
        return life_signals;
    }

    /**
     * Blurs the reported top-layer values by up to (int) distance either way; 0 changes nothing.
     */
    public void distort(double distance)
    {
        grid_info.getTopLayerInfo().distortInfo((int)distance);
    }

    @Override
    public String toString()
    {
        return String.format("OBSERVE_RESULT(%d,%s,%s)", energy_level, grid_info, life_signals);
    }
}
