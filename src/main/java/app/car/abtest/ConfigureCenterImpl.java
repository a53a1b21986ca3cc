/*
 * Serves typed configuration lookups from one shared instance, checking the A/B test payload held
 * by abTestStore first and falling back to the item kept by settingsStore. Synchronous getters
 * either throw SignatureParseException or return a caller default. The ByAsync variants wrap the
 * request in an AsyncQuery that runs on a one-thread pool and answers on the main thread. A query
 * that finds nothing before any settings cache exists is parked in asyncCallbacks until
 * fetchBarrier sees both stores fetched and re-runs it. init must come first, because update and
 * handlePushInfo reject calls until a signature creator is set.
 */
package app.car.abtest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.signature.error.SignatureCodeException;
import app.signature.error.SignatureError;
import app.signature.error.SignatureParseException;
import app.talvavel.request.ConfigManager;
import app.talvavel.request.EnvInfoProvider;

import com.ximalaya.ting.android.configurecenter.base.IConfigureCenter;
import com.ximalaya.ting.android.configurecenter.base.ICreateSignature;
import com.ximalaya.ting.android.configurecenter.model.Item;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigureCenterImpl implements IConfigureCenter {

    /**
     * The holder class defers building the instance to the first getInstance call, and class
     * initialization makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        public static ConfigureCenterImpl instance = new ConfigureCenterImpl();
    }

    /**
     * Read by UrlBuilder to pick the request host: 4 and 6 each select their own host, and every
     * other value, this default of 1 included, selects the default one.
     */
    @Environment
    private int environment = 1;

    /**
     * Bound to the main looper, so CallbackDispatcher delivers async results on the main thread
     * whichever pool thread produced them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 全部是否已经从服务端拉取回来
     */
    private AtomicBoolean allFetched = new AtomicBoolean(false);

    /**
     * AB Test 策略方案是否已经拉取回来
     */
    private AtomicBoolean abTestFetched = new AtomicBoolean(false);

    /**
     * 设置项配置是否已经拉取回来
     */
    private AtomicBoolean settingsFetched = new AtomicBoolean(false);

    /**
     * 全部拉取完毕屏障，当服务端有数据拉取回来的时候调用，用来通知其他界面，
     * 即可监听是否全部拉取回来
     */
    private FetchBarrier fetchBarrier = new UpdateNotifier(this);

    /**
     * 远端数据拉去完毕的时候的回调方法集合，
     * 当从网络拉取AB Test 方案,并且拉取设置项方案完毕时回调
     */
    final CopyOnWriteArrayList<ConfigFetchCallback> fetchCallbacks = new CopyOnWriteArrayList();

    /**
     * 异步请求 的回调、key：{@linkplain AsyncConfigCallback}， value:{@linkplain AsyncQuery }
     */
    final ConcurrentHashMap<AsyncConfigCallback, AsyncQuery> asyncCallbacks = new ConcurrentHashMap();

    private ConfigGroupSync settingsStore;

    private AbTestManager abTestStore;

    /**
     * Created in init and used only by runOnUpdateThread; see initUpdateExecutor for its real
     * thread count.
     */
    private ThreadPoolExecutor updateExecutor;
    /**
     * Created on the first async query; it runs queries one at a time in submission order.
     */
    private ThreadPoolExecutor queryExecutor;

    /**
     * Null until init; checkSignature turns that into SignatureCodeException for update and
     * handlePushInfo.
     */
    private ICreateSignature signatureCreator;

    /**
     * fetchBarrier is a field initializer, so it already exists when this body runs. Both stores
     * share it, each with its own flag, and markFetched fires only once both flags are set.
     */
    private ConfigureCenterImpl() {
        settingsStore = new ConfigGroupSync(fetchBarrier, settingsFetched);
        abTestStore = new AbTestManager(fetchBarrier, abTestFetched);
    }

    private Handler getMainHandler() {
        return mainHandler;
    }

    public static ConfigureCenterImpl getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Locks this method's monitor and then the singleton, which is the same object here, and
     * rechecks null so only one pool is built. Core size 0 with an unbounded queue means a single
     * worker is started on demand, queries run strictly in order, and the thread exits after one
     * idle second.
     */
    private synchronized void initQueryExecutor() {
        if (queryExecutor == null) {
            synchronized (ConfigureCenterImpl.getInstance()) {
                if (queryExecutor == null) {
                    queryExecutor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "configure_center_async_query_thread");
                        }
                    });
                }
            }
        }
    }

    /**
     * The payload wins whenever it is non-empty. Boolean.valueOf never throws and yields true only
     * for "true" in any case, so a payload like "1" returns false without consulting the settings
     * item. A null or empty payload falls through to the item, and a missing item or a failing
     * getBool both become SignatureParseException.
     */
    @Override
    public boolean getBool(String key, String group) throws SignatureParseException {
        String value = getCachedValue(key, group);
        try {
            if (!TextUtils.isEmpty(value)) {
                return Boolean.valueOf(value);
            }
        } catch (Exception e) {
        }

        Item item = settingsStore.findItem(key, group);
        if (item == null) {
            throw new SignatureParseException();
        } else {
            try {
                return item.getBool();
            } catch (Exception e) {
                throw new SignatureParseException();
            }
        }
    }

    /**
     * A SignatureParseException, from a missing key or an unconvertible item, turns into
     * defaultVal, so this overload never throws it.
     */
    @Override
    public boolean getBool(String key, String group, boolean defaultVal) {
        try {
            return getBool(key,group);
        } catch (SignatureParseException e) {
            return defaultVal;
        }
    }

    /**
     * The callback fires later on the main thread. The query may first wait in asyncCallbacks
     * until remote data arrives; see AsyncQueryTask.
     */
    @Override
    public void getBoolByAsync(String key, String group, AsyncConfigCallback callback) {
        AsyncQuery query = new AsyncQuery(key, group, callback, AsyncQuery.TYPE_BOOL);
        submitAsyncQuery(query);
    }

    /**
     * Reads only the settings item and ignores any A/B payload; it returns null both for a missing
     * item and when getEnum fails.
     */
    @Override
    @Deprecated
    public Enum getEnum(String key, String group) {
        Item item = settingsStore.findItem(key, group);
        if(item!=null){
            try {
                return item.getEnum();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    @Environment
    public int getEnvironment() {
        return environment;
    }

    /**
     * A payload that Float.valueOf cannot parse, such as "abc", is swallowed and the settings item
     * is tried instead; "1.5" returns 1.5 without touching the item.
     */
    @Override
    public float getFloat(String key, String group) throws SignatureParseException {
        String value = getCachedValue(key, group);
        try {
            if (!TextUtils.isEmpty(value)) {
                return Float.valueOf(value);
            }
        } catch (Exception e) {
        }
        Item item = settingsStore.findItem(key, group);
        if (item == null) {
            throw new SignatureParseException();
        } else {
            try {
                return item.getFloat();
            } catch (Exception e) {
                throw new SignatureParseException();
            }
        }
    }

    @Override
    public float getFloat(String key, String group, float defaultVal) {
        try {
            return getFloat(key,group);
        } catch (SignatureParseException e) {
            return defaultVal;
        }
    }

    @Override
    public void getFloatByAsync(String key, String group, AsyncConfigCallback callback) {
        AsyncQuery query = new AsyncQuery(key, group, callback, AsyncQuery.TYPE_FLOAT);
        submitAsyncQuery(query);
    }

    @Override
    public String getFpData(Context context) {
        return abTestStore.getFpData(context);
    }

    /**
     * Integer.valueOf accepts only whole numbers, so a payload of "3.0" fails silently. The value
     * then comes from the settings item, or SignatureParseException is thrown if there is none.
     */
    @Override
    public int getInt(String key, String group) throws SignatureParseException {
        String value = getCachedValue(key, group);
        try {
            if (!TextUtils.isEmpty(value)) {
                return Integer.valueOf(value);
            }
        } catch (Exception e) {
        }

        Item item = settingsStore.findItem(key, group);
        if (item == null) {
            throw new SignatureParseException();
        } else {
            try {
                return item.getInt();
            } catch (Exception e) {
                throw new SignatureParseException();
            }
        }
    }

    @Override
    public int getInt(String key, String group, int defaultVal) {
        try {
            return getInt(key,group);
        } catch (SignatureParseException e) {
            return defaultVal;
        }
    }

    @Override
    public void getIntByAsync(String key, String group, AsyncConfigCallback callback) {
        AsyncQuery query = new AsyncQuery(key, group, callback, AsyncQuery.TYPE_INT);
        submitAsyncQuery(query);
    }

    /**
     * Settings store only; an A/B payload for the same key is not considered here.
     */
    @Override
    public Item getItemSetting(String key, String group) {
        return settingsStore.findItem(key, group);
    }

    @Override
    public void getItemSettingByAsync(String key, String group, AsyncConfigCallback callback) {
        AsyncQuery query = new AsyncQuery(key, group, callback, AsyncQuery.TYPE_ITEM);
        submitAsyncQuery(query);
    }

    /**
     * Like getEnum, this reads the settings item only and returns null on a missing item or a
     * conversion failure.
     */
    @Override
    public List getList(String key, String group) {
        Item item = settingsStore.findItem(key, group);
        if(item!=null){
            try {
                return item.getList();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Unlike getBool, this tests the payload for null rather than emptiness. A payload that does
     * not parse as a JSON object is logged and the settings item is tried next; null comes back if
     * both fail.
     */
    @Override
    public JSONObject getJson(String key, String group) {
        String value = getCachedValue(key, group);
        if (value != null) {
            try {
                return new JSONObject(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Item item = settingsStore.findItem(key, group);
        if (item != null) {
            try {
                return new JSONObject(item.getJson());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void getJsonByAsync(String key, String group, AsyncConfigCallback callback) {
        AsyncQuery query = new AsyncQuery(key, group, callback, AsyncQuery.TYPE_JSON);
        submitAsyncQuery(query);
    }

    /**
     * Reports the older of the two stores' update times, so it advances only after both have
     * refreshed; for example, 200 for settings and 150 for A/B gives 150.
     */
    @Override
    public long getLastUpdateTime() {
        return Math.min(settingsStore.getLastUpdateTime(), abTestStore.getLastUpdateTime());
    }

    /**
     * Settings item only; a conversion error is swallowed and gives null, as does a missing item.
     */
    @Override
    public Map getMap(String key, String group) {
        Item item = settingsStore.findItem(key, group);
        if (item == null) {
            return null;
        }

        try {
            return item.getMap();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void getMapByAsync(String key, String group, AsyncConfigCallback callback) {
        AsyncQuery query = new AsyncQuery(key, group, callback, AsyncQuery.TYPE_MAP);
        submitAsyncQuery(query);
    }

    /**
     * Any non-null payload is returned unchanged, without checking that it is JSON. defaultVal
     * comes back for a missing item or when getJson throws.
     */
    @Override
    public String getJsonString(String key, String group, String defaultVal) {
        String cacheVal = getCachedValue(key, group);
        if (cacheVal != null) {
            return cacheVal;
        }

        Item item = settingsStore.findItem(key, group);
        if (item == null) {
            return defaultVal;
        } else {
            try {
                return item.getJson();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defaultVal;
        }
    }

    /**
     * Shares TYPE_STRING with getStringByAsync, so the task resolves it exactly like a string
     * query.
     */
    @Override
    public void getJsonStringByAsync(String key, String group, AsyncConfigCallback callback) {
        AsyncQuery query = new AsyncQuery(key, group, callback, AsyncQuery.TYPE_STRING);
        submitAsyncQuery(query);
    }

    /**
     * A non-null payload, even an empty one, is returned as-is; only a null payload reaches the
     * settings item.
     */
    @Override
    public String getString(String key, String group) throws SignatureParseException {
        String value = getCachedValue(key, group);
        if (value != null) {
            return value;
        }
        Item item = settingsStore.findItem(key, group);
        if (item == null) {
            throw new SignatureParseException();
        } else {
            try {
                return item.getString();
            } catch (Exception e) {
                throw new SignatureParseException();
            }
        }
    }

    @Override
    public String getString(String key, String group, String defaultVal) {
        try {
            return getString(key,group);
        } catch (SignatureParseException e) {
            return defaultVal;
        }
    }

    @Override
    public void getStringByAsync(String key, String group, AsyncConfigCallback callback) {
        AsyncQuery query = new AsyncQuery(key, group, callback, AsyncQuery.TYPE_STRING);
        submitAsyncQuery(query);
    }

    @Override
    public String getXABTestBucketIds(Context context) {
        return abTestStore.getXABTestBucketIds(context);
    }

    /**
     * The signature check throws before the message is parsed. A true triggerABTestDiff reloads
     * A/B plans, and a non-empty changeGroupNames array is copied into a String array for a
     * settings refresh. Any exception, including one from loadPlans, is logged and skips the
     * remaining steps instead of propagating.
     */
    @Override
    public void handlePushInfo(Context context, String msgValue) throws SignatureCodeException {
        checkSignature();
        try {
            JSONObject jsonObject = new JSONObject(msgValue);
            if (jsonObject.optBoolean("triggerABTestDiff", false)) {
                abTestStore.loadPlans(context);
            }
            JSONArray changedGroupNames = jsonObject.optJSONArray("changeGroupNames");
            if (changedGroupNames != null && changedGroupNames.length() > 0) {
                String[] diffGroupNames = new String[changedGroupNames.length()];
                for (int i = 0, length = changedGroupNames.length(); i < length; i++) {
                    diffGroupNames[i] = changedGroupNames.getString(i);
                }
                settingsStore.refreshIfNeeded(context, diffGroupNames);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the signature creator first so later update calls pass checkSignature. It then hands
     * the creator to both stores, prepares storage and creates the update pool; a repeated call
     * keeps the existing pool. Returns this for chaining.
     */
    @Override
    public IConfigureCenter init(Context context, ICreateSignature create) {
        this.signatureCreator = create;
        ConfigManager.getInstance().init(EnvInfoProvider.from(context));
        settingsStore.setSignatureCreator(create);
        abTestStore.setSignatureCreator(create);
        AbTestStorage.initBaseDir(context);
        initUpdateExecutor();
        return this;
    }

    /**
     * The contains check keeps a callback from being registered twice. If both stores have already
     * reported, the callback is invoked at once on the calling thread, even when it was already
     * registered.
     */
    @Override
    public void registerConfigFetchCallback(ConfigFetchCallback callback) {
        if (callback != null && !fetchCallbacks.contains(callback)) {
            fetchCallbacks.add(callback);
        }
        //已完成回调
        if (callback != null && allFetched.get()) {
            callback.onUpdateSuccess();
        }
    }

    @Override
    public void removeAsyncConfigCallback(AsyncConfigCallback callback) {
        asyncCallbacks.remove(callback);
    }

    @Override
    public void removeConfigSettings(Context context) {
        //内存缓存和持久缓存均清除
        abTestStore.clearCache(context);
        settingsStore.clearCache(context);
    }

    @Override
    public void setEnvironment(@Environment int environment) {
        this.environment = environment;
    }

    /**
     * Setting the same environment is a no-op. The new value is set before the caches are cleared,
     * so URLs built afterwards by UrlBuilder use the new host.
     */
    @Override
    public void switchEnvironment(Context context, int environment) {
        //必须不同的环境才需要切换
        if (environment != this.environment) {
            //从配置中心移除当前环境的ab缓存
            setEnvironment(environment);
            removeConfigSettings(context);
        }
    }

    /**
     * A null callback is ignored, and removing an unregistered one changes nothing.
     */
    @Override
    public void unRegisterConfigFetchCallback(ConfigFetchCallback callback) {
        if (callback != null) {
            fetchCallbacks.remove(callback);
        }
    }

    @Override
    public void upDateFp(Context context) {
        if (abTestStore != null) {
            abTestStore.fetchFingerprint(context);
        }
    }

    /**
     * Group names are required; with none, the call returns without fetching or checking the
     * signature.
     */
    @Override
    public void update(Context context, String... groupNames) throws SignatureCodeException {
        updateConfigs(context,false, groupNames);
    }


    /**
     * Any exception from the A/B store becomes null, which makes every caller fall back to the
     * settings item.
     */
    private String getCachedValue(String key, String groupName) {
        try {
            return abTestStore.getPayload(key,groupName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 同步并更新
     * 拉取最新的ab test方案和最新的配置项
     */
    private void updateConfigs(Context context, boolean isPushAction,String... groupNames) throws SignatureCodeException {
        // This early return comes before checkSignature, so an empty update does not throw even
        // when init was never called.
        if (groupNames == null || groupNames.length <= 0) {
            return;
        }
        checkSignature();

        // The A/B fetch is scheduled first, then the settings groups are updated, then the
        // fingerprint is fetched, all with the same context.
        abTestStore.scheduleFetch(context);

        settingsStore.update(context, groupNames);

        abTestStore.fetchFingerprint(context);
    }

    /**
     * 异步请求
     */
    private void submitAsyncQuery(AsyncQuery query) {
        // The unsynchronized null test is only a shortcut; initQueryExecutor rechecks under its
        // lock.
        if (queryExecutor == null) {
            initQueryExecutor();
        }
        queryExecutor.execute(new AsyncQueryTask(query));
    }

    /**
     * 供 {@link UpdateNotifier} 重新提交异步查询
     */
    static void resubmitAsyncQuery(ConfigureCenterImpl center, AsyncQuery query) {
        // A static bridge that lets UpdateNotifier, a separate class, reach the private submit
        // path.
        center.submitAsyncQuery(query);
    }

    private void checkSignature() throws SignatureCodeException {
        if (signatureCreator == null) {
            // 1015 is looked up in SignatureError's message table to get the exception text.
            throw new SignatureCodeException(1015, SignatureError.ERROR_MESSAGES.get(1015));
        }
    }

    /**
     * Keyed by callback, so a second parked query with the same callback replaces the first.
     * Queries without a callback are never parked.
     */
    private void putAsyncCallback(AsyncQuery query) {
        if (query.callback != null) {
            asyncCallbacks.put(query.callback, query);
        }
    }

    /**
     * Locks on the class, not the instance. Because the queue is unbounded, the pool never grows
     * beyond its two core threads, so the maximum of 5 and the 5 ms keep-alive have no effect, and
     * the core threads stay alive.
     */
    private void initUpdateExecutor() {
        if (updateExecutor == null) {
            synchronized (ConfigureCenterImpl.class) {
                if (updateExecutor == null) {
                    updateExecutor = new ThreadPoolExecutor(2, 5, 5, TimeUnit.MILLISECONDS
                            , new LinkedBlockingQueue<>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "configure center update thread");
                        }
                    });
                }
            }
        }
    }

    /**
     * A null runnable, or any task sent before init creates the pool, is silently dropped.
     */
    void runOnUpdateThread(Runnable runnable) {
        if (runnable != null && updateExecutor != null) {
            updateExecutor.execute(runnable);
        }
    }

    /**
     * An inner rather than static class, so markFetched reads the flags of the enclosing instance;
     * subclasses supply what happens once both stores are in.
     */
    abstract class FetchBarrier {

        abstract protected void onSuccess();
        abstract protected void onFailure();

        /**
         * Sets the caller's flag, then fires only when both flags are set, using this call's
         * outcome. For example, if A/B succeeds first, only abTestFetched is set and nothing
         * fires; if settings then fails, onFailure fires. The flags are not reset here, so each
         * later call fires again.
         */
        void markFetched(boolean isSuccess,AtomicBoolean atomicBoolean) {
            if (atomicBoolean != null){
                atomicBoolean.set(true);
            }

            if (abTestFetched.get() && settingsFetched.get()){
                allFetched.set(true);
                if (isSuccess) {
                    onSuccess();
                }else{
                    onFailure();
                }
            }
        }
    }

    /**
     * 异步查询任务
     */
    private class AsyncQueryTask implements Runnable {
        private AsyncQuery query;

        public AsyncQueryTask(AsyncQuery request) {
            this.query = request;
        }

        /**
         * Reads the payload first and the settings item only when the payload is null, then
         * converts per query type; a conversion error leaves the result null. Map, JSON and item
         * queries read only the item, so a non-null payload gives them null. A null result is
         * parked instead of answered when settings have no cache and the query is not yet done.
         */
        @Override
        public void run() {
            if (query == null) {
                return;
            }
            Object returnVal = null;
            //先读取本地缓存的key-payload
            String payLoad = getCachedValue(query.key, query.group);
            Item item = null;
            if(payLoad==null){
                item = getItemSetting(query.key, query.group);
            }

            try {
                switch (query.type) {
                    // With neither payload nor item, Boolean.valueOf(null) returns false, so bool
                    // queries are answered at once and never parked. Float.valueOf and
                    // Integer.valueOf throw on null, which leaves the result null.
                    case AsyncQuery.TYPE_BOOL:
                        if (item != null) {
                            returnVal = item.getBool();
                        } else {
                            returnVal = Boolean.valueOf(payLoad);
                        }
                        break;
                    case AsyncQuery.TYPE_FLOAT:
                        if (item != null) {
                            returnVal = item.getFloat();
                        } else {
                            returnVal = Float.valueOf(payLoad);
                        }
                        break;
                    case AsyncQuery.TYPE_INT:
                        if (item != null) {
                            returnVal = item.getInt();
                        } else {
                            returnVal = Integer.valueOf(payLoad);
                        }
                        break;
                    case AsyncQuery.TYPE_MAP:
                        if (item != null) {
                            returnVal = item.getMap();
                        }
                        break;
                    case AsyncQuery.TYPE_JSON:
                        if (item != null) {
                            String itemJson = item.getJson();
                            returnVal = new JSONObject(itemJson);
                        }
                        break;
                    case AsyncQuery.TYPE_STRING:
                        if (item != null) {
                            returnVal = item.getString();
                        } else {
                            returnVal = payLoad;
                        }
                        break;
                    case AsyncQuery.TYPE_ITEM:
                        if (item != null) {
                            returnVal = item;
                        }
                        break;
                    default:
                }
            } catch (Exception e) {
            }
            /*
              返回为空， 分为两种情况：
              1.确实没有找到对应key;
              2.配置中心数据还未拉取，可能命中也可能未命中
              所以要区分上面两种情况
            */
            if (returnVal == null && !settingsStore.hasCache() && !query.done.get()) {
                //加入回调集合，得到远端数据之后自动分发
                putAsyncCallback(query);
            } else {
                //设置了值，走正常的回调流程，客户端empty判断
                query.result = returnVal;
                // Reached with a value, with a settings cache present, or on the retry after the
                // barrier, so a retried query's callback receives null instead of waiting again.
                getMainHandler().post(new CallbackDispatcher(query));
            }
        }
    }

    /**
     * 分发器，走主线程回调
     */
    private class CallbackDispatcher implements Runnable {
        private AsyncQuery query;

        CallbackDispatcher(AsyncQuery query) {
            this.query = query;
        }

        /**
         * Removes the parked entry before calling onData, so a later barrier does not rerun this
         * query.
         */
        @Override
        public void run() {
            if (query != null && query.callback != null) {
                ConfigureCenterImpl.getInstance().removeAsyncConfigCallback(query.callback);
                query.callback.onData(query.key, query.group, query.result);
            }
        }
    }

    /**
     * 用于异步查询的实体类封装
     */
    static class AsyncQuery {

        /**
         * get bool
         */
        public static final int TYPE_BOOL = 1;
        /**
         * get int
         */
        public static final int TYPE_INT = 2;
        /**
         * get float
         */
        public static final int TYPE_FLOAT = 3;
        /**
         * get string
         */
        public static final int TYPE_STRING = 4;
        /**
         * get json
         */
        public static final int TYPE_JSON = 10;
        /**
         * get map
         */
        public static final int TYPE_MAP = 7;
        /**
         * get item
         */
        public static final int TYPE_ITEM = 888;
        public String key;
        public String group;
        public AsyncConfigCallback callback;
        /**
         * One of the TYPE_ constants; a value matching no case yields a null result.
         */
        public int type;
        /**
         * Written on the query thread before the post to the main handler, which then reads it.
         */
        public Object result;
        /**
         * Set true by UpdateNotifier before resubmission, which stops AsyncQueryTask from parking
         * the query a second time.
         */
        public AtomicBoolean done;


        /**
         * done starts false so that the first run may park the query.
         */
        public AsyncQuery(String key, String group, AsyncConfigCallback callback, int type) {
            this.key = key;
            this.group = group;
            this.callback = callback;
            this.type = type;
            this.done = new AtomicBoolean(false);
        }
    }
}
