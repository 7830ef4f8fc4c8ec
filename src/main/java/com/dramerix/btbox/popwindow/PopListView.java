/*
 * Shows a list of strings in a drop-down popup below an anchor view and sends a tapped row back to
 * the caller's callback. A single shared instance holds the current popup and callback, and the
 * adapter reaches it through getInstance. Each call to showPopListView therefore replaces both,
 * and a tap always goes to the latest caller. showPopListView must run before any tap, because
 * seOnClick uses the stored callback.
 */
package com.dramerix.btbox.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.utils.LogUtils;

import java.util.List;

public class PopListView {
    private static PopListView instance;
    private PopListView() {
    }

    public static PopListView getInstance() {
        if (instance == null) {
            synchronized (PopListView.class) {
                instance = new PopListView();
            }
        }
        return instance;
    }

    private CustomPopWindow mListPopWindow;
    PopListViewCallback mPopListViewCallback;
    /**
     * An empty list only logs and shows nothing. The callback is still replaced, and any earlier
     * popup reference is kept.
     */
    public void showPopListView(Context context, View anchor, List<String> data, PopListViewCallback cb) {
        mPopListViewCallback = cb;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_list, null);
        if(data.size()>0){
            handleListView(context,contentView,data);
            // Places the popup 20 pixels below the anchor's bottom edge.
            mListPopWindow = new CustomPopWindow.PopupWindowBuilder(context)
                    .setView(contentView)
                    .size(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                    .create()
                    .showAsDropDown( anchor,0,20);
        }else{
            LogUtils.d("获取数据失败！！！");
        }


    }
    /**
     * Dismisses the stored popup, if there is one, before calling back with the row's position and
     * text.
     */
    public void seOnClick(int position, String text) {
        if(mListPopWindow!=null){
            mListPopWindow.dissmiss();
        }
        mPopListViewCallback.onClickItem(position , text);
    }

    private static void handleListView(Context context, View contentView, List<String> data) {
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration =  new DividerItemDecoration(context,DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.situation_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);


        PopListViewAdapter adapter = new PopListViewAdapter();
        adapter.setData(data);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
