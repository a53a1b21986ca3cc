/*
 * Holds the payload of one recommend tab. Which of the four parts is filled depends on the kind of
 * tab asked for, and the others stay null. Each nested class wraps the lists for one kind of tab,
 * so callers use the getter that matches their tab and check it for null.
 */
package com.ximalaya.ting.android.car.opensdk.model.recommend;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;

import java.util.List;

/**
 * What a recommend tab shows, by kind of tab: the card groups, the customized entries, the albums
 * or the rank lists.
 */
public class IOTCustomizedTabResult extends XimaIotDataResponse {
    /**
     * cardGroupTabVO and customizedTab are public fields, while the other two parts are private
     * and read through getters.
     */
    public CardGroupTabVO cardGroupTabVO;
    public CustomizedTab customizedTab;
    /**
     * Despite the plural name, this is one AlbumGroupTabVO holding the album list and a card.
     */
    private AlbumGroupTabVO albumGroupTabVOS;
    private RankGroupTab rankGroupTab;

    public CustomizedTab getCustomizedTab() {
        return customizedTab;
    }

    public AlbumGroupTabVO getAlbumGroupTabVOS() {
        return albumGroupTabVOS;
    }

    public RankGroupTab getRankGroupTab() {
        return rankGroupTab;
    }

    public static class CardGroupTabVO {
        public List<IOTCardModule> cardgrouptab;
    }

    public static class CustomizedTab {
        private List<IOTCustomizedBeanVO> contentList;

        public List<IOTCustomizedBeanVO> getContentList() {
            return contentList;
        }
    }

    public static class AlbumGroupTabVO {
        public List<IOTAlbumFull> albumList;
        /**
         * cardVOS is a single IOTCardVO, not a list, in spite of its name.
         */
        private IOTCardVO cardVOS;

        public IOTCardVO getCardVOS() {
            return cardVOS;
        }
    }

    public static class RankGroupTab {
        /**
         * iotRankList holds the rank tabs and iotRankItemVOS the entries of ranks; nothing here
         * ties the two lists together by id or position.
         */
        private List<IOTRankTabVO> iotRankList;
        private List<IOTRankItemVO> iotRankItemVOS;

        public List<IOTRankTabVO> getIotRankList() {
            return iotRankList;
        }

        public List<IOTRankItemVO> getIotRankItemVOS() {
            return iotRankItemVOS;
        }
    }
}
