/*
 * Keeps A/B-test config groups in memory and in a "configure.cfg" file, and fetches server changes
 * against the cached versions. update runs loadGroups on the update thread: it reads the cache,
 * requestGroupVersions sends each group name with its version, and onProgress hands the response
 * to mergeRemoteConfig, which merges the diff, stores it and may issue one follow-up request.
 * groupCache is replaced under the object monitor and read by the synchronized findItem. busyFlag
 * is false while a request is pending and is set true by notifyFinished.
 */
package app.car.abtest;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import android.content.Context;
import android.text.TextUtils;

import app.talvavel.request.ConfigManager;
import app.talvavel.request.RequestBuilder;
import app.talvavel.request.RequestUtil;
import app.talvavel.request.ResponseHandler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.configurecenter.base.ICreateSignature;
import com.ximalaya.ting.android.configurecenter.base.IRequest;
import com.ximalaya.ting.android.configurecenter.model.Config;
import com.ximalaya.ting.android.configurecenter.model.Diff;
import com.ximalaya.ting.android.configurecenter.model.ExceptionGroup;
import com.ximalaya.ting.android.configurecenter.model.Group;
import com.ximalaya.ting.android.configurecenter.model.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigGroupSync implements IRequest {
    /**
     * Supplies request params, headers, signature and logging; while it is null,
     * requestRemoteConfig sends nothing, so setSignatureCreator must be called before any update.
     */
    private ICreateSignature signatureCreator;
    /**
     * Gets markFetched(false, busyFlag) on response or failure, and markFetched(true, busyFlag)
     * only when a merge ends without issuing a follow-up request.
     */
    private ConfigureCenterImpl.FetchBarrier callback;
    /**
     * Stamped on every response, progress callback and failure, so it records the last server
     * contact rather than the last successful merge.
     */
    private long lastUpdateTime;
    /**
     * Maps group name to Group; null until a readable cache file or a successful merge supplies
     * data, and swapped as a whole reference rather than edited in place.
     */
    private ArrayMap<String, Group> groupCache;
    /**
     * Shared with the caller; onResponse and onFailure pass it on but never set it.
     */
    private AtomicBoolean busyFlag;
    
    /** 自动重试状态跟踪 */
    FetchState fetchState = new FetchState();

    ConfigGroupSync(ConfigureCenterImpl.FetchBarrier callback, AtomicBoolean busyFlag) {
        this.callback = callback;
        this.busyFlag = busyFlag;
    }

    /**
     * Counts attempts in a 10-minute window: the first call sets the window start and raises the
     * count from 0 to 1; a call more than 600000 ms after the start opens a new window with count
     * 1, otherwise the count grows. Start T, call at T+5 min gives 2, call at T+11 min gives 1.
     */
    private void recordFetchAttempt() {
        FetchState state = fetchState;
        if (state.lastFetchTime > 0) {
            long currTimeMs = System.currentTimeMillis();
            // Restart the attempt window after 10 minutes
            if (currTimeMs - state.lastFetchTime > 600000L) {
                state.lastFetchTime = System.currentTimeMillis();
                state.fetchCount = 1;
            } else {
                state.fetchCount++;
            }
        } else {
            state.lastFetchTime = System.currentTimeMillis();
            state.fetchCount++;
        }
    }

    @Override
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void update(final Context context, String... groupNameArray) {
        // Loading and the network request run on the update thread, not on the caller's.
        ConfigureCenterImpl.getInstance().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                ConfigGroupSync.this.loadGroups(context, groupNameArray);
            }
        });
    }

    /**
     * If the text fails to parse, groupCache keeps its earlier value, and the request still goes
     * out; jsonText travels on so the merge can start from the file's contents.
     */
    private void loadGroups(Context context, String... groupNameArray) {
        String jsonText = readCachedConfig(context);
        ArrayMap<String, Group> groupData = null;
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                groupData = new Gson().fromJson(jsonText, new TypeToken<ArrayMap<String, Group>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (groupData != null) {
            synchronized (this) {
                groupCache = groupData;
            }
        }
        this.requestGroupVersions(context, jsonText, groupNameArray);

    }

    public void setSignatureCreator(ICreateSignature signatureCreator) {
        this.signatureCreator = signatureCreator;
    }

    /**
     * Cached groups with no items report version 0, as do requested names absent from the cache.
     * Cache {a: version 5 with items, b: version 3 empty} plus request [a, c] gives body
     * [{a,5},{b,0},{c,0}] and groupList [a,b,c].
     */
    private void requestGroupVersions(Context context, String jsonText, String... groupNameArray) {
        List<String> groupList = new ArrayList<>();
        // Copied into an ArrayList because the list from Arrays.asList does not support remove.
        List<String> orgGroupList = new ArrayList<>(Arrays.asList(groupNameArray));
        JsonArray jsonArray = new JsonArray();
        // A local snapshot, so the loop keeps iterating one map even if a merge replaces
        // groupCache meanwhile.
        ArrayMap<String, Group> cachedGroupData = groupCache;
        if (cachedGroupData != null) {
            for (Map.Entry<String, Group> entry : cachedGroupData.entrySet()) {
                groupList.add(entry.getKey());
                orgGroupList.remove(entry.getKey());
                Group group = entry.getValue();
                if (group != null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("groupName", entry.getKey());
                    if (group.items == null || group.items.size() == 0) {
                        jsonObject.addProperty("version", 0);
                    } else {
                        jsonObject.addProperty("version", group.version);
                    }
                    jsonArray.add(jsonObject);
                }
            }
        }
        for (String org : orgGroupList) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("groupName", org);
            jsonObject.addProperty("version", 0);
            jsonArray.add(jsonObject);
            groupList.add(org);
        }
        this.requestRemoteConfig(context, jsonArray.toString(), groupList, jsonText);
    }

    /**
     * Prefers the file; only when it reads as null does the preference value get moved into the
     * file and the preference removed. Text over 4 MiB deletes the file and returns null, so
     * nothing is parsed from it.
     */
    private String readCachedConfig(Context context) {
        String jsonText = AbTestStorage.readFileText("configure.cfg");
        if (jsonText == null) {
            // Migrate settings from preferences into the config file
            jsonText = AbTestStorage.getPrefString(context, "TINGMAIN_KEY_GROUP_SETTINGS_NEW");
            if (!TextUtils.isEmpty(jsonText)) {
                AbTestStorage.writeFile("configure.cfg", jsonText);
                AbTestStorage.removePref(context, "TINGMAIN_KEY_GROUP_SETTINGS_NEW");
            }
        }
        if (jsonText != null && jsonText.length() > 4 * 1024 * 1024) {
            AbTestStorage.deleteFile("configure.cfg");
            jsonText = null;
        }
        return jsonText;
    }

    private void notifyFinished() {
        // The flag is set true before the callback runs, so markFetched already sees the idle
        // state.
        if (busyFlag != null) {
            busyFlag.set(true);
        }
        ConfigureCenterImpl.FetchBarrier cb = callback;
        if (cb != null) {
            cb.markFetched(true, busyFlag);
        }
    }

    private void requestRemoteConfig(Context context, String requestBody, List<String> groupList, String jsonText) {
        // Returns with no request and no callback when there is no signature creator or no group
        // names, leaving busyFlag and the callback untouched.
        if (signatureCreator == null) {
            return;
        }
        String results = IotDataUtils.joinWithComma(groupList);
        if (TextUtils.isEmpty(results)) {
            return;
        }
        Map<String, String> params = signatureCreator.getRequestParams();
        params.put("groupNames", results);
        params.put("ts", System.currentTimeMillis() + "");
        Map<String, String> signatureValueMap = signatureCreator.getCommonSignatureElement();
        // The signature comes from getCommonSignatureElement, not from the params map built above.
        params.put("signature", signatureCreator.createSignature(signatureValueMap));
        if (busyFlag != null) {
            // Marks a request in flight; only notifyFinished sets it back to true.
            busyFlag.set(false);
        }
        String url = UrlBuilder.batchUrl(params);
        RequestBuilder.RequestCall requestCall = ConfigManager.getInstance().newCall(url);
        requestCall.client(RequestUtil.defaultClient());
        requestCall.headers(signatureCreator.getRequestHeader());
        requestCall.params(params);
        requestCall.body(requestBody);
        requestCall.enqueue(new ResponseHandler() {
            @Override
            protected void onResponse(int statusCode, Object o) {
                lastUpdateTime = System.currentTimeMillis();
                ConfigureCenterImpl.FetchBarrier cb = callback;
                if (cb != null) {
                    cb.markFetched(false, busyFlag);
                }
            }

            @Override
            protected void onProgress(int progress, Object o) {
                lastUpdateTime = System.currentTimeMillis();
                if (!(o instanceof String)) {
                    return;
                }
                String newJson = (String) o;

                if (newJson.length() > 4 * 1024 * 1024) {
                    return;
                }
                mergeRemoteConfig(context, newJson, jsonText);
            }

            @Override
            protected void onFailure(Exception exception) {
                lastUpdateTime = System.currentTimeMillis();
                ConfigureCenterImpl.FetchBarrier cb = callback;
                if (cb != null) {
                    cb.markFetched(false, busyFlag);
                }
            }
        });
    }

    /**
     * The merge base is chosen in order: parsed jsonText, a Gson round-trip copy of groupCache,
     * groupCache itself, then a new empty map. The copy keeps merge edits away from the live cache
     * until the merge reports success.
     */
    private void mergeRemoteConfig(Context context, String newJson, String jsonText) {
        ArrayMap<String, Group> localGroupData = null;
        if (jsonText != null) {
            try {
                localGroupData = new Gson().fromJson(jsonText, new TypeToken<ArrayMap<String, Group>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (localGroupData == null) {
            if (groupCache != null) {
                try {
                    // Deep copy of the in-memory cache
                    String cloneJson = new Gson().toJson(groupCache);
                    localGroupData = new Gson().fromJson(cloneJson, new TypeToken<ArrayMap<String, Group>>() {
                    }.getType());
                } catch (Exception e) {
                }
            }
        }
        if (localGroupData == null) {
            // 仍为空：兜底使用现有内存缓存或新建空Map
            localGroupData = groupCache != null ? groupCache : new ArrayMap<>();
        }
        Diff diff = Config.parseBatchDiffData(newJson, signatureCreator);
        // An unparsable diff returns without notifyFinished, so busyFlag stays false.
        if (diff == null) {
            return;
        }
        List<String> addGroups = new ArrayList<>();
        List<ExceptionGroup> exceptionGroups = new ArrayList<>();
        boolean merged = false;
        try {
            // A thrown merge counts as not merged.
            merged = Config.mergeCacheAndLocal(diff, localGroupData, addGroups, exceptionGroups, fetchState.fetchCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // On success the new map becomes the cache and is persisted; otherwise the current
            // cache is written only when no file exists, so an existing file is left as it is.
            if (merged) {
                synchronized (this) {
                    groupCache = localGroupData;
                }
                jsonText = new Gson().toJson(groupCache);
                AbTestStorage.writeFile("configure.cfg", jsonText);
            } else {
                if (!AbTestStorage.fileExists("configure.cfg")) {
                    AbTestStorage.writeFile("configure.cfg", new Gson().toJson(groupCache));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Groups the server added or that the merge flagged trigger one follow-up fetch at version
        // 0. The guard requires fetchCount below 1 and recordFetchAttempt raises it to at least 1,
        // and nothing here lowers it again, so this class issues the follow-up at most once per
        // instance.
        if ((addGroups.size() > 0 || exceptionGroups.size() > 0) && fetchState.fetchCount < 1) {
            recordFetchAttempt();
            JsonArray jsonArray = new JsonArray();
            List<String> groupList = new ArrayList<>();
            if (addGroups.size() > 0) {
                groupList.addAll(addGroups);
                for (String gn : addGroups) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("groupName", gn);
                    jsonObject.addProperty("version", 0);
                    jsonArray.add(jsonObject);
                }
            }
            if (exceptionGroups.size() > 0) {
                for (ExceptionGroup exceptionGroup : exceptionGroups) {
                    if (!groupList.contains(exceptionGroup.groupName)) {
                        groupList.add(exceptionGroup.groupName);
                    }
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("groupName", exceptionGroup.groupName);
                    jsonObject.addProperty("version", 0);
                    jsonArray.add(jsonObject);
                }
            }
            // jsonText is the freshly serialized cache after a successful merge, so the follow-up
            // merge starts from it.
            requestRemoteConfig(context, jsonArray.toString(), groupList, jsonText);
            if (exceptionGroups.size() > 0) {
                // One map is reused and overwritten for each flagged group, producing one log
                // event per group.
                Map<String, Object> params = new HashMap<>();
                for (ExceptionGroup exceptionGroup : exceptionGroups) {
                    params.put("groupName", exceptionGroup.groupName);
                    params.put("groupVersion", exceptionGroup.version);
                    params.put("itemSize", exceptionGroup.clientItemNum);
                    params.put("serverItemSize", exceptionGroup.serverItemNum);
                    params.put("itemValues", exceptionGroup.itemValues);
                    signatureCreator.onLog("configure", "configData", params);
                }
            }
            addGroups.clear();
            exceptionGroups.clear();
            // Skips notifyFinished; completion is left to the merge of the follow-up response.
            return;
        }
        notifyFinished();
    }

    /**
     * Only the file is deleted; groupCache stays in memory, so findItem and hasCache still see the
     * old data.
     */
    void clearCache(Context context) {
        AbTestStorage.deleteFile("configure.cfg");
    }

    /**
     * Trims both names, scans the group's items in order and returns the first exact name match;
     * null for null names, no cache, an unknown group, null items or no match.
     */
    public synchronized Item findItem(String groupName, String itemName) {
        if (itemName == null || groupName == null) {
            return null;
        }
        if (groupCache == null) {
            return null;
        }
        groupName = groupName.trim();
        itemName = itemName.trim();
        Group group = groupCache.get(groupName);
        if (group != null && group.items != null) {
            for (Item item : group.items) {
                if (itemName.equals(item.name)) {
                    return item;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * With a non-empty cache, requests run on the calling thread with null jsonText, so the merge
     * starts from a copy of groupCache; otherwise a full update is scheduled on the update thread.
     */
    void refreshIfNeeded(Context context, String[] groupNames) {
        SimpleArrayMap<String, Group> cachedGroupData = groupCache;
        if (cachedGroupData != null && cachedGroupData.size() > 0) {
            this.requestGroupVersions(context, null, groupNames);
        } else {
            this.update(context, groupNames);
        }
    }

    /**
     * True even when the cache map is empty.
     */
    boolean hasCache() {
        return groupCache != null;
    }

    static class FetchState {
        /** 最后一次开始拉取的时间（毫秒） */
        long lastFetchTime = 0;

        /** 重试计数 */
        int fetchCount = 0;
    }
}
