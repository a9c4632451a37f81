/*
 * Holds the endpoint URLs for the video API, each built by appending a path to one base URL read
 * from the "video.api" system property.
 */
package com.dorrobex.moduleDemo.api;

public class NetUrlUtils {


    /**
     * Read once when the class initializes; every other field is concatenated from it at that
     * moment, so reassigning it later does not change them.
     */
    public static String BASEURL=System.getProperty("video.api", "http://www.video-app.example/apis/");
    /**
     * 首页视频详情接口
     */
    public static String VIDEO_DETAIL=BASEURL + "v6.index/video_detail";
    /**
     * 点赞接口
     */
    public static String VIDEO_LIKES=BASEURL + "video/likes_do";
    /**
     * 视屏举报接口
     */
    public static String VIDEO_REPORTDO=BASEURL + "video/videoReportDo";
    /**
     * 视屏不感兴趣
     */
    public static String VIDEO_SCREENDO=BASEURL + "video/videoScreenDo";
    /**
     * 视频评论列表
     */
    public static String VIDEO_COMMENT_LIST=BASEURL + "video/video_comment_list";
    /**
     * 视频评论评论
     */
    public static String VIDEO_COMMENT_DO=BASEURL + "video/video_comment_do";
    /**
     * 视频看完领红包
     */
    public static String VIDEO_GETREDPACKAGE=BASEURL + "video/getRedPackage";
}
