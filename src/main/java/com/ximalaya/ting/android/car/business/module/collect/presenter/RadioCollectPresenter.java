/*
 * Drives the subscribed-radio screen. clearReferences checks login, loads radio collects from the
 * model, splits them by each wrapper's own top flag, publishes the combined list to
 * RadioCollectModule and shows it. initData and every RadioCollectService event run that same
 * load. A click position indexes the combined list, pinned first, and starts radio playback,
 * opening the radio fragment once playback reports success. A player listener refreshes the play
 * state in the view.
 */
package com.ximalaya.ting.android.car.business.module.collect.presenter;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.collect.contract.SubscribeModel;
import com.ximalaya.ting.android.car.business.module.collect.contract.SubscribeRadioPresenter;
import com.ximalaya.ting.android.car.business.module.collect.model.SubscribeModelImpl;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.storage.PreferenceFactory;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectWrapper;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerStatusListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import java.util.ArrayList;
import java.util.List;

public class RadioCollectPresenter extends SubscribeRadioPresenter {
    /**
     * Refilled on each successful load. Pinned radios followed by normal radios is the order
     * shown, and it is the order click positions refer to.
     */
    private List<RadioCollectWrapper> topRadios = new ArrayList<>();
    private List<RadioCollectWrapper> normalRadios = new ArrayList<>();
    private LoginService userManager;
    private RadioCollectService radioCollectManager;
    private PlayerStatusListener playListener;
    private RadioCollectListener radioObserver;

    public RadioCollectPresenter() {
        // The history store is requested but not kept
        PreferenceFactory.getStore("ting_car_history_data");
        userManager = ModuleRegistry.getModule(LoginService.class);
        radioCollectManager = ModuleRegistry.getModule(RadioCollectService.class);
        // Any player state change asks the view to redraw its rows.
        playListener = new PlayerStatusListener() {
            @Override
            public void onStateChanged(PlayableModel oldModel, PlayableModel newModel) {
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().refreshPlayState();
                }
            }
        };
        // The event's radio and online flag are ignored; any event reloads the whole list.
        radioObserver = (radio, isOnline) -> clearReferences();
        lifecycleComponents.add(playListener);
    }

    @Override
    public void initData() {
        getView().showLoading();
        clearReferences();
    }

    @Override
    public boolean clearSavedState() {
        return getModel().isLoggedIn();
    }

    public void clearReferences() {
        // A logged-out user gets an empty list, and no request is made.
        if (!userManager.isLogin()) {
            if (ObjectUtils.isNotEmpty(getView())) {
                getView().showNormalContent();
                getView().showRadios(null);
            }
            return;
        }
        SubscribeModel model = getModel();
        DataCallback<List<RadioCollectWrapper>> dataCallback = new DataCallback<List<RadioCollectWrapper>>() {
            @Override
            public void onSuccess(List<RadioCollectWrapper> list) {
                // The lists are refilled even when no view is attached, unlike the error path,
                // which returns early.
                topRadios.clear();
                normalRadios.clear();
                for (RadioCollectWrapper radio : list) {
                    // The split uses the flag carried by each wrapper; no stored pinned map is
                    // consulted.
                    if (radio.getIsTop()) {
                        topRadios.add(radio);
                    } else {
                        normalRadios.add(radio);
                    }
                }
                List<RadioCollectWrapper> radionLists = new ArrayList<>();
                radionLists.addAll(topRadios);
                radionLists.addAll(normalRadios);
                // The shared module receives the same ordered list the view shows, so both agree
                // on positions.
                RadioCollectModule.getInstance().setRadioList(radionLists);
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().showNormalContent();
                    getView().showRadios(radionLists);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isEmpty(getView())) {
                    return;
                }
                getView().showNetError();
                ToastUtil.showToast(R.string.network_error_tip);
            }
        };
        // The callback is bound to this presenter before the model receives the value from
        // toReference() instead of the callback itself.
        dataCallback.bind(this);
        model.loadRadioCollects(dataCallback.toReference());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and removed in onDestroy, so collect events trigger reloads only during
        // the presenter's lifecycle.
        radioCollectManager.addListener(radioObserver);
    }

    @Override
    public void onDestroy() {
        radioCollectManager.removeListener(radioObserver);
        super.onDestroy();
    }

    @Override
    public void loadRadios(int position) {
        // A negative position is ignored. Other positions must fall within both lists combined, or
        // the lookup throws.
        if (position < 0) {
            return;
        }
        RadioCollectWrapper radioCollectWrapper;
        if (position < topRadios.size()) {
            radioCollectWrapper = topRadios.get(position);
        } else {
            int index = position - topRadios.size();
            radioCollectWrapper = normalRadios.get(index);
        }
        if (radioCollectWrapper == null) {
            return;
        }
        // The radio fragment opens only after playback reports success. A failure is ignored, with
        // no toast and no navigation.
        PlayTools.playRadio(AppContext.getContext(), radioCollectWrapper.getRadio(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String radioId) {
                FragmentUtils.showRadioFragment();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
            }
        });
    }

    @Override
    public SubscribeModel createModel() {
        return new SubscribeModelImpl();
    }
}
