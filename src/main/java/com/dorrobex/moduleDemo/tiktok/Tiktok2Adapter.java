/*
 * Feeds a pager with one page per TiktokBean2, filling each page's title, nickname, counts and
 * like icon from the bean. Removed pages go into a pool in destroyItem, and instantiateItem reuses
 * the oldest pooled view before inflating a new one, recovering its holder from the view tag. Each
 * page queues its video with PreloadManager when created and drops that task when destroyed. Taps
 * on avatar, comment, share and report pass the bean straight to the optional
 * onAdapterClickListener. The shield button asks for confirmation in a dialog first and reports
 * only the position.
 */
package com.dorrobex.moduleDemo.tiktok;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.moduleDemo.util.CircleImageView;
import com.dorrobex.sdk.moduledemo.R;

import java.util.ArrayList;
import java.util.List;

public class Tiktok2Adapter extends PagerAdapter {

    /**
     * Backing list, kept by reference; getCount treats null as empty, but instantiateItem and
     * destroyItem index into it directly.
     */
    private List<TiktokBean2> mVideoBeans;
    /**
     * Views removed from the container, waiting for reuse; filled by destroyItem and drained from
     * the front by instantiateItem.
     */
    private List<View> mViewPool = new ArrayList<>();
    /**
     * Null when the one-argument constructor is used, so each callback call below checks it first.
     */
    private onAdapterClickListener clicklistener;

    public Tiktok2Adapter(List<TiktokBean2> videoBeans) {
        this.mVideoBeans = videoBeans;
    }

    public Tiktok2Adapter(List<TiktokBean2> videoBeans,onAdapterClickListener clicklistener) {
        this.clicklistener = clicklistener;
        this.mVideoBeans = videoBeans;
    }

    @Override
    public int getCount() {
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Pages are keyed by the view itself, because instantiateItem returns the item view as the
        // page object.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //ViewHolder缓存复用
        Context context = container.getContext();
        View itemView = null;
        // Take the first pooled view; pool order is the order in which pages were destroyed.
        if (mViewPool.size() > 0) {
            itemView = mViewPool.get(0);
            mViewPool.remove(0);
        }
        ViewHolder viewHolder;
        // A fresh view gets a new ViewHolder, which stores itself as the view's tag; a pooled view
        // already carries the holder made when it was first inflated.
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_tik_tok, container, false);
            viewHolder = new ViewHolder(itemView);
        } else {
            viewHolder = (ViewHolder) itemView.getTag();
        }
        final TiktokBean2 item = mVideoBeans.get(position);
        // Registers the video for preloading under this position; destroyItem removes the task by
        // the same video path.
        PreloadManager.getInstance(context).addPreloadTask(item.getVideo_path(), position);
        viewHolder.mTitle.setText(item.getTitle());
        // The nickname gets an @ prefix, e.g. nick abc is shown as @abc.
        viewHolder.mTitleName.setText("@"+item.getNick());
        // Appending an empty string turns each count into a String before it reaches setText.
        viewHolder.tvLikeNum.setText(item.getLikenum()+"");
        viewHolder.tvCommentNum.setText(item.getCommentnum()+"");
        viewHolder.tvShareNum.setText(item.getForwardnum()+"");
        // Only is_like equal to 1 shows icon_slike; any other value shows icon_like. Both branches
        // set the icon, so a recycled view never keeps the previous page's state.
        if (item.getIs_like()==1){
            viewHolder.imgIslike.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_slike));
        }else {
            viewHolder.imgIslike.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like));
        }

        // Listeners are set again on every bind, replacing the ones a pooled view kept from its
        // previous page.
        viewHolder.mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        viewHolder.viewAvatar.setOnClickListener(new View.OnClickListener() {//点击头像
            @Override
            public void onClick(View view) {
                if (clicklistener!=null){
                    clicklistener.avaClick(item);
                }
            }
        });
        viewHolder.viewLike.setOnClickListener(new View.OnClickListener() {//点赞
            @Override
            public void onClick(View view) {

            }
        });
        viewHolder.viewComment.setOnClickListener(new View.OnClickListener() {//评论
            @Override
            public void onClick(View view) {
                if (clicklistener!=null){
                    clicklistener.commentClick(item);
                }
            }
        });
        viewHolder.viewShare.setOnClickListener(new View.OnClickListener() {//分享
            @Override
            public void onClick(View view) {
                if (clicklistener!=null){
                    clicklistener.shareClick(item);
                }
            }
        });
        viewHolder.viewReport.setOnClickListener(new View.OnClickListener() {//举报
            @Override
            public void onClick(View view) {
                if (clicklistener!=null){
                    clicklistener.ReportClick(item);
                }
            }
        });
        // Shield asks for confirmation first; only the positive button reaches the listener, and
        // it passes the position captured at bind time, not the bean.
        viewHolder.viewShield.setOnClickListener(new View.OnClickListener() {//屏蔽
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("屏蔽该视频后，将不会看到该视频")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (clicklistener!=null){
                                    clicklistener.shieldClick(position);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();

                            }
                        });
                builder.create().show();
            }
        });


        // Records which page this view was last bound to.
        viewHolder.mPosition = position;
        // PagerAdapter leaves adding the page to the adapter; returning the same view lets
        // isViewFromObject match it.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem; once removed it goes to the pool
        // with its holder and old listeners still attached until the next bind.
        View itemView = (View) object;
        container.removeView(itemView);
        // The bean is looked up by position to cancel its preload task, so the list must still
        // have an element at this position when the page is destroyed.
        TiktokBean2 item = mVideoBeans.get(position);
        PreloadManager.getInstance(container.getContext())
                .removePreloadTask(item.getVideo_path());
        mViewPool.add(itemView);
    }

    /**
     * Caches a page's child views so recycled pages skip the lookups; most are searched inside the
     * TikTokView, while the reward image and player container are found on the whole item view.
     */
    public static class ViewHolder {
        public TikTokView mTikTokView;
        public CircleImageView imgAva;
        public TextView mTitle;
        public TextView mTitleName;
        public TextView tvLikeNum;
        public TextView tvCommentNum;
        public TextView tvShareNum;
        public ImageView imgIslike;
        public ImageView mThumb;
        public FrameLayout mPlayerContainer;
        public ImageView imgReward;
        public LinearLayout viewShield;//屏蔽
        public LinearLayout viewReport;//举报
        public LinearLayout viewShare;//分享
        public LinearLayout viewComment;//评论
        public LinearLayout viewLike;//点赞
        public RelativeLayout viewAvatar;//头像
        public int mPosition;

        ViewHolder(View itemView) {
            mTikTokView = itemView.findViewById(R.id.tiktok_View);
            imgReward = itemView.findViewById(R.id.img_reward);
            mTitle = mTikTokView.findViewById(R.id.tv_title);
            mTitleName = mTikTokView.findViewById(R.id.tv_name);
            viewShield = mTikTokView.findViewById(R.id.view_shield);
            viewReport = mTikTokView.findViewById(R.id.view_report);
            viewShare = mTikTokView.findViewById(R.id.view_share);
            viewComment = mTikTokView.findViewById(R.id.view_comment);
            viewLike = mTikTokView.findViewById(R.id.view_islike);
            viewAvatar = mTikTokView.findViewById(R.id.view_avatar);

            tvShareNum = mTikTokView.findViewById(R.id.tv_share_num);
            tvCommentNum = mTikTokView.findViewById(R.id.tv_comment_num);
            tvLikeNum = mTikTokView.findViewById(R.id.tv_like_num);
            imgAva = mTikTokView.findViewById(R.id.img_ava);
            imgIslike = mTikTokView.findViewById(R.id.img_islike);
            mThumb = mTikTokView.findViewById(R.id.iv_thumb);
            mPlayerContainer = itemView.findViewById(R.id.container);
            // The tag is how instantiateItem gets this holder back from a pooled view.
            itemView.setTag(this);
        }
    }

    /**
     * Callbacks for the page buttons; every method except shieldClick receives the page's bean.
     */
    public interface onAdapterClickListener{
        void shieldClick(int position);//屏蔽
        void shareClick(TiktokBean2 tiktokBean);//分享
        void commentClick(TiktokBean2 tiktokBean);//评论
        void avaClick(TiktokBean2 tiktokBean);//头像
        void ReportClick(TiktokBean2 tiktokBean);//举报
    }
}
