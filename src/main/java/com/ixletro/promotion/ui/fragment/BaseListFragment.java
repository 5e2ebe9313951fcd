/*
 * Base list screen that fetches pages of app items with Volley and shows them in a pull-to-refresh
 * RecyclerView, switching between the list and a loading, empty or retry view. A load starts from
 * loadDataIfNoDataYet once the view exists, the page is visible and nothing is loading or shown
 * yet; pull-down goes back to page 0, and pull-up moves currentPage forward while hasNextPage
 * holds. loadData sends the request built by newRequest; the response passes through
 * parseJsonData, which can itself start a reload, and then into the adapter. Subclasses supply the
 * URL, the ViewPager flag and page-view reporting.
 */
package com.ixletro.promotion.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ixletro.promotion.R;
import com.ixletro.promotion.bean.AppItem;
import com.ixletro.promotion.constant.Const;
import com.ixletro.promotion.net.volley.JsonObjectRequest;
import com.ixletro.promotion.ui.adapter.AppAdapter;
import com.ixletro.promotion.ui.widget.EmptyRetryLoadingView;
import com.ixletro.promotion.util.DataUtils;
import com.ixletro.promotion.util.Log;
import com.ixletro.promotion.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于列表的基类Fragment类
 */
public abstract class BaseListFragment extends BaseFragment {

    protected PullToRefreshRecyclerView mPtrRecyclerView;
    protected RecyclerView mRecyclerView;
    protected EmptyRetryLoadingView mEmptyRetryLoadingView = null;
    protected AppAdapter mAdapter = null;

    /**
     * Latest request sent; onResponse compares against it to tell whether parsing replaced it with
     * a reload.
     */
    protected JsonObjectRequest request = null;

    /**
     * 判断当前Fragment是否可见，主要为了满足在viewpager的fragment
     */
    protected boolean isVisibleToUser = false;
    /**
     * Set by loadData and cleared when a response or error is handled, so loadDataIfNoDataYet
     * won't start a second request meanwhile.
     */
    protected boolean isLoading = false;
    /**
     * Taken from the server's "hasNextPage" field in parseJsonData; pull-up only loads more while
     * it is true.
     */
    protected boolean hasNextPage = false;
    /**
     * Zero-based page index sent as the "p" parameter; 0 means the list is replaced rather than
     * appended to.
     */
    protected int currentPage = 0;
    protected boolean isViewCreated = false;
    /**
     * Counts reloads caused by unknown item types; reset to 0 only after a whole page parses, so
     * at most RELOAD_MAX reloads happen in a row.
     */
    private int reload_count = 0;
    private final int RELOAD_MAX = 5;

    /************************************ Fragment Life Cycle **********************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Until this is true, loadDataIfNoDataYet does nothing, since a ViewPager may report
        // visibility before the view exists.
        isViewCreated = true;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // fragment不在ViewPager中时，设置回调为可见状态
        if (!isFragmentInViewPager())
            setUserVisibleHint(true);
        // Loading view goes up before the load check; the second check below is skipped if
        // setUserVisibleHint already started a load, because isLoading is then true.
        showLoadingView();

        loadDataIfNoDataYet();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every request from newRequest is tagged with this fragment, so this drops any that are
        // still pending.
        getRequestQueue().cancelAll(this);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on each call, before the stored flag is compared, so a page that turns visible
        // loads at once if it has no data.
        loadDataIfNoDataYet();
        // The page-view event fires only on a change from not visible to visible, not on repeated
        // true calls.
        if (this.isVisibleToUser != isVisibleToUser) {
            this.isVisibleToUser = isVisibleToUser;

            if (isVisibleToUser) {
                // 页面变为可见时，发送页面统计
                handlePageViewEvent();
            }
        }
    }
    /************************************ Fragment Life Cycle end**************************************************/


    /************************************ 初始化UI **********************************************/
    @Override
    protected void findViews(View fragmentView) {
        mPtrRecyclerView = (PullToRefreshRecyclerView) fragmentView.findViewById(R.id.ptr_recyclerview_common);
        mEmptyRetryLoadingView = (EmptyRetryLoadingView) fragmentView.findViewById(R.id.empty_retry_loading_common);
        mRecyclerView = mPtrRecyclerView.getRefreshableView();
    }
    @Override
    protected void initViews(View fragmentView) {
        // Subclasses can override createAdapter and createLayoutManager; the defaults are a plain
        // AppAdapter and a vertical LinearLayoutManager.
        mAdapter = createAdapter();
        mAdapter.setPageName(getScreenName());// Ga用的，请勿移除
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(createLayoutManager());

        mPtrRecyclerView.setOnRefreshListener(onRefreshListener);

        mEmptyRetryLoadingView.getRetryButton().setOnClickListener(retryBtnClickListener);

        addItemDecoration();
    }
    protected AppAdapter createAdapter() {
        return new AppAdapter();
    }
    protected RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        return linearLayoutManager;
    }
    protected void addItemDecoration() {
    }
    /************************************ 初始化UI end **********************************************/


    /************************************ 刷新和加载更多 **********************************************/
    private View.OnClickListener retryBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 重试时重置为初始状态
            showLoadingView();
            // Going back to page 0 makes the response replace the list rather than append to it.
            resetPageToFirst();
            loadData();
        }
    };
    protected PullToRefreshBase.OnRefreshListener2<RecyclerView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            // 刷新时重置为初始状态
            resetPageToFirst();
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            // Example: on page 1 with hasNextPage true, currentPage becomes 2 and page 2 is
            // requested; a failed answer rolls it back to 1.
            if (hasNextPage) {
                currentPage++;
                loadData();
            } else {
                // Nothing to fetch, so only the pull-up spinner is stopped.
                refreshView.onRefreshComplete();
            }
        }
    };
    /************************************ 刷新和加载更多 end **********************************************/


    /************************************ 加载数据 **********************************************/
    protected void loadDataIfNoDataYet() {
        String viewCreatedState =  "[isViewCreated:" + isViewCreated + "]";
        String visibleState = "[isVisibleToUser:" + getUserVisibleHint() + "]";
        String loadingState =  "[isLoading:" + isLoading + "]";
        String loadedState =   "[hasLoadedData:" + hasLoadedData() + "]";
        Log.i(getLogTag(), "" + viewCreatedState + visibleState + loadingState + loadedState);

        // All four must hold; hasLoadedData keeps a page that already shows items from refetching
        // each time it becomes visible.
        if (isViewCreated && getUserVisibleHint() && !isLoading && !hasLoadedData()) {
            loadData();
        }
    }

    protected void loadData() {
        Log.i(getLogTag(), "Start load data");
        isLoading = true;


        // Cancelling the old request means only the newest page's answer is handled, since Volley
        // skips the callbacks of cancelled requests.
        if (request != null)
            request.cancel(); // 取消之前的请求

        request = newRequest();
        getRequestQueue().add(request);


        Log.d(getLogTag(), "currentPage:" + currentPage);
    }
    protected JsonObjectRequest newRequest() {
        final String url = getRequestUrl();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, errorListener, listener);
        // The tag lets onDestroy cancel all of this fragment's requests in one call; caching is
        // off so each load goes to the network.
        request.setTag(this);
        request.setShouldCache(false);

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("p", currentPage + ""); // 请求服务器返回分页索引，从0开始
        addRequestParams(paramsMap);
        request.setParams(paramsMap);

        return request;
    }
    protected void addRequestParams(Map<String, String> paramsMap) {
    }
    protected abstract String getRequestUrl();

    /**
     * Fragment在ViewPager中返回true, 反之返回false <br>
     * Fragment不支持滑动切换时，ViewPager中请返回true，{@link #setUserVisibleHint(boolean)}才可回调<br>
     */
    protected abstract boolean isFragmentInViewPager();
    protected boolean isFirstPage() {
        return currentPage == 0;
    }
    protected void resetPageToFirst() {
        currentPage = 0;
        hasNextPage = false;
    }
    protected boolean hasLoadedData() {
        // True only when the adapter holds at least one item; with no view or adapter yet it is
        // false.
        return mRecyclerView != null && mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() > 0;
    }
    protected void showListView() {
        mPtrRecyclerView.setVisibility(View.VISIBLE);
        mEmptyRetryLoadingView.setVisibility(View.GONE);
    }
    protected void showLoadingView() {
        mPtrRecyclerView.setVisibility(View.GONE);
        mEmptyRetryLoadingView.setVisibility(View.VISIBLE);
        mEmptyRetryLoadingView.showLoadingView();
    }
    protected void showRetryView() {
        mPtrRecyclerView.setVisibility(View.GONE);
        mEmptyRetryLoadingView.setVisibility(View.VISIBLE);
        mEmptyRetryLoadingView.showRetryView();
        mEmptyRetryLoadingView.setRetryText(getString(R.string.retry_text_no_data));
    }
    protected void showEmptyView() {
        mPtrRecyclerView.setVisibility(View.GONE);
        mEmptyRetryLoadingView.setVisibility(View.VISIBLE);
        mEmptyRetryLoadingView.showRetryView();
        mEmptyRetryLoadingView.setRetryText(getString(R.string.empty_text_no_data));
    }
    /** 处理每个Fragment的统计事件 */
    protected abstract void handlePageViewEvent();
    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.i(getLogTag(), "response json->" + response.toString());

            // The refresh spinner stops before parsing, so it also stops when parsing starts a
            // reload.
            mPtrRecyclerView.onRefreshComplete();
            // parseOneItemJson may call loadData, which replaces request; comparing after parsing
            // detects that.
            JsonObjectRequest answered = request;
            List<AppItem> dataList = parseJsonData(response);
            if (request != answered) {
                return; // an unknown row type started a reload, whose answer fills the list
            }
            if (dataList == null || dataList.isEmpty()) {
                // Null means parsing failed. On a later page the page index is rolled back, e.g. 2
                // back to 1, so the next pull-up asks for page 2 again. On page 0 with nothing
                // shown the retry view appears; a valid but empty first page shows the empty view;
                // an empty later page or a failed refresh over a filled list leaves the list as it
                // was.
                if (dataList == null && !isFirstPage())
                    currentPage--;
                else if (dataList == null && !hasLoadedData())
                    showRetryView();
                else if (dataList != null && isFirstPage())
                    showEmptyView();
            } else {
                if (isFirstPage()) {
                    mAdapter.setData(dataList);
                } else {
                    mAdapter.addData(dataList);
                    // After appending a page the list is scrolled down by 50 pixels.
                    mRecyclerView.scrollBy(0, 50);
                }
                showListView();
            }

            // The early return above leaves isLoading set; that matches the reload it started,
            // whose answer comes back through this listener.
            isLoading = false;
        }
    };
    /**
     * Hook given the whole response text, called from parseJsonData only after every item has
     * parsed.
     */
    protected void onJsonResponse(String json) {}
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            Log.e(getLogTag(), error.getMessage());
            mPtrRecyclerView.onRefreshComplete();

            isLoading = false;

            // The same rollback as for a null parse, so a failed pull-up can be repeated for the
            // same page.
            if (!isFirstPage()) {// 第n页下拉加载更多时失败
                currentPage--;
            } else {// 第一页刷新或首次进入时，判断是否之前已经显示过数据
                if (!hasLoadedData()) {
                    // 之前没有数据时显示重试页
                    showRetryView();
                }
            }

            // NoConnectionError is tested first; toasts are shown only while the fragment is
            // visible.
            if (error instanceof NoConnectionError) {
                // 未连接到网络
                if (isVisible())
                    Utils.showText(getActivity(), getString(R.string.toast_no_network_connect));
            } else if (error instanceof NetworkError) {
                // 网络错误
                if (isVisible())
                    Utils.showText(getActivity(), getString(R.string.toast_network_error));
            }
        }
    };

    /**
     * Returns true if the item's XmlType has an entry in DataUtils.types. Otherwise, up to
     * RELOAD_MAX times in a row, it stores 0 as the last update time, drops the items parsed so
     * far and starts a new load; either way the caller gets false and gives up on the page.
     */
    private boolean parseOneItemJson(JSONObject itemJo, List<AppItem> dataList) {
        boolean none_error = false;
        final AppItem item = new AppItem(itemJo);
        if (DataUtils.types.get(item.getXmlType()) != null) {
            dataList.add(item);
            none_error = true;
        } else {
            Log.d(getLogTag(), "XmlType Exception ::" + item.getXmlType() + "::json ::" + itemJo);
            reload_count++;
            if (reload_count <= RELOAD_MAX) {
                DataUtils.saveLastUpdateTime(getActivity(), 0L);
                dataList.clear();
                loadData();
            }
        }
        return none_error;
    }
    protected List<AppItem> parseJsonData(JSONObject json) {
        try {
            final int status = json.optInt("status");
            // Any status other than success, a missing "data" array (getJSONArray throws) or an
            // unknown item type gives null, which onResponse treats as a failed page.
            if (status == Const.JsonFieldValue.Status.SUCCESS) {

                DataUtils.checkXml(json);

                hasNextPage = json.optBoolean("hasNextPage");

                JSONArray array = json.getJSONArray("data");
                int len = array.length();
                ArrayList<AppItem> list = new ArrayList<AppItem>(len);

                for (int i = 0; i < len; i++) {
                    final JSONObject itemJo = array.optJSONObject(i);
                    boolean none_error = parseOneItemJson(itemJo, list);
                    // One bad item discards the whole page rather than showing only the good ones.
                    if (!none_error) {
                        return null;
                    }
                }

                onJsonResponse(json.toString());

                Log.d(getLogTag(), "Data count:" + len + ",hasNextPage:" + hasNextPage);
                // Only a fully parsed page resets the reload count, so unknown types on
                // consecutive responses use up the RELOAD_MAX limit.
                reload_count = 0;
                return list;
            } else {
                String msg = json.optString("msg");
                Log.e(getLogTag(), "Parse data failed, status code:" + status + ",msg:" + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    /************************************ 加载数据 end **********************************************/
}
