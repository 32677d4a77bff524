package com.github.sundeepk.compactcalendarview.f;

import java.util.Comparator;

public class a_2 implements Comparator<com.github.sundeepk.compactcalendarview.g.a_2> {

    @Override
    public int compare(com.github.sundeepk.compactcalendarview.g.a_2 o1, com.github.sundeepk.compactcalendarview.g.a_2 o2) {
        // Orders ascending by b(), returning only -1, 0 or 1.
        return o1.b() < o2.b() ? -1 : (o1.b() == o2.b() ? 0 : 1);
    }

}
