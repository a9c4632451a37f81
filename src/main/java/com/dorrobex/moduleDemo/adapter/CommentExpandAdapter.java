/*
 * Feeds an expandable list of comments. Each group row shows one comment's avatar, nickname and
 * text, and each child row shows one reply as "nick:" followed by its content. Counts and items
 * are read straight from the list given to the constructor or setList. A tap on a group's avatar
 * is handed, with that comment, to an optional OnHeadClickListener.
 */
package com.dorrobex.moduleDemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dorrobex.moduleDemo.bean.CommentBean;
import com.dorrobex.moduleDemo.util.CircleImageView;
import com.dorrobex.moduleDemo.util.GlideUtils;
import com.dorrobex.sdk.moduledemo.R;

import java.util.List;

/**
 * 评论列表：一组是一条评论（头像、昵称、内容），子项是它的回复（昵称、内容）
 */
public class CommentExpandAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * The adapter holds this reference rather than a copy and reads it on every call, so the list
     * view must be told to refresh after the list changes.
     */
    private List<CommentBean.ItemsBean> commentList;
    private OnHeadClickListener mListener;

    public CommentExpandAdapter(Context context, List<CommentBean.ItemsBean> commentList) {
        this.context = context;
        this.commentList = commentList;
    }

    /**
     * Only swaps the reference; it does not refresh the view by itself.
     */
    public void setList(List<CommentBean.ItemsBean> commentList) {
        this.commentList = commentList;
    }

    public void setOnItemClickListener(OnHeadClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getGroupCount() {
        return commentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<CommentBean.ItemsBean> reply = commentList.get(groupPosition).getReply();
        // A null reply list counts as zero replies, so such a comment shows no child rows.
        return reply == null ? 0 : reply.size();
    }

    @Override
    public CommentBean.ItemsBean getGroup(int groupPosition) {
        return commentList.get(groupPosition);
    }

    @Override
    public CommentBean.ItemsBean getChild(int groupPosition, int childPosition) {
        // Only reached for positions below getChildrenCount, which is zero when getReply() is
        // null.
        return commentList.get(groupPosition).getReply().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so an id does not follow an item
        // when the list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered; otherwise the old row is refilled, so
            // every field below must be set on each bind, including the click listener.
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item_layout, parent, false);
        }
        final CommentBean.ItemsBean bean = getGroup(groupPosition);
        CircleImageView logo = convertView.findViewById(R.id.comment_item_logo);
        GlideUtils.loadHead(context, bean.getHeadimg(), logo);
        ((TextView) convertView.findViewById(R.id.comment_item_userName)).setText(bean.getNick());
        ((TextView) convertView.findViewById(R.id.comment_item_content)).setText(bean.getContent());
        // A new listener is set on every bind, so a recycled row's avatar reports the comment it
        // now shows, not the one it held before.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after binding still takes effect.
                if (mListener != null) {
                    mListener.setOnHeadClick(bean);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_reply_item_layout, parent, false);
        }
        // Replies use the same ItemsBean type as comments, but only nick and content are shown.
        CommentBean.ItemsBean reply = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.reply_item_user)).setText(reply.getNick() + ":");
        ((TextView) convertView.findViewById(R.id.reply_item_content)).setText(reply.getContent());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver clicks on reply rows.
        return true;
    }

    public interface OnHeadClickListener {
        void setOnHeadClick(CommentBean.ItemsBean bean);
    }
}
