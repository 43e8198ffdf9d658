/*
 * Pairs each player action with an integer keycode in a public field; allActions hands callers a
 * fresh array of all eleven constants in declaration order.
 */
package com.taltavik.platform;

public enum Action {

    MOVE_FORWARD(22),
    MOVE_BACKWARD(21),
    LOOK_UPWARD(19),
    JUMP(62),
    FIRE(29),
    DUCK(20),
    SELECT(37),
    SWITCHGUN(54),
    HUDMISSILE1(41),
    HUDMISSILE2(42),

    /**
     * Sentinel with keycode -999; allActions includes it like any other constant.
     */
    NO_ACTION(-999);

    public int keycode;

    private Action(int keycode) {
        this.keycode = keycode;
    }

    public static Action[] allActions() {
        return new Action[]{
                MOVE_FORWARD,
                MOVE_BACKWARD,
                LOOK_UPWARD,
                JUMP,
                FIRE,
                DUCK,
                SELECT,
                SWITCHGUN,
                HUDMISSILE1,
                HUDMISSILE2,
                NO_ACTION,
        };
    }

}
