/*
 * Base for rhino states, keeping the rhino typed as EnemyRhino and a done flag that subclasses use
 * to allow leaving.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.newgameproject.enemies.states.EnemyState;

public abstract class RhinoState
        extends EnemyState {

    //region Fields

    public EnemyRhino rhino;
    public boolean done;

    //endregion

    //region Initialize

    public RhinoState(int stateId, EnemyRhino rhino) {
        super(stateId, rhino);
        this.rhino = rhino;
    }

    //endregion
}
