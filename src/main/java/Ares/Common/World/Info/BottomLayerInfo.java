/*
 * Info object for the bottom layer: it passes -1 to its parent, prints as BOTTOM_LAYER and ignores
 * every distortion request.
 */
package Ares.Common.World.Info;

public class BottomLayerInfo extends WorldObjectInfo
{
    public BottomLayerInfo()
    {
        super(-1);
    }

    @Override
    public String toString()
    {
        return "BOTTOM_LAYER";
    }

    @Override
    public void distortInfo(int belief_event_error)
    {
        return;
    }
}
