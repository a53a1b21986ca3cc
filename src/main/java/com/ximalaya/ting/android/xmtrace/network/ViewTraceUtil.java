/*
 * Identifies clicked Android views for automatic event tracing and gathers the data around them.
 * buildViewId walks from a view up to the window root. It reads tags set on ancestors, builds a
 * slash path of parent classes and child indices, and fills the caller's SpecialProperty with
 * text, switch state, sub-texts and list position. getBoundTraceData and findInflateLayoutInfo
 * look for the data bound to a view in its tags, its list adapters or its descendants.
 * getViewPosition turns the same tree into a 1-based position, and it calls buildViewId first for
 * label text. The rest are small helpers for the app version (cached in one static field),
 * permissions, network state, reflection and gzip data.
 */
package com.ximalaya.ting.android.xmtrace.network;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.layoutinflate.InflateKeys;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import com.ximalaya.ting.android.xmtrace.R;
import com.ximalaya.ting.android.xmtrace.adapter.DataAdapter;
import com.ximalaya.ting.android.xmtrace.model.SpecialProperty;
import com.ximalaya.ting.android.xmtrace.model.WrapModuleData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Static helpers only; the single piece of shared state is the cached version name, so these
 * methods can be called from anywhere without setup.
 */
public class ViewTraceUtil {

    /**
     * Filled by getAppVersionName after a successful lookup. An empty value means "not known yet",
     * so a failed lookup is tried again on the next call.
     */
    private static String cachedVersionName = "";

    /**
     * Appends dash-prefixed parts in a fixed order: layout file id, view id name, position, path,
     * module type. Empty parts are skipped. The view id name and the path are alternatives;
     * className and isListItem are not read. Example: ("a", "btn", "3", "/X[0]", moduleType null,
     * multi false) gives "-a-btn-3", while the same input with multi true gives "-a-3-/X[0]". All
     * parts empty yields "".
     */
    public static String joinIdParts(String className, String layoutFileId, String viewIdName,
                                     String positionName, String path, boolean isListItem, String moduleType, boolean hasMultiSameViewInParent) {

        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(layoutFileId)) {
            builder.append("-").append(layoutFileId);
        }
        if (!TextUtils.isEmpty(viewIdName) && !hasMultiSameViewInParent) {
            builder.append("-").append(viewIdName);
        }
        if (!TextUtils.isEmpty(positionName)) {
            builder.append("-").append(positionName);
        }

        // The path stands in for the id name when the view has no id name or sits under a
        // multi-same-sub-view container, where the same id repeats across siblings.
        if ((TextUtils.isEmpty(viewIdName) || hasMultiSameViewInParent) && !TextUtils.isEmpty(path)) {
            builder.append("-").append(path);
        }
        if (!TextUtils.isEmpty(moduleType)) {
            builder.append("-").append(moduleType);
        }

        return builder.toString();
    }

    /**
     * One entry per ancestor that carries a page class tag. buildViewId adds them innermost first.
     */
    public static class PageInfo {
        public String pageClass;
        public String title;
    }

    /**
     * Result of buildViewId. traceId is the full id string, position is the 1-based index of the
     * clicked view in its direct parent, and isPopup is set when a popup class tag was found on
     * the way up.
     */
    public static class TraceId {

        public String traceId;
        public Object extra;
        public String fragmentId;
        public String fragmentTitle;
        public boolean isPopup;
        public int position;
        public String className;
        public String path;
        public Object boundData;
        public List<PageInfo> pageInfos;
        public String moduleType;
        public String layoutFileId;
        public AutoTraceHelper.IDataProvider dataProvider;


        /**
         * Only the listed fields are set here; buildViewId fills position, boundData, pageInfos,
         * moduleType and layoutFileId after construction, and className receives the page class
         * name.
         */
        public TraceId(String traceId, String fragmentId, String fragmentTitle, String pageClassName, String path, boolean isPopup, Object extra, AutoTraceHelper.IDataProvider dataProvider) {
            this.traceId = traceId;
            this.fragmentId = fragmentId;
            this.fragmentTitle = fragmentTitle;
            this.className = pageClassName;
            this.path = path;
            this.isPopup = isPopup;
            this.extra = extra;
            this.dataProvider = dataProvider;
        }

    }

    /**
     * Treats the adapter view type of the item holding clickView as a resource id and returns its
     * entry name. When the type is 0, is not a resource, or any call throws, the numeric type is
     * returned as text instead, e.g. "0" or "7".
     */
    public static String getItemViewName(RecyclerView recyclerView, View clickView) {
        int id = 0;
        String resIdName = null;
        try {
            int position = recyclerView.getChildAdapterPosition(clickView);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                id = adapter.getItemViewType(position);
            }

            if (id != 0) {
                try {
                    resIdName = recyclerView.getContext().getResources().getResourceEntryName(id);
                } catch (Resources.NotFoundException e) {
                    resIdName = null;
                }
            }
        } catch (Exception e) {
            resIdName = null;
        }

        if (resIdName == null) {
            return "" + id;
        }
        return resIdName;
    }

    /**
     * Reads an Integer field named "indexOfList" by reflection from the view's bound data,
     * unwrapping WrapModuleData first. It returns -1 when the data, the field or an Integer value
     * is missing.
     */
    private static int getIndexOfList(View view) {
        Object data = getBoundTraceData(view);
        if (data != null && data instanceof WrapModuleData) {
            Object src = ((WrapModuleData) data).data;
            if (src == null) {
                return -1;
            }else {
                Object indexOfList = getFieldValue(src, "indexOfList");
                if (indexOfList != null && indexOfList instanceof Integer) {
                    return (int) indexOfList;
                }
            }
        }else {
            Object indexOfList = getFieldValue(data, "indexOfList");
            if (indexOfList != null && indexOfList instanceof Integer) {
                return (int) indexOfList;
            }
        }
        return -1;

    }

    /**
     * Computes a 1-based position for tracing by trying rules in order, where the first match
     * wins. A positive indexOfList is returned as is, without adding 1. A "change" title group
     * gives 1, and a view with no parent gives 0. Label text rules come next, and finally the
     * view's structural index among its ancestors.
     */
    public static int getViewPosition(View view) {
        if (view == null) {
            return 0;
        }

        int position = getIndexOfList(view);
        // An indexOfList of 0 or -1 falls through to the other rules.
        if (position > 0) {
            return position;
        }

        if (hasChangeButton(view)) {
            return 1;
        }

        ViewParent parent = view.getParent();
        if (parent == null) {
            return 0;
        }

        try {
            SpecialProperty specialProperty = new SpecialProperty();
            // buildViewId is used here for its side effects on specialProperty (text and subText)
            // and for traceId.position, the 1-based index of the view in its direct parent.
            TraceId traceId = buildViewId(view, getViewIdName(view), specialProperty);

            String parentName = parent.getClass().getSimpleName();
            String flowName = view.getContext().getString(R.string.trace_txt_flow);
            // When the parent's class simple name contains the localized flow string, the
            // parent-index position from buildViewId is used directly.
            if (parentName.contains(flowName)) {
                return traceId.position;
            }

            String more = view.getContext().getString(R.string.trace_txt_more);
            String seeMore = view.getContext().getString(R.string.trace_txt_see_more);
            String play = view.getContext().getString(R.string.trace_txt_play);
            // Views whose text starts with the "more", "see more" or "play" labels, or that
            // contain a "change" or "all" sub-text, all count as position 1.
            if (!TextUtils.isEmpty(specialProperty.text) &&
                    (specialProperty.text.startsWith(more) || specialProperty.text.startsWith(seeMore) || specialProperty.text.startsWith(play))) {
                return 1;
            }

            String change = view.getContext().getString(R.string.trace_txt_change);
            String all = view.getContext().getString(R.string.trace_txt_all);
            if (specialProperty.subText != null &&
                    (specialProperty.subText.containsValue(change) || specialProperty.subText.containsValue(all))) {
                return 1;
            }

        } catch (Exception e) {
            // A failure while building the id only skips the text rules; the structural
            // computation below still runs.
            e.printStackTrace();
        }

        // 找不到有一层的情形
        if (!(parent instanceof ViewGroup)) {
            return 1;
        }

        List<Integer> path = new ArrayList<>();
        ViewGroup parentView = (ViewGroup) parent;
        boolean isRecyclerView = parentView instanceof RecyclerView;
        boolean isGridView = parentView instanceof GridView;

        // For list parents the header-adjusted adapter position is used. Example: adapter position
        // 4 in a ListView with one header gives 3, and the method returns 4.
        if (parentView instanceof AbsListView) {
            int[] positions = getItemPositions((AbsListView) parentView, view);
            position = positions[0];
            position = position + 1;
        } else if (isRecyclerView) {
            // A view without an adapter position gets -1 here, which becomes 0 after adding 1.
            position = ((RecyclerView) parentView).getChildAdapterPosition(view);
            position = position + 1;
        } else if (isGridView) {
            position = ((GridView) parentView).getPositionForView(view);
            position = position + 1;
        } else {
            // Any other parent: walk upward, recording this level's child index in path (innermost
            // first) until a container rule fixes the position. If no rule matches, position stays
            // 0 and the method returns 1.
            position = 0;

            while (parent instanceof ViewGroup) {
                parentView = (ViewGroup) parent;
                int pos = parentView.indexOfChild(view);
                path.add(pos);

                boolean hasMultiSubView = ViewTraceUtil.hasMultiSameSubView(parentView);

                boolean parentIsHorizontalScrollView = parentView instanceof HorizontalScrollView;
                boolean isRadioGroup = parentView instanceof RadioGroup;
                boolean isRecyclerViewInside = parentView instanceof RecyclerView;

                //这里不能再在RecyclerView 或者AbsListView 里面继续向上找了，点击事件必然发生在这些列表的第一层或者第二层
                if (isRadioGroup) {
                    position = pos;
                    break;
                }
                if (isRecyclerViewInside) {
                    position = ((RecyclerView) parentView).getChildAdapterPosition(view);
                    break;
                }
                // path holds the index inside the scroll view first, then the index one level
                // below it. The second-to-last entry is therefore the item's index inside the
                // scroll view's content layout. When the scroll view is the direct parent, path
                // has one entry and the walk continues upward.
                if (parentIsHorizontalScrollView) {
                    //获取父parent的index
                    if (path.size() >= 2) {
                        position = path.get(path.size() - 2);
                        break;
                    }
                } else if (parentView instanceof ViewPager) {
                    ViewPager pager = (ViewPager) parentView;
                    if (pager.getChildCount() > 0) {
                        // Current page modulo child count. Example: current item 7 with 3 attached
                        // children gives 1, and the method returns 2. A pager with no children
                        // leaves 0.
                        position = pager.getCurrentItem() % pager.getChildCount();
                    }
                    break;
                } else if (hasMultiSubView) {
                    // Counts the multi-same-sub-view containers among the grandparent's children,
                    // 0-based, up to and including this container. Each earlier container is
                    // assumed to hold as many children as this one. Example: second such container
                    // (multiCount 1) with 4 children and the view at index 2 gives 6, returned as
                    // 7. Without a grandparent the walk continues.
                    ViewGroup mgrandParent = (ViewGroup) parent.getParent();
                    if (mgrandParent != null) {
                        // 在祖父view 中同类多子view 容器里的序号
                        int multiCount = -1;
                        for (int i = 0; i < mgrandParent.getChildCount(); i++) {
                            View temp = mgrandParent.getChildAt(i);
                            if (ViewTraceUtil.hasMultiSameSubView(temp)) {
                                multiCount++;
                                if (temp == parentView) {
                                    break;
                                }
                            }
                        }
                        position = multiCount * parentView.getChildCount() + pos;
                        break;
                    }
                }

                // Move one level up; the current group becomes the child whose index is looked up
                // next.
                view = parentView;
                parent = parent.getParent();
                if (parent == null) {
                    break;
                }
            }

            // Converts the 0-based index to the 1-based position returned to callers.
            position = position + 1;

        }
        return position;
    }

    /**
     * 向上遍历最多5层父view，看所在的view 是否在HorizontalScrollView 里面， 如果在, 返回true；
     * 遇到带有page class 的view 后停止
     */
    private static boolean isInHorizontalPage(View view) {
        // The counter breaks on its fifth pass, so at most four ancestors are checked. The page
        // class tag is read before the parent test, and the loop only stops at the start of the
        // next pass. The parent of the view carrying the tag is therefore still checked.
        boolean isInPage = false;
        View loopView = view;
        int i = 0;
        Object pageClass = null;

        while (loopView.getParent() != null && loopView.getParent() instanceof View) {
            i++;

            if (pageClass != null) {
                break;
            }

            if (i >= 5)
                break;

            pageClass = loopView.getTag(R.id.trace_record_page_class_current);

            View parentView = (View) loopView.getParent();
            if (parentView instanceof HorizontalScrollView) {
                isInPage = true;
                break;
            }

            loopView = parentView;
        }

        return isInPage;
    }

    /**
     * Returns {adapter position minus header count, adapter view type} for the list item
     * containing parentView, or {0, 0} when there is no list or adapter. Example:
     * getPositionForView 5 with 2 headers gives result[0] = 3.
     */
    public static int[] getItemPositions(AbsListView view, View parentView) {
        int[] result = new int[2];
        result[0] = 0;
        result[1] = 0;
        if (view == null)
            return result;

        int pos = 0;
        Adapter adapter = view.getAdapter();
        if (adapter != null) {
            pos = view.getPositionForView(parentView);
            if (adapter.getViewTypeCount() > 0) {
                result[1] = adapter.getItemViewType(pos);
            } else {
                result[1] = 0;
            }

            // Header rows occupy the first adapter positions of a HeaderViewListAdapter, so they
            // are subtracted to get the position in the wrapped data.
            if (adapter instanceof HeaderViewListAdapter)
                pos = pos - ((HeaderViewListAdapter) adapter).getHeadersCount();

            result[0] = pos;
        }

        return result;
    }

    /**
     * Finds the data bound to a view by checking sources in order, where later sources override
     * earlier ones only under the stated conditions. First comes the explicit trace-data tag. Then
     * the list adapter item (list with an item listener, or empty data with a click listener) and
     * the DataAdapter item of a RecyclerView parent. Next is the data provider callback tag
     * wrapped in WrapModuleData, and last the nearest list item among ancestors. Explicit
     * WrapModuleData is never replaced by adapter items.
     */
    @Nullable
    public static Object getBoundTraceData(View view) {
        Object dataObject = view.getTag(R.id.trace_id_key_bind_trace_data);

        ViewParent viewParent = view.getParent();
        if (viewParent instanceof AbsListView && !(dataObject instanceof WrapModuleData)) {
            AbsListView parent = (AbsListView) view.getParent();
            if (parent.getOnItemClickListener() != null || parent.getOnItemLongClickListener() != null) {
                Object object = getAdapterItem(parent, view);
                if (object != null) {
                    dataObject = object;    //优先使用 adapter中的data

                }
            }
        }
        // A directly clickable row in a list falls back to the adapter item only when no data or
        // an empty string was bound.
        if (view.hasOnClickListeners() && view.getParent() instanceof AbsListView) {
            boolean needUseParentAdapter = dataObject == null;
            if (!needUseParentAdapter && dataObject instanceof String) {
                needUseParentAdapter = TextUtils.isEmpty((String) dataObject);
            }
            if (needUseParentAdapter) {
                dataObject = getAdapterItem((AbsListView) view.getParent(), view);
            }
        }

        if (viewParent instanceof RecyclerView && !(dataObject instanceof WrapModuleData)) { //优先使用 adapter中的data
            {
                Object item = getRecyclerItem((RecyclerView) viewParent, view);
                if (item != null) {
                    dataObject = item;
                }
            }
        }

        // An empty string counts as missing here, but the final ancestor fallback below runs only
        // for null.
        if ((dataObject == null) || (dataObject instanceof String) && TextUtils.isEmpty((String) dataObject)) {
            Object newObj = view.getTag(R.id.trace_id_key_bind_data_callback);
            if (newObj != null && newObj instanceof AutoTraceHelper.IDataProvider) {
                AutoTraceHelper.IDataProvider provider = (AutoTraceHelper.IDataProvider) newObj;
                Object data = provider.getData();
                Object module = provider.getModule();
                dataObject = new WrapModuleData(module, data);
            }
        }

        if (dataObject == null) {
            dataObject = getListItemData(view);
        }
        return dataObject;

    }

    /**
     * Climbs at most six levels and returns the adapter item of the first ancestor that is a
     * direct child of an AbsListView or RecyclerView. It returns at that first list even when the
     * item is null, and RecyclerView items come only from a DataAdapter.
     */
    public static Object getListItemData(View view) {
        int i = 0;
        if (view.getParent() instanceof View) {
            View v = view;
            while (v.getParent() != null && (v.getParent() instanceof View) && i < 6) {

                i++;
                if (v.getParent() instanceof AbsListView) {
                    return getAdapterItem((AbsListView) v.getParent(), v);
                }

                if (v.getParent() instanceof RecyclerView) {
                    return getRecyclerItem((RecyclerView) v.getParent(), v);
                }
                v = (View) v.getParent();
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * The tag is cast without checking its entries, so callers get whatever map was stored there.
     */
    public static Map<String, String> getTraceLogMap(View v) {
        Object logObj = v.getTag(R.id.trace_log_tag);
        if (logObj instanceof Map) {
            return (Map<String, String>) logObj;
        }

        return null;
    }

    /**
     * The tag value "default" is mapped to null. This keeps the part out of the id and lets
     * buildViewId keep looking for a module type on outer ancestors.
     */
    @Nullable
    public static String getModuleType(View v) {
        String moduleType = null;
        Object typeObject = v.getTag(R.id.trace_record_module_type);

        if (typeObject != null) {
            try {
                moduleType = String.valueOf(typeObject);
                if ("default".equals(moduleType))
                    moduleType = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return moduleType;
    }


    /**
     * Returns the fragment title tag in suffix-key form, e.g. "Home" becomes ":Home#". It returns
     * null for a null view, a missing or non-string tag, or an empty title.
     */
    @Nullable
    public static String getFragmentTitle(View v) {

        if (v == null)
            return null;

        Object fragmentTitle = v.getTag(R.id.trace_record_fragment_title);
        if (fragmentTitle != null && fragmentTitle instanceof String && !TextUtils.isEmpty((String) fragmentTitle)) {
            return toSuffixKey((String) fragmentTitle);
        }

        return null;


    }


    /**
     * Views without an id, or with an id that is not a named resource, make the lookup throw,
     * which yields "".
     */
    public static String getViewIdName(View view) {
        String id_str;

        try {
            id_str = view.getContext().getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            id_str = "";
        }
        return id_str;
    }

    public static String getViewLabel(View clickView) {
        return null;
    }


    /**
     * Returns first when it is non-null, otherwise second, which may itself be null.
     */
    public static String firstNonNull(String first, String second) {
        return first != null ? first : (second != null ? second : null);
    }

    /**
     * Wraps a key as ":key#", e.g. "abc" becomes ":abc#"; null or empty input gives null.
     */
    public static String toSuffixKey(String key) {
        String result = null;


        if (!TextUtils.isEmpty(key)) {
            result = ":" + key + "#";
        }


        return result;
    }

    /**
     * Appends subKey as a suffix key unless either side is empty or key already ends with "#", in
     * which case key comes back unchanged. A subKey already ending with "#" is appended as is.
     * Examples: ("page", "tab") gives "page:tab#", ("page", ":tab#") gives "page:tab#", and
     * ("page:tab#", "x") stays "page:tab#".
     */
    public static String appendSuffixKey(String key, String subKey) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(subKey) && !key.endsWith("#")) {
            if (subKey.endsWith("#")) {
                return new StringBuilder(key).append(subKey).toString();
            }
            key = new StringBuilder(key).append(":").append(subKey).append("#").toString();
        }
        return key;
    }

    /**
     * Returns {layout entry name, bound data found during the layout search}. The module string
     * stands in when no layout id was tagged or the id has no resource name.
     */
    public static Object[] buildTraceInfo(View clickView, String module) {
        Object[] findInflateLayoutInfo = ViewTraceUtil.findInflateLayoutInfo(clickView);
        int layoutResId = (int) findInflateLayoutInfo[0];
        String layoutName = null;
        if (layoutResId != 0) {
            try {
                layoutName = clickView.getContext().getResources().getResourceEntryName(layoutResId);
            } catch (Exception e) {

            }
        }
        if (layoutName == null && module != null) {
            layoutName = module;
        }

        return new Object[]{layoutName, findInflateLayoutInfo[1]};
    }

    /**
     * Before Android M permissions are granted at install time, so only M and later are checked at
     * runtime. Any exception counts as not granted.
     */
    private static boolean hasPermission(@NonNull String perm) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && androidx.core.content.ContextCompat.checkSelfPermission(AppContextHolder.getContext(), perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Every permission must pass; an empty argument list returns true.
     */
    public static boolean hasPermissions(String... perms) {
        for (String perm : perms) {
            if (!hasPermission(perm)) {
                return false;
            }
        }
        return true;
    }

    /**
     * parent is the row view inside the list. Its adapter position selects the item, and a
     * position the adapter rejects ends in null through the catch.
     */
    @Nullable
    public static Object getAdapterItem(@Nullable AbsListView absListView, @NonNull View parent) {
        try {
            if (absListView != null && absListView.getAdapter() != null) {
                int pos = absListView.getPositionForView(parent);
                return absListView.getAdapter().getItem(pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Walks from the object's class up through its superclasses and returns the value of the first
     * declared field whose Gson SerializedName value equals the given name exactly. Subclass
     * fields shadow superclass ones. A class whose fields fail to read is skipped, and a null
     * field value cannot be told apart from "not found".
     */
    @Nullable
    public static Object getFieldBySerializedName(Object src, @Nullable String serializedName) {
        if (src == null || TextUtils.isEmpty(serializedName)) return null;

        for (Class clazz = src.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field[] fields = clazz.getDeclaredFields();
                if (fields == null || fields.length == 0) continue;
                for (Field field : fields) {
                    field.setAccessible(true);
                    SerializedName annotation = field.getAnnotation(SerializedName.class);
                    if (annotation != null && TextUtils.equals(annotation.value(), serializedName)) {
                        return field.get(src);
                    }
                }
            } catch (Exception e) {
                // 读取失败时继续查找父类
            }
        }
        return null;
    }


    /**
     * Looks up a declared field by name in the class and then each superclass, returning the first
     * hit. A missing field in one class just moves the search up, so an absent field yields null.
     * String sources are rejected up front.
     */
    @Nullable
    public static Object getFieldValue(Object src, @Nullable String fieldKey) {
        if (src == null || src instanceof String) return null;

        for (Class clazz = src.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(fieldKey);
                field.setAccessible(true);
                return field.get(src);
            } catch (Exception e) {
                // 当前类没有该字段时继续查找父类
            }
        }
        return null;
    }

    /**
     * Items come only from adapters implementing DataAdapter; any other adapter yields null.
     */
    public static Object getRecyclerItem(@Nullable RecyclerView recyclerView, @NonNull View parent) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter instanceof DataAdapter) {
            try {
                int pos = recyclerView.getChildAdapterPosition(parent);
                return ((DataAdapter) adapter).getItem(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * Returns the cached versionName when known. With no context it returns the empty cache. A
     * lookup error resets the cache to "" so the next call tries again, and a null versionName is
     * also retried because isEmpty treats null as empty.
     */
    public static String getAppVersionName(Context context) {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        if (context == null) {
            return cachedVersionName;
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    if (packInfo != null) {
                        cachedVersionName = packInfo.versionName;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                cachedVersionName = "";
            }
            return cachedVersionName;
        }
    }

    /**
     * Each line feed becomes one space; carriage returns are left as they are, and null passes
     * through.
     */
    public static String replaceNewlines(String str) {
        if (str != null) {
            return Pattern.compile("\n").matcher(str).replaceAll(" ");
        }
        return str;
    }

    public static String getNumericVersion(Context context) {
        String appVersionName = getAppVersionName(context);
        if (!TextUtils.isEmpty(appVersionName)) {
            String[] splits = appVersionName.split("\\.");
            if (splits != null && splits.length > 3) {
                StringBuilder builder = null;
                for (int i = 0; i < splits.length; i++) {
                    String param = splits[i];
                    if (!TextUtils.isEmpty(param) && isAllDigits(param)) {
                        if (builder == null) {
                            builder = new StringBuilder();
                            builder.append(param);
                        } else {
                            builder.append(".").append(param);
                        }
                    }
                }
                if (builder != null) {
                    return builder.toString();
                }
            }
        }

        return appVersionName;
    }

    /**
     * Returns false for a null context, a missing ACCESS_NETWORK_STATE permission, no connectivity
     * service, or an exception. Otherwise it is true when the active network is connected or
     * connecting.
     */
    public static boolean isNetworkConnected(Context mContext) {
        if (null == mContext)
            return false;
        if (!ViewTraceUtil.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE))
            return false;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm)
            return false;
        try {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting())
                return true;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Character.isDigit accepts any Unicode decimal digit, not only ASCII 0-9. An empty string
     * returns true, which is why the caller checks for empty first.
     */
    public static boolean isAllDigits(String param) {
        for (int i = 0; i < param.length(); i++) {
            System.out.println(param.charAt(i));
            if (!Character.isDigit(param.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Adds the direct children in index order; a non-group view adds nothing. This is the
     * expansion step of the breadth-first search below.
     */
    public static void enqueueChildren(Queue<View> Q, View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                Q.offer(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Returns {layout resource id as Integer, bound data}. The layout id comes from the
     * inflate-layout tag on the view itself or, failing that, on the nearest tagged descendant in
     * breadth-first order. The data is that of the first descendant visited whose
     * getBoundTraceData is non-null. When the view itself carries the tag, no data is searched and
     * result[1] stays null.
     */
    public static Object[] findInflateLayoutInfo(View clickView) {

        Object[] result = new Object[2];
        result[0] = 0;
        result[1] = null;

        Object moduleObject = null;

        Object layoutId = clickView.getTag(InflateKeys.common_key_mark_inflate_layout_name);
        if (layoutId != null && layoutId instanceof Integer) {
            result[0] = layoutId;
            return result;
        }

        if (clickView instanceof ViewGroup) {
            Queue<View> Q = new LinkedList<>();
            ViewGroup wrapper = (ViewGroup) clickView;
            ViewTraceUtil.enqueueChildren(Q, wrapper);
            while (true) {
                View child = Q.poll();
                if (child == null)
                    return result;

                // Once data has been found, getBoundTraceData is no longer called for the
                // remaining descendants.
                if (moduleObject == null) {
                    moduleObject = ViewTraceUtil.getBoundTraceData(child);
                    result[1] = moduleObject;
                }

                layoutId = child.getTag(InflateKeys.common_key_mark_inflate_layout_name);

                if (layoutId != null && layoutId instanceof Integer) {
                    Q.clear();
                    result[0] = layoutId;
                    return result;
                }

                ViewTraceUtil.enqueueChildren(Q, child);
            }


        }
        return result;

    }

    /**
     * True only when the decor root view holds a Boolean true under the lock-screen tag; a null
     * activity or any other tag value gives false.
     */
    public static boolean isScreenLocked(@Nullable Activity activity) {
        if (activity != null) {
            Object obj = activity.getWindow().getDecorView().getRootView().getTag(R.id.trace_id_key_is_lock_screen);
            return obj instanceof Boolean && ((Boolean) obj).booleanValue();
        }

        return false;

    }

    /**
     * Looks only at the view's own page data callback tag, unlike buildViewId, which takes the
     * nearest such tag among ancestors.
     */
    public static AutoTraceHelper.IDataProvider getViewDataProvider(View clickView) {
        if (clickView == null) {
            return null;
        }

        Object object = clickView.getTag(R.id.trace_id_key_bind_page_data_callback);
        if (object instanceof AutoTraceHelper.IDataProvider) {
            return (AutoTraceHelper.IDataProvider) object;
        }
        return null;
    }

    /**
     * Reads the same tag from the top view of the view's hierarchy instead of the view itself.
     */
    public static AutoTraceHelper.IDataProvider getRootDataProvider(View clickView) {
        if (clickView == null) {
            return null;
        }

        Object object = clickView.getRootView().getTag(R.id.trace_id_key_bind_page_data_callback);
        if (object instanceof AutoTraceHelper.IDataProvider) {
            return (AutoTraceHelper.IDataProvider) object;
        }
        return null;
    }

    /**
     * A plain view counts only if it is clickable and has a click listener. Long-clickable views,
     * CompoundButtons and SeekBars count regardless of listeners. So does a direct child of the
     * Material TabLayout tab view, matched by class name.
     */
    public static boolean isClickableView(View v) {
        if (v.isClickable()
                && v.hasOnClickListeners()) {
            return true;
        }
        if (v.isLongClickable()) {
            return true;
        }
        if (v instanceof CompoundButton) {
            return true;
        }
        if (v instanceof SeekBar) {
            return true;
        }
        if (v.getParent() != null && "com.google.android.material.tabs.TabLayout$TabView".equals(v.getParent().getClass().getName())) {
            return true;
        }
        return false;
    }


    /**
     * A direct child of an AbsListView counts only when the list has an item click or long-click
     * listener. Any direct child of a RecyclerView counts.
     */
    public static boolean isListItemView(View v) {
        return isInListViewWithListener(v) || isInRecyclerView(v);
    }

    private static boolean isInRecyclerView(View v) {
        return v.getParent() instanceof RecyclerView;
    }

    private static boolean isInListViewWithListener(View v) {
        try {
            if (v != null && v.getParent() instanceof AbsListView) {
                AbsListView parent = (AbsListView) v.getParent();
                if (parent.getOnItemClickListener() != null
                        || parent.getOnItemLongClickListener() != null) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isScrollableView(View view) {
        if (view instanceof ViewPager) {
            return !isPagerEmpty((ViewPager) view);
        }
        // Lists and RecyclerViews are always treated as scrollable.
        if (view instanceof AbsListView || view instanceof RecyclerView) {
            return true;
        }
        return false;
    }

    public static boolean isPagerEmpty(ViewPager view) {
        view.getAdapter();
        view.getAdapter();
        return false;
    }

    public static String getFragmentKey(Fragment fragment) {
        return null;

    }

    /**
     * Hashes the text "className#hashCode" with String.hashCode and returns the decimal result,
     * which may be negative.
     */
    public static String getObjectKey(Object object) {


        return hashKey(object.getClass().getName(), "" + object.hashCode());

    }

    private static String hashKey(String className, String hashCode) {
        return "" + (className + "#" + hashCode).hashCode();
    }

    /**
     * Only direct children are checked. A match is a TextView whose text equals the localized
     * "change" string, or a LinearLayout with exactly two children whose second child is such a
     * TextView. Views that are not groups, or groups with no children, return false.
     */
    public static boolean hasChangeButton(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            if (count == 0) {
                return false;
            }

            String change = view.getContext().getString(R.string.trace_txt_change);

            for (int i = 0; i < count; i++) {
                View child = group.getChildAt(i);
                if (child instanceof LinearLayout) {   //e.g. ListView中，item 的顶层也是linearlayout, 但是标题一般只有linearLayout#textView ，2个子view
                    LinearLayout ll = (LinearLayout) child;
                    int childCount = ll.getChildCount();
                    if (childCount == 2) {
                        View childAt = ll.getChildAt(1);
                        if (childAt instanceof TextView && TextUtils.equals(((TextView) childAt).getText(), change))
                            return true;
                    }
                } else if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    if (TextUtils.equals(textView.getText(), change))
                        return true;
                }

            }


        }


        return false;
    }

    /**
     * Containers whose children are interchangeable items; buildViewId writes "[*]" for them
     * instead of a child index, so the id does not depend on which item was clicked.
     */
    public static boolean isContainerView(View parent) {
        if (hasMultiSameSubView(parent) ||
                parent instanceof AbsListView
                || parent instanceof RecyclerView
                || parent instanceof GridView
                || parent instanceof TableRow || parent instanceof TableLayout
                //是否在水平的page中
                || isInHorizontalPage(parent)) {
            return true;
        }

        parent.getParent();
        return parent instanceof RadioGroup || parent instanceof ViewPager
                || parent instanceof ViewFlipper;
    }

    /**
     * Any non-null tag value marks the container, whatever its type or contents.
     */
    public static boolean hasMultiSameSubView(View f) {
        return f != null && f.getTag(R.id.trace_id_key_has_multi_same_sub_view) != null;
    }


    /**
     * Fills from2.subText with the visible texts found up to three levels below parent. Keys
     * encode each text's position, e.g. "child0" or "child1_child0_child2". The map is created
     * only when at least one text is found, so subText is left untouched otherwise.
     */
    public static void collectSubText(ViewGroup parent, SpecialProperty from2) {
        if (parent.getChildCount() < 1) {
            return;
        }

        int count = parent.getChildCount();
        List<String[]> n = new ArrayList<>(3);
        collectChildTexts(parent, count, 0, null, n);
        if (n.size() > 0) {
            from2.subText = new HashMap<>(2);
            for (String[] kv : n) {
                if (kv.length == 2) {
                    if (kv[0] == null) {
                        continue;
                    }
                    from2.subText.put(kv[0], kv[1]);
                }
            }
        }
    }

    /**
     * deep starts at 0 and recursion stops above 2, so three levels of descendants are searched.
     * Invisible or gone children are skipped with their whole subtree. Views that are neither
     * TextView nor ViewGroup contribute nothing, and empty texts are dropped.
     */
    private static void collectChildTexts(ViewGroup parent, int count, int deep, String pkey, List<String[]> n) {
        if (deep > 2) {
            return;
        }

        for (int i = 0; i < count; i++) {
            // Child keys extend the parent key, e.g. the third child of "child1" becomes
            // "child1_child2".
            String key = (pkey == null ? "child" : (pkey + "_child")) + i;
            String text = null;
            View child = parent.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof TextView) {
                text = ((TextView) child).getText().toString();
            } else if (child instanceof ViewGroup) {

                ViewGroup g = (ViewGroup) child;
                if (g.getChildCount() > 0) {
                    collectChildTexts(g, g.getChildCount(), deep + 1, key, n);
                } else {
                    continue;
                }
            }

            if (!TextUtils.isEmpty(text)) {
                n.add(new String[]{key, text});
            }
        }
    }

    /**
     * Walks from the clicked view up to the window root, collecting the first (innermost) value of
     * each tag and prepending path segments until the page root or a popup is reached. It also
     * records list positions and writes text, switch state, description, sub-texts, position and
     * index into from2. The id is the page class simple name followed by the joinIdParts output.
     * It is empty when no page class tag is found.
     */
    public static TraceId buildViewId(View clickView, String viewName, SpecialProperty from2) throws Exception{

        NetLog.log("createIdForAClickedView", "获取点击view 的id -------" + clickView);


        StringBuilder pathString = new StringBuilder();

        // Bound data is resolved from the clicked view itself before the walk changes loopView.
        Object boundData = ViewTraceUtil.getBoundTraceData(clickView);

        List<ViewTraceUtil.PageInfo> pageInfoList = new ArrayList<>();


        if (clickView instanceof TextView) {
            TextView textView = ((TextView) clickView);
            from2.text = textView.getText() != null ? textView.getText().toString() : null;
        }


        if (clickView instanceof CompoundButton) {
            if (((CompoundButton) clickView).isChecked()) {
                from2.switchButton = "on";
            } else {
                from2.switchButton = "off";
            }
        }

        from2.contentDescription = clickView.getContentDescription() != null ? clickView.getContentDescription().toString() : null;

        boolean isListItemView = isListItemView(clickView);
        if (TextUtils.isEmpty(viewName)) {
            CharSequence text = clickView instanceof TextView ? ((TextView) clickView).getText() : "";
            if (TextUtils.isEmpty(text)) {
                clickView.getContentDescription();
            }
        }

        // Sub-texts are collected only for groups that are not list items.
        if (clickView instanceof ViewGroup && !isListItemView(clickView)) { //尝试保存里面的子text
            ViewTraceUtil.collectSubText((ViewGroup) clickView, from2);
        }

        View loopView = clickView;

        ViewGroup parent = null;
        boolean forbidden = false;
        int rootFlag = 0;
        String layoutFileId = null, moduleType = null;
        String fragmentId = null, className = null, popClassName = null, fragmentTitle = null;
        String itemPos = null, childIndex = null, transAttributes = null;
        String viewInSiblingPos = null;

        int clickViewPos = -1;

        AutoTraceHelper.IDataProvider dataProvider = null;

        // Becomes true once a popup class tag is seen; after that, outer page classes and fragment
        // ids are ignored and the path stops growing.
        boolean hplt = false;
        while (loopView != null) {
            if (loopView.getParent() != null && loopView.getParent() instanceof ViewGroup) {
                parent = (ViewGroup) loopView.getParent();
            } else {
                parent = null;
            }


            // The innermost layout file id wins; the tag is expected to hold a String.
            if (layoutFileId == null) {
                Object layout = loopView.getTag(R.id.trace_record_layout_file_id);
                if (layout != null) {
                    layoutFileId = (String) layout;
                }
            }


            //找到弹窗class 后，外层的page class 和 fragment id 不再添加
            if (!hplt) {
                // Page classes are collected innermost first. className keeps the innermost one
                // and fragmentTitle the first title found on a page-class view. The popup tag is
                // read after this on the same view, so a view carrying both still records its page
                // class.
                Object currentPageClass = loopView.getTag(R.id.trace_record_page_class_current);
                if (currentPageClass != null) {
                    ViewTraceUtil.PageInfo pageInfo = new ViewTraceUtil.PageInfo();
                    if (className == null) {
                        className = (String) currentPageClass;
                    }
                    pageInfo.pageClass = (String) currentPageClass;
                    Object title = loopView.getTag(R.id.trace_record_fragment_title);
                    if (title != null) {
                        pageInfo.title = (String) title;

                        if (fragmentTitle == null) {
                            fragmentTitle = pageInfo.title;
                        }
                    }
                    pageInfoList.add(pageInfo);
                }
            }

            if (!hplt && fragmentId == null) {
                Object ft = loopView.getTag(R.id.trace_record_fragment_id);
                if (ft != null) {
                    fragmentId = (String) ft;
                }
            }


            if (popClassName == null) {
                Object fd = loopView.getTag(R.id.trace_id_key_pop_class_name);

                if (fd != null) {
                    popClassName = (String) fd;
                    hplt = true;
                }

            }
            // The first ancestor with a non-default module type wins.
            if (moduleType == null) {
                moduleType = getModuleType(loopView);
            }

            // Tags on the root itself have already been read when the walk ends here.
            if (parent == null)
                break;

            // The nearest ancestor with a page data callback tag supplies the provider; the
            // clicked view's own tag is not consulted because the search starts at its parent.
            if (dataProvider == null) {
                Object provider = parent.getTag(R.id.trace_id_key_bind_page_data_callback);
                if (provider != null && provider instanceof AutoTraceHelper.IDataProvider) {
                    dataProvider = (AutoTraceHelper.IDataProvider) provider;
                }
            }


            // xxx_multi 容器的子view
            if (!forbidden && hasMultiSameSubView(parent)) {
                forbidden = true;
            }


            // Each level prepends "/ParentSimpleName[index]", or "[*]" for containers. Example: a
            // button at index 2 in a LinearLayout at index 0 of a FrameLayout inside a
            // RecyclerView yields "/RecyclerView[*]/FrameLayout[0]/LinearLayout[2]".
            if (rootFlag == 0) {
                int childPostId = 0;
                for (int i2 = 0; i2 < parent.getChildCount(); i2++) {
                    if (parent.getChildAt(i2) == loopView) {
                        childPostId = i2;
                        break;
                    }
                }

                // Set only on the first level, so it is the clicked view's 1-based index in its
                // direct parent. It stays -1 when the view has no parent group.
                if (clickViewPos == -1)
                    clickViewPos = childPostId + 1;


                if (isContainerView(parent)) {

                    pathString.insert(0, "/" + parent.getClass().getSimpleName() + "[*]");
                } else
                    pathString.insert(0, "/" + parent.getClass().getSimpleName() + "[" + childPostId + "]");
            }

            if (parent instanceof ViewPager) {
                if (TextUtils.isEmpty(transAttributes)) {
                    transAttributes = String.valueOf(((ViewPager) parent).getCurrentItem());
                }
            }


            // The view type comes from the innermost list, while itemPos and from2.position are
            // overwritten by each outer list, so the outermost list's position wins.
            if (parent instanceof AbsListView) {
                AbsListView listView = (AbsListView) parent;
                int[] positions = ViewTraceUtil.getItemPositions(listView, loopView);
                if (TextUtils.isEmpty(viewInSiblingPos))
                    viewInSiblingPos = positions[1] + "";
                itemPos = positions[0] + "";
                from2.position = itemPos;
                if (childIndex == null) {
                    childIndex = listView.getClass().getSimpleName();
                }
            }


            // The item view name comes from the innermost RecyclerView. Position and index come
            // from the outermost one, and a RecyclerView without an adapter keeps the previous
            // itemPos.
            if (parent instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) parent;
                if (recyclerView.getAdapter() != null) {
                    int clickPosition = recyclerView.getChildAdapterPosition(loopView);
                    if (TextUtils.isEmpty(viewInSiblingPos))
                        viewInSiblingPos = ViewTraceUtil.getItemViewName(recyclerView, loopView);
                    itemPos = clickPosition + "";
                }
                childIndex = recyclerView.getClass().getSimpleName();
                from2.position = itemPos;
                from2.index = itemPos;
            }


            // For a container sitting directly in a HorizontalScrollView, index is the child's
            // place in that container. Outer such containers overwrite it, and a child that is not
            // found gives null.
            if (parent.getParent() instanceof HorizontalScrollView) {
                int clickPosition = -1;
                for (int i2 = 0; i2 < parent.getChildCount(); i2++) {
                    if (parent.getChildAt(i2) == loopView) {
                        clickPosition = i2;
                        break;
                    }
                }
                from2.index = clickPosition >= 0 ? clickPosition + "" : null;
            }

            // 到达页面根view 或弹窗后，不再拼接路径
            if (parent.getTag(R.id.trace_mark_view_is_page_root_view) != null || hplt)
                rootFlag = 1;

            loopView = parent;
        }


        // A popup is identified by its own class; the layout id of the page behind it is dropped.
        if (hplt) {
            layoutFileId = null;
            className = popClassName;
        }

        // The list item type is left out of popup ids.
        String tmpModuleType = hplt ? null : viewInSiblingPos;
        String fullId = ViewTraceUtil.joinIdParts(className, layoutFileId, viewName, tmpModuleType, pathString.toString(), isListItemView, moduleType, forbidden);

        String _CN;

        // Only the text after the last dot is prepended, e.g. "com.x.HomeFragment" with "-a-btn"
        // gives "HomeFragment-a-btn". No class, or one ending in a dot, gives an empty id.
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty((_CN = className.substring(className.lastIndexOf(".") + 1, className.length())))) {
            fullId = _CN + fullId;
        } else {
            fullId = "";
        }

        // The fragment title is stored in suffix-key form, e.g. ":Home#".
        ViewTraceUtil.TraceId returnId = new ViewTraceUtil.TraceId(fullId, fragmentId, ViewTraceUtil.toSuffixKey(fragmentTitle), className, pathString.toString(), hplt, null, dataProvider);

        returnId.position = clickViewPos;
        returnId.boundData = boundData;
        returnId.pageInfos = pageInfoList;
        returnId.moduleType = moduleType;
        returnId.layoutFileId = layoutFileId;

        return returnId;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags; any failure counts as not
     * debuggable.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            debuggable = (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return debuggable;
    }

    /**
     * Returns "" when the id has no resource entry, unlike getViewIdName, which is similar but
     * reads the id from a view.
     */
    public static String getResourceName(Context context, int resId) {
        String resourceName = null;
        try {
            resourceName = context.getResources().getResourceEntryName(resId);
        } catch (Exception e) {
            resourceName = "";
            e.printStackTrace();
        }
        return resourceName;
    }

    /**
     * Decompresses the whole gzip stream into memory in 1 KB reads and decodes it with the
     * charset. It returns null for null or empty input, data that is not valid gzip, an unknown
     * charset (an IOException) or running out of memory.
     */
    public static String gunzipToString(byte[] compressed, String charset) {
        if (compressed == null || compressed.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(compressed);
        GZIPInputStream unzip = null;
        try {
            unzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset = -1;
            while ((offset = unzip.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }
            unzip.close();
            return out.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();

            NetLog.logError("解压gzip 数据失败： ", e.getMessage());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // Closing in finally also covers the error paths where the stream was not closed.
            try {
                if (unzip != null) {
                    unzip.close();
                }
                out.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Reads the first two bytes as a big-endian 16-bit value and compares it with the gzip magic
     * number. Masking the second byte with 255 keeps a negative byte from spreading sign bits:
     * 0x1F and (byte) 0x8B give 0x1F00 | 0x8B = 0x1F8B. The array must hold at least two bytes.
     */
    public static boolean isGzipData(byte[] src) {
        return (src[0] << 8 | src[1] & 255) == 0x1F8B;
    }
}
