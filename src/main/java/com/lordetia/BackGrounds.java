/*
 * Returns one of three background image resources at random, drawing a new uniform index on every
 * call.
 */
package com.lordetia;

import java.util.Random;

public class BackGrounds {
    int[] background = new int[]{
            R.mipmap.arka_plan,
            R.mipmap.arka_plan_iki,
            R.mipmap.arka_plan_uc
    };
    public int getBackGrounds(){
        int rnd = new Random().nextInt(background.length);
        return background[rnd];

    }
}
