/*
 * Links entities loaded from a map to their parents after loading. Each entity with a parent name
 * is looked up in loadOrder by that name and added as a child, first for the regular entities,
 * then for the light entities; Lights.linkParents then runs on the same loadOrder. A missing
 * parent, or one with ID -1, is logged and the entity stays unparented.
 */
package com.taltavik.gamemanager;

import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.Lights;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LinkedList;

public class ChildParentManager {
    public static void linkChildren(LinkedList entities, DictionaryKeyValue loadOrder, ArrayList lightEntities) {
        for (int j = 0; j < entities.size(); j++) {
            Entity e = (Entity) entities.get(j);
            if (e.parentNameFromMap != null) {
                Entity parent = (Entity) loadOrder.get(e.parentNameFromMap);
                // An ID of -1 is treated like a missing parent.
                if (parent != null && parent.ID != -1) {
                    // Skips a parent with the same name as the entity, which also stops an entity
                    // from becoming its own child.
                    if (!parent.name.equals(e.name)) {
                        parent.addChild(e);
                        Debug.logWarning(e + " added as child for " + e.parent);
                    }
                } else {
                    Debug.logMessage("NO PARENT FOUND WITH NAME " + e.parentNameFromMap, (short) 2);
                }
            }
        }

        for (int i = 0; i < lightEntities.size(); i++) {
            Entity e = (Entity) lightEntities.get(i);
            if (e.parentNameFromMap != null) {
                Entity parent = (Entity) loadOrder.get(e.parentNameFromMap);
                if (parent != null && parent.ID != -1) {
                    if (!parent.name.equals(e.name)) {
                        parent.addChild(e);
                        Debug.logWarning(e + " added as child for " + e.parent);
                    }
                } else {
                    Debug.logMessage("NO PARENT FOUND WITH NAME " + e.parentNameFromMap, (short) 2);
                }
            }
        }
        // Runs only after both lists have been linked.
        Lights.linkParents(loadOrder);
    }
}
