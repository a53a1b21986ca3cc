package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchDataBean;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of the combined search result, made from one group of hits. The item type is the row's
 * layout, picked from the group's type: a best hit of one kind (1 album, 2 track, 3 anchor with
 * albums, 4 radio, 5 live) or a titled list (6 lives, 7 albums, 8 anchors, 9 anchors' albums,
 * 13 radios); 0 for a kind the page cannot show.
 */
public class MultiRecommendBean implements MultiItemEntity {
    private int itemType;
    private String title;
    private List<IOTSearchItem> items;

    public String getTitle() {
        return title;
    }

    public List<IOTSearchItem> getItems() {
        return items;
    }

    private static final Map<String, Integer> TYPES = new HashMap<>();

    static {
        TYPES.put("album", 1);
        TYPES.put("track", 2);
        TYPES.put("user", 3);
        TYPES.put("live", 4);
        TYPES.put("liveRoom", 5);
        TYPES.put("liveRoomList", 6);
        TYPES.put("albumList", 7);
        TYPES.put("userList", 8);
        TYPES.put("userAlbumList", 9);
        TYPES.put("liveList", 13);
    }

    public void copy(IOTSearchDataBean dataBean) {
        Integer type = dataBean.getType() == null ? null : TYPES.get(dataBean.getType());
        itemType = type == null ? 0 : type;
        title = dataBean.getTitle();
        items = dataBean.getItems() == null ? new ArrayList<IOTSearchItem>() : dataBean.getItems();
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
