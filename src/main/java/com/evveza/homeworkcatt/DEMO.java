/*
 * Demo of the loading-state views on a pull-to-refresh grid of single characters. onCreate builds
 * the item list and binds the grid to the state helper, then shows the loading state, which
 * empties the list. Every pull, up or down, starts a LoadTask that waits on a worker thread. When
 * it finishes, onShowList rebuilds the items and attaches a fresh adapter.
 */
package com.evveza.homeworkcatt;

import adapter.StringGridAdapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import widget.pulltorefresh.library.PullToRefreshBase;
import widget.pulltorefresh.library.PullToRefreshGridView;

public class DEMO extends BaseActivity {
    private List<String> items;
    private PullToRefreshGridView refreshGrid;
    private GridView gridView;
    private StringGridAdapter adapter;
    private TextView statusBarText;


    /**
     * Replaces items with 57 one-character strings for codes 65 to 121: 'A'-'Z', six punctuation
     * marks, then 'a'-'y'. The new list is not seen by an existing adapter.
     */
    protected void loadItems() {
        items = new ArrayList<String>();
        for (int i = 65; i < 65 + 57; i++) {
            items.add("" + (char) i);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the view with id buttonError shows the toast.
        if (v.getId() == R.id.buttonError) Toast.makeText(this, "Try again button clicked", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo);

        loadItems();
        refreshGrid = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
        gridView = refreshGrid.getRefreshableView();
        bindGridView(gridView);
        // Not attached to the grid here; the grid stays empty until the first refresh reaches
        // onShowList.
        adapter = new StringGridAdapter(items, this);
        // Must follow adapter creation, because onShowLoading calls adapter.notifyDataSetChanged.
        onShowLoading(null);
        refreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                Toast.makeText(DEMO.this, "Pull Down!", Toast.LENGTH_SHORT).show();
                new LoadTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                Toast.makeText(DEMO.this, "Pull Up!", Toast.LENGTH_SHORT).show();
                new LoadTask().execute();
            }
        });

        statusBarText = (TextView) findViewById(R.id.status_bar_tv);
        applyStatusBarPadding(statusBarText, R.color.theme_color);
    }

    @Override
    public void onShowEmpty(View refreshView) {
        // Clears the list the adapter holds and redraws before switching state; onShowError and
        // onShowLoading do the same.
        items.clear();
        adapter.notifyDataSetChanged();
        super.onShowEmpty(refreshView);
    }

    @Override
    public void onShowError(View refreshView) {
        items.clear();
        adapter.notifyDataSetChanged();
        super.onShowError(refreshView);
    }

    @Override
    public void onShowList(View refreshView) {
        // loadItems swaps in a new list, so a new adapter is built and set. The old one would
        // still point at the cleared list.
        loadItems();
        adapter = new StringGridAdapter(items, this);
        gridView.setAdapter(adapter);
        super.onShowList(refreshView);
    }

    @Override
    public void onShowLoading(View refreshView) {
        items.clear();
        adapter.notifyDataSetChanged();
        super.onShowLoading(refreshView);
    }

    /**
     * Sleeps on a worker thread, then refreshes the grid from the main thread; the returned list
     * is the activity's own field.
     */
    private class LoadTask extends AsyncTask<Void, Void, List<String>> {

        protected List<String> fetchItems(Void... params) {

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return items;
        }

        protected void onItemsLoaded(List<String> result) {
            onShowList(null);
            // Called after the grid is rebuilt, to end the pull-to-refresh indicator.
            refreshGrid.onRefreshComplete();
            super.onPostExecute(result);
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return fetchItems(params);
        }

        @Override
        protected void onPostExecute(List<String> result) {
            onItemsLoaded(result);
        }
    }
}
