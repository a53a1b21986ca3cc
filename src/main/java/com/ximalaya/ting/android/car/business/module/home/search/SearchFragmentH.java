/*
 * A search page that switches between three panels: history, suggestions and results. Each
 * non-empty trimmed text typed goes to requestSuggest, and emptying the box returns to the
 * history. search() is the only way into results; it is reached from a history cell, a suggestion,
 * the search button or the keyboard's search or enter key. It writes the word into the box while
 * settingText is set, tells the presenter, and builds a new ViewPager2 adapter over SearchTabs'
 * tabs. searchCount keeps the page ids of each search apart, so FragmentStateAdapter drops the
 * previous word's pages instead of reusing them.
 */
package com.ximalaya.ting.android.car.business.module.home.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.home.radio.CommonRadioListFragmentH;
import com.ximalaya.ting.android.car.business.module.home.search.adapter.SearchHistoryAdapter;
import com.ximalaya.ting.android.car.business.module.home.search.adapter.SuggestAdapter;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchHomePresenter;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchHomeView;
import com.ximalaya.ting.android.car.business.module.home.search.presenter.SearchSuggestPresenter;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTKeywordsBean;
import com.ximalaya.ting.android.car.tabs.TabItem;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search: the search history, keyword suggestions while typing, and for a searched word its results
 * in tabs (综合, 专辑, 声音, 主播, 电台, 直播).
 */
public class SearchFragmentH extends CommonCarFragment<SearchHomePresenter> implements SearchHomeView {

    private EditText searchEdit;
    private View historyPanel;
    private View historyEmptyText;
    private SearchHistoryAdapter historyAdapter;
    private RecyclerView suggestList;
    private SuggestAdapter suggestAdapter;
    private View resultPanel;
    private CarTabRecyclerView resultTabs;
    private ViewPager2 resultPager;
    /**
     * Set while the search box is filled in by code, so that no suggestion is asked for.
     */
    private boolean settingText;
    /**
     * Counts searches, so that the result pages of a new word get new ids.
     */
    private int searchCount;

    public static SearchFragmentH newInstance() {
        Bundle args = new Bundle();
        SearchFragmentH fragment = new SearchFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        searchEdit = findViewById(R.id.et_search);
        historyPanel = findViewById(R.id.search_history);
        historyEmptyText = findViewById(R.id.tv_history_empty);
        suggestList = findViewById(R.id.rv_suggest);
        resultPanel = findViewById(R.id.search_result);
        resultTabs = findViewById(R.id.tab);
        resultPager = findViewById(R.id.view_pager);

        RecyclerView historyList = findViewById(R.id.rv_history);
        // Four columns in landscape and two in portrait; the history items are plain strings
        // passed straight to search.
        historyList.setLayoutManager(new GridLayoutManager(getCActivity(), ScreenUtils.isLandscape() ? 4 : 2));
        historyAdapter = new SearchHistoryAdapter(null);
        historyList.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener((adapter, view, position) -> search(historyAdapter.getItem(position)));

        suggestList.setLayoutManager(new LinearLayoutManager(getCActivity()));
        suggestAdapter = new SuggestAdapter();
        suggestList.setAdapter(suggestAdapter);
        // getItem is assumed to be non-null here, because getKeyword is called on it without a
        // check.
        suggestAdapter.setOnItemClickListener((adapter, view, position) -> search(suggestAdapter.getItem(position).getKeyword()));

        findViewById(R.id.tv_clear_history).setOnClickListener(v -> {
            // The empty state is shown right away instead of waiting for an answer from the
            // presenter.
            getPresenter().clearSavedState();
            showEmpty();
        });
        findViewById(R.id.tv_search).setOnClickListener(v -> search(searchEdit.getText().toString().trim()));
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Either the keyboard's search action or a hardware enter key. Only ACTION_DOWN is
            // handled, so releasing the same key does not search twice; returning true consumes
            // the event.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                search(searchEdit.getText().toString().trim());
                return true;
            }
            return false;
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without this check, the setText in search would hide the results panel just
                // shown and ask for suggestions for the searched word.
                if (settingText) {
                    return;
                }
                String text = s.toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showHistory();
                } else {
                    // Typing again leaves the results of the last search.
                    resultPanel.setVisibility(View.GONE);
                    // The history stays visible until suggestions arrive; when suggestions are
                    // already shown, they stay until showKeywords or hideSuggestions replaces
                    // them.
                    if (suggestList.getVisibility() != View.VISIBLE) {
                        historyPanel.setVisibility(View.VISIBLE);
                    }
                    getPresenter().requestSuggest(text);
                }
            }
        });
    }

    /**
     * Back to the search history, read again since a search adds to it.
     */
    private void showHistory() {
        resultPanel.setVisibility(View.GONE);
        suggestList.setVisibility(View.GONE);
        historyPanel.setVisibility(View.VISIBLE);
        // After the panels are switched, the presenter's clearReferences is called.
        getPresenter().clearReferences();
    }

    private void search(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // The flag is set only around setText, so edits the user makes afterwards reach the
        // watcher again. setSelection puts the cursor after the word.
        settingText = true;
        searchEdit.setText(word);
        searchEdit.setSelection(word.length());
        settingText = false;
        hideSoftInput();
        // The presenter is told before the result tabs are built for the same word.
        getPresenter().search(word);
        showResults(word);
    }

    private void showResults(String word) {
        historyPanel.setVisibility(View.GONE);
        suggestList.setVisibility(View.GONE);
        resultPanel.setVisibility(View.VISIBLE);
        final List<TabItem> tabs = SearchTabs.createTabs(word);
        // For example, if createTabs gives six tabs, the first search uses ids 6 to 11 and the
        // second uses 12 to 17. As long as the tab count stays the same, the ranges never overlap,
        // so containsItem rejects every page id from an earlier search.
        final long idBase = (long) (++searchCount) * tabs.size();
        resultPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Each tab builds its page with null arguments, so the word has to be inside the
                // TabItem from createTabs.
                return tabs.get(position).createFragment(null);
            }

            @Override
            public int getItemCount() {
                return tabs.size();
            }

            @Override
            public long getItemId(int position) {
                return idBase + position;
            }

            @Override
            public boolean containsItem(long itemId) {
                return itemId >= idBase && itemId < idBase + tabs.size();
            }
        });
        // Every new search opens on the first tab.
        resultTabs.setData(tabs).setTraceFrom("搜索页").bindViewPager(resultPager).setOriginSelectPosition(0).build();
    }

    /**
     * The search history.
     */
    @Override
    public void showSuggestions(List<String> list) {
        // The empty text is hidden and the adapter gets a copy of the history list.
        historyEmptyText.setVisibility(View.GONE);
        historyAdapter.setNewData(new ArrayList<>(list));
    }

    /**
     * No search history.
     */
    @Override
    public void showEmpty() {
        historyAdapter.setNewData(null);
        historyEmptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showKeywords(List<IOTKeywordsBean> keywordsBeanList) {
        // A late answer for a box that was cleared or searched meanwhile is not shown.
        if (resultPanel.getVisibility() == View.VISIBLE || TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            return;
        }
        // Suggestions take the place of the history panel; hideSuggestions brings it back.
        historyPanel.setVisibility(View.GONE);
        suggestList.setVisibility(View.VISIBLE);
        suggestAdapter.setNewData(new ArrayList<>(keywordsBeanList));
    }

    /**
     * No suggestion for the word typed.
     */
    @Override
    public void hideSuggestions() {
        suggestAdapter.setNewData(null);
        suggestList.setVisibility(View.GONE);
        // The history comes back only when no results are shown, so a late empty answer does not
        // cover the results.
        if (resultPanel.getVisibility() != View.VISIBLE) {
            historyPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_search;
    }

    @Override
    public String returnLogicPageTitle() {
        return "搜索页";
    }

    @Override
    protected SearchHomePresenter createPresenter() {
        return new SearchSuggestPresenter();
    }
}
