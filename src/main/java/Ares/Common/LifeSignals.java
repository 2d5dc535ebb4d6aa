package Ares.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * The signs of life a grid gives out: the energy of each survivor and survivor group in its
 * stack, top first. Empty when nobody lies there.
 */
public class LifeSignals
{
    private List<Integer> signals;

    public LifeSignals()
    {
        signals = new ArrayList<Integer>();
    }

    public LifeSignals(List<Integer> signals)
    {
        this.signals = signals;
    }

    public List<Integer> getSignals()
    {
        return signals;
    }

    /**
     * Wire form LIFE_SIGNALS(energy,...), top first; LIFE_SIGNALS() when empty.
     */
    @Override
    public String toString()
    {
        StringBuilder s = new StringBuilder("LIFE_SIGNALS(");
        for (int i = 0; i < signals.size(); i++)
            s.append(i == 0 ? "" : ",").append(signals.get(i));
        return s.append(')').toString();
    }
}
