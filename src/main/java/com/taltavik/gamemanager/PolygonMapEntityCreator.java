/*
 * Callbacks a map loader uses to build GUI entities, game objects and custom objects from string
 * key-value data, plus notifications after an entity or a collider is created.
 */
package com.taltavik.gamemanager;

import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.DictionaryKeyValue;

public interface PolygonMapEntityCreator {

    void createGUIEntity(PolygonMap polygonMap, DictionaryKeyValue<String, String> data, String name);

    void createGameObject(PolygonMap polygonMap, DictionaryKeyValue<String, String> data);

    void createCustomObject(PolygonMap polygonMap, DictionaryKeyValue<String, String> data, String name);

    void onEntityCreatedEvent(PolygonMap polygonMap, Entity entity);

    void onEntityCreatedEvent(PolygonMap polygonMap, Entity entity, String variableName);

    void onColliderCreatedEvent(CollisionPoly collisionPoly, DictionaryKeyValue<String, String> data);
}
