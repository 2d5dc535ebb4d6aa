package Ares.Common.World.Objects;

import Ares.Common.World.Info.WorldObjectInfo;

import java.util.List;

/**
 * One layer of a grid's stack. The id is the one its ObjectHandler gave it, or -1.
 */
public abstract class WorldObject implements Cloneable
{
    protected int id;

    protected WorldObject(int id)
    {
        this.id = id;
    }

    public int getID()
    {
        return id;
    }

    /**
     * The name of the layer's kind, as the viewer shows it.
     */
    public abstract String getName();

    /**
     * The lines of detail the viewer shows under "Layer Information".
     */
    public abstract List<String> stringInformation();

    /**
     * What an agent learns of this layer.
     */
    public abstract WorldObjectInfo getObjectInfo();

    @Override
    public WorldObject clone()
    {
        try
        {
            return (WorldObject)super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new AssertionError(ex);
        }
    }
}
