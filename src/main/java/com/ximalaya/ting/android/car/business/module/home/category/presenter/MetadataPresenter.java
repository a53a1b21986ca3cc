/*
 * Fills a tag or card list for a category screen. In kid mode it parses a fixed, embedded JSON
 * list of cards and shows them at once without any network call. Otherwise it fetches the tags
 * through CategoryTagDataSource and shows them, or shows a network error if the fetch fails. The
 * view must already be attached when initData runs, or nothing happens.
 */
package com.ximalaya.ting.android.car.business.module.home.category.presenter;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.business.model.MetaAttributeCard;
import com.ximalaya.ting.android.car.business.module.home.category.content.TagsListPresenter;
import com.ximalaya.ting.android.car.business.module.home.category.data.CategoryTagDataSource;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryTag;

import java.util.Arrays;
import java.util.List;

/**
 * The data source type is fixed to CategoryTagDataSource, so getModel returns the instance built
 * by createModel.
 */
public class MetadataPresenter
    extends TagsListPresenter<CategoryTagDataSource> {

    @Override
    public void initData() {
        // With no view there is nowhere to show loading or results, so the call returns early and
        // loads nothing.
        if (getView() == null) {
            return;
        }

        // Loading is shown before both branches. The kid-mode branch replaces it in the same call,
        // while the network branch replaces it only when its callback fires.
        getView().showLoading();
        // The mode is read each time initData runs, so switching modes takes effect on the next
        // call.
        if (CarModeModule.getInstance().isKidMode()) {
            // Five top-level cards, each with category_id 6, a title, an icon index from 0 to 4,
            // page "Metadata" and a child_metadatas list. Each child pairs a title with a
            // metadata_attributes value written as "number:label", which is the form
            // AlbumPresenter passes on for type 4103. The keys are unquoted and the strings
            // single-quoted, so the parser must accept that relaxed syntax.
            String cardJson = "[\n" +
                "  {\n" +
                "    category_id: 6,\n" +
                "    title: '听故事',\n" +
                "    icon: 0,\n" +
                "    page: 'Metadata',\n" +
                "    child_metadatas: [\n" +
                "      {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '160:童话神话',\n" +
                "        title: '童话神话'\n" +
                "      }, {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '160:小说名著',\n" +
                "        title: '小说名著'\n" +
                "      }, {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '160:诗歌散文',\n" +
                "        title: '诗歌散文'\n" +
                "      }, {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '160:传记',\n" +
                "        title: '传记'\n" +
                "      }, {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '160:绘本',\n" +
                "        title: '绘本'\n" +
                "      }, {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '164:动画片',\n" +
                "        title: '动画片'\n" +
                "      }, {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '164:动漫电影',\n" +
                "        title: '动漫电影'\n" +
                "      }\n" +
                "    ]\n" +
                "  }, {\n" +
                "    category_id: 6,\n" +
                "    title: '学知识',\n" +
                "    icon: 1,\n" +
                "    page: 'Metadata',\n" +
                "    child_metadatas: [\n" +
                "      {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '8:科普百科',\n" +
                "        title: '科普百科'\n" +
                "      }, {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '8:少儿国学',\n" +
                "        title: '国学诗词'\n" +
                "      }, {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '8:学科教育',\n" +
                "        title: '小学教材'\n" +
                "      }, {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '8:少儿艺术',\n" +
                "        title: '少儿艺术'\n" +
                "      }\n" +
                "    ]\n" +
                "  }, {\n" +
                "    category_id: 6,\n" +
                "    title: '唱儿歌',\n" +
                "    icon: 2,\n" +
                "    page: 'Metadata',\n" +
                "    child_metadatas: [\n" +
                "      {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '162:中文儿歌',\n" +
                "        title: '中文儿歌'\n" +
                "      }, {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '162:童谣',\n" +
                "        title: '童谣'\n" +
                "      }, {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '162:轻音乐',\n" +
                "        title: '轻音乐'\n" +
                "      }, {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '162:外语儿歌',\n" +
                "        title: '外语儿歌'\n" +
                "      }\n" +
                "    ]\n" +
                "  }, {\n" +
                "    category_id: 6,\n" +
                "    title: '说英语',\n" +
                "    icon: 3,\n" +
                "    page: 'Metadata',\n" +
                "    child_metadatas: [\n" +
                "      {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '165:分级阅读',\n" +
                "        title: '分级阅读'\n" +
                "      }, {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '165:自然拼读',\n" +
                "        title: '自然拼读'\n" +
                "      }, {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '165:综合英语',\n" +
                "        title: '综合英语'\n" +
                "      }\n" +
                "    ]\n" +
                "  }, {\n" +
                "    category_id: 6,\n" +
                "    title: '家长课堂',\n" +
                "    icon: 4,\n" +
                "    page: 'Metadata',\n" +
                "    child_metadatas: [\n" +
                "      {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '170:教育理念',\n" +
                "        title: '教育理念'\n" +
                "      }, {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '170:亲子关系',\n" +
                "        title: '亲子关系'\n" +
                "      }, {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '170:亲子共读',\n" +
                "        title: '亲子共读'\n" +
                "      }, {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '170:父母课堂',\n" +
                "        title: '父母课堂'\n" +
                "      }, {\n" +
                "        category_id: 6,\n" +
                "        metadata_attributes: '170:教育通谈',\n" +
                "        title: '教育通谈'\n" +
                "      }\n" +
                "    ]\n" +
                "  }\n" +
                "]";
            // The TypeToken carries the generic element type List<MetaAttributeCard> to the
            // parser, because a plain List.class would lose the element type.
            List<MetaAttributeCard> cards = JsonUtils.fromJson(cardJson,
                new TypeToken<List<MetaAttributeCard>>(){}.getType());
            // The cards are shown in the same call, so no error path exists here apart from a
            // failure of the parse itself.
            getView().showMetaCards(cards);
        } else {
            CategoryTagDataSource categoryTagDataSource = getModel();
            // The callback is bound to this presenter and then turned into the response callback
            // type that the data source expects.
            DataCallback<IotCategoryTag[]> callback = new DataCallback<IotCategoryTag[]>() {
                @Override
                public void onSuccess(IotCategoryTag[] iotCategoryTags) {
                    // Arrays.asList wraps the returned array in a fixed-size list. Adding or
                    // removing items on it throws, but setting items is allowed.
                    getView().showTags(Arrays.asList(iotCategoryTags));
                }

                @Override
                public void onError(ErrorResponse response) {
                    // Any fetch failure replaces the whole screen with the network error state,
                    // since this screen has no partial content to keep.
                    getView().showNetError();
                }
            };
            callback.bind(this);
            categoryTagDataSource.fetchTags(callback.toResponseCallback());
        }
    }

    @Override
    public CategoryTagDataSource createModel() {
        return new CategoryTagDataSource();
    }
}
