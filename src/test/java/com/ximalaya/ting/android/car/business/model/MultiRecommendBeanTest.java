/*
 * Checks that MultiRecommendBean.copy turns a group parsed by Gson into a row whose item type
 * follows the group's type, carrying the title and items across.
 */
package com.ximalaya.ting.android.car.business.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchDataBean;

import org.junit.Test;

public class MultiRecommendBeanTest {

    /**
     * Parses the JSON into IOTSearchDataBean and copies it into a fresh bean.
     */
    private static MultiRecommendBean copy(String json) {
        MultiRecommendBean bean = new MultiRecommendBean();
        bean.copy(new Gson().fromJson(json, IOTSearchDataBean.class));
        return bean;
    }

    @Test
    public void theGroupTypePicksTheRowLayout() {
        MultiRecommendBean radio = copy("{\"type\":\"live\",\"title\":\"r\",\"items\":[{\"name\":\"fm\"}]}");
        assertEquals(4, radio.getItemType());
        assertEquals("r", radio.getTitle());
        assertEquals("fm", radio.getItems().get(0).getName());
        assertEquals(5, copy("{\"type\":\"liveRoom\"}").getItemType());
        assertEquals(7, copy("{\"type\":\"albumList\"}").getItemType());
        // An unrecognised type maps to 0, and a group with no items gives an empty list rather
        // than null.
        assertEquals(0, copy("{\"type\":\"unknown\"}").getItemType());
        assertEquals(0, copy("{}").getItems().size());
    }
}
