/*
 * Drives a grid of picked image thumbnails that ends with an "add" cell while fewer than numMax
 * images are present. setData() copies the incoming URIs and appends an empty Uri as the marker
 * for that cell. onBindViewHolder() shows the add button for the marker, and a Glide thumbnail
 * with a delete button for every other item. All clicks go to one OnImageClickListener, and
 * getData() and getStringData() return the list without the marker.
 */
package com.dramerix.btbox.image.imgpick;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dramerix.btbox.R;

import java.util.ArrayList;
import java.util.List;

public class ImageThumbAdapter extends RecyclerView.Adapter<ImageThumbAdapter.ViewHolder> {
    private List<Uri> data = new ArrayList<>();
    /**
     * Caps the cells shown. With 13, five images give six cells (five thumbnails plus the add
     * cell), while thirteen or more images give exactly thirteen cells and no add cell.
     */
    private int numMax = 13;
    private GridLayoutManager gridLayoutManager;
    private OnImageClickListener imageClickListener;

    /**
     * setData() can run before the GridLayoutManager is stored because the layout manager is only
     * needed when holders are created.
     */
    public ImageThumbAdapter(List<Uri> images , GridLayoutManager gridLayoutManager) {
        setData(images);
        this.gridLayoutManager = gridLayoutManager;
    }

    /**
     * 返回数据，不包含末尾的添加按钮预留位置
     */
    public List<Uri> getData(){
        List<Uri> rsList = new ArrayList<>();
        rsList.addAll(data);
        // The last entry is dropped only when its string form is empty, which marks the add cell.
        if (data.size() != 0 &&  TextUtils.isEmpty(this.data.get(this.data.size()-1).toString())){
            rsList.remove(data.size()-1);
        }
        return rsList;
    }

    public ArrayList<String> getStringData(){
        ArrayList<String> strList = new ArrayList<>();
        List<Uri> uriList = getData();
        if(uriList.size() > 0){
            for (Uri uri:uriList) {
                strList.add(uri.toString());
            }
        }
        return strList;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

       final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_adapter_thumb, parent, false);
        final ViewHolder holder = new ViewHolder(view);

        // Both variables refer to the same layout params object of the inflated view.
        final ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        final GridLayoutManager.LayoutParams gridLayoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // The height makes each cell roughly as tall as its share of the width. With a 1080 px
        // grid, 10 px side margins, 4 spans and 5 px padding, integer division gives (1080 - 20) /
        // 4 - 5 * 2 - 10 * 2 = 235 px.
        layoutParams.height = (gridLayoutManager.getWidth()
                - gridLayoutParams.leftMargin - gridLayoutParams.rightMargin )
                / gridLayoutManager.getSpanCount()
                - holder.itemView.getPaddingLeft() * 2
                - ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin * 2;
        // The height was set on the view's own layout params, so it still applies to the holder
        // returned here.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final Uri item = data.get(position);
        ImageView img = holder.img;
        ImageView imgAdd = holder.imgAdd;
        ImageView imgDelete = holder.imgDelete;
        // The listeners capture position and item at bind time, so they report the values from
        // this holder's latest bind.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imageClickListener != null){
                    imageClickListener.onItemClick(position,item);
                }
            }
        });

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imageClickListener != null){
                    imageClickListener.onAddClick();
                }
            }
        });

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imageClickListener != null){
                    imageClickListener.onDeleteClick(position,item);
                }
            }
        });
        // Only a trailing empty Uri counts as the add cell, and that cell shows just the add
        // button.
        if (position == data.size() -1 && TextUtils.isEmpty(item.toString())){
            imgAdd.setVisibility(View.VISIBLE );
            imgDelete.setVisibility(View.GONE);
            img.setVisibility(View.GONE);
        }else{
            imgAdd.setVisibility(View.GONE);
            imgDelete.setVisibility(View.VISIBLE);
            img.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext())
                    .asBitmap()
                    .load(item)
                    .apply(new RequestOptions().placeholder(R.mipmap.ic_default_bg_duck).centerCrop())
                    .into(img);
        }

}

    @Override
    public int getItemCount() {
        // Clamping to numMax keeps images beyond the cap from ever being bound.
        return Math.min(data.size(),numMax);
    }

    /**
     * A new cap changes getItemCount() at once, but whether the add-cell marker exists is decided
     * only on the next addAll().
     */
    public void setNumMax(int numMax){
        this.numMax = numMax;
    }

    public void addAll(List<Uri> images){
        setData(images);
        notifyDataSetChanged();
    }

    private void setData(List<Uri> images){
        // A null list is ignored, and the current data, marker included, stays as it was.
        if (images == null ){
            return;
        }
        data.clear();
        data.addAll(images);
        if(data.size() < numMax) {
            data.add(Uri.parse(""));
        }
    }

    public void setImageClickListener(OnImageClickListener imageClickListener){
        this.imageClickListener = imageClickListener;
    }

    public interface  OnImageClickListener{
        void onAddClick();
        void onDeleteClick(int Position,Uri uri);
        void onItemClick(int Position,Uri uri);
    }

    /**
     * Looks up the thumbnail, delete and add views once per inflated cell so that binding can
     * toggle their visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private ImageView imgDelete;
        private ImageView imgAdd;


        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_item_adapter_thumb);
            imgDelete = itemView.findViewById(R.id.img_item_adapter_delete);
            imgAdd = itemView.findViewById(R.id.img_item_adapter_add);
        }
    }
}
