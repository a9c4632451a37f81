/*
 * Holds a comment list as plain fields with getters and setters: one list of ItemsBean entries,
 * each with an id, the poster's user_id, nickname, avatar address, text and a nested reply list of
 * the same type. Nothing here validates values, so any field stays null or zero until it is set.
 */
package com.dorrobex.moduleDemo.bean;

import java.util.List;

/**
 * 评论列表，由 video_comment_list 返回的 data 填充
 */
public class CommentBean {
    /**
     * Null until setItems is called.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * 一条评论；reply 是它的回复，同样的结构
     */
    public static class ItemsBean {
        private int id;
        private int user_id;
        private String nick;
        private String headimg;
        private String content;
        /**
         * Replies reuse ItemsBean, so a reply could carry replies of its own; CommentExpandAdapter
         * shows only one level.
         */
        private List<ItemsBean> reply;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<ItemsBean> getReply() {
            return reply;
        }

        public void setReply(List<ItemsBean> reply) {
            this.reply = reply;
        }
    }
}
