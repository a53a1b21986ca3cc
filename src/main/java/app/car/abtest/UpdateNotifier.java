/*
 * Relays the fetch barrier's outcome. Success tells every ConfigFetchCallback onUpdateSuccess and
 * failure tells it onRequestError. In both cases each parked async query is marked done and
 * resubmitted, so it is answered even if still empty.
 */
package app.car.abtest;

import com.ximalaya.ting.android.configurecenter.base.IConfigureCenter;

import java.util.Map;

/**
 * 服务器数据从网络拉取回来之后,回调上层监听
 */
class UpdateNotifier extends ConfigureCenterImpl.FetchBarrier {

    final ConfigureCenterImpl center;

    UpdateNotifier(ConfigureCenterImpl center){
        // FetchBarrier is an inner class, so its constructor needs the enclosing center given
        // explicitly.
        center.super();
        this.center = center;
    }

    @Override
    public void onSuccess() {
        //主动刷新的回调
        for (IConfigureCenter.ConfigFetchCallback entry : center.fetchCallbacks) {
            entry.onUpdateSuccess();
        }
        // Dispatchers may remove entries during this loop; ConcurrentHashMap iteration tolerates
        // that.
        for (Map.Entry<IConfigureCenter.AsyncConfigCallback, ConfigureCenterImpl.AsyncQuery> entry : center.asyncCallbacks.entrySet()) {
            if (entry.getKey() != null) {
                entry.getValue().done.set(true);
                ConfigureCenterImpl.resubmitAsyncQuery(center, entry.getValue());
            }
        }
    }

    @Override
    public void onFailure() {
        for (IConfigureCenter.ConfigFetchCallback entry : center.fetchCallbacks) {
            entry.onRequestError();
        }
        for (Map.Entry<IConfigureCenter.AsyncConfigCallback, ConfigureCenterImpl.AsyncQuery> entry : center.asyncCallbacks.entrySet()) {
            if (entry.getKey() != null) {
                entry.getValue().done.set(true);
                ConfigureCenterImpl.resubmitAsyncQuery(center, entry.getValue());
            }
        }
    }
}
