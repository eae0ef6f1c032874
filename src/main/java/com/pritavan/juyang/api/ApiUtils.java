/*
 * Builds the request bodies, URLs and headers for the device-cloud REST calls and passes each one
 * to HttpUtils, which runs it asynchronously and reports back through the given listener. init
 * must run first so that HttpUtils has its client and handler. The static token and uid start
 * empty and are filled only by loginSuccess, which the caller runs on the login response text.
 * defaultData and apiHeader read both fields on every later request, so calls made before login
 * send empty values. Where a method builds a body, a JSONException is printed and no request goes
 * out, so the listener is never called.
 */
package com.pritavan.juyang.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiUtils {
    /**
     * Base address, read from the api.server system property when that is set. Every URL below is
     * concatenated from it once, when the class loads, so setting the property later changes
     * nothing.
     */
    private static String API_SERVER = System.getProperty("api.server", "https://api.device-cloud.example/api");

    private static String URL_GET_AUTH_CODE = API_SERVER + "/user/SendVerification";
    private static String URL_REGISTER = API_SERVER + "/user/register";
    private static String URL_LOGIN = API_SERVER + "/user/auth";
    private static String URL_RESET_PASSWORD = API_SERVER + "/user/changepwd";
    private static String URL_CHANGE_DEVICE_INFO = API_SERVER + "/user/setdevice";
    private static String URL_GET_DEVICE_LIST = API_SERVER + "/user/getbindeddev";
    private static String URL_BIND_DEVICE = API_SERVER + "/user/binddevice";
    private static String URL_Version_DEVICE = API_SERVER + "/user/getdevinfo";

    /**
     * 获取设备的分享码
     */
    private static String URL_GET_DEVICE_SHARE_CODE = API_SERVER + "/app/sharing";
    /**
     * 获取设备的绑定关系
     */
    private static String URL_GET_DEVICE_BINDINGS = API_SERVER + "/app/%s/bindings";
    /**
     * 删除设备访客
     */
    private static String URL_UNBIND_GUEST_DEVICE = API_SERVER + "/app/%s/bindings?uid=%s";
    /**
     * 设备解绑
     */
    private static String URL_UNBIND_DEVICE = API_SERVER + "/user/unbinddevice";

    /**
     * 绑定
     */
    private static String URL_BIND_DEVICE_BY_MAC = API_SERVER + "/app/bind_mac";
    private static String URL_BIND_DEVICE_BY_QRCODE = API_SERVER + "/app/bind_latest";
    private static String URL_BIND_DEVICE_BY_SHARE_CODE = API_SERVER + "/app/sharing/code/%s";

    /**
     * 分组
     */
    private static String URL_GET_GROUP_LIST = API_SERVER + "/app/group";
    /**
     * Same path as the list URL; the HTTP verb tells them apart, GET to list and POST to create.
     */
    private static String URL_ADD_GROUP = API_SERVER + "/app/group";
    private static String URL_DELETE_GROUP = API_SERVER + "/app/group/%s";
    /**
     * Same path as delete; editGroup uses PUT and deleteGroup uses DELETE.
     */
    private static String URL_EDIT_GROUP = API_SERVER + "/app/group/%s";

    /**
     * These three share one path and differ only by verb: DELETE removes, GET lists and POST adds.
     */
    private static String URL_DELETE_GROUP_DEVICES = API_SERVER + "/app/group/%s/devices";
    private static String URL_GET_GROUP_DEVICES = API_SERVER + "/app/group/%s/devices";
    private static String URL_ADD_GROUP_DEVICES = API_SERVER + "/app/group/%s/devices";

    private static String URL_CONTROL_GROUP_DEVICES = API_SERVER + "/app/group/%s/control";


    /**
     * 请求数据中携带的应用标识
     */
    private static final String X_GIZWITS_APPKEY = "YOUR_APP_ID";
    /**
     * 用户令牌
     */
    public static String token = "";
    /**
     * User id from the login response; defaultData sends it inside request bodies, while apiHeader
     * sends only the token.
     */
    public static String uid = "";

    public static void init() {
        HttpUtils.init();
    }

    /**
     * Builds its own body instead of using defaultData, so no uid or token are sent. A username
     * containing '@' goes out as email and anything else as phone, e.g. "a@b" is sent as email and
     * "123" as phone.
     */
    public static void login(String username, String password, HttpUtils.OnHttpListener listener) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("app", X_GIZWITS_APPKEY);
            if (username.contains("@")) {
                data.put("email", username);
            } else {
                data.put("phone", username);
            }
            data.put("password", password);
            HttpUtils.post(URL_LOGIN, data, apiHeader(), listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Wraps the single device id in a one-element devices array next to the defaultData fields,
     * e.g. did "abc" adds {"devices":[{"did":"abc"}]}.
     */
    public static void getD8197Version(String did, HttpUtils.OnHttpListener listener) {
        JSONObject data = null;
        try {
            data = ApiUtils.defaultData();
            JSONObject devJSONObject = new JSONObject();
            devJSONObject.put("did",did);
            JSONArray devArray = new JSONArray();
            devArray.put(devJSONObject);
            data.put("devices",devArray);
            HttpUtils.post(URL_Version_DEVICE,data,apiHeader(),listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies token and uid from the response's data object; optString gives an empty string for a
     * missing key. Expects the response to contain a data object.
     */
    public static void loginSuccess(String responseData) {
        try {
            JSONObject jo = new JSONObject(responseData);
            JSONObject data = jo.optJSONObject("data");
            token = data.optString("token");
            uid = data.optString("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Body is defaultData plus email or phone, password and verification code. Before login, the
     * uid and token fields carry their empty starting values.
     */
    public static void register(String username, String authCode, String password, HttpUtils.OnHttpListener listener) {
        try {
            JSONObject data = defaultData();
            if (username.contains("@")) {
                data.put("email", username);
            } else {
                data.put("phone", username);
            }
            data.put("password", password);
            data.put("verification", authCode);
            HttpUtils.post(URL_REGISTER, data, apiHeader(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取手机验证码
     *
     * @param username
     * @param listener
     */
    public static void getAuthCode(String username, HttpUtils.OnHttpListener listener) {
        try {
            JSONObject data = defaultData();
            if (username.contains("@")) {
                data.put("email", username);
            } else {
                data.put("phone", username);
            }
            // Only the uid key is dropped here; the app and token keys from defaultData still go
            // out.
            data.remove("uid");
            HttpUtils.post(URL_GET_AUTH_CODE, data, apiHeader(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 密码重置
     *
     * @param username
     * @param authCode
     * @param newPassword
     * @param listener
     */
    public static void resetPassword(String username, String authCode, String newPassword, HttpUtils.OnHttpListener listener) {
        try {
            JSONObject data = defaultData();
            // uid is removed before the credentials are added, so the body holds app, token, email
            // or phone, verification and new_password.
            data.remove("uid");
            if (username.contains("@")) {
                data.put("email", username);
            } else {
                data.put("phone", username);
            }
            data.put("verification", authCode);
            data.put("new_password", newPassword);
            HttpUtils.post(URL_RESET_PASSWORD, data, apiHeader(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改密码
     */
    public static void modifyPassword(String userName, String oldPwd, String newPwd, HttpUtils.OnHttpListener listener) {

        try {
            JSONObject data = ApiUtils.defaultData();
            // Same endpoint as resetPassword, but identity is proven with the old password instead
            // of a verification code. The name is always sent as email, with no '@' check.
            data.put("email", userName);
            data.put("password", oldPwd);
            data.put("new_password", newPwd);
            HttpUtils.post(URL_RESET_PASSWORD, data, apiHeader(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备绑定
     *
     * @param pid
     * @param snCode
     * @param listener
     */
    public static void bindDevice(String pid, String snCode, HttpUtils.OnHttpListener listener) {
        try {
            JSONObject data = ApiUtils.defaultData();
            data.put("pid", pid);
            // The sn code is sent under the access key.
            data.put("access", snCode);
            HttpUtils.post(URL_BIND_DEVICE, data, apiHeader(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 修改设备
     *
     * @param deviceId
     * @param name
     * @param remark
     * @param listener
     */
    public static void changeDeviceInfo(String deviceId, String name, String remark, HttpUtils.OnHttpListener listener) {
        try {
            JSONObject data = defaultData();
            data.put("did", deviceId);
            data.put("devname", name);
            data.put("remark", remark);
            HttpUtils.post(URL_CHANGE_DEVICE_INFO, data, apiHeader(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备的分享码
     *
     * @param deviceId
     * @param listener
     */
    public static void getDeviceShareCode(String deviceId, HttpUtils.OnHttpListener listener) {
        try {
            // Starts from an empty object, not defaultData, so the user is identified only by the
            // token header.
            JSONObject data = new JSONObject();
            data.put("type", 1);
            data.put("did", deviceId);
            // 60 * 24 = 1440, which the trailing note reads as 24 hours, so the unit is minutes.
            data.put("duration", 60 * 24);    //24hrs
            // The share-code URL has no placeholder, so format returns it unchanged and the device
            // id travels only in the body.
            HttpUtils.post(String.format(URL_GET_DEVICE_SHARE_CODE, deviceId), data, apiHeader(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备绑定列表
     *
     * @param deviceId
     * @param listener
     */
    public static void getDeviceBindings(String deviceId, HttpUtils.OnHttpListener listener) {
        // Plain GET with no body; the user is identified only by the headers.
        HttpUtils.get(String.format(URL_GET_DEVICE_BINDINGS, deviceId), apiHeader(), listener);
    }

    /**
     * 解除设备的访客
     *
     * @param deviceId
     * @param guestId
     * @param listener
     */
    public static void unbindGuestDevice(String deviceId, String guestId, HttpUtils.OnHttpListener listener) {
        // The null body is sent by HttpUtils as an empty JSON body with the DELETE.
        HttpUtils.delete(String.format(URL_UNBIND_GUEST_DEVICE, deviceId, guestId), null, apiHeader(), listener);
    }

    /**
     * 解除设备的绑定
     *
     * @param deviceId
     * @param listener
     */
    public static void unbindDevice(String deviceId, HttpUtils.OnHttpListener listener) {
        try {
            // Body is defaultData plus did.
            JSONObject data = defaultData();
            data.put("did", deviceId);
            HttpUtils.post(URL_UNBIND_DEVICE, data, apiHeader(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 通过MAC地址绑定设备
     *
     * @param mac
     * @param productKey
     * @param productSecret
     * @param listener
     */
    public static void bindDeviceByMac(String mac, String productKey, String productSecret, HttpUtils.OnHttpListener listener) {
        try {
            // Epoch seconds as text, e.g. 12345678 ms gives "12345". The same string goes into the
            // timestamp header and into the signature input, so the two must match.
            String time = System.currentTimeMillis() / 1000 + "";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("product_key", productKey);
            jsonObject.put("mac", mac);
            jsonObject.put("remark", "");
            jsonObject.put("dev_alias", "");
            jsonObject.put("set_owner", 0);
            Map<String, String> headers = apiHeader();
            // A fresh map is made here if apiHeader gives none, before the signing headers are added.
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("X-Gizwits-Timestamp", time);
            // Signature is the lowercase hex MD5 of the product secret followed by that timestamp
            // text.
            headers.put("X-Gizwits-Signature", MD5Utils.getMD5(productSecret + time));
            HttpUtils.post(URL_BIND_DEVICE_BY_MAC, jsonObject, headers, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 通过二维码内容绑定设备
     *
     * @param qr_content
     * @param listener
     */
    public static void bindDeviceByQrcode(String qr_content, HttpUtils.OnHttpListener listener) {
        try {
            JSONObject data = new JSONObject();
            data.put("qr_content", qr_content);
            // set_owner 0 is sent with the QR content, as in the MAC binding.
            data.put("set_owner", 0);
            HttpUtils.post(URL_BIND_DEVICE_BY_QRCODE, data, apiHeader(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用分享码来绑定设备
     *
     * @param code
     * @param listener
     */
    public static void bindDeviceByShareCode(String code, HttpUtils.OnHttpListener listener) {
        // The share code fills the path; the null body becomes an empty JSON body.
        HttpUtils.post(String.format(URL_BIND_DEVICE_BY_SHARE_CODE, code), null, apiHeader(), listener);
    }

    /**
     * 获取分组列表
     *
     * @param listener
     */
    public static void getGroupList(HttpUtils.OnHttpListener listener) {
        HttpUtils.get(URL_GET_GROUP_LIST, apiHeader(), listener);
    }

    /**
     * 创建分组
     *
     * @param productKey
     * @param groupName
     * @param listener
     */
    public static void addGroup(String productKey, String groupName, HttpUtils.OnHttpListener listener) {
        try {
            JSONObject data = new JSONObject();
            data.put("product_key", productKey);
            data.put("group_name", groupName);
            // Body holds only product_key and group_name; identity comes from the headers.
            HttpUtils.post(URL_ADD_GROUP, data, apiHeader(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除分组
     *
     * @param groupId
     * @param listener
     */
    public static void deleteGroup(String groupId, HttpUtils.OnHttpListener listener) {
        // The group id fills the path, and no body is sent beyond the empty one that HttpUtils
        // creates.
        HttpUtils.delete(String.format(URL_DELETE_GROUP, groupId), null, apiHeader(), listener);
    }

    /**
     * 修改分组名称
     *
     * @param groupId
     * @param groupName
     * @param listener
     */
    public static void editGroup(String groupId, String groupName, HttpUtils.OnHttpListener listener) {
        try {
            JSONObject data = new JSONObject();
            data.put("group_name", groupName);
            // PUT with only the new name; the group id is in the path.
            HttpUtils.put(String.format(URL_EDIT_GROUP, groupId), data, apiHeader(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从指定分组中删除设备
     *
     * @param groupId
     * @param dids
     * @param listener
     */
    public static void deleteGroupDevices(String groupId, List<String> dids, HttpUtils.OnHttpListener listener) {
        try {
            JSONObject data = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Each id becomes one array element, so an empty list sends {"dids":[]}. A null list
            // throws a NullPointerException, which the JSONException catch does not handle.
            for (String s : dids) {
                jsonArray.put(s);
            }
            data.put("dids", jsonArray);
            HttpUtils.delete(String.format(URL_DELETE_GROUP_DEVICES, groupId), data, apiHeader(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取分组内的设备列表
     *
     * @param groupId
     * @param listener
     */
    public static void getGroupDevices(String groupId, HttpUtils.OnHttpListener listener) {
        HttpUtils.get(String.format(URL_GET_GROUP_DEVICES, groupId), apiHeader(), listener);
    }

    /**
     * 组添加设备
     *
     * @param groupId
     * @param dids
     * @param listener
     */
    public static void addGroupDevices(String groupId, List<String> dids, HttpUtils.OnHttpListener listener) {
        try {
            JSONObject data = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (String s : dids) {
                jsonArray.put(s);
            }
            data.put("dids", jsonArray);
            HttpUtils.post(String.format(URL_ADD_GROUP_DEVICES, groupId), data, apiHeader(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 向组内的设备下发指令
     *
     * @param groupId
     * @param data
     * @param listener
     */
    public static void controlGroupDevices(String groupId, ConcurrentHashMap<String,Object> data, HttpUtils.OnHttpListener listener) {
        try {
            JSONObject attrs = new JSONObject();
            JSONObject cmd = new JSONObject();
            // Copies every map entry into the attrs object, e.g. {power=true} gives
            // {"attrs":{"power":true}}. A ConcurrentHashMap holds no null keys or values, so none
            // reach put.
            for (String key : data.keySet()) {
                cmd.put(key,data.get(key));
            }
            attrs.put("attrs", cmd);
            HttpUtils.post(String.format(URL_CONTROL_GROUP_DEVICES, groupId), attrs, apiHeader(), listener);
        } catch (JSONException e) {
            e.printStackTrace();// 控制失败！
        }
    }
    /**
     * 获取设备列表
     *
     * @param listener
     */
    public static void getDeviceList(HttpUtils.OnHttpListener listener) {
        try {
            JSONObject data = defaultData();
            // Posts defaultData plus the info field to the bound-device list endpoint.
            data.put("info", "devq");
            HttpUtils.post(URL_GET_DEVICE_LIST, data, apiHeader(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns a URL's query into a key-to-value map; e.g. "a?x=1&y=2#t" gives {x=1, y=2}. Everything
     * after the first '?' is used; with no '?', indexOf gives -1 and the whole string is parsed. A
     * pair with no value, as in "x" or "x=", throws ArrayIndexOutOfBoundsException. The empty
     * catch swallows it, so later pairs are lost and the map built so far is returned. A value
     * containing '=' keeps only its first piece, a repeated key keeps its last value, and nothing
     * is URL-decoded.
     */
    public static Map<String, String> getParamsFromUrl(String url) {
        Map<String, String> mapRequest = new HashMap<>();
        try {
            String strUrlParam = url.substring(url.indexOf("?") + 1);
            if (strUrlParam.contains("#")) {
                strUrlParam = strUrlParam.substring(0, strUrlParam.indexOf("#"));
            }
            String[] arrSplit = strUrlParam.split("[&]");
            for (String strSplit : arrSplit) {
                String[] arrSplitEqual = strSplit.split("[=]");
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            }

        } catch (Exception e) {

        }
        return mapRequest;
    }

    /***************************************以下为内部使用***************************************/
    public static JSONObject defaultData() {
        // Builds a new object on every call with app key, uid and token, so callers can add or
        // remove fields without affecting other requests. The object is returned whether or not a
        // put fails.
        JSONObject jo = new JSONObject();
        try {
            jo.put("app", ApiUtils.X_GIZWITS_APPKEY);
            jo.put("uid", ApiUtils.uid);
            jo.put("token", ApiUtils.token);
            return jo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Headers of every request: the app id and the user token.
     */
    private static Map<String, String> apiHeader() {
        // Builds a new map on every call, so bindDeviceByMac can add its signing headers without
        // them reaching other requests. The map is never null.
        Map<String, String> header = new HashMap<>();
        header.put("X-Gizwits-Application-Id", X_GIZWITS_APPKEY);
        header.put("X-Gizwits-User-token", token);
        return header;
    }


}
