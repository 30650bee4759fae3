/*
 * State of the backend replacement (stand-in for the app's server database): in-memory tables of
 * fastjson records loaded from seed.json, with the lookups, paging, image URLs, tokens and SMS codes
 * the route groups share. Records keep file ids; replies turn them into URLs served under file/.
 */
package cn.seltavex.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Keeps each table as a mutable list of JSON objects that the constructor fills once and route
 * handlers then read and change directly. New ids come from one shared counter, so the first is
 * 1001. Login tokens and unused SMS codes live in plain hash maps keyed by token and by phone.
 */
public class Db {

    static final int PAGE_SIZE = 10;

    final String base;
    public final List<JSONObject> users, categories, regions, banners, workers, companies, cases, owners, leases,
            stores, goods, evaluations, orders, carts, addresses, collects, messages, directory, feedback;
    final JSONObject pages, pay;
    public final JSONObject version;
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Random random = new Random();
    private int counter = 1000;

    Db(String base) {
        this.base = base;
        JSONObject seed;
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        users = table(seed, "users");
        categories = table(seed, "categories");
        regions = table(seed, "regions");
        banners = table(seed, "banners");
        workers = table(seed, "workers");
        companies = table(seed, "companies");
        cases = table(seed, "cases");
        owners = table(seed, "owners");
        leases = table(seed, "leases");
        stores = table(seed, "stores");
        goods = table(seed, "goods");
        evaluations = table(seed, "evaluations");
        carts = table(seed, "carts");
        addresses = table(seed, "addresses");
        collects = table(seed, "collects");
        messages = table(seed, "messages");
        directory = table(seed, "directory");
        feedback = new ArrayList<>();
        orders = new ArrayList<>();
        pages = seed.getJSONObject("pages");
        version = seed.getJSONObject("version");
        pay = seed.getJSONObject("pay");
        for (JSONObject u : users) {
            u.putIfAbsent("openid", "");
            u.putIfAbsent("easemodName", u.getString("phone"));
            u.putIfAbsent("easemodPassword", "im" + u.getString("id"));
        }
        for (JSONObject o : table(seed, "orders")) {
            JSONObject u = find(users, o.getString("userId"));
            JSONObject order = makeOrder(u, find(stores, o.getString("storeId")), find(addresses, o.getString("addressId")),
                    o.getJSONArray("lines"), o.getString("remark"));
            order.put("status", o.getIntValue("status"));
            order.put("createTime", System.currentTimeMillis() - o.getIntValue("daysAgo") * 86400000L - 60000);
            if (o.containsKey("id")) order.put("id", o.getString("id"));
        }
    }

    private static List<JSONObject> table(JSONObject seed, String name) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = seed.getJSONArray(name);
        long now = System.currentTimeMillis();
        for (int i = 0; a != null && i < a.size(); i++) {
            JSONObject o = a.getJSONObject(i);
            o.putIfAbsent("createTime", now - (i + 1) * 3600000L);
            list.add(o);
        }
        return list;
    }

    String newId() {
        return String.valueOf(++counter);
    }

    static JSONObject find(Collection<JSONObject> list, String id) {
        if (id == null || id.isEmpty()) return null;
        for (JSONObject o : list) if (id.equals(o.getString("id"))) return o;
        return null;
    }

    static JSONObject need(Collection<JSONObject> list, String id, String msg) {
        JSONObject o = find(list, id);
        if (o == null) throw new Backend.Fail(msg);
        return o;
    }

    static List<JSONObject> where(Collection<JSONObject> list, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) if (String.valueOf(value).equals(o.getString(key))) out.add(o);
        return out;
    }

    /** "a,b", ["a","b"] or a JSON array string to ids; file URLs become file ids. */
    List<String> ids(Object v) {
        List<String> out = new ArrayList<>();
        if (v == null) return out;
        String s = v instanceof String ? (String) v : JSON.toJSONString(v);
        for (String part : s.replaceAll("[\\[\\]\"\\s]", "").split(",")) if (!part.isEmpty()) out.add(fid(part));
        return out;
    }

    String img(String v) {
        if (v == null || v.isEmpty()) return "";
        return v.startsWith("http://") || v.startsWith("https://") ? v : base + "file/" + v;
    }

    String abs(String v) {
        return v == null || v.startsWith("http://") || v.startsWith("https://") ? v : base + v.replaceFirst("^/", "");
    }

    String fid(String v) {
        if (v == null) return "";
        int i = v.lastIndexOf("/file/");
        return i >= 0 ? v.substring(i + 6) : v.startsWith("file/") ? v.substring(5) : v;
    }

    String html(String v) {
        return v == null ? "" : v.replaceAll("src=([\"'])/?(?!https?:)([^\"']*)\\1", "src=$1" + base + "$2$1");
    }

    /** A reply object with the plain keys copied and the image keys turned into URLs. */
    JSONObject out(JSONObject rec, String plain, String images) {
        JSONObject o = new JSONObject(true);
        for (String k : plain.split(",")) if (rec.containsKey(k)) o.put(k, rec.get(k));
        if (images != null) for (String k : images.split(",")) o.put(k, img(rec.getString(k)));
        return o;
    }

    JSONArray fileRows(JSONObject rec, String ownerKey) {
        JSONArray a = new JSONArray();
        List<String> ids = ids(rec.get("files"));
        for (int i = 0; i < ids.size(); i++) {
            JSONObject f = new JSONObject(true);
            f.put("id", rec.getString("id") + "-" + i);
            f.put(ownerKey, rec.getString("id"));
            f.put("fileId", img(ids.get(i)));
            f.put("createTime", rec.getLongValue("createTime"));
            a.add(f);
        }
        return a;
    }

    static JSONObject page(List<?> all, int pageNum) {
        int p = Math.max(pageNum, 1);
        JSONObject o = new JSONObject(true);
        o.put("current", p);
        o.put("size", PAGE_SIZE);
        o.put("total", all.size());
        o.put("maxPage", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        o.put("list", new ArrayList<>(all.subList(Math.min(all.size(), (p - 1) * PAGE_SIZE), Math.min(all.size(), p * PAGE_SIZE))));
        return o;
    }

    /** Kilometres from the caller's latitude/longitude to the record, or -1 when either is unknown. */
    static double km(JSONObject rec, Backend.Req r) {
        double lat = r.d("latitude", r.d("lat", 999)), lng = r.d("longitude", r.d("lng", 999));
        double la = rec.getDoubleValue("latitude"), ln = rec.getDoubleValue("longitude");
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180 || (la == 0 && ln == 0)) return -1;
        double dLat = Math.toRadians(la - lat), dLng = Math.toRadians(ln - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(la)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(Math.min(1, h)));
    }

    static void sortNear(List<JSONObject> list, Backend.Req r) {
        list.sort((a, b) -> {
            double x = km(a, r), y = km(b, r);
            return x >= 0 && y >= 0 ? Double.compare(x, y) : Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime"));
        });
    }

    static String kmText(double km) {
        return km < 0 ? "" : String.format("%.2f", km);
    }

    static boolean approved(JSONObject merchant) {
        return merchant.getIntValue("reviewStatus") == 0 || merchant.getIntValue("reviewStatus") == 2;
    }

    static boolean match(String keyword, JSONObject rec, String keys) {
        if (keyword == null || keyword.isEmpty()) return true;
        for (String k : keys.split(",")) if (rec.getString(k) != null && rec.getString(k).contains(keyword)) return true;
        return false;
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static boolean onDay(long time, int daysAgo) {
        return java.time.Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now().minusDays(daysAgo));
    }

    String categoryName(String id) {
        JSONObject c = find(categories, id);
        return c == null ? "" : c.getString("name");
    }

    JSONObject optUser(Backend.Req r) {
        JSONObject u = find(users, r.s("userId"));
        return u != null ? u : r.token == null ? null : find(users, tokens.get(r.token));
    }

    JSONObject user(Backend.Req r) {
        JSONObject u = optUser(r);
        if (u == null) throw new Backend.Fail(Backend.NOT_LOGGED_IN, "请先登录");
        return u;
    }

    JSONObject member(JSONObject u, String token) {
        if (token == null || !u.getString("id").equals(tokens.get(token))) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, u.getString("id"));
        }
        JSONObject m = out(u, "phone,nickName,sex,openid,createTime,easemodName,easemodPassword", "fileId");
        m.put("userId", u.getString("id"));
        m.put("loginName", u.getString("phone"));
        m.put("openid", u.getString("openid") == null ? "" : u.getString("openid"));
        m.put("bindCode", m.getString("openid").isEmpty() ? 0 : 1);
        m.put("token", token);
        return m;
    }

    void sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[sms] " + phone + " code " + code);
    }

    void useCode(String phone, String code) {
        if (code.isEmpty()) throw new Backend.Fail("请输入验证码");
        if (!code.equals(codes.get(phone))) throw new Backend.Fail("验证码错误");
        codes.remove(phone);
    }

    /** The last SMS code sent to a phone and not yet used, or null. */
    public String lastSms(String phone) {
        return codes.get(phone);
    }

    public JSONObject userByPhone(String phone) {
        List<JSONObject> l = where(users, "phone", phone);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The user's merchant record of any type, with "enterType" 1 worker, 2 company, 3 house owner, 4 store. */
    JSONObject merchant(String userId) {
        List<List<JSONObject>> kinds = List.of(workers, companies, owners, stores);
        for (int t = 0; t < 4; t++) {
            List<JSONObject> l = where(kinds.get(t), "userId", userId);
            if (!l.isEmpty()) {
                l.get(0).put("enterType", t + 1);
                return l.get(0);
            }
        }
        return null;
    }

    JSONObject owned(List<JSONObject> list, String id, JSONObject u, String what) {
        JSONObject o = need(list, id, what + "不存在");
        if (!u.getString("id").equals(o.getString("userId"))) throw new Backend.Fail("无权操作该" + what);
        return o;
    }

    /** Shelf change (status 0/1) or delete of the idList items whose parent record belongs to the caller. */
    void batch(Backend.Req r, List<JSONObject> items, List<JSONObject> parents, String parentKey, String what, boolean delete) {
        JSONObject u = user(r);
        List<String> ids = ids(r.p.get("idList"));
        if (ids.isEmpty()) throw new Backend.Fail("请选择" + what);
        int status = r.i("status", -1);
        if (!delete && status != 0 && status != 1) throw new Backend.Fail("状态有误");
        List<JSONObject> hit = new ArrayList<>();
        for (String id : ids) {
            JSONObject it = need(items, id, what + "不存在");
            JSONObject parent = find(parents, it.getString(parentKey));
            if (parent == null || !u.getString("id").equals(parent.getString("userId"))) throw new Backend.Fail("无权操作该" + what);
            hit.add(it);
        }
        for (JSONObject it : hit) {
            if (delete) items.remove(it);
            else it.put("status", status);
        }
    }

    int collected(JSONObject u, int type, String id) {
        if (u == null) return 0;
        for (JSONObject c : collects) {
            if (c.getIntValue("itemType") == type && id.equals(c.getString("itemId")) && u.getString("id").equals(c.getString("userId"))) return 1;
        }
        return 0;
    }

    String easemod(JSONObject merchant) {
        if (merchant.getString("easemodId") != null) return merchant.getString("easemodId");
        JSONObject u = find(users, merchant.getString("userId"));
        return u == null ? "" : u.getString("easemodName");
    }

    /** Prices lines [{commodityId, number}] grouped by store: the quote of shopping/buyMySelectedCommodityByCart. */
    JSONObject quote(List<JSONObject> lines) {
        Map<String, JSONObject> byStore = new java.util.LinkedHashMap<>();
        double sum = 0, freight = 0;
        for (JSONObject line : lines) {
            int n = line.getIntValue("number");
            if (n <= 0) continue;
            JSONObject g = need(goods, line.getString("commodityId"), "商品不存在");
            if (g.getIntValue("status") != 1) throw new Backend.Fail("商品已下架：" + g.getString("name"));
            if (n > g.getIntValue("stock")) throw new Backend.Fail("库存不足：" + g.getString("name"));
            JSONObject s = find(stores, g.getString("storeId"));
            JSONObject group = byStore.computeIfAbsent(s.getString("id"), k -> {
                JSONObject o = new JSONObject(true);
                o.put("storeId", s.getString("id"));
                o.put("storeName", s.getString("name"));
                o.put("storeFile", img(s.getString("fileId")));
                o.put("shoppingCartDtos", new JSONArray());
                o.put("tranceFee", 0.0);
                return o;
            });
            JSONObject dto = out(g, "name,stock,price,transportFee", "fileId");
            dto.put("commodityId", g.getString("id"));
            dto.put("commodityName", dto.remove("name"));
            dto.put("number", n);
            group.getJSONArray("shoppingCartDtos").add(dto);
            group.put("tranceFee", Math.max(group.getDoubleValue("tranceFee"), g.getDoubleValue("transportFee")));
            sum += n * g.getDoubleValue("price");
        }
        if (byStore.isEmpty()) throw new Backend.Fail("请选择商品");
        for (JSONObject group : byStore.values()) freight += group.getDoubleValue("tranceFee");
        JSONObject q = new JSONObject(true);
        q.put("total", money(sum));
        q.put("tranceFee", money(freight));
        q.put("amount", money(sum + freight));
        q.put("offersMoney", 0);
        q.put("userOrderStores", new ArrayList<>(byStore.values()));
        return q;
    }

    /** A new unpaid order of one store; takes the goods from stock. */
    JSONObject makeOrder(JSONObject u, JSONObject store, JSONObject address, JSONArray lines, String remark) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject g = find(goods, line.getString("commodityId"));
            if (g != null && g.getString("storeId").equals(store.getString("id"))) l.add(line);
        }
        JSONObject group = quote(l).getJSONArray("userOrderStores").getJSONObject(0);
        JSONArray details = new JSONArray();
        double sum = 0;
        int count = 0;
        long now = System.currentTimeMillis();
        for (Object x : group.getJSONArray("shoppingCartDtos")) {
            JSONObject dto = (JSONObject) x;
            JSONObject g = find(goods, dto.getString("commodityId"));
            int n = dto.getIntValue("number");
            g.put("stock", g.getIntValue("stock") - n);
            g.put("salesVolume", g.getIntValue("salesVolume") + n);
            JSONObject d = new JSONObject(true);
            d.put("commodityId", g.getString("id"));
            d.put("commodityName", g.getString("name"));
            d.put("number", n);
            d.put("price", g.getDoubleValue("price"));
            d.put("fileId", g.getString("fileId"));
            d.put("createTime", now);
            details.add(d);
            sum += n * g.getDoubleValue("price");
            count += n;
        }
        double freight = group.getDoubleValue("tranceFee");
        JSONObject o = new JSONObject(true);
        o.put("id", newId());
        o.put("orderNumber", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(now)) + counter);
        o.put("userId", u.getString("id"));
        o.put("storeId", store.getString("id"));
        o.put("storeName", store.getString("name"));
        o.put("storeFile", store.getString("fileId"));
        o.put("addressName", address.getString("receipter"));
        o.put("addressPhone", address.getString("phone"));
        o.put("addressAddr", address.getString("addressName").replace(",", "") + address.getString("addressDetail"));
        o.put("remark", remark == null ? "" : remark);
        o.put("totalNumber", count);
        o.put("tranceFee", freight);
        o.put("discount", 0);
        o.put("totalCost", money(sum + freight));
        o.put("paidInfee", money(sum + freight));
        o.put("status", 1);
        o.put("createTime", now);
        o.put("userOrderDetails", details);
        orders.add(o);
        return o;
    }

    static byte[] png(int rgb) {
        return png(160, 120, (x, y) -> rgb);
    }

    /** The QR code that ScanActivity reads for an entity: its prefix, then "<type>?<id>". */
    static byte[] qr(String type, String id) {
        try {
            BitMatrix m = new QRCodeWriter().encode("https://www.scan-site.example/qrcode/" + type + "?" + id,
                    BarcodeFormat.QR_CODE, 240, 240);
            return png(m.getWidth(), m.getHeight(), (x, y) -> m.get(x, y) ? 0 : 0xffffff);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(int w, int h, IntBinaryOperator pixel) {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = pixel.applyAsInt(x, y), i = y * (1 + w * 3) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(StandardCharsets.ISO_8859_1));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
