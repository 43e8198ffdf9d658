package com.taltavik.gamemanager;

/**
 * Told when an entity it registered with (Entity.registerForlifecycleListener) is created or
 * destroyed, and of the events the entity sends.
 */
public interface EntityLifecycleListener {

    void onEntityCreated(Entity entity);

    void onEntityDestroyed(Entity entity);

    default void onEntityEvent(int eventId, Entity entity, Object[] params) {
    }
}
