/*
 * Stand-in for the server's account and system endpoints (index/, system/, address/, feedback/,
 * systemMessage/, systemAdvFile/, systemAddress/, workerCargory/, temporary/, version/, file/).
 */
package cn.seltavex.backend;

import cn.seltavex.backend.Backend.Fail;
import cn.seltavex.backend.Backend.Req;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class AccountApi {

    private final Db db;

    AccountApi(Backend b, Db db) {
        this.db = db;
        b.on("index/login", this::login);
        b.on("index/register", this::register);
        b.on("index/sendVericode", r -> {
            db.sendCode(phone(r, "phone"));
            return null;
        });
        b.on("index/updateMyPhoneNum", this::changePhone);
        b.on("index/updatePassword", this::changePassword);
        b.on("index/conversionServer", this::enterStatus);
        b.on("system/getMyUserInfo", r -> db.member(db.user(r), r.token));
        b.on("system/saveMyUserInfo", this::saveInfo);
        b.on("system/bindPhone", this::bindPhone);
        b.on("system/bindOrRemoveBind", this::toggleBind);
        b.on("systemMessage/getSystemMessages", r -> Db.page(rows(db.messages, "id,title,content,type,createTime"), r.i("pageNum", 1)));
        b.on("systemMessage/getMessageById", r -> {
            JSONObject m = db.out(Db.need(db.messages, r.s("id"), "消息不存在"), "id,title,content,type,createTime", null);
            m.put("content", db.html(m.getString("content")));
            return m;
        });
        b.on("systemAdvFile/getAllSystemAdvFile", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject o : Db.where(db.banners, "location", r.i("location", 1))) a.add(db.out(o, "id,itemId,location,type", "fileId"));
            return a;
        });
        b.on("systemAddress/getAllSystemAddress", this::regions);
        b.on("workerCargory/getWorkerCategory", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject o : Db.where(db.categories, "categoryType", r.i("type", 1))) {
                JSONObject c = db.out(o, "id,name,createTime,totalPrice,categoryType", null);
                c.put("status", 1);
                a.add(c);
            }
            return a;
        });
        b.on("version/getVersionUpdate", r -> {
            JSONObject v = db.out(db.version, "versionCode,lastVersion,remark", null);
            v.put("update", db.version.getIntValue("versionCode") > r.i("curentVersion", 0) ? "1" : "0");
            v.put("downLoadUrl", db.abs(db.version.getString("downLoadUrl")));
            return v;
        });
        b.on("file/uploadfile", this::upload);
        b.on("feedback/saveFreeback", r -> {
            JSONObject f = new JSONObject();
            f.put("userId", db.user(r).getString("id"));
            f.put("content", r.need("content", "请输入反馈内容"));
            f.put("type", r.i("type", 1));
            f.put("createTime", System.currentTimeMillis());
            db.feedback.add(f);
            return null;
        });
        b.on("temporary/getPageInfo", r -> Db.page(rows(db.directory, "id,name,describle,address,phone,type,createTime", "fileId"), r.i("pageNum", 1)));
        b.on("temporary/getTemporaryCase", r -> db.out(Db.need(db.directory, r.s("id"), "信息不存在"), "id,name,describle,address,phone,type,createTime", "fileId"));
        b.on("address/getDefaultAddressByUser", r -> {
            for (JSONObject a : Db.where(db.addresses, "userId", db.user(r).getString("id"))) if (a.getIntValue("isDefalut") == 1) return address(a);
            return null;
        });
        b.on("address/getAllAddress", r -> {
            List<JSONObject> list = Db.where(db.addresses, "userId", db.user(r).getString("id"));
            list.sort((x, y) -> y.getIntValue("isDefalut") - x.getIntValue("isDefalut"));
            JSONArray a = new JSONArray();
            for (JSONObject o : list) a.add(address(o));
            return a;
        });
        b.on("address/saveAddress", this::saveAddress);
        b.on("address/setDefaultAddress", r -> {
            JSONObject a = db.owned(db.addresses, r.s("id"), db.user(r), "地址");
            for (JSONObject o : Db.where(db.addresses, "userId", a.getString("userId"))) o.put("isDefalut", o == a ? 1 : 0);
            return null;
        });
        b.on("address/deleteAddress", r -> {
            JSONObject a = db.owned(db.addresses, r.s("id"), db.user(r), "地址");
            db.addresses.remove(a);
            List<JSONObject> rest = Db.where(db.addresses, "userId", a.getString("userId"));
            if (a.getIntValue("isDefalut") == 1 && !rest.isEmpty()) rest.get(0).put("isDefalut", 1);
            return null;
        });
    }

    private List<JSONObject> rows(List<JSONObject> list, String plain, String... images) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) out.add(db.out(o, plain, images.length > 0 ? images[0] : null));
        return out;
    }

    private static String phone(Req r, String key) {
        String phone = r.need(key, "请输入手机号");
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        return phone;
    }

    private Object login(Req r) {
        if (!r.s("openId").isEmpty()) {
            List<JSONObject> l = Db.where(db.users, "openid", r.s("openId"));
            if (l.isEmpty()) throw new Fail(Backend.NOT_BOUND, "该微信未绑定账号，请先绑定手机号");
            return db.member(l.get(0), null);
        }
        JSONObject u = db.userByPhone(r.need("phone", "请输入手机号"));
        if (u == null) throw new Fail("该手机号未注册");
        if (!u.getString("password").equals(r.need("password", "请输入密码"))) throw new Fail("密码错误");
        return db.member(u, null);
    }

    private Object register(Req r) {
        String phone = phone(r, "phone");
        if (db.userByPhone(phone) != null) throw new Fail("该手机号已注册");
        String password = r.need("password", "请输入密码");
        if (password.length() < 6) throw new Fail("密码不能少于6位");
        db.useCode(phone, r.s("vericode"));
        JSONObject u = new JSONObject();
        u.put("id", db.newId());
        u.put("phone", phone);
        u.put("password", password);
        u.put("nickName", "用户" + phone.substring(7));
        u.put("sex", "1");
        u.put("fileId", "");
        u.put("openid", "");
        u.put("easemodName", phone);
        u.put("easemodPassword", "im" + u.getString("id"));
        u.put("createTime", System.currentTimeMillis());
        db.users.add(u);
        return null;
    }

    private Object changePhone(Req r) {
        JSONObject u = db.user(r);
        String phone = phone(r, "phone");
        JSONObject other = db.userByPhone(phone);
        if (other != null && other != u) throw new Fail("该手机号已被其他账号使用");
        db.useCode(phone, r.s("vericode"));
        u.put("phone", phone);
        return null;
    }

    private Object changePassword(Req r) {
        String phone = phone(r, "phone");
        JSONObject u = db.userByPhone(phone);
        if (u == null) throw new Fail("该手机号未注册");
        String password = r.need("password", "请输入新密码");
        if (password.length() < 6) throw new Fail("密码不能少于6位");
        db.useCode(phone, r.s("vericode"));
        u.put("password", password);
        return null;
    }

    private Object enterStatus(Req r) {
        JSONObject m = db.merchant(db.user(r).getString("id"));
        JSONObject s = new JSONObject(true);
        s.put("status", m == null ? 0 : m.getIntValue("reviewStatus") == 0 ? 2 : m.getIntValue("reviewStatus"));
        s.put("type", m == null ? 0 : m.getIntValue("enterType"));
        s.put("faultReason", m == null ? "" : m.getString("faultReason"));
        return s;
    }

    private Object saveInfo(Req r) {
        JSONObject u = db.user(r);
        if (r.p.containsKey("nickName")) u.put("nickName", r.need("nickName", "请输入昵称"));
        if (r.p.containsKey("fileId")) u.put("fileId", db.fid(r.s("fileId")));
        if (r.p.containsKey("sex")) {
            if (!r.s("sex").matches("[12]")) throw new Fail("性别有误");
            u.put("sex", r.s("sex"));
        }
        return db.member(u, r.token);
    }

    private Object bindPhone(Req r) {
        String openid = r.need("openid", "微信授权信息缺失");
        String phone = phone(r, "phone");
        String password = r.need("password", "请输入密码");
        if (!Db.where(db.users, "openid", openid).isEmpty()) throw new Fail("该微信已绑定其他账号");
        JSONObject u = db.userByPhone(phone);
        if (u == null) {
            if (password.length() < 6) throw new Fail("密码不能少于6位");
            u = new JSONObject();
            u.put("id", db.newId());
            u.put("phone", phone);
            u.put("password", password);
            u.put("nickName", r.s("nickname").isEmpty() ? "用户" + phone.substring(7) : r.s("nickname"));
            u.put("sex", r.s("sex").matches("[12]") ? r.s("sex") : "1");
            u.put("fileId", r.s("fileId"));
            u.put("easemodName", phone);
            u.put("easemodPassword", "im" + u.getString("id"));
            u.put("createTime", System.currentTimeMillis());
            db.users.add(u);
        } else if (!u.getString("password").equals(password)) {
            throw new Fail("密码错误");
        } else if (!u.getString("openid").isEmpty()) {
            throw new Fail("该手机号已绑定其他微信");
        }
        u.put("openid", openid);
        return db.member(u, null);
    }

    private Object toggleBind(Req r) {
        JSONObject u = db.user(r);
        String openid = r.need("openid", "微信授权信息缺失");
        if (openid.equals(u.getString("openid"))) {
            u.put("openid", "");
        } else {
            if (!Db.where(db.users, "openid", openid).isEmpty()) throw new Fail("该微信已绑定其他账号");
            u.put("openid", openid);
        }
        return db.member(u, r.token);
    }

    private Object regions(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject o : Db.where(db.regions, "parentId", r.s("parentId").isEmpty() ? "0" : r.s("parentId"))) {
            JSONObject x = db.out(o, "id,name,code,parentId,type", null);
            String path = o.getString("id");
            for (JSONObject p = Db.find(db.regions, o.getString("parentId")); p != null; p = Db.find(db.regions, p.getString("parentId"))) {
                path = p.getString("id") + "," + path;
            }
            x.put("path", path);
            a.add(x);
        }
        return a;
    }

    private Object upload(Req r) {
        byte[] bytes = r.files.get("file");
        if (bytes == null || bytes.length == 0) throw new Fail("请选择文件");
        String id = "u" + db.newId();
        db.files.put(id, bytes);
        db.fileTypes.put(id, r.types.get("file"));
        JSONObject o = new JSONObject(true);
        o.put("fileId", id);
        o.put("fileUrl", db.img(id));
        return o;
    }

    private JSONObject address(JSONObject a) {
        return db.out(a, "id,userId,receipter,phone,addressName,addressCode,addressDetail,isDefalut,createTime", null);
    }

    private Object saveAddress(Req r) {
        JSONObject u = db.user(r);
        String receipter = r.need("receipter", "请输入收货人");
        String phone = phone(r, "phone");
        String name = r.need("addressName", "请选择所在地区");
        String detail = r.need("addressDetail", "请输入详细地址");
        JSONObject a;
        if (r.s("id").isEmpty()) {
            a = new JSONObject();
            a.put("id", db.newId());
            a.put("userId", u.getString("id"));
            a.put("createTime", System.currentTimeMillis());
            db.addresses.add(a);
        } else {
            a = db.owned(db.addresses, r.s("id"), u, "地址");
        }
        a.put("receipter", receipter);
        a.put("phone", phone);
        a.put("addressName", name);
        a.put("addressCode", r.s("addressCode"));
        a.put("addressDetail", detail);
        List<JSONObject> mine = Db.where(db.addresses, "userId", u.getString("id"));
        boolean other = false;
        for (JSONObject o : mine) other |= o != a && o.getIntValue("isDefalut") == 1;
        a.put("isDefalut", r.i("isDefalut", 0) == 1 || !other ? 1 : 0);
        if (a.getIntValue("isDefalut") == 1) for (JSONObject o : mine) if (o != a) o.put("isDefalut", 0);
        return null;
    }
}
