/*
 * Keeps an in-memory list of A/B test plans, fills it from a local cache file, refreshes it from
 * the server, and persists the result. loadPlans either goes through scheduleFetch, which reloads
 * the cache on the update thread before syncing, or calls syncPlans directly. Server bodies reach
 * onProgress and go to applyAbSyncData (full replace) or applyAbData (merge by name). Both then
 * rebuild and save the bucket-id header string and the plan JSON, and signal the shared
 * FetchBarrier. Writes to the plan list happen under this instance's monitor, and
 * setSignatureCreator must be called before any fetch.
 */
package app.car.abtest;

import android.content.Context;
import android.text.TextUtils;

import app.talvavel.request.ConfigManager;
import app.talvavel.request.RequestBuilder;
import app.talvavel.request.RequestUtil;
import app.talvavel.request.ResponseHandler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.configurecenter.base.ICreateSignature;
import com.ximalaya.ting.android.configurecenter.base.IRequest;
import com.ximalaya.ting.android.configurecenter.model.AbData;
import com.ximalaya.ting.android.configurecenter.model.Plan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AbTestManager implements IRequest{

    /**
     * Returns the "x-abtest-bucketIds=..." string written by saveBucketIds. A stored value over
     * 500 characters is deleted and null is returned. A missing key gives the empty string,
     * because getPrefString defaults to "".
     */
    String getXABTestBucketIds(Context context){


        String fpString =  AbTestStorage.getPrefString(context, "save_abtest_bucketids");
        if(fpString!=null && fpString.length() > 500
                ){
            AbTestStorage.removePref(context, "save_abtest_bucketids");
            return null;
        }


        return fpString;
    }

    /**
     * Posts the creator's request params and headers to the features URL; only onProgress acts on
     * the reply.
     */
    public void fetchFingerprint(final Context context){

        if(signatureCreator == null){
            return;
        }

        Map<String, String> requestHeader = signatureCreator.getRequestHeader();
        Map<String, String> requestParams = signatureCreator.getRequestParams();


        RequestBuilder.RequestCall requestCall = ConfigManager.getInstance().requestBuilder().newCall(UrlBuilder.featuresUrl());
        requestCall.params(requestParams);
        requestCall.headers(requestHeader);
        requestCall.options(RequestUtil.defaultOptions());
        requestCall.post(new ResponseHandler() {

            @Override
            protected void onResponse(int callId, Object requestInfo) {

            }

            @Override
            protected void onFailure(Exception ex) {

            }

            // The body must be JSON with ret == 0 and a data value of at most 100 characters. Its
            // signature must equal createSignature over a map holding only {"data": data}. Only
            // then is "fp=" + data stored; any parse error is dropped silently.
            @Override
            protected void onProgress(int index, Object resp) {
                try {
                    JSONObject respJson = new JSONObject((String) resp);
                    int ret = respJson.getInt("ret");
                    if(ret != 0){
                        return;
                    }

                    String data = respJson.getString("data");

                    // The 100-character cap plus the 3-character "fp=" prefix gives at most 103
                    // stored characters, under the 120 limit that getFpData enforces.
                    if(data.length() > 100){
                        return;
                    }

                    String signature = respJson.getString("signature");

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("data", data);

                    String createdSignature = signatureCreator.createSignature(params);
                    if(createdSignature.equals(signature)){
                        String fp;
                        fp = "fp=" + data;
                        AbTestStorage.putPrefString(context, "fp_data", fp);
                    }

                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * An empty or missing list means nothing is cached in memory, so the disk cache is reloaded
     * first; otherwise the server sync runs at once on the caller's thread.
     */
    void loadPlans(final Context context){
        if(plans == null || plans.size() == 0){
            scheduleFetch(context);
        }
        else{
            syncPlans(context);
        }
    }

    /**
     * Returns the "fp=..." string saved by fetchFingerprint. Values over 120 characters are
     * deleted and null is returned.
     */
    String getFpData(Context context){

        String fpString =  AbTestStorage.getPrefString(context, "fp_data");
        if(fpString!=null && fpString.length() > 120
                ){
            AbTestStorage.removePref(context, "fp_data");
            return null;
        }
        return fpString;
    }

    /**
     * The barrier and flag are shared with ConfigureCenterImpl; every request callback reports
     * completion through them.
     */
    AbTestManager(ConfigureCenterImpl.FetchBarrier barrier, AtomicBoolean loading){
        callback = barrier;
        loadingFlag = loading;
    }

    /**
     * Posts refreshPlans with synchronous = true to the update thread, so disk reading and
     * syncPlans both run there.
     */
    public void scheduleFetch(final Context context){

        ConfigureCenterImpl.getInstance().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                refreshPlans(context, true);
            }
        });

    }

    /**
     * Adds ts and clientId (the current Plan.MAX_ID) before signing, so the signed map covers
     * them. The signature is computed over the common elements merged with these params, then
     * added only to the sent params, not to the signed map.
     */
    private void fetchPlans(final Context context) {

        Map<String, String> params = signatureCreator.getRequestParams();
        params.put("ts", "" + System.currentTimeMillis());
        params.put("clientId", "" + Plan.MAX_ID);

        Map<String, String> fullParams = signatureCreator.getCommonSignatureElement();
        fullParams.putAll(params);

        String signature = signatureCreator.createSignature(fullParams);

        params.put("signature", signature);


        Map<String, String> requestHeader = signatureCreator.getRequestHeader();


        RequestBuilder.RequestCall requestCall = ConfigManager.getInstance().requestBuilder().newCall(UrlBuilder.diffUrl());
        requestCall.headers(requestHeader);
        requestCall.params(params);
        requestCall.options(RequestUtil.defaultOptions());
        requestCall.post(new ResponseHandler() {

            @Override
            protected void onResponse(int callId, Object requestInfo) {

                // onResponse and onFailure both stamp the time and report markFetched(false); only
                // the apply methods report true.
                lastUpdateTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.markFetched(false, loadingFlag);
                }
            }

            @Override
            protected void onFailure(Exception ex) {

                lastUpdateTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.markFetched(false, loadingFlag);
                }
            }

            @Override
            protected void onProgress(int callId, Object requestInfo) {

                lastUpdateTime = System.currentTimeMillis();

                // Non-String bodies only update lastUpdateTime and are otherwise ignored.
                if (requestInfo instanceof String) {
                    applyAbData(context, (String) requestInfo);
                }
            }
        });
    }


    /**
     * Dereferenced without a null check in fetchPlans and syncPlans; only fetchFingerprint
     * tolerates it being unset.
     */
    private ICreateSignature signatureCreator;

    public void setSignatureCreator(ICreateSignature signatureCreator){
        this.signatureCreator = signatureCreator;
    }



    /**
     * Signs like fetchPlans but without ts or clientId, and sends the params in the URL through
     * syncUrl as a GET.
     */
    private void syncPlans(final Context context) {

        Map<String, String> params = signatureCreator.getRequestParams();


        Map<String, String> fullParams = signatureCreator.getCommonSignatureElement();
        fullParams.putAll(params);

        String signature = signatureCreator.createSignature(fullParams);

        params.put("signature", signature);


        Map<String, String> requestHeader = signatureCreator.getRequestHeader();


        // Cleared before the request; notifyCallbackIfIdle sets it back to true once a body has
        // been handled.
        if(loadingFlag != null) {
            loadingFlag.set(false);
        }
        RequestBuilder.RequestCall requestCall = ConfigManager.getInstance().requestBuilder().newCall(UrlBuilder.syncUrl(params));
        requestCall.headers(requestHeader);
        requestCall.options(RequestUtil.defaultOptions());
        requestCall.get(new ResponseHandler() {

            @Override
            protected void onResponse(int callId, Object requestInfo) {


                lastUpdateTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.markFetched(false, loadingFlag);
                }
            }

            @Override
            protected void onFailure(Exception ex) {

                lastUpdateTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.markFetched(false, loadingFlag);
                }

            }

            @Override
            protected void onProgress(int callId, Object requestInfo) {

                lastUpdateTime = System.currentTimeMillis();

                if (requestInfo instanceof String) {
                    applyAbSyncData(context, (String) requestInfo);
                }
            }
        });
    }


    /**
     * Replaces the whole list with the parsed plans. A null body or a null parse result skips all
     * saving but still signals the barrier.
     */
    private void applyAbSyncData(Context context, String responseStr) {
        if(responseStr == null){
            notifyCallbackIfIdle();
            return;
        }

        List<Plan> fetchedPlans = AbData.parseAbSyncData(responseStr, signatureCreator);
        if(fetchedPlans == null){
            notifyCallbackIfIdle();
            return;
        }

        //更新
        synchronized (this) {
            //直接替换
            plans = fetchedPlans;
        }

        // buildBucketIds also drops plans that are off, so savePlans afterwards writes only plans
        // that are on.
        String ids = buildBucketIds();
        saveBucketIds(context,ids);
        savePlans(context);


        notifyCallbackIfIdle();
    }

    private void notifyCallbackIfIdle() {

        // The flag is set before markFetched so the barrier sees it as true when it is called.
        if(loadingFlag != null){
            loadingFlag.set(true);
        }
        if(callback != null){
            callback.markFetched(true, loadingFlag);
        }
    }
    /**
     * 获取计划中最大的id值
     */
    private int maxPlanId() {
        // Returns 0 for a null or empty list, and also when every id is 0 or negative.
        int maxId = 0;

        if (plans != null && plans.size() > 0) {
            for (Plan p : plans) {
                if (p.id > maxId) {
                    maxId = p.id;
                }
            }
        }

        return maxId;
    }

    /**
     * Merges the fetched plans into the current list by name; a null body or a null parse result
     * only signals the barrier.
     */
    private void applyAbData(Context context, String responseStr) {
        if(responseStr == null){
            notifyCallbackIfIdle();
            return;
        }


        List<Plan> fetchedPlans = AbData.parseAbData(responseStr, signatureCreator);
        if(fetchedPlans == null){
            notifyCallbackIfIdle();
            return;
        }


        synchronized (this) {

            // With nothing in memory, every fetched plan is copied, including ones that are off;
            // buildBucketIds prunes those afterwards.
            if(plans == null || plans.size() == 0){
                plans = new ArrayList<>();
                plans.addAll(fetchedPlans);
            }
            else {
                //plans里面存在,并且状态不相同则更新(替换),不存在,则添加.
                //1.已开启 -> 未开启
                //2.未开启 -> 已开启
                //3.已开启 -> 已开启
                //4.未开启 -> 未开启(不变)
                //5.plans里面不存在,fetchedPlan里面添加(开启状态)


                List<Plan> pendingAdds = new ArrayList<>();
                // A match updates in place when a plan turns on, turns off, or stays on with a
                // different bucketId. Example: existing "A" on bucket 3 and fetched "A" on bucket
                // 5 gives an update. The loop does not stop at the first match, so each same-named
                // entry is updated. A fetched plan that is off and not present is skipped.
                for (Plan p : fetchedPlans) {
                    boolean exists = false;
                    for (Plan myPlan : plans) {
                        if (p.name.equals(myPlan.name)) {
                            exists = true;

                            boolean needUpdate = (p.isOn() && !myPlan.isOn()) ||
                                    (p.isOn() && myPlan.isOn() && p.bucketId != myPlan.bucketId) ||
                                    (!p.isOn() && myPlan.isOn());

                            if (needUpdate) {
                                myPlan.update(p);
                            }

                        }
                    }

                    if (!exists && p.isOn()) {
                        pendingAdds.add(p);
                    }
                }
                // New plans are held in pendingAdds and added after the loop, so the list is never
                // changed while it is being iterated.
                if (pendingAdds.size() > 0) {
                    plans.addAll(pendingAdds);
                }
            }
        }


        String ids = buildBucketIds();
        saveBucketIds(context,ids);
        savePlans(context);

        notifyCallbackIfIdle();
    }

    /**
     * For empty ids this stores null, which SharedPreferences treats as removing the key.
     * Otherwise the ids are URL-encoded, so "12,7" is stored as "x-abtest-bucketIds=12%2C7". If
     * encoding throws, the prefix is stored with an empty value.
     */
    private synchronized void saveBucketIds(Context context, String ids){
        if(TextUtils.isEmpty(ids)) {
            AbTestStorage.putPrefString(context, "save_abtest_bucketids", null);
        }
        else {

            String urlencodeStr = "";
            try {
                urlencodeStr = URLEncoder.encode(ids, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            AbTestStorage.putPrefString(context, "save_abtest_bucketids", "x-abtest-bucketIds=" + urlencodeStr);
        }
    }

    /**
     * Recomputes Plan.MAX_ID from the list being saved, then writes the JSON to abtest.cfg and the
     * id to max_plan_id. This is the same value that fetchPlans later sends as clientId.
     */
    private synchronized void savePlans(Context context) {

        if(plans == null){
            return;
        }

        Plan.MAX_ID = maxPlanId();

        Gson gson = new Gson();
        String json = gson.toJson(plans);
        AbTestStorage.writeFile(CONFIG_FILE, json);
        AbTestStorage.putPrefLong(context, PLAN_CLIENT_KEY, Plan.MAX_ID);
    }

    /**
     * Deletes the plan file and every preference key this class reads or writes, plus
     * x_mulehorse_bucketIds.
     */
    void clearCache(Context context){


        AbTestStorage.deleteFile(CONFIG_FILE);
        AbTestStorage.removePref(context, "save_abtest_bucketids");
        AbTestStorage.removePref(context, PLAN_CLIENT_KEY);
        AbTestStorage.removePref(context, "x_mulehorse_bucketIds");
        AbTestStorage.removePref(context, "fp_data");

    }

    /**
     * Reads disk only when the list is empty. It falls back to the "abtest_plans" preference,
     * which is removed once read, and restores Plan.MAX_ID from prefs. A JSON error leaves
     * localPlans null.
     */
    private void refreshPlans(final Context context, final boolean synchronous){
        List<Plan> localPlans = null;
        if(plans == null || plans.size() == 0){
            String json = AbTestStorage.readFileText(CONFIG_FILE);

            if(json == null){
                json = AbTestStorage.getPrefString(context, "abtest_plans");

                if(!TextUtils.isEmpty(json)){
                    AbTestStorage.removePref(context, "abtest_plans");
                }
            }

            Plan.MAX_ID = AbTestStorage.getPrefLong(context, PLAN_CLIENT_KEY);

            if(!TextUtils.isEmpty(json)){
                try{
                    java.lang.reflect.Type type = new TypeToken<ArrayList<Plan>>() {}.getType();
                    localPlans = new Gson().fromJson(json, type);
                } catch (Exception e){
                }
            }
        }

        // When plans were already in memory, localPlans stays null, so this branch clears that
        // list and the whole cache too.
        synchronized (this) {
            if(localPlans == null){
                if (plans != null) {
                    plans.clear();
                    clearCache(context);
                }
            }
            else {
                plans = localPlans;
            }
        }

        if(synchronous) {
            syncPlans(context);
        }
        else{
            fetchPlans(context);
        }



    }

    /**
     * Walks the list backwards so that removing a plan that is off does not skip the next index.
     * Duplicates are found by wrapping the joined string in commas. ++count runs only for new ids,
     * so at most 80 distinct ids are added. Example: buckets 4, 9, 4 (from the end) give "4,9",
     * and an empty list gives "".
     */
    private synchronized String buildBucketIds() {
        if (plans == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        int count = 0;

        for (int i = plans.size() - 1 ; i >= 0; i--) {
            Plan p = plans.get(i);

            if(!p.isOn()){
                plans.remove(i);
                continue;
            }

            if (!("," + sb.toString()).contains("," + p.bucketId + ",") && ++count <= 80) {
                sb.append(p.bucketId);
                sb.append(",");
            }

        }


        return sb.length() > 1 ? sb.substring(0, sb.length() - 1) : sb.toString();
    }


    @Override
    public long getLastUpdateTime() {

        return lastUpdateTime;
    }

    /**
     * Builds key.trim() + "&" + foreign.trim(), so " a " and "b" give "a&b". Returns the first
     * matching payload entry in list order, or null.
     */
    synchronized String getPayload(String key, String foreign) throws Exception {


        if (key == null || foreign == null || plans == null || plans.size() <= 0) {
            return null;
        }

        String str = key.trim() + "&" + foreign.trim();


        for (Plan p : plans) {

            if (p.action != null && p.action.payload != null) {

                for (Map.Entry<String, String> entry : p.action.payload.entrySet()) {
                    if (str.equals(entry.getKey())) {
                        return entry.getValue();
                    }
                }
            }
        }


        return null;
    }

    /**
     * Shared barrier that each request callback notifies through markFetched.
     */
    private ConfigureCenterImpl.FetchBarrier callback;

    private AtomicBoolean loadingFlag;

    /**
     * Null until a load or an apply assigns it; savePlans and buildBucketIds read it under the
     * same monitor.
     */
    private List<Plan> plans;

    private static final String PLAN_CLIENT_KEY = "max_plan_id";

    private static final String CONFIG_FILE = "abtest.cfg";


    private long lastUpdateTime = 0;
}
