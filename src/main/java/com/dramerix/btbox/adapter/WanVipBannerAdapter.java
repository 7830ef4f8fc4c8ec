/*
 * Shows each VipTitle as a banner page and highlights only the page at pickPosition; every other
 * page is drawn at 40% opacity with a normal-weight title. Each page's lock label goes
 * green-or-grey by comparing the entry's level with the logged-in user's level. Tapping a page
 * makes it the picked one, which redraws all pages, and then passes the position to an optional
 * listener. Outside code can call setPickPosition to keep the highlight in step with other state.
 */
package com.dramerix.btbox.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.bean.VipTitle;
import com.dramerix.btbox.helper.LoginHelper;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * VIP特权的banner
 */
public class WanVipBannerAdapter extends BannerAdapter<VipTitle, BaseHolder> {

    /**
     * -1 means no page is picked, so every page renders dimmed until a position is set.
     */
    private int pickPosition = -1;


    QuickCommonAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(QuickCommonAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Picking the same position again skips the full redraw. Any other value is stored and
     * triggers notifyDataSetChanged, including one outside the list, which leaves every page
     * dimmed.
     */
    public void setPickPosition(int pickPosition) {
        if (this.pickPosition == pickPosition)
            return;
        this.pickPosition = pickPosition;
        notifyDataSetChanged();
    }

    public WanVipBannerAdapter(List<VipTitle> mDatas) {
        super(mDatas);
    }

    @Override
    public BaseHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_vip_content, parent, false);
        // Forces each page to fill the whole banner and drops any padding from the inflated
        // layout.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        view.setPadding(0, 0, 0, 0);
        return new BaseHolder(view);
    }

    @Override
    public void onBindView(BaseHolder holder, VipTitle data, int position, int size) {
        ImageView imgVipContent = holder.getViewById(R.id.img_vip_content);
        TextView tvVipContentTitle = holder.getViewById(R.id.tv_vip_content_title);
        TextView tvVipContentLock = holder.getViewById(R.id.tv_vip_lock);
        // The highlight is applied before the null check, so a null entry still gets the picked or
        // dimmed opacity.
        if (position == pickPosition) {//高亮
            holder.itemView.setAlpha(1f);
            tvVipContentTitle.setTypeface(Typeface.DEFAULT_BOLD);
        } else {//变暗
            holder.itemView.setAlpha(0.4f);
            tvVipContentTitle.setTypeface(Typeface.DEFAULT);
        }
        if (data != null) {
            imgVipContent.setImageResource(data.getIcon());
            tvVipContentTitle.setText(data.getName());
            int dataLV = data.getLv();
            tvVipContentLock.setText("v" + dataLV + "解锁");
            // Example: an entry at lv 3 and a user at lv 3 gives 3 <= 3, so it is unlocked; with
            // no logged-in user the entry always shows as locked.
            if (LoginHelper.getInstance().getUserInfo() != null && dataLV <= LoginHelper.getInstance().getUserInfo().getLv()) {//符合解锁条件
                tvVipContentLock.setBackgroundResource(R.drawable.shape_vip_unlock);
            } else {
                tvVipContentLock.setBackgroundResource(R.drawable.shape_vip_lock);
            }
        }
        // A new listener is set on every bind and captures that bind's position. Recycled pages
        // therefore report the position they currently show.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPickPosition(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }

            }
        });

    }

}
