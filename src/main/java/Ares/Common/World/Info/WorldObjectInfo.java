package Ares.Common.World.Info;

import Ares.Common.Utility;

/**
 * What an agent learns of one layer. The id is the layer's own, -1 where it has none.
 */
public abstract class WorldObjectInfo
{
    protected int id;

    protected WorldObjectInfo(int id)
    {
        this.id = id;
    }

    public int getID()
    {
        return id;
    }

    /**
     * Blurs the reported values by up to belief_event_error either way; 0 changes nothing.
     */
    public abstract void distortInfo(int belief_event_error);

    /**
     * A value moved by a random amount of at most error either way, never below 0.
     */
    protected static int distort(int value, int error)
    {
        if (error <= 0)
            return value;
        return Math.max(0, value + Utility.randomInRange(-error, error));
    }
}
