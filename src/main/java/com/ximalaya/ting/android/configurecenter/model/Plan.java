package com.ximalaya.ting.android.configurecenter.model;

import java.util.Map;

/**
 * An A/B test plan: its id and name, the bucket the user is in and whether it is on (status 1).
 * action.payload maps "key&foreign" to the value the plan gives it. MAX_ID is the highest plan id
 * the client knows, sent with each fetch.
 */
public class Plan {
    public static long MAX_ID;

    public int id;
    public String name;
    public int bucketId;
    public int status;
    public Action action;

    public boolean isOn() {
        return status == 1;
    }

    /**
     * Takes over the state the server now gives the plan of this name.
     */
    public void update(Plan plan) {
        id = plan.id;
        bucketId = plan.bucketId;
        status = plan.status;
        action = plan.action;
    }

    public static class Action {
        public Map<String, String> payload;
    }
}
