/*
 * Replacement for the app's server (NetUrlUtils), which can't be had here: a small working server
 * on the JDK's HttpServer, bound to 127.0.0.1, keeping its state in memory. Its data comes from
 * stubs/data/app.json; it serves the placeholder media of stubs/media under /media/.
 */
package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppServer {
    private static final int VIDEO_PAGE_SIZE = 3;
    private static final int COMMENT_PAGE_SIZE = 2;
    private static final File DIR = new File("stubs");

    private static HttpServer sServer;
    private static String sAddress;
    private static JSONArray sUsers;
    private static JSONArray sVideos;
    private static JSONArray sComments;
    private static Set<String> sClaims;

    /**
     * Starts the server once per JVM; every call puts its data back as the file has it.
     * Returns the base URL of the api, for the video.api setting.
     */
    public static synchronized String start() throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(new File(DIR, "data/app.json").toPath()), "UTF-8"));
        sUsers = data.getJSONArray("users");
        sVideos = data.getJSONArray("videos");
        sComments = data.getJSONArray("comments");
        sClaims = new HashSet<>();
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            sServer.createContext("/apis/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    handleApi(exchange);
                }
            });
            sServer.createContext("/media/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    File file = new File(DIR, "media/" + new File(exchange.getRequestURI().getPath()).getName());
                    if (file.isFile()) {
                        send(exchange, 200, Files.readAllBytes(file.toPath()));
                    } else {
                        send(exchange, 404, "not found".getBytes("UTF-8"));
                    }
                }
            });
            sServer.start();
            sAddress = "http://127.0.0.1:" + sServer.getAddress().getPort();
        }
        return sAddress + "/apis/";
    }

    private static void handleApi(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        params.putAll(params(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        int status = 200;
        String reply;
        synchronized (AppServer.class) {
            JSONObject user = userByToken(exchange.getRequestHeaders().getFirst("Cookie"));
            String api = exchange.getRequestURI().getPath().substring("/apis/".length());
            if (api.equals("v6.index/video_detail")) {
                reply = videoDetail(params, user);
            } else if (api.equals("video/video_comment_list")) {
                reply = commentList(params);
            } else if (api.equals("video/video_comment_do")) {
                reply = commentDo(params, user);
            } else if (api.equals("video/getRedPackage")) {
                JSONObject video = find(sVideos, "id", intParam(params, "video_id"));
                int money = video == null ? 0 : video.getIntValue("redpackage");
                String claim = (video == null ? "" : video.getString("id")) + ":" + (user == null ? "" : user.getString("user_id"));
                if (user == null) {
                    status = 401;
                    reply = "请先登录";
                } else if (money <= 0) {
                    status = 400;
                    reply = "该视频没有红包";
                } else if (!sClaims.add(claim)) {
                    status = 400;
                    reply = "红包已经领过了";
                } else {
                    JSONObject json = new JSONObject();
                    json.put("money", money);
                    reply = json.toJSONString();
                }
            } else {
                status = 404;
                reply = "not found";
            }
        }
        send(exchange, status, reply.getBytes("UTF-8"));
    }

    /**
     * One page of videos; a video_id that names a video puts it first.
     */
    private static String videoDetail(Map<String, String> params, JSONObject user) {
        List<JSONObject> videos = new ArrayList<>(sVideos.toJavaList(JSONObject.class));
        JSONObject first = find(sVideos, "id", intParam(params, "video_id"));
        if (first != null) {
            videos.remove(first);
            videos.add(0, first);
        }
        int page = Math.max(intParam(params, "page"), 1);
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * VIDEO_PAGE_SIZE; i < Math.min(page * VIDEO_PAGE_SIZE, videos.size()); i++) {
            JSONObject video = new JSONObject(new HashMap<>(videos.get(i)));
            JSONObject owner = find(sUsers, "user_id", video.getIntValue("user_id"));
            boolean hasPackage = video.getIntValue("redpackage") > 0;
            video.remove("redpackage");
            video.put("nick", owner.getString("nick"));
            video.put("headimg", owner.getString("headimg"));
            video.put("image", sAddress + video.getString("image"));
            video.put("video_path", sAddress + video.getString("video_path"));
            video.put("commentnum", comments(video.getIntValue("id"), 0).size());
            video.put("is_exists_redpackage", hasPackage);
            video.put("is_have_redpackage", hasPackage && user != null
                    && !sClaims.contains(video.getString("id") + ":" + user.getString("user_id")));
            items.add(video);
        }
        JSONObject json = new JSONObject();
        json.put("data", items);
        return json.toJSONString();
    }

    /**
     * One page of a video's comments, newest first, each with its replies.
     */
    private static String commentList(Map<String, String> params) {
        List<JSONObject> comments = comments(intParam(params, "belong_id"), 0);
        Collections.reverse(comments);
        int page = Math.max(intParam(params, "page"), 1);
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * COMMENT_PAGE_SIZE; i < Math.min(page * COMMENT_PAGE_SIZE, comments.size()); i++) {
            JSONObject item = withUser(comments.get(i));
            JSONArray reply = new JSONArray();
            for (JSONObject r : comments(0, item.getIntValue("id"))) {
                reply.add(withUser(r));
            }
            item.put("reply", reply);
            items.add(item);
        }
        JSONObject list = new JSONObject();
        list.put("items", items);
        JSONObject json = new JSONObject();
        json.put("data", list);
        return json.toJSONString();
    }

    /**
     * Stores a comment on video belong_id (type 1) or a reply to comment belong_id (type 2).
     */
    private static String commentDo(Map<String, String> params, JSONObject user) {
        JSONObject json = new JSONObject();
        json.put("code", 0);
        String content = params.get("content");
        int type = intParam(params, "type");
        JSONObject parent = type == 2 ? find(sComments, "id", intParam(params, "belong_id")) : null;
        JSONObject video = find(sVideos, "id", type == 2 ? (parent == null ? 0 : parent.getIntValue("video_id")) : intParam(params, "belong_id"));
        if (user == null) {
            json.put("msg", "请先登录");
        } else if (content == null || content.trim().isEmpty()) {
            json.put("msg", "评论内容不能为空");
        } else if (video == null || (type == 2 && parent.getIntValue("pid") != 0)) {
            json.put("msg", "评论的对象不存在");
        } else {
            JSONObject comment = new JSONObject();
            comment.put("id", sComments.getJSONObject(sComments.size() - 1).getIntValue("id") + 1);
            comment.put("video_id", video.getIntValue("id"));
            comment.put("pid", parent == null ? 0 : parent.getIntValue("id"));
            comment.put("user_id", user.getIntValue("user_id"));
            comment.put("content", content.trim());
            sComments.add(comment);
            json.put("code", 1);
        }
        return json.toJSONString();
    }

    /**
     * The comments of a video (pid 0), or the replies to comment pid, oldest first.
     */
    private static List<JSONObject> comments(int videoId, int pid) {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < sComments.size(); i++) {
            JSONObject comment = sComments.getJSONObject(i);
            if (comment.getIntValue("pid") == pid && (pid != 0 || comment.getIntValue("video_id") == videoId)) {
                result.add(comment);
            }
        }
        return result;
    }

    private static JSONObject withUser(JSONObject comment) {
        JSONObject item = new JSONObject(new HashMap<>(comment));
        JSONObject user = find(sUsers, "user_id", comment.getIntValue("user_id"));
        item.put("nick", user.getString("nick"));
        item.put("headimg", sAddress + user.getString("headimg"));
        return item;
    }

    private static JSONObject userByToken(String cookie) {
        if (cookie != null && cookie.startsWith("userId=")) {
            String token = cookie.substring("userId=".length());
            for (int i = 0; i < sUsers.size(); i++) {
                if (token.equals(sUsers.getJSONObject(i).getString("token"))) {
                    return sUsers.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray array, String key, int value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.getJSONObject(i).getIntValue(key) == value) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static int intParam(Map<String, String> params, String name) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
