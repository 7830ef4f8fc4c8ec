/*
 * Binds a list of strings to single-text rows and sends each row tap to the shared PopListView,
 * which closes the popup and notifies the caller.
 */
package com.dramerix.btbox.popwindow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.utils.LogUtils;

import java.util.List;

public class PopListViewAdapter extends RecyclerView.Adapter {
    private List<String> mData;
    /**
     * Keeps the list by reference and does not notify. The caller must call notifyDataSetChanged,
     * as handleListView does.
     */
    public void setData(List<String> data) {
        this.mData = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with a null parent, so the layout params on the row XML's root are not applied.
        View rootView=LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_list_item,null);
        return new ViewHolder(rootView);
    }

    @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder =(ViewHolder)holder;
        viewHolder.mTextView.setText(mData.get(position));
        // The listener keeps the position from bind time and looks up the text again when tapped.
        viewHolder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("PopListViewAdapter 点击了 "+mData.get(position));
                PopListView.getInstance().seOnClick(position,mData.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mData==null?0:mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView mTextView;
        public ViewHolder(View itemView) {
            super(itemView);
            mTextView =itemView.findViewById(R.id.text_content);
        }
    }
}
