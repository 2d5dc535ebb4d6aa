/*
 * Stands for the ground under a grid's stack; it reports id -1, an empty detail list and a
 * BottomLayerInfo, the same info Grid.getGridInfo builds for an empty stack.
 */
package Ares.Common.World.Objects;

import Ares.Common.World.Info.BottomLayerInfo;
import Ares.Common.World.Info.WorldObjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The ground under a grid's stack. It has no values.
 */
public class BottomLayer extends WorldObject
{
    public BottomLayer()
    {
        super(-1);
    }

    @Override
    public String getName()
    {
        return "Bottom Layer";
    }

    @Override
    public List<String> stringInformation()
    {
        // Each call returns a new empty list.
        return new ArrayList<String>();
    }

    @Override
    public WorldObjectInfo getObjectInfo()
    {
        return new BottomLayerInfo();
    }
}
