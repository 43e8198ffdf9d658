/*
 * Base holder for fifteen generic float slots and an owned BulletData, with reset and fill
 * helpers; subclasses supply resetSpecific for their own fields.
 */
package com.taltavik.newgameproject;

import com.taltavik.newgameproject.bullets.BulletData;

public abstract class ObjectData {
    public float value1, value2, value3, value4, value5, value6, value7, value8, value9, value10, value11, value12, value13, value14, value15;
    public boolean releasing = false;
    public BulletData bulletData;

    public void releaseBulletData(){
        // The releasing flag makes a nested call, for example one reached from
        // bulletData.deallocate(), return at once instead of deallocating twice.
        if(releasing){
            return;
        }
        releasing  = true;
        if(bulletData!=null){
            bulletData.deallocate();
        }
        bulletData = null;
        releasing = false;
    }

    public abstract void resetSpecific();

    /**
     * Zeroes value1 to value9, value12 and value13, leaving value10, value11, value14 and value15
     * as they are, then hands over to the subclass hook.
     */
    public void resetValues() {
        value1 = 0;
        value2 = 0;
        value8 = 0;
        value13 = 0;
        value6 = 0;
        value7 = 0;
        value4 = 0;
        value5 = 0;
        value3 = 0;
        value12 = 0;
        value9 = 0;

        resetSpecific();
    }

    // Fills the values from the last given one down; value10 and value11 are never set here
    public void setValues(float... values) {
        // Example: three arguments enter at case 3 and fall through, setting value3, value2 and
        // value1; from the tenth argument on, values[9] goes to value12. Zero or more than
        // thirteen arguments change nothing.
        switch (values.length) {
            case 13:
                value15 = values[12];
            case 12:
                value14 = values[11];
            case 11:
                value13 = values[10];
            case 10:
                value12 = values[9];
            case 9:
                value9 = values[8];
            case 8:
                value8 = values[7];
            case 7:
                value7 = values[6];
            case 6:
                value6 = values[5];
            case 5:
                value5 = values[4];
            case 4:
                value4 = values[3];
            case 3:
                value3 = values[2];
            case 2:
                value2 = values[1];
            case 1:
                value1 = values[0];
        }
    }


}
