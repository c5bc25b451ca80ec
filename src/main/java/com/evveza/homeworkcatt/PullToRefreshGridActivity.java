/*
 * Pull-to-refresh grid that grows on every pull. Either pull direction starts a RefreshTask, which
 * waits two seconds off the main thread. The task then prepends a marker line and appends all
 * thirteen cheese names to the list backing the adapter. Nothing is ever removed, so two refreshes
 * leave 28 rows.
 */
package com.evveza.homeworkcatt;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.Arrays;
import java.util.LinkedList;

import widget.pulltorefresh.library.PullToRefreshBase;
import widget.pulltorefresh.library.PullToRefreshGridView;

public final class PullToRefreshGridActivity extends Activity {

    static final int NONE = 0;

    private LinkedList<String> items;
    private PullToRefreshGridView refreshGrid;
    private GridView gridView;

    private ArrayAdapter<String> adapter;

    /**
     * The same thirteen names are appended on every refresh, so duplicates pile up.
     */
    private String[] cheeses = new String[]{"Abbaye de Belloc", "Abbaye du Mont des Cats", "Abertam", "Abondance", "Ackawi",
            "Acorn", "Adelost", "Affidelice au Chablis", "Afuega'l Pitu", "Airag", "Airedale", "Aisy Cendre",
            "Allgauer Emmentaler"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptr_grid);
        refreshGrid = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
        gridView = refreshGrid.getRefreshableView();

        refreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                new RefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                new RefreshTask().execute();
            }

        });
        items = new LinkedList<String>();
        // Backed directly by items, so changing the list and calling notifyDataSetChanged updates
        // the grid.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
        gridView.setAdapter(adapter);
    }

    private class RefreshTask extends AsyncTask<Void, Void, String[]> {
        protected void onCheesesLoaded(String[] result) {
            // After a second refresh the order is marker, marker, then the thirteen names twice,
            // since addFirst prepends while addAll appends.
            items.addFirst("Added after refresh...");
            items.addAll(Arrays.asList(result));
            adapter.notifyDataSetChanged();
            // Runs from onPostExecute on the main thread, where adapter data may be changed; it
            // also stops the refresh indicator.
            refreshGrid.onRefreshComplete();
            super.onPostExecute(result);
        }

        protected String[] loadCheeses(Void... v) {

            try {
                // Two-second wait on the worker thread; an interrupt ends it early.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }

            // Returns the same array every time.
            return cheeses;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            return loadCheeses(params);
        }

        @Override
        protected void onPostExecute(String[] result) {
            onCheesesLoaded(result);
        }
    }

}
