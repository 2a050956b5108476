package com.lordetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class BackGroundsTest {

    @Test
    public void eachCallGivesOneOfTheThreeMipmapsAndAllComeUp() {
        Set<Integer> three = new HashSet<>(Arrays.asList(
                R.mipmap.arka_plan, R.mipmap.arka_plan_iki, R.mipmap.arka_plan_uc));
        Set<Integer> seen = new HashSet<>();
        BackGrounds backGrounds = new BackGrounds();
        for (int i = 0; i < 200; i++) {
            int background = backGrounds.getBackGrounds();
            assertTrue(three.contains(background));
            seen.add(background);
        }
        assertEquals(three, seen);
    }
}
