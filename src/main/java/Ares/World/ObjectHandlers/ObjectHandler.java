/*
 * Base contract for handlers that turn parsed Param lists into world objects, report the key names
 * they accept and clear whatever they store.
 */
package Ares.World.ObjectHandlers;

import Ares.Common.World.Objects.WorldObject;
import Ares.Parsers.Helper.Param;

import java.util.List;

public abstract class ObjectHandler {
    /**
     * Codes compared against Param.param_type when subclasses check argument types.
     */
    protected static final int INT = 0, LONG = 1, DOUBLE = 2, STRING = 3, BOOL = 4;
    /**
     * Next id to assign; the counting subclasses use it as the object id and map key, then
     * increment it.
     */
    protected int world_object_count = 0;

    public abstract List<String> getKeys();
    public abstract WorldObject createWorldObject(List<Param> params);
    public abstract void reset();
}
