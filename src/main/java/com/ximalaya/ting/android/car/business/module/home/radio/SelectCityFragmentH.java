/*
 * A city picker page with three grids of cities (recent, popular and search results), a search box
 * and a current-city label. Every grid is built by setupCityList, so a tap in any of them hands
 * the City to the presenter's selectCity. Each edit of the search box sends the trimmed text to
 * searchCity. The presenter answers through the view methods, which fill one grid or switch the
 * visible area between the city sections, the result grid and the no-match text. hideLoading
 * closes the page.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.home.radio.adapter.CityAdapter;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.CityPresenter;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.CitySelectView;
import com.ximalaya.ting.android.car.business.module.home.radio.presenter.RadioCityPresenter;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.City;
import com.ximalaya.ting.android.car.dg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The city picker of the local radio tab: the current city, recent cities, popular cities and a
 * search over the full city list. Picking a city stores it and closes the page.
 */
public class SelectCityFragmentH extends CommonCarFragment<CityPresenter> implements CitySelectView {

    private EditText searchEdit;
    private View clearSearchButton;
    private TextView currentCityText;
    private View cityContent;
    private RecyclerView searchResultList;
    private TextView searchEmptyText;
    private TextView recentEmptyText;
    private CityAdapter recentAdapter;
    private CityAdapter popularAdapter;
    private CityAdapter searchAdapter;

    /**
     * The bundle is empty because the page takes no input.
     */
    public static SelectCityFragmentH newInstance() {
        Bundle args = new Bundle();
        SelectCityFragmentH fragment = new SelectCityFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        setPageTitle("切换城市");
        searchEdit = findViewById(R.id.et_search_city);
        clearSearchButton = findViewById(R.id.tv_clear_search);
        currentCityText = findViewById(R.id.tv_current_city);
        cityContent = findViewById(R.id.city_content);
        searchResultList = findViewById(R.id.rv_search_city);
        searchEmptyText = findViewById(R.id.tv_search_city_empty);
        recentEmptyText = findViewById(R.id.tv_recent_city_empty);

        // The search grid is built the same way as the other two, so its taps also go to
        // selectCity; only its visibility changes later.
        recentAdapter = setupCityList(R.id.rv_recent_city);
        popularAdapter = setupCityList(R.id.rv_popular_city);
        searchAdapter = setupCityList(R.id.rv_search_city);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, including the clear button's setText(""). Text made
                // only of spaces is sent as an empty word.
                getPresenter().searchCity(s.toString().trim());
            }
        });
        // Clearing goes through the text watcher, which passes an empty word to searchCity.
        clearSearchButton.setOnClickListener(v -> searchEdit.setText(""));
        // The located city is picked again.
        currentCityText.setOnClickListener(v -> getPresenter().clearReferences());
        // The clear link of the recent section calls the presenter's clearSavedState.
        findViewById(R.id.tv_clear_recent_city).setOnClickListener(v -> getPresenter().clearSavedState());
    }

    private CityAdapter setupCityList(int listId) {
        RecyclerView list = findViewById(listId);
        // Six columns in landscape and four in portrait. This is fixed when the grid is built,
        // because this page does not rebuild its grids on a configuration change.
        list.setLayoutManager(new GridLayoutManager(getCActivity(), ScreenUtils.isLandscape() ? 6 : 4));
        CityAdapter adapter = new CityAdapter();
        list.setAdapter(adapter);
        // getItem can return null for a position without data, and such a tap is ignored.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            City city = adapter.getItem(position);
            if (city != null) {
                getPresenter().selectCity(city);
            }
        });
        return adapter;
    }

    /**
     * The recent cities.
     */
    @Override
    public void showHotCities(List<City> list) {
        // The empty text is hidden before the grid is filled. The adapter gets its own copy of the
        // list, not the caller's list.
        recentEmptyText.setVisibility(View.GONE);
        recentAdapter.setNewData(new ArrayList<>(list));
    }

    @Override
    public void showEmptyView() {
        // Passing null clears the recent grid before the empty text is shown in its place.
        recentAdapter.setNewData(null);
        recentEmptyText.setVisibility(View.VISIBLE);
    }

    /**
     * The popular cities.
     */
    @Override
    public void showSearchResults(List<City> list) {
        // The list is copied like the others; this section has no empty text of its own.
        popularAdapter.setNewData(new ArrayList<>(list));
    }

    /**
     * The cities matching the search word.
     */
    @Override
    public void showCities(List<City> list) {
        // This sets the same three views as showContent and showCitySections, each with different
        // visibilities, so whichever of these is called last decides what is shown.
        cityContent.setVisibility(View.GONE);
        searchEmptyText.setVisibility(View.GONE);
        searchResultList.setVisibility(View.VISIBLE);
        searchAdapter.setNewData(new ArrayList<>(list));
    }

    /**
     * No city matches the search word.
     */
    @Override
    public void showContent() {
        cityContent.setVisibility(View.GONE);
        searchResultList.setVisibility(View.GONE);
        searchEmptyText.setVisibility(View.VISIBLE);
    }

    /**
     * The search word was cleared: back to the city sections.
     */
    @Override
    public void showCitySections() {
        searchResultList.setVisibility(View.GONE);
        searchEmptyText.setVisibility(View.GONE);
        cityContent.setVisibility(View.VISIBLE);
    }

    /**
     * Visibility of the clear button of the search box (View.VISIBLE or View.INVISIBLE).
     */
    @Override
    public void showErrorCode(int visibility) {
        // The value is passed through unchanged, so the caller chooses between hiding the button
        // and keeping its space.
        clearSearchButton.setVisibility(visibility);
    }

    @Override
    public void showSelectedCity(City city) {
        // city must not be null, because getName is called on it directly.
        currentCityText.setText(city.getName());
    }

    @Override
    public void showCurrentCity() {
        // A fixed city name; this method does not read any location.
        currentCityText.setText("北京");
    }

    /**
     * A city was picked.
     */
    @Override
    public void hideLoading() {
        // The keyboard is hidden before pop, so it does not stay open over the page below.
        hideSoftInput();
        pop();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_select_city;
    }

    @Override
    public String returnLogicPageTitle() {
        return "切换城市页";
    }

    @Override
    protected CityPresenter createPresenter() {
        return new RadioCityPresenter();
    }
}
