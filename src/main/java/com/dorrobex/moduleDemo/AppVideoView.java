/*
 * A full-screen vertical video feed view that fetches a page of videos from a remote endpoint,
 * pages through them in a vertical pager, and plays the selected item with one shared player that
 * moves between pages. Construction inflates the layout, sets up the back button, player and
 * pager, then starts a background thread whose response goes back through the handler into
 * JsonAndBean, which fills the list and starts playback. Reaching the last page runs the same
 * request for the next page, and those results are appended. Taps on avatar, like, share, report,
 * reward and similar controls become JSON action events passed to APIModuleDemo.viewClick, and
 * only when APIModuleDemo.mJsCallback is set. The host is expected to forward its lifecycle
 * through onResumed, onPaused, onDestroyed and onHome.
 */
package com.dorrobex.moduleDemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrobex.moduleDemo.adapter.TiktokAdapter;
import com.dorrobex.moduleDemo.api.NetUrlUtils;
import com.dorrobex.moduleDemo.bean.CommentBean;
import com.dorrobex.moduleDemo.http.HttpClientUtils;
import com.dorrobex.moduleDemo.http.StringUtils;
import com.dorrobex.moduleDemo.tiktok.PreloadManager;
import com.dorrobex.moduleDemo.tiktok.TikTokController;
import com.dorrobex.moduleDemo.tiktok.TiktokBean2;
import com.dorrobex.moduleDemo.tiktok.Utils;
import com.dorrobex.moduleDemo.tiktok.VerticalViewPager;
import com.dorrobex.moduleDemo.util.CommentPopupWindow;
import com.dorrobex.moduleDemo.util.CustomPopupWindow;
import com.dorrobex.moduleDemo.util.GlideUtils;
import com.dorrobex.moduleDemo.util.SharedPreferencesHelper;
import com.dorrobex.moduleDemo.videoplayer.player.VideoView;
import com.dorrobex.sdk.moduledemo.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVideoView extends FrameLayout implements TiktokAdapter.onAdapterClickListener, CustomPopupWindow.OnItemClickListener {
    private VerticalViewPager mViewPager;
    private TiktokAdapter mTiktokAdapter;
    /**
     * Backing list for the pager; JsonAndBean clears it on a first load, addData appends to it,
     * and startPlay and the comment popup index into it by pager position.
     */
    private List<TiktokBean2> mVideoList = new ArrayList<>();
    private CustomPopupWindow mPop;
    private CommentPopupWindow mCommentPop;
    private PreloadManager mPreloadManager;
    /**
     * Position currently playing; defaults to 0, so the page listener ignores a selection of
     * position 0 and the first item is started by JsonAndBean instead.
     */
    private int mCurPos;
    protected VideoView mVideoView;
    private TikTokController mController;
    /**
     * Page number sent with the feed request; it starts at 1 or at the value given to the int
     * constructor, and the load-more path raises it by one before each request.
     */
    private int page = 1;
    /**
     * Once set by the page listener it stays true for this view, so every later response is
     * appended rather than replacing the list.
     */
    private boolean isLoadmore = false;
    /**
     * Static, so the flag is shared by every instance; onHome sets it when the player is idle.
     */
    public static boolean mIsHome=false;

    /**
     * Runs on a worker thread because requestPost does blocking network I/O; the result string is
     * packed under the key "value" and handed to the handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            Bundle data = new Bundle();
            // Both branches build the same query from the constructor fields; the only difference
            // is that load-more raises page first, so with page 1 the follow-up request asks for
            // page 2.
            if (isLoadmore) {
                page++;
                data.putString("value", requestPost(NetUrlUtils.VIDEO_DETAIL + "?video_id=" + video_id + "&api_type=" + api_type + "&user_id=" + user_id + "&is_refer=" + is_refer + "&is_like=" + is_like + "&lon=" + lon + "&lat=" + lat + "&page=" + page));
            } else {
                data.putString("value", requestPost(NetUrlUtils.VIDEO_DETAIL + "?video_id=" + video_id + "&api_type=" + api_type + "&user_id=" + user_id + "&is_refer=" + is_refer + "&is_like=" + is_like + "&lon=" + lon + "&lat=" + lat + "&page=" + page));
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };
    public TextView tvRedmoney;
    public ImageView imgRedmoney;
    /**
     * Receives the worker's result on the handler's looper thread, so JsonAndBean can touch the
     * pager and adapter; blank results, which requestPost returns on any failure, are dropped.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            Log.i("TAG", "请求结果:" + val);
            if (!StringUtils.isBlank(val)) {
                JsonAndBean(val);
            }
        }
    };

    /**
     * Two-stage parse: org.json pulls the "data" member out as a string, then fastjson maps that
     * string to a list of TiktokBean2. A missing "data" key or a malformed list is caught and
     * printed, leaving the list unchanged.
     */
    private void JsonAndBean(String val) {
        try {
            JSONObject jsonObject = new JSONObject(val);
            String data=jsonObject.getString("data");
            try {
                List<TiktokBean2> bean2s=JSON.parseObject(data, new TypeReference<List<TiktokBean2>>(){});
                if (isLoadmore) {
                    addData(bean2s);
                } else {
                    // A first load replaces the list, returns the pager to its first page and
                    // posts playback.
                    mVideoList.clear();
                    addData(bean2s);
                    mViewPager.setCurrentItem(0);
                    // Posting defers playback to a later main-thread pass so the pager has a
                    // chance to build its item views; startPlay only searches children that
                    // already exist and does nothing if none matches.
                    mViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            startPlay(0);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request parameters and identity supplied by the host; all are concatenated into the feed URL
     * as given, and usertoken also becomes the cookie value.
     */
    private String is_red_package,user_id,usertoken,search,video_id,is_refer,is_like,lon,lat,api_type;

    private Context context;
    private onDismissCallback callback;
    /**
     * Stores only the page and does not set the request parameters, the context field or the
     * dismiss callback.
     */
    public AppVideoView(Context context, int page) {
        super(context);
        this.page=page;
        init();
    }
    public AppVideoView(Context context,String is_red_package,String user_id,String usertoken,String search,String video_id,String is_refer,String is_like,String lon,String lat,String api_type,onDismissCallback callback) {
        super(context);
        this.context=context;
        this.is_red_package=is_red_package;
        this.usertoken=usertoken;
        // Saves the token so moneyClick can read it back later through
        // SharedPreferencesHelper.getUserid.
        SharedPreferencesHelper.setUserid(usertoken,context);
        this.user_id=user_id;
        this.search=search;
        this.video_id=video_id;
        this.is_refer=is_refer;
        this.is_like=is_like;
        this.lon=lon;
        this.lat=lat;
        this.api_type=api_type;
        this.callback=callback;
        init();
    }

    /**
     * Order matters: the layout must be inflated before initBack and initViewPager look up their
     * views, the player and controller must exist before any startPlay, and the fetch thread
     * starts last so its response finds everything in place.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.mo_demo_main_activity, this, true);
        setStatusBarTransparent();
        initBack();
        initVideoView();
        initViewPager();
        mPreloadManager = PreloadManager.getInstance(getContext());
        new Thread(runnable).start();
    }
    /**
     * Sends a POST with an empty body and returns the response text for HTTP 200, or "" for any
     * other status or any exception, so callers only need a blank check.
     */
    private String requestPost(String posturl) {
        Log.e("videoview", "Post方式请求url--->" + posturl);
        String data = "";
        try {
            URL url = new URL(posturl);
            HttpURLConnection urlConn = (HttpURLConnection) url
                    .openConnection();
            // Connect and read timeouts are each 100,000 ms.
            urlConn.setConnectTimeout(1000 * 100);
            urlConn.setReadTimeout(1000 * 100);
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.setUseCaches(false);
            urlConn.setRequestMethod("POST");
            // The session cookie is added only when a token exists.
            if (!StringUtils.isBlank(usertoken)) {
                urlConn.setRequestProperty("Cookie", "userId=" + usertoken);
            }
            urlConn.setInstanceFollowRedirects(true);
            urlConn.setRequestProperty("Content-Type", "application/json");
            // 连接，从postUrl.openConnection()至此的配置必须要在 connect之前完成，
            // 要注意的是connection.getOutputStream会隐含的进行connect。
            urlConn.connect();
            // Opening and closing the output stream sends the empty request body before the
            // response code is read.
            DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
            dos.flush();
            dos.close();
            // 得到响应流
            if (urlConn.getResponseCode() == 200) {
                String result = streamToString(urlConn.getInputStream());
                Log.e("TAG", "Post方式请求成功，result--->" + result);
                data = result;
            } else {
                Log.e("TAG", "Post方式请求失败");
            }
            urlConn.disconnect();
        } catch (Exception e1) {
            Log.e("TAG", e1.toString());
        }
        return data;
    }

    /**
     * Reads the stream to its end in 1 KB chunks, closes it, and decodes the bytes with the
     * platform default charset; any read error is logged and null is returned.
     */
    public String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 字节数组
            byte[] buffer = new byte[1024];
            // 每次读取的字符串长度，如果为-1，代表全部读取完毕
            int len = 0;
            // 使用一个输入流从buffer里把数据读取出来
            while ((len = is.read(buffer)) != -1) {
                // 用输出流往buffer里写入数据，中间参数代表从哪个位置开始读，len代表读取的长度
                baos.write(buffer, 0, len);
            }
            baos.close();
            // 关闭输入流
            is.close();
            byte[] byteArray = baos.toByteArray();
            return new String(byteArray);
        } catch (Exception e) {
            Log.e("TAG", e.toString());
            return null;
        }
    }

    /**
     * Besides wiring the back button, this looks up the red-packet image and text views that
     * moneyClick and the countdown timer use.
     */
    private void initBack() {
        LinearLayout linearLayout = findViewById(R.id.linear_back);
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released first, then the host's dismiss callback runs, then the
                // close event is sent to the bridge.
                if (mVideoView != null) {
                    mVideoView.release();
                }
                if (callback!=null) {
                    callback.DissmissClick();
                }
                closeClick();
            }
        });
        imgRedmoney = findViewById(R.id.img_redmoney);
        tvRedmoney = findViewById(R.id.tv_redmoney);
    }

    /**
     * One player instance serves every page; startPlay detaches it and reattaches it to whichever
     * page is selected.
     */
    private void initVideoView() {
        mVideoView = new VideoView<>(getContext());
        // Looping keeps the current video replaying until the user swipes away.
        mVideoView.setLooping(true);
        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        //手势辅助控制器，必要模块
        mController = new TikTokController(getContext());
        mVideoView.setVideoController(mController);
    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.view_pager);
        // Keeps up to four pages on each side of the current one alive, so startPlay can usually
        // find a neighbouring page among the pager's children.
        mViewPager.setOffscreenPageLimit(4);
        // The adapter receives this view as its click listener, which routes each per-video
        // control back to the overrides below.
        mTiktokAdapter = new TiktokAdapter(mVideoList, user_id,this);
        mViewPager.setAdapter(mTiktokAdapter);
        //去掉viewpager的滑动阴影效果
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Tracks scroll direction for the preload manager and triggers playback and paging on
        // selection.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // Page that was current when the latest drag began; recorded in
            // onPageScrollStateChanged.
            private int mCurItem;
            private boolean mIsReverseScroll;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                //position小于拖动开始时的页面，说明是反向滑动
                if (position != mCurItem) {
                    // For example, a drag that starts on item 3 and reports position 2 marks the
                    // scroll as reverse; reporting 3 again leaves the last decision unchanged.
                    mIsReverseScroll = position < mCurItem;
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                //滑到最后一页时加载下一页数据
                if (position != mCurPos) {
                    startPlay(position);
                    if (position == mVideoList.size() - 1) {
                        isLoadmore = true;
                        new Thread(runnable).start();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // The drag start is captured before any direction check, so onPageScrolled
                // compares against the page the finger started on.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = mViewPager.getCurrentItem();
                }
                // Preloading near mCurPos runs only while the pager is idle and is paused during
                // any drag or settle, so loading does not compete with the swipe.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    //恢复预加载
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                } else {
                    //暂停预加载
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                }
            }
        });
    }

    /**
     * Finds the child view whose holder reports the wanted position, moves the shared player into
     * it and starts it; mCurPos is updated only when a match is found.
     */
    private void startPlay(int position) {
        int count = mViewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = mViewPager.getChildAt(i);
            // Each page view carries its ViewHolder as its tag, which is how child views are
            // matched to list positions here.
            final TiktokAdapter.ViewHolder viewHolder = (TiktokAdapter.ViewHolder) itemView.getTag();
            if (viewHolder.mPosition == position) {
                // The player is released and removed from its previous page before being given a
                // new URL and parent, since a view can have only one parent.
                mVideoView.release();
                Utils.removeViewFormParent(mVideoView);
                TiktokBean2 tiktokBean = mVideoList.get(position);
                //开始播放
                String playUrl = mPreloadManager.getPlayUrl(tiktokBean.getVideo_path());
                mVideoView.setUrl(playUrl);
                mController.addControlComponent(viewHolder.mTikTokView, true);
                // Index 0 puts the video below the container's other children, so the page's
                // overlay controls stay visible on top.
                viewHolder.mPlayerContainer.addView(mVideoView, 0);
                mVideoView.start();
                mCurPos = position;
                break;
            }
        }
    }

    /**
     * The adapter is notified after every append so the pager sees the new pages.
     */
    public void addData(List<TiktokBean2> bean2s){
        mVideoList.addAll(bean2s);
        mTiktokAdapter.notifyDataSetChanged();
    }

    /**
     * Requires the view's context to be an Activity, since the window is reached through
     * getActivity.
     */
    protected void setStatusBarTransparent() {
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // Default inset handling is applied first, then the top inset is replaced with
                    // 0 while left, right and bottom are kept, letting content draw beneath the
                    // status bar.
                    WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                    return defaultInsets.replaceSystemWindowInsets(
                            defaultInsets.getSystemWindowInsetLeft(),
                            0,
                            defaultInsets.getSystemWindowInsetRight(),
                            defaultInsets.getSystemWindowInsetBottom());
                }
            });
            // Requests a new inset pass so the listener takes effect at once rather than on the
            // next layout change.
            ViewCompat.requestApplyInsets(decorView);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }
    }
    /**
     * Returns the context as an Activity, or null when the view was built with any other kind of
     * context.
     */
    public Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    /**
     * Sends the close action to the bridge; it is called from the back button after the player is
     * released.
     */
    public void closeClick(){
        if (APIModuleDemo.mJsCallback!=null) {
            JSONObject json=new JSONObject();
            try {
                json.put("action", "关闭");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            APIModuleDemo.viewClick(json);
        }
    }
    /**
     * Pattern shared by the simple handlers below: build a JSON object with an action label plus
     * the video and owner ids, and pass it to the bridge only when a JS callback is registered;
     * otherwise the tap has no effect.
     */
    @Override
    public void avaClick(TiktokBean2 bean) {
        if (APIModuleDemo.mJsCallback!=null) {
            JSONObject json=new JSONObject();
            try {
                json.put("action", "头像");
                json.put("id", bean.getId());
                json.put("user_id",bean.getUser_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            APIModuleDemo.viewClick(json);
        }
    }

    @Override
    public void ReleaseClick(TiktokBean2 bean) {
        if (APIModuleDemo.mJsCallback!=null) {
            JSONObject json=new JSONObject();
            try {
                json.put("action", "发布");
                json.put("id", bean.getId());
                json.put("user_id",bean.getUser_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            APIModuleDemo.viewClick(json);
        }
    }

    /**
     * Unlike the other events, this one also carries the video's goods id.
     */
    @Override
    public void CommodityClick(TiktokBean2 bean) {
        if (APIModuleDemo.mJsCallback!=null) {
            JSONObject json=new JSONObject();
            try {
                json.put("action", "商品");
                json.put("id", bean.getId());
                json.put("goods_id", bean.getGoods_id());
                json.put("user_id",bean.getUser_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            APIModuleDemo.viewClick(json);
        }
    }

    @Override
    public void likeClick(TiktokBean2 bean) {
        if (APIModuleDemo.mJsCallback!=null) {
            JSONObject json=new JSONObject();
            try {
                json.put("action", "喜欢");
                json.put("id", bean.getId());
                json.put("user_id",bean.getUser_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            APIModuleDemo.viewClick(json);
        }
    }

    /**
     * The row's TextView is passed on so a posted comment can update the visible count in place.
     */
    @Override
    public void commentClick(TiktokBean2 bean, int position, TextView tv) {
        commentPopwindow(bean,position,tv);
    }

    @Override
    public void shareClick(TiktokBean2 bean) {
        popwindow(bean);
    }

    @Override
    public void reportClick(TiktokBean2 bean) {
        dialogChoice(bean);
    }

    /**
     * Nothing is sent until the user confirms; cancelling only closes the dialog. The dialog is
     * built only when a JS callback is registered.
     */
    @Override
    public void shieldClick(TiktokBean2 bean) {
        if (APIModuleDemo.mJsCallback!=null) {
            AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
            normalDialog.setTitle("提示");
            normalDialog.setMessage("确认屏蔽该视频吗?");
            normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    JSONObject json=new JSONObject();
                    try {
                        json.put("action", "屏蔽");
                        json.put("id", bean.getId());
                        json.put("user_id",bean.getUser_id());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    APIModuleDemo.viewClick(json);
                }
            });
            normalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // 显示
            normalDialog.show();
        }

    }

    /**
     * The bridge event depends on the JS callback, but the claim request below is sent in every
     * case.
     */
    @Override
    public void moneyClick(TiktokBean2 bean) {
        if (APIModuleDemo.mJsCallback!=null) {
            JSONObject json=new JSONObject();
            try {
                json.put("action", "红包");
                json.put("id", bean.getId());
                json.put("user_id",bean.getUser_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            APIModuleDemo.viewClick(json);
        }
        //领取红包
        HttpClientUtils.post(NetUrlUtils.VIDEO_GETREDPACKAGE, SharedPreferencesHelper.getUserid(context), "?video_id=" + bean.getId(), new HttpClientUtils.OnRequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject data = new JSONObject(json);
                    // A response without an integer "money" field throws here, so neither the
                    // timer nor the image is started.
                    final int money = data.getInt("money");
                    // Starts the 3.5-second timer whose onFinish hides the image shown below.
                    countDownTimer.start();
                    // Visibility, the animated image and the toast are posted through imgRedmoney
                    // so they run on that view's UI thread.
                    imgRedmoney.post(new Runnable() {
                        @Override
                        public void run() {
                            imgRedmoney.setVisibility(VISIBLE);
                            GlideUtils.loadGif(context,imgRedmoney);
                            Toast.makeText(context,"你领取到了" + money + "金币",Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                imgRedmoney.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(context, errorMsg, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            }
        });
    }

    /**
     * The same button does two jobs: on the viewer's own video it asks to confirm deletion, on
     * anyone else's it sends a reward event. The owner id is turned into a string for the
     * comparison, so an owner id of 42 matches a user_id of "42".
     */
    @Override
    public void rewardClick(TiktokBean2 bean) {
        if ((bean.getUser_id() + "").equals(user_id)) {
            AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
            normalDialog.setTitle("提示");
            normalDialog.setMessage("确认删除该视频吗?");
            normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (APIModuleDemo.mJsCallback!=null) {
                        JSONObject json=new JSONObject();
                        try {
                            json.put("action", "删除");
                            json.put("id", bean.getId());
                            json.put("user_id",bean.getUser_id());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        APIModuleDemo.viewClick(json);
                    }
                }
            });
            normalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // 显示
            normalDialog.show();
        } else {
            if (APIModuleDemo.mJsCallback!=null) {
                JSONObject json=new JSONObject();
                try {
                    json.put("action", "打赏");
                    json.put("id", bean.getId());
                    json.put("user_id",bean.getUser_id());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                APIModuleDemo.viewClick(json);
            }
        }
    }

    /**
     * Sends the delete event straight away, with no confirmation, unlike the delete branch of
     * rewardClick.
     */
    @Override
    public void deleteClick(TiktokBean2 bean) {
        if (APIModuleDemo.mJsCallback!=null) {
            JSONObject json=new JSONObject();
            try {
                json.put("action", "删除");
                json.put("id", bean.getId());
                json.put("user_id",bean.getUser_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            APIModuleDemo.viewClick(json);
        }
    }
    /**
     * Shows four fixed report reasons; the chosen reason's text is sent under the "jubao" key, and
     * the list closes before the event goes out.
     */
    private void dialogChoice(final TiktokBean2 bean) {
        final String items[] = {"色情内容","暴力或令人反感的内容","有害的危险东西","垃圾内容或误导性内容"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("举报内容");
        builder.setItems(items,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (APIModuleDemo.mJsCallback!=null) {
                    JSONObject json=new JSONObject();
                    try {
                        json.put("action", "举报");
                        json.put("id", bean.getId());
                        json.put("jubao", items[which]);
                        json.put("user_id",bean.getUser_id());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    APIModuleDemo.viewClick(json);
                }
            }
        });
        builder.create().show();
    }
    /**
     * Each call makes a new share popup anchored at the bottom centre of the pager, with this view
     * as listener, so its taps arrive in setOnItemClick.
     */
    void popwindow(TiktokBean2 bean) {
        mPop = new CustomPopupWindow(context, bean);
        mPop.setOnItemClickListener(this);
        //设置pupupwindow显示的位置，参数依次是参照View，对齐方式，x轴的偏移量，y轴的偏移量
        mPop.showAtLocation(mViewPager, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * Each call makes a new comment popup; the position and TextView are captured so a sent
     * comment updates the matching list item and its visible count.
     */
    void commentPopwindow(TiktokBean2 bean, final int position, final TextView tv) {
        mCommentPop = new CommentPopupWindow(context, bean);
        mCommentPop.setOnItemClickListener(new CommentPopupWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(boolean isSend) {
                // The count rises by one for each send callback, whatever isSend holds, and the
                // bean in the list is updated so the value holds when the page is rebound.
                int commentnum=mVideoList.get(position).getCommentnum();
                commentnum+=1;
                mVideoList.get(position).setCommentnum(commentnum);
                tv.setText(commentnum+"");
            }

            @Override
            public void setOnHeadClick(final CommentBean.ItemsBean bean) {
                mCommentPop.dismiss();
                if (APIModuleDemo.mJsCallback!=null) {
                    JSONObject json=new JSONObject();
                    try {
                        json.put("action", "头像");
                        json.put("user_id",bean.getUser_id());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    APIModuleDemo.viewClick(json);
                }
            }
        });
        //设置pupupwindow显示的位置，参数依次是参照View，对齐方式，x轴的偏移量，y轴的偏移量
        mCommentPop.showAtLocation(mViewPager, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Maps each of the three share-target views in the popup to its own type label in the share
     * event; taps on any other view id send nothing.
     */
    @Override
    public void setOnItemClick(View v, TiktokBean2 bean) {
        int id = v.getId();
        if (id == R.id.layout_wx) {
            if (APIModuleDemo.mJsCallback!=null) {
                JSONObject json=new JSONObject();
                try {
                    json.put("action", "分享");
                    json.put("id", bean.getId());
                    json.put("type", "微信好友");
                    json.put("user_id",bean.getUser_id());
                    json.put("title",bean.getTitle());
                    json.put("img",bean.getImage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                APIModuleDemo.viewClick(json);
            }
        } else if (id == R.id.layout_pyq) {
            if (APIModuleDemo.mJsCallback!=null) {
                JSONObject json=new JSONObject();
                try {
                    json.put("action", "分享");
                    json.put("id", bean.getId());
                    json.put("type", "朋友圈");
                    json.put("user_id",bean.getUser_id());
                    json.put("title",bean.getTitle());
                    json.put("img",bean.getImage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                APIModuleDemo.viewClick(json);
            }
        } else if (id == R.id.layout_qq) {
            if (APIModuleDemo.mJsCallback!=null) {
                JSONObject json=new JSONObject();
                try {
                    json.put("action", "分享");
                    json.put("id", bean.getId());
                    json.put("type", "QQ");
                    json.put("user_id",bean.getUser_id());
                    json.put("title",bean.getTitle());
                    json.put("img",bean.getImage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                APIModuleDemo.viewClick(json);
            }
        }
    }
    /**
     * The four lifecycle methods forward the host's state to the shared player and do nothing if
     * it has not been created.
     */
    public void onResumed(){
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }
    public void onPaused(){
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }
    public void onDestroyed(){
        if (mVideoView != null) {
            mVideoView.release();
        }
    }
    /**
     * Pauses playback if a video is running; if the player has not started yet, the static flag is
     * set instead, and nothing changes in any other state.
     */
    public void onHome(){
        if (mVideoView!=null) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            } else if (mVideoView.isInIdleState()){
              mIsHome=true;
            }
        }
    }
    /**
     * Runs for 3500 ms with 1000 ms ticks; ticks are ignored, and only onFinish matters, hiding
     * the red-packet image.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(3500,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            imgRedmoney.post(new Runnable() {
                @Override
                public void run() {
                    imgRedmoney.setVisibility(GONE);
                }
            });
        }
    };
    /**
     * Implemented by the host to learn that the back button was pressed; it is called after the
     * player is released and before the close event is sent.
     */
    public interface onDismissCallback{
        void DissmissClick();
    }
}
