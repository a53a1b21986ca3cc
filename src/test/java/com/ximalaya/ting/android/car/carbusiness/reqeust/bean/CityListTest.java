/*
 * Checks that CityList.search keeps cities whose name contains the trimmed keyword. It also checks
 * that City equality and hash code depend on the code alone, so list contains and remove match a
 * city by code.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CityListTest {

    @Test
    public void searchKeepsCitiesWhoseNameContainsTheKeyword() {
        List<City> cities = Arrays.asList(new City("43_330000_3301", "杭州"),
                new City("43_320000_3205", "苏州"), new City("43_440000_4401", "广州"));
        // 州 is in all three names. Only the first two results are compared, which checks that the
        // input order is kept.
        assertEquals(Arrays.asList(cities.get(0), cities.get(1)), CityList.search("州", cities).subList(0, 2));
        // The surrounding spaces are trimmed, so " 苏 " matches 苏州 alone.
        assertEquals(1, CityList.search(" 苏 ", cities).size());
        assertTrue(CityList.search("北京", cities).isEmpty());
        // A null list, and on the next line an empty keyword, both give an empty result.
        assertTrue(CityList.search("州", null).isEmpty());
        assertTrue(CityList.search("", cities).isEmpty());
    }

    @Test
    public void aCityIsNamedByItsCode() {
        List<City> recent = new ArrayList<>(Arrays.asList(new City("43_110000_1100", "北京"),
                new City("43_330000_3301", "杭州")));
        City again = new City("43_330000_3301", "杭州市");
        // The names differ, 杭州市 against 杭州, but the equal code makes contains true and lets remove
        // drop the stored 杭州.
        assertTrue(recent.contains(again));
        recent.remove(again);
        assertEquals(1, recent.size());
        assertEquals(new City("a", "x").hashCode(), new City("a", "y").hashCode());
    }
}
