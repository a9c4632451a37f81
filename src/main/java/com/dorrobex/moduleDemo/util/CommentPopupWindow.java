/*
 * Shows a pop-up comment panel for one video: an expandable list of comments with paging, and an
 * input box for posting a comment or a reply. Every network call runs on a new thread through one
 * shared Runnable, which picks loading or sending from isLoadmore and posts the raw response to a
 * Handler inside a Bundle. The Handler parses list results into the adapter, and after a
 * successful post it notifies the listener and reloads. The page, pid, type, isPull and isLoadmore
 * fields are set by click handlers just before each thread starts, and that thread reads them.
 */
package com.dorrobex.moduleDemo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrobex.moduleDemo.adapter.CommentExpandAdapter;
import com.dorrobex.moduleDemo.api.NetUrlUtils;
import com.dorrobex.moduleDemo.bean.CommentBean;
import com.dorrobex.moduleDemo.http.HttpClientUtils;
import com.dorrobex.moduleDemo.http.StringUtils;
import com.dorrobex.moduleDemo.tiktok.TiktokBean2;
import com.dorrobex.moduleDemo.widget.SExpandableListView;
import com.dorrobex.sdk.moduledemo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论的PopupWindow
 */
public class CommentPopupWindow extends PopupWindow implements View.OnClickListener{

    private View mPopView;

    private LinearLayout topLayout;

    private ImageView commentClose;
    private SExpandableListView listView;
    private CommentExpandAdapter adapter;
    private TextView tvError;
    private Context context;
    private OnItemClickListener mListener;
    private Button btnSend;
    private EditText etContent;
    /**
     * Chooses the Runnable's work: true loads the comment list, false sends the text in etContent.
     */
    private boolean isLoadmore=true;
    /**
     * Set from the tapped comment's id by a group click, and reset to 0 by a send that is not a
     * reply.
     */
    private int pid=0;//回复父id
    /**
     * Also decides whether a successful post calls setOnItemClick, which happens only for type 1.
     */
    private int type=1;//评论类型（1-视频，2-回复评论）
    /**
     * Page sent to the list endpoint; reset to 1 before a fresh load or a send, and raised by
     * load-more.
     */
    private int page=1;//默认
    /**
     * True after a comment group is tapped, so the next send goes out as a reply to pid; tapping
     * the input box clears it.
     */
    private boolean ishuifu=false;
    /**
     * True while loading further pages, so results are appended instead of replacing the list.
     */
    private boolean isPull = false;
    private CommentBean commentBean;
    private TiktokBean2 bean;


    /**
     * Shared with the adapter, which gets this same list in its constructor and again through
     * setList.
     */
    private List<CommentBean.ItemsBean> commentsList = new ArrayList<>();
    private String TAG="CommentPopupWindow";

    public CommentPopupWindow(Context context, TiktokBean2 bean) {
        super(context);
        this.bean=bean;

        // init starts the first comment load, which reads bean, so bean must be assigned before
        // this call.
        init(context);
        setPopupWindow();
    }

    /**
     * Each run makes one blocking POST and hands the response to handler under a single key,
     * initload or sendComment, that tells which request it was.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            Message msg=new Message();
            Bundle bundle=new Bundle();
            if (isLoadmore) {
                bundle.putString("initload",initload());
            }else {
                bundle.putString("sendComment",sendComment());
            }
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    /**
     * Bound to the looper of the thread that builds the popup; the view updates below rely on that
     * being the UI thread.
     */
    Handler  handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle=msg.getData();
            String loadResult=bundle.getString("initload");
            String sendResult=bundle.getString("sendComment");
            String data;
            // A list reply is unwrapped to its data field and parsed into the list; a reply that
            // fails to parse as JSON changes nothing.
            if (!StringUtils.isEmpty(loadResult)) {
                try {
                    JSONObject json = new JSONObject(loadResult);
                    data = json.getString("data");
                    Log.i("TAG", "请求结果:" + data);
                    JsonAndBean(data);
                } catch (JSONException e) {}
            }
            if (!StringUtils.isEmpty(sendResult)){
                try {
                    // Button and keyboard are restored whatever the reply says; hideSoftKeyboard
                    // also clears the typed text.
                    btnSend.setEnabled(true);
                    hideSoftKeyboard(etContent,context);
                    JSONObject json = new JSONObject(sendResult);
                   int code = json.getInt("code");
                   // Only code 1 counts as success: a toast, a listener call for a top-level
                   // comment only, then a reload. The send click already set page to 1 and isPull
                   // to false, so the reload replaces the list with page 1.
                   if (code==1){
                       Toast.makeText(context,"发布成功！",Toast.LENGTH_SHORT).show();
                       if (type==1&&mListener!=null){
                           mListener.setOnItemClick(true);
                       }
                       isLoadmore=true;
                       new Thread(runnable).start();
                   }
                } catch (JSONException e) {
                    hideSoftKeyboard(etContent,context);
                }
            }else if (bundle.containsKey("sendComment")){
                btnSend.setEnabled(true);
                hideSoftKeyboard(etContent,context);
            }
        }
    };


    /**
     * Parses data with fastjson into a CommentBean. When paging, items are appended, and an empty
     * page ends load-more on the list view. Otherwise the items replace the list, or tvError is
     * shown in place of the list if there are none.
     */
    void JsonAndBean(String data){
        commentBean= JSON.parseObject(data,new TypeReference<CommentBean>() {});
        if (isPull){
            if (commentBean.getItems().size()>0){
                commentsList.addAll(commentBean.getItems());
                adapter.setList(commentsList);
                adapter.notifyDataSetChanged();
            }else {
                listView.loadMoreComp();
                listView.setNoMore(true);
            }
        }else {
            if (commentBean.getItems().size()>0){
                listView.setVisibility(View.VISIBLE);
                tvError.setVisibility(View.GONE);
                commentsList.clear();
                commentsList.addAll(commentBean.getItems());
                adapter.setList(commentsList);
                adapter.notifyDataSetChanged();
                listView.setOne(false);
            }else {
                listView.setVisibility(View.GONE);
                tvError.setVisibility(View.VISIBLE);
            }

        }
        // Groups are expanded again after every update so that newly added groups are open too.
        for (int i=0; i<commentsList.size(); i++){
            listView.expandGroup(i);
        }
    }



    private void init(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        this.context=context;
        // Inflated with no parent because it becomes the popup's content in setPopupWindow.
        mPopView = mInflater.inflate(R.layout.comment_popwindow, null);


        topLayout = mPopView.findViewById(R.id.top_layout);
        listView = mPopView.findViewById(R.id.expandable_listview);
        tvError = mPopView.findViewById(R.id.tv_error);
        commentClose = mPopView.findViewById(R.id.comment_close);
        btnSend = mPopView.findViewById(R.id.btn_send);
        etContent = mPopView.findViewById(R.id.et_content);
// The adapter is attached before the first load thread starts, so the result has an adapter to
// fill.
initExpandableListView();
        isLoadmore=true;
        isPull=false;
        page=1;
        // First load: page 1, replacing whatever the list holds.
        new Thread(runnable).start();//初始化评论
        etContent.setOnClickListener(new OnClickListener() {//点击评论回复还原
            @Override
            public void onClick(View view) {
                ishuifu=false;
            }
        });
        btnSend.setOnClickListener(new OnClickListener() {////发送按钮
            @Override
            public void onClick(View view) {
                // Disabled to block repeat sends until the handler restores it; empty input
                // restores it at once.
                btnSend.setEnabled(false);
                if (StringUtils.isEmpty(etContent.getText().toString().trim())){
                    Toast.makeText(context, "请输入评论内容",Toast.LENGTH_LONG).show();
                    btnSend.setEnabled(true);
                }else {
                    // With no pending reply, the text is sent as a top-level video comment.
                    if (!ishuifu){
                        pid=0;
                        type=1;
                    }
                    // Reset so the reload after a successful post fetches page 1 and replaces the
                    // list.
                    page=1;
                    isPull=false;
                    isLoadmore=false;
                    new Thread(runnable).start();//发送评论
                }
            }
        });
        commentClose.setOnClickListener(new OnClickListener() {//关闭评论布局
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Tapping the top area closes the popup, the same as the close button.
        topLayout.setOnClickListener(new View.OnClickListener() {//隐藏评论布局
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initExpandableListView() {
        //设置刷新
        listView.setLoadingMoreEnabled(true);
        listView.setPullRefreshEnabled(false);
        //设置没有分组
        listView.setGroupIndicator(null);
        //声明适配器
        adapter = new CommentExpandAdapter(context, commentsList);
        listView.setAdapter(adapter);
        //将所有项设置成默认展开
        for (int i=0; i<commentsList.size(); i++){
            listView.expandGroup(i);
        }
        //设置分组项的点击监听事件
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                parent.isGroupExpanded(groupPosition);
                Log.e(TAG, "onGroupClick: 当前的评论id>>>"+commentsList.get(groupPosition).getId() );
// Tapping a comment switches the input to reply mode: the hint shows the author's nick, pid takes
// that comment's id and type becomes 2.
showSoftKeyboard(etContent,context,commentsList.get(groupPosition).getNick());//显示输入框和弹出软键盘
                pid=commentsList.get(groupPosition).getId();
                type=2;//回复评论
                ishuifu=true;
                return true;//不走父控件的响应事件
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                return false;//走父控件的响应事件
            }
        });
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        listView.setmLoadingListener(new SExpandableListView.LoadingListener() {
            @Override
            public void onRefresh() {

            }
            @Override
            public void onLoadMore() {
                // Load-more appends the next page, e.g. after page 1 it requests page 2 and the
                // handler adds those items to the end.
                isPull=true;
                page+=1;
                isLoadmore=true;
                new Thread(runnable).start();//加载更多评论
            }
        });
        adapter.setOnItemClickListener(new CommentExpandAdapter.OnHeadClickListener() {
            @Override
            public void setOnHeadClick(CommentBean.ItemsBean bean) {
                // Forwarded without a null check, so setOnItemClickListener must be called before
                // an avatar in the list is tapped.
                mListener.setOnHeadClick(bean);
            }
        });
    }
    /**
     * 回调接口
     */
    public interface OnItemClickListener{
        /**
         * Called with true after a top-level comment is posted.
         */
        void setOnItemClick(boolean isreload);
        void setOnHeadClick(CommentBean.ItemsBean bean);
    }

    /**
     * Builds the list request: belong_id is the video id, type is fixed to 1, page is the current
     * page, and the user id comes from SharedPreferencesHelper.
     */
    String initload(){
        Map<String, Object> params=new HashMap<>();
        params.put("belong_id",bean.getId());
        params.put("type","1");//1-视频
        params.put("page",page);

        return HttpClientUtils.doPost(NetUrlUtils.VIDEO_COMMENT_LIST, SharedPreferencesHelper.getUserid(context),params);

    }
    /**
     * For a top-level comment belong_id is the video id; for a reply it equals pid. E.g. replying
     * to comment 42 sends pid 42, belong_id 42, type 2.
     */
    String sendComment(){
        Map<String, Object> params=new HashMap<>();
        params.put("pid",pid);
        params.put("belong_id",type==1?bean.getId():pid);
        params.put("type",type);
        params.put("content",etContent.getText().toString().trim());
        return HttpClientUtils.doPost(NetUrlUtils.VIDEO_COMMENT_DO, SharedPreferencesHelper.getUserid(context),params);
    }


    private void showReplyDialog(final int commentType) {

    }

    /**
     * 设置窗口的相关属性
     */
    @SuppressLint("InlinedApi")
    private void setPopupWindow() {
        this.setContentView(this.mPopView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText inside the popup can take keyboard input.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.mPopView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Touches above the top of id_pop_layout count as outside the panel, and a release
                // there closes the popup. E.g. with that top at 400 px, a release at y 250
                // dismisses it.
                int height = mPopView.findViewById(R.id.id_pop_layout).getTop();

                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every touch that reaches the root view.
                return true;
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;}

    @Override
    public void onClick(View view) {

    }
    /**
     * 关闭软件盘
     */
    public void hideSoftKeyboard(EditText editText, Context context) {
        // Does nothing when either argument is null.
        if (editText==null || context==null){
            return;
        }
        // Clears the typed text as well as hiding the keyboard; the handler calls it when a send
        // finishes.
        editText.setText("");
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(),0); //隐藏键盘
    }

    /**
     * 打开软键盘
     */
    public static void showSoftKeyboard(EditText editText, Context context,String hintname) {
        if (editText==null || context==null){
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The hint becomes 回复 followed by the nick, or 回复 alone when there is no nick.
        if (!StringUtils.isEmpty(hintname)) {
            editText.setHint("回复"+hintname);
        }else {
            editText.setHint("回复");
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because showSoftInput acts on the focused view.
        imm.showSoftInput(editText,0);
    }


}
