package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * One entry of the credits list. layout places the entry with its top at y and sets its bottom,
 * where the next entry starts.
 */
public abstract class CreditComponent {
    public float top;
    public float bottom;

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    /**
     * Only categories hold children.
     */
    public void addComponent(CreditComponent c) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " holds no components");
    }

    /**
     * Nothing is held here; subclasses free their own parts first.
     */
    public void release() {
    }

    public abstract void render(PolygonSpriteBatch sb);

    public abstract void layout(float y);
}
