/*
 * Binds a list of TiktokBean2 entries to full-page views for a ViewPager and forwards taps on each
 * page to an onAdapterClickListener. Each page comes from a pool of views that destroyItem filled,
 * or is inflated fresh, and a ViewHolder stored in the view's tag holds its child views. Binding a
 * page registers its video path with PreloadManager, and destroying it removes that task, so
 * preloading follows the pages the pager keeps alive. Like taps and double taps change the bean
 * and the visible count at once, without waiting for the listener.
 */
package com.dorrobex.moduleDemo.adapter;

import android.content.Context;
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

import com.dorrobex.moduleDemo.http.StringUtils;
import com.dorrobex.moduleDemo.tiktok.PreloadManager;
import com.dorrobex.moduleDemo.tiktok.TikTokView;
import com.dorrobex.moduleDemo.tiktok.TiktokBean2;
import com.dorrobex.moduleDemo.util.CircleImageView;
import com.dorrobex.moduleDemo.util.GlideUtils;
import com.dorrobex.sdk.moduledemo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：抖音适配器
 */
public class TiktokAdapter extends PagerAdapter {

    /**
     * Holds the caller's list by reference: like toggles change its beans in place. A null list is
     * allowed and gives zero pages.
     */
    private List<TiktokBean2> mVideoBeans;
    /**
     * Views handed back by destroyItem; instantiateItem reuses the oldest one first, and each
     * carries its ViewHolder as the tag.
     */
    private List<View> mViewPool = new ArrayList<>();
    /**
     * Null with the one-argument constructor; every handler checks for null, so taps then do
     * nothing, and likes are not toggled either.
     */
    private onAdapterClickListener clicklistener;
    /**
     * Compared against each item's user id as text to decide author-only behaviour; the
     * one-argument constructor leaves it null, and then no item is the user's own.
     */
    private String userid;

    /**
     * Leaves both the listener and userid null, so no page gets author-only behaviour and taps are
     * ignored.
     */
    public TiktokAdapter(List<TiktokBean2> videoBeans) {
        mVideoBeans = videoBeans;
    }

    public TiktokAdapter(List<TiktokBean2> videoBeans,String userid, onAdapterClickListener clicklistener) {
        this.clicklistener = clicklistener;
        mVideoBeans = videoBeans;
        this.userid = userid;
    }

    /**
     * Only swaps the list reference; the pager learns of the change only after
     * notifyDataSetChanged is called.
     */
    public void setTiktokBean(List<TiktokBean2> videoBeans) {
        mVideoBeans = videoBeans;
    }

    @Override
    public int getCount() {
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final Context context = container.getContext();
        View itemView = null;
        ViewHolder viewHolder = null;
        // Takes the oldest pooled view, so the pool shrinks by one for each reuse.
        if (mViewPool.size() > 0) {
            itemView = mViewPool.get(0);
            mViewPool.remove(0);
        }
        // A fresh view gets a new ViewHolder, whose constructor stores itself as the tag; the else
        // branch reads that tag back.
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_tik_tok,
                    container, false);
            viewHolder = new ViewHolder(itemView);
        } else {
            viewHolder = (ViewHolder) itemView.getTag();
        }
        // The pager only asks for positions below getCount, so this index stays inside the list.
        TiktokBean2 item = mVideoBeans.get(position);
        // 通知预加载管理器在 position 下预加载item
        PreloadManager.getInstance(context).addPreloadTask(item.getVideo_path(), position);
        // 设置视图数据
        GlideUtils.loadImg(context, item.getImage(), viewHolder.mThumb);
        // The avatar path from the bean is relative and is joined to a fixed host prefix; the
        // goods image below is built the same way.
        GlideUtils.loadHead(context, "http://www.media-host.example"+item.getHeadimg(),viewHolder.imgAva);
        viewHolder.mTitle.setText(item.getTitle());
        viewHolder.mTitleName.setText("@"+item.getNick());
        // Joining with an empty string turns the number into text; setText with a bare int would
        // treat it as a string resource id.
        viewHolder.tvLikeNum.setText(""+item.getLikenum());
        viewHolder.tvCommentNum.setText(""+item.getCommentnum());
        viewHolder.tvShareNum.setText(""+item.getForwardnum());
        viewHolder.tvTimes.setText(""+item.getTimes());
        // Every branch sets the strip's visibility explicitly, because a reused view would
        // otherwise keep the previous page's state. The strip shows only when goods exist and
        // their name is not blank.
        if(item.getGoods()!=null){
            if(!StringUtils.isBlank(item.getGoods().getName())){
                viewHolder.llCommodity.setVisibility(View.VISIBLE);
                GlideUtils.loadImg(context, "http://www.media-host.example"+item.getGoods().getImg1(),viewHolder.imgCommodity);
                viewHolder.tvPtitle.setText(item.getGoods().getName());
                viewHolder.tvPrice.setText("￥"+item.getGoods().getXprice());
                viewHolder.tvSoldNum.setText("已售"+item.getGoods().getSales());
            }else{
                viewHolder.llCommodity.setVisibility(View.GONE);
            }

        }else {
            viewHolder.llCommodity.setVisibility(View.GONE);
        }

        // Both branches set the icon so that a reused view never keeps the previous page's like
        // state.
        if(item.getIs_like()==1){    //判断用户是否已点赞
            viewHolder.imgIslike.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_slike));
        }else {
            viewHolder.imgIslike.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like));
        }
        // The user id is turned into text before the comparison. For example, an id of 42 gives
        // "42", which equals a userid of "42", so the delete icon and the times count show. With a
        // null userid, equals returns false.
        if((""+item.getUser_id()).equals(userid)) {    //判断用户是否是作者
            viewHolder.imgReward.setImageDrawable(context.getResources().getDrawable(R.mipmap.delete));
            viewHolder.tvTimes.setVisibility(View.VISIBLE);
        }else{
            viewHolder.imgReward.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_reward));
            viewHolder.tvTimes.setVisibility(View.GONE);
        }
        // The red-packet entry shows only when both flags are true.
        if(item.isIs_exists_redpackage()&&item.isIs_have_redpackage()){
            viewHolder.viewMoney.setVisibility(View.VISIBLE);
        }else{
            viewHolder.viewMoney.setVisibility(View.GONE);
        }

        viewHolder.mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Listeners are set again on every bind so that a reused view's handlers capture this
        // page's item and position rather than an old one.
        viewHolder.viewAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clicklistener != null){
                    clicklistener.avaClick(item);
                }
            }
        });
        // A final copy of the holder lets the anonymous handlers below reach its views.
        final ViewHolder holder = viewHolder;
        // The listener is told first, while the bean still holds its old state, and then the bean
        // and view are flipped. For example, is_like 1 with 10 likes becomes 9 likes with is_like
        // 0; is_like 0 with 10 becomes 11 with is_like 1.
        viewHolder.viewLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clicklistener != null){
                    clicklistener.likeClick(item);
                    if(item.getIs_like() == 1){    //判断用户是否已点赞
                        int num = item.getLikenum();
                        num--;
                        holder.tvLikeNum.setText(""+num);
                        holder.imgIslike.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like));
                        item.setIs_like(0);
                        item.setLikenum(num);
                    }else {
                        int num = item.getLikenum();
                        num++;
                        holder.tvLikeNum.setText(""+num);
                        holder.imgIslike.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_slike));
                        item.setIs_like(1);
                        item.setLikenum(num);
                    }
                }
            }
        });
        // Also passes the position and the comment-count view, so the listener can update the
        // shown count itself.
        viewHolder.viewComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clicklistener != null){
                    clicklistener.commentClick(item,position,holder.tvCommentNum);
                }
            }
        });
        viewHolder.viewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clicklistener != null){
                    clicklistener.shareClick(item);
                }
            }
        });
        viewHolder.viewReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clicklistener != null){
                    clicklistener.reportClick(item);
                }
            }
        });
        viewHolder.viewShield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clicklistener != null){
                    clicklistener.shieldClick(item);
                }
            }
        });
        // The author test is run again at tap time, with the same text comparison as when binding.
        // It sends deleteClick for the author's own item and rewardClick for anyone else's.
        viewHolder.imgReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((""+item.getUser_id()).equals(userid)) {    //判断用户是否是作者 删除
                    if(clicklistener != null){
                        clicklistener.deleteClick(item);
                    }
                }else{
                    if(clicklistener != null){
                        clicklistener.rewardClick(item);      //打赏
                    }
                }

            }
        });
        viewHolder.viewMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clicklistener != null){
                    clicklistener.moneyClick(item);
                }
            }
        });
        viewHolder.viewMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clicklistener != null){
                    clicklistener.moneyClick(item);
                }
            }
        });
        viewHolder.viewRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clicklistener != null){
                    clicklistener.ReleaseClick(item);
                }
            }
        });
        viewHolder.llCommodity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clicklistener != null){
                    clicklistener.CommodityClick(item);
                }
            }
        });
        // A double tap on the video area runs the same listener call and like toggle as the like
        // button; a single tap does nothing.
        viewHolder.mTikTokView.setCallback(new TikTokView.MyClickCallBack() {
            @Override
            public void oneClick() {

            }

            @Override
            public void doubleClick() {
                if(clicklistener != null){
                    clicklistener.likeClick(item);
                    if(item.getIs_like() == 1){    //判断用户是否已点赞
                        int num = item.getLikenum();
                        num--;
                        holder.tvLikeNum.setText(""+num);
                        holder.imgIslike.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like));
                        item.setIs_like(0);
                        item.setLikenum(num);
                    }else {
                        int num = item.getLikenum();
                        num++;
                        holder.tvLikeNum.setText(""+num);
                        holder.imgIslike.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_slike));
                        item.setIs_like(1);
                        item.setLikenum(num);
                    }
                }
            }
        });
        // Records which list index this view is bound to.
        viewHolder.mPosition = position;
        container.addView(itemView);
        return itemView;
    }

    /**
     * Detaches the page, cancels its preload by video path and pools the view for instantiateItem.
     * It reads the bean at position, so the list must still have an entry there when the pager
     * destroys the page.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View itemView = (View) object;
        container.removeView(itemView);
        TiktokBean2 item = mVideoBeans.get(position);
        // 通知预加载管理器移除position下的预加载
        PreloadManager.getInstance(container.getContext())
                .removePreloadTask(item.getVideo_path());
        mViewPool.add(itemView);
    }


    /**
     * Caches child-view lookups for one page so that rebinding avoids findViewById. Most children
     * are looked up under mTikTokView, and a few under the whole item view.
     */
    public static class ViewHolder {
        public TikTokView mTikTokView;
        public TextView mTitle;
        public TextView mTitleName;
        public TextView tvShareNum;
        public TextView tvCommentNum;
        public TextView tvLikeNum;
        public ImageView imgReward;
        public CircleImageView imgAva;
        public ImageView imgIslike;
        public ImageView mThumb;
        public RelativeLayout viewAvatar;
        public LinearLayout viewLike,viewComment,viewShare,viewReport,viewShield,viewRelease,viewMoney;
        public FrameLayout mPlayerContainer;
        public LinearLayout llCommodity;
        public TextView tvPtitle,tvPrice,tvSoldNum,tvTimes;
        public ImageView imgCommodity;
        public int mPosition;
        /**
         * Storing the holder as the view's tag is what lets instantiateItem recover it when the
         * view comes back from the pool.
         */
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
            viewRelease = mTikTokView.findViewById(R.id.view_release);
            viewMoney = mTikTokView.findViewById(R.id.view_money);
            tvShareNum = mTikTokView.findViewById(R.id.tv_share_num);
            tvCommentNum = mTikTokView.findViewById(R.id.tv_comment_num);
            tvLikeNum = mTikTokView.findViewById(R.id.tv_like_num);
            imgAva = mTikTokView.findViewById(R.id.img_ava);
            imgIslike = mTikTokView.findViewById(R.id.img_islike);
            mThumb = mTikTokView.findViewById(R.id.iv_thumb);
            mPlayerContainer = itemView.findViewById(R.id.container);
            llCommodity = mTikTokView.findViewById(R.id.ll_commodity);
            imgCommodity = mTikTokView.findViewById(R.id.img_commodity);
            tvPtitle = mTikTokView.findViewById(R.id.tv_ptitle);
            tvPrice = mTikTokView.findViewById(R.id.tv_price);
            tvSoldNum = itemView.findViewById(R.id.tv_sold_num);
            tvTimes = itemView.findViewById(R.id.tv_times);
            itemView.setTag(this);
        }
    }

    /**
     * Every callback receives the tapped bean; commentClick also gets the page position and the
     * comment-count view.
     */
    public interface onAdapterClickListener {
        void likeClick(TiktokBean2 tiktokBean2);
        void avaClick(TiktokBean2 tiktokBean2);
        void commentClick(TiktokBean2 tiktokBean2,int position,TextView commentNum);
        void shareClick(TiktokBean2 tiktokBean2);
        void reportClick(TiktokBean2 tiktokBean2);
        void shieldClick(TiktokBean2 tiktokBean2);
        void rewardClick(TiktokBean2 tiktokBean2);
        void deleteClick(TiktokBean2 tiktokBean2);
        void moneyClick(TiktokBean2 tiktokBean2);
        void ReleaseClick(TiktokBean2 tiktokBean2);
        void CommodityClick(TiktokBean2 tiktokBean2);
    }
}
