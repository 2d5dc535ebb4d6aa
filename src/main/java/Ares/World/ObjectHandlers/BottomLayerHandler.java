/*
 * Handler that returns a new BottomLayer on every call, whatever params it gets, offers no key
 * names and keeps no state for reset to clear.
 */
package Ares.World.ObjectHandlers;

import Ares.Common.World.Objects.BottomLayer;
import Ares.Common.World.Objects.WorldObject;
import Ares.Parsers.Helper.Param;

import java.util.ArrayList;
import java.util.List;

public class BottomLayerHandler extends ObjectHandler {
    @Override
    public List<String> getKeys() {
        // Empty list, so no key name selects this handler.
        return new ArrayList<>();
    }

    @Override
    public WorldObject createWorldObject(List<Param> params) {
        return new BottomLayer();
    }

    @Override
    public void reset(){}
}
