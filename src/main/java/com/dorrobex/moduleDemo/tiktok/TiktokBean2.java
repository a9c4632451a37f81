/*
 * Holds one video's data as plain fields with getters and setters. It carries ids for the video,
 * its poster and its goods, counts of likes, comments and forwards, a times value, an is_like
 * value, the title, an image address, the poster's nickname and avatar, the video address, two
 * red-package booleans and an optional GoodsBean. Nothing is computed or checked here; unset ints
 * read as 0, booleans as false and objects as null.
 */
package com.dorrobex.moduleDemo.tiktok;

/**
 * 首页视频，由 video_detail 返回的 data 填充
 */
public class TiktokBean2 {
    private int id;
    private int user_id;
    private int goods_id;
    private int likenum;
    private int commentnum;
    private int forwardnum;
    private int times;
    /**
     * Kept as an int rather than a boolean, so readers compare numbers instead of testing a flag.
     */
    private int is_like;
    private String title;
    private String image;
    private String nick;
    private String headimg;
    private String video_path;
    /**
     * The two red-package flags are independent of each other; either can be true without the
     * other.
     */
    private boolean is_exists_redpackage;
    private boolean is_have_redpackage;
    /**
     * May be null, so check it before reading any GoodsBean field.
     */
    private GoodsBean goods;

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

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getLikenum() {
        return likenum;
    }

    public void setLikenum(int likenum) {
        this.likenum = likenum;
    }

    public int getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(int commentnum) {
        this.commentnum = commentnum;
    }

    public int getForwardnum() {
        return forwardnum;
    }

    public void setForwardnum(int forwardnum) {
        this.forwardnum = forwardnum;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    /**
     * The getter is named isIs_... because the field itself already starts with is_.
     */
    public boolean isIs_exists_redpackage() {
        return is_exists_redpackage;
    }

    public void setIs_exists_redpackage(boolean is_exists_redpackage) {
        this.is_exists_redpackage = is_exists_redpackage;
    }

    public boolean isIs_have_redpackage() {
        return is_have_redpackage;
    }

    public void setIs_have_redpackage(boolean is_have_redpackage) {
        this.is_have_redpackage = is_have_redpackage;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public void setGoods(GoodsBean goods) {
        this.goods = goods;
    }

    /**
     * 视频带的商品，没有商品时为 null
     */
    public static class GoodsBean {
        private String name;
        private String img1;
        /**
         * The price is held as a String, so no numeric formatting or arithmetic happens here.
         */
        private String xprice;
        private int sales;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg1() {
            return img1;
        }

        public void setImg1(String img1) {
            this.img1 = img1;
        }

        public String getXprice() {
            return xprice;
        }

        public void setXprice(String xprice) {
            this.xprice = xprice;
        }

        public int getSales() {
            return sales;
        }

        public void setSales(int sales) {
            this.sales = sales;
        }
    }
}
