/*
 * Static lookup from a service interface class to the singleton object that implements it. The map
 * is filled during class initialization with seven pairs, each taking a module's getInstance(), so
 * every listed module singleton is created the first time ModuleRegistry is touched. getModule
 * looks the class up and casts the stored object to the caller's type.
 */
package com.ximalaya.ting.android.car.carbusiness.di;

import com.ximalaya.ting.android.car.carbusiness.module.album.AlbumSortStatusModule;
import com.ximalaya.ting.android.car.carbusiness.module.album.AlbumSortStatusRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.history.HistoryService;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryModule;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayApi;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;

import java.util.HashMap;
import java.util.Map;

public class ModuleRegistry {
    /**
     * Double-brace initialization: an anonymous HashMap subclass fills itself in its instance
     * initializer. Keys are the interface classes, not the module classes.
     */
    private static final Map<Class<?>, Object> modulesByType = new HashMap<Class<?>, Object>(){
        {
            put(AlbumCollectService.class, AlbumCollectModule.getInstance());
            put(RadioCollectService.class, RadioCollectModule.getInstance());
            put(LiveCollectService.class, LiveCollectModule.getInstance());
            put(LoginService.class, LoginModule.getInstance());
            put(HistoryService.class, PlayHistoryModule.getInstance());
            put(PayApi.class, PayModule.getInstance());
            put(AlbumSortStatusRegistry.class, AlbumSortStatusModule.getInstance());
        }
    };
    /**
     * HashMap matches Class keys exactly, so a class not among the seven keys, including an
     * implementing module class such as AlbumCollectModule.class, returns null. The cast is
     * unchecked, so a mismatched T surfaces as a ClassCastException where the caller uses the
     * result.
     */
    @SuppressWarnings("unchecked")
    public static  <T> T getModule(Class<? extends T> type) {
        return (T) modulesByType.get(type);
    }
}
