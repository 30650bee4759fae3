/*
 * Stand-in for the server's shop endpoints: material stores and goods, cart, price quotes, orders,
 * WeChat prepay (a billing stand-in: it answers prepay parameters and the order stays unpaid),
 * reviews and store statistics.
 */
package cn.seltavex.backend;

import cn.seltavex.backend.Backend.Fail;
import cn.seltavex.backend.Backend.Req;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class ShopApi {

    private static final String GOODS = "id,storeId,name,price,stock,salesVolume,transportFee,status,createTime";
    private final Db db;

    ShopApi(Backend b, Db db) {
        this.db = db;
        b.on("materialStore/getMaterialStoreDetail", this::storeDetail);
        b.on("materialStore/getMaterialStoreById", r -> db.out(db.owned(db.stores, r.s("id"), db.user(r), "店铺"), "id,name,describe,mainBusiness,phone", "fileId"));
        b.on("materialStore/editMaterialStore", r -> {
            JSONObject s = db.owned(db.stores, r.s("id"), db.user(r), "店铺");
            s.put("describe", r.need("describe", "请输入店铺简介"));
            s.put("mainBusiness", r.need("mainBusiness", "请输入主营业务"));
            s.put("phone", r.need("phone", "请输入联系电话"));
            if (!r.s("fileId").isEmpty()) s.put("fileId", db.fid(r.s("fileId")));
            return null;
        });
        b.on("materialStore/getCommodityReport", this::report);
        b.on("commodity/getCommoditiesPage", this::goodsPage);
        b.on("commodity/getCommoditiesById", this::goodsDetail);
        b.on("commodity/getComodityInfoByStatus", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject g : Db.where(db.goods, "storeId", r.s("storeId"))) if (g.getIntValue("status") == r.i("status", 1)) list.add(db.out(g, GOODS, "fileId"));
            list.sort(Comparator.comparingLong(o -> -o.getLongValue("createTime")));
            return Db.page(list, r.i("pageNum", 1));
        });
        b.on("commodity/addCommodityInfo", this::addGoods);
        b.on("commodity/upperOrLowerCommodities", r -> {
            db.batch(r, db.goods, db.stores, "storeId", "商品", false);
            return null;
        });
        b.on("commodity/deleteCommodities", r -> {
            db.batch(r, db.goods, db.stores, "storeId", "商品", true);
            return null;
        });
        b.on("shopping/getAllShoppingComm", this::cart);
        b.on("shopping/saveShoppimgCart", this::addToCart);
        b.on("shopping/updateShoppimgCart", r -> {
            JSONObject line = db.owned(db.carts, r.s("id"), db.user(r), "购物车商品");
            int n = r.i("number", -1);
            if (n < 0) throw new Fail("数量有误");
            if (n > Db.need(db.goods, line.getString("commodityId"), "商品不存在").getIntValue("stock")) throw new Fail("库存不足");
            line.put("number", n);
            return null;
        });
        b.on("shopping/deleteShopingCart", r -> {
            JSONObject u = db.user(r);
            List<String> ids = db.ids(r.p.get("idList"));
            if (ids.isEmpty()) throw new Fail("请选择商品");
            for (String id : ids) db.owned(db.carts, id, u, "购物车商品");
            db.carts.removeIf(c -> ids.contains(c.getString("id")));
            return null;
        });
        b.on("shopping/buyMySelectedCommodityByCart", r -> {
            if (r.arr == null) throw new Fail("请选择商品");
            return db.quote(r.arr.toJavaList(JSONObject.class));
        });
        b.on("order/addOrder", this::addOrder);
        b.on("order/getOrderByStatus", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : Db.where(db.orders, "userId", db.user(r).getString("id"))) {
                if (r.s("status").isEmpty() || r.s("status").equals(o.getString("status"))) list.add(order(o, false));
            }
            list.sort(Comparator.comparingLong(o -> -o.getLongValue("createTime")));
            return Db.page(list, r.i("pageNum", 1));
        });
        b.on("order/getOrderById", r -> order(visible(r), true));
        b.on("order/updateStatus", this::orderStatus);
        b.on("weixin/apppay", this::prepay);
        b.on("evaluate/SaveEvaluateByOrder", this::evaluate);
        b.on("evaluate/getEvaluatePage", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject e : Db.where(db.evaluations, "commodityId", r.s("commodityId"))) {
                if (r.i("startLevel", 0) == 0 || e.getIntValue("startLevel") == r.i("startLevel", 0)) list.add(review(e));
            }
            list.sort(Comparator.comparingLong(o -> -o.getLongValue("createTime")));
            return Db.page(list, r.i("pageNum", 1));
        });
    }

    private Object storeDetail(Req r) {
        JSONObject s = Db.need(db.stores, r.s("id"), "店铺不存在");
        JSONObject o = db.out(s, "id,name,typeId,describe,mainBusiness,address,phone,userId,faultReason,createTime", "fileId,doorWay");
        o.put("lat", s.getDoubleValue("latitude"));
        o.put("lang", s.getDoubleValue("longitude"));
        o.put("distance", Db.kmText(Db.km(s, r)));
        o.put("authStatus", Db.approved(s) ? 1 : 0);
        o.put("collected", db.collected(db.optUser(r), 4, s.getString("id")));
        o.put("qrcodeImage", db.img("qr-materialStore-" + s.getString("id")));
        JSONArray goods = new JSONArray();
        for (JSONObject g : Db.where(db.goods, "storeId", s.getString("id"))) {
            if (g.getIntValue("status") == 1) goods.add(db.out(g, GOODS, "fileId"));
        }
        o.put("commodities", goods);
        return o;
    }

    private Object report(Req r) {
        List<JSONObject> mine = Db.where(db.stores, "userId", db.user(r).getString("id"));
        if (mine.isEmpty()) throw new Fail("未找到您的店铺信息");
        JSONObject s = mine.get(0);
        int total = 0, today = 0;
        int[] byStatus = new int[6];
        double turnover = 0, yesterday = 0;
        for (JSONObject o : Db.where(db.orders, "storeId", s.getString("id"))) {
            int status = o.getIntValue("status");
            if (status == 5) continue;
            total++;
            byStatus[Math.min(status, 5)]++;
            long time = o.getLongValue("createTime");
            if (Db.onDay(time, 0)) today++;
            if (status >= 2 && Db.onDay(time, 0)) turnover += o.getDoubleValue("paidInfee");
            if (status >= 2 && Db.onDay(time, 1)) yesterday += o.getDoubleValue("paidInfee");
        }
        JSONObject v = db.out(s, "name", "fileId");
        v.put("storeId", s.getString("id"));
        v.put("totalOrder", String.valueOf(total));
        v.put("unpaid", String.valueOf(byStatus[1]));
        v.put("unreceived", String.valueOf(byStatus[2]));
        v.put("unevaluated", String.valueOf(byStatus[3]));
        v.put("todayTotalOrder", String.valueOf(today));
        v.put("todayTotalTurnover", String.format("%.2f", turnover));
        v.put("lastdayTotalTurnover", String.format("%.2f", yesterday));
        return v;
    }

    private Object goodsPage(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : Db.where(db.goods, "storeId", r.s("storeId"))) {
            if (g.getIntValue("status") == 1 && Db.match(r.s("keyword"), g, "name")) list.add(db.out(g, GOODS, "fileId"));
        }
        Comparator<JSONObject> order = Comparator.comparingLong(o -> -o.getLongValue("createTime"));
        if (r.i("orderBy", 0) == 1) order = Comparator.comparingInt(o -> -o.getIntValue("salesVolume"));
        if (r.i("orderBy", 0) == 2) order = Comparator.comparingDouble(o -> (r.s("isdesc").equals("1") ? -1 : 1) * o.getDoubleValue("price"));
        list.sort(order);
        return Db.page(list, r.i("pageNum", 1));
    }

    private Object goodsDetail(Req r) {
        JSONObject g = Db.need(db.goods, r.s("id"), "商品不存在");
        JSONObject o = db.out(g, GOODS, "fileId");
        o.put("describe", db.html(g.getString("describe")));
        JSONObject store = Db.find(db.stores, g.getString("storeId"));
        o.put("easemodId", store == null ? "" : db.easemod(store));
        JSONArray files = db.fileRows(g, "commodityId");
        for (Object f : files) ((JSONObject) f).put("status", 1);
        o.put("commodityFiles", files);
        List<JSONObject> reviews = new ArrayList<>();
        for (JSONObject e : Db.where(db.evaluations, "commodityId", g.getString("id"))) reviews.add(review(e));
        reviews.sort(Comparator.comparingLong(x -> -x.getLongValue("createTime")));
        o.put("commodityEvaluates", reviews.subList(0, Math.min(3, reviews.size())));
        return o;
    }

    private JSONObject review(JSONObject e) {
        JSONObject o = db.out(e, "id,commodityId,createTime,describe,startLevel", null);
        JSONObject u = Db.find(db.users, e.getString("userId"));
        o.put("userName", u == null ? "" : u.getString("nickName"));
        o.put("userFile", u == null ? "" : db.img(u.getString("fileId")));
        o.put("evaluateFiles", db.fileRows(e, "evaluateId"));
        return o;
    }

    private Object addGoods(Req r) {
        JSONObject s = db.owned(db.stores, r.s("storeId"), db.user(r), "店铺");
        JSONObject g = new JSONObject();
        g.put("name", r.need("name", "请输入商品名称"));
        g.put("price", ProviderApi.positive(r, "price", "请输入正确的价格"));
        int stock = r.i("stock", -1);
        if (stock < 0) throw new Fail("请输入正确的库存");
        g.put("stock", stock);
        double fee = r.d("transportFee", -1);
        if (fee < 0) throw new Fail("请输入正确的运费");
        g.put("transportFee", fee);
        List<String> files = db.ids(r.p.get("fileIdList"));
        if (files.isEmpty()) throw new Fail("请上传商品图片");
        g.put("files", files);
        g.put("fileId", files.get(0));
        g.put("describe", r.need("describe", "请输入商品详情"));
        g.put("storeId", s.getString("id"));
        g.put("salesVolume", 0);
        g.put("status", 1);
        g.put("id", db.newId());
        g.put("createTime", System.currentTimeMillis());
        db.goods.add(g);
        return null;
    }

    private Object cart(Req r) {
        Map<String, JSONObject> byStore = new LinkedHashMap<>();
        for (JSONObject line : Db.where(db.carts, "userId", db.user(r).getString("id"))) {
            JSONObject g = Db.find(db.goods, line.getString("commodityId"));
            JSONObject s = g == null ? null : Db.find(db.stores, g.getString("storeId"));
            if (s == null) continue;
            JSONObject group = byStore.computeIfAbsent(s.getString("id"), k -> {
                JSONObject o = new JSONObject(true);
                o.put("storeId", s.getString("id"));
                o.put("storeName", s.getString("name"));
                o.put("shoppingCartDtos", new JSONArray());
                return o;
            });
            JSONObject dto = db.out(g, "stock,price", "fileId");
            dto.put("id", line.getString("id"));
            dto.put("commodityId", g.getString("id"));
            dto.put("commodityName", g.getString("name"));
            dto.put("number", line.getIntValue("number"));
            group.getJSONArray("shoppingCartDtos").add(dto);
        }
        return new JSONArray(new ArrayList<>(byStore.values()));
    }

    private Object addToCart(Req r) {
        JSONObject u = db.user(r);
        JSONObject g = Db.need(db.goods, r.s("commodityId"), "商品不存在");
        if (g.getIntValue("status") != 1) throw new Fail("商品已下架");
        int n = Math.max(1, r.i("number", 1));
        JSONObject line = null;
        for (JSONObject c : Db.where(db.carts, "userId", u.getString("id"))) if (g.getString("id").equals(c.getString("commodityId"))) line = c;
        int total = n + (line == null ? 0 : line.getIntValue("number"));
        if (total > g.getIntValue("stock")) throw new Fail("库存不足");
        if (line == null) {
            line = new JSONObject();
            line.put("id", db.newId());
            line.put("userId", u.getString("id"));
            line.put("commodityId", g.getString("id"));
            line.put("createTime", System.currentTimeMillis());
            db.carts.add(line);
        }
        line.put("number", total);
        return null;
    }

    private Object addOrder(Req r) {
        JSONObject u = db.user(r);
        if (r.s("address").isEmpty()) throw new Fail("请选择收货地址");
        JSONObject address = db.owned(db.addresses, r.s("address"), u, "地址");
        JSONArray stores = r.p.getJSONArray("userOrderStores");
        JSONArray lines = new JSONArray();
        for (int i = 0; stores != null && i < stores.size(); i++) {
            JSONArray dtos = stores.getJSONObject(i).getJSONArray("shoppingCartDtos");
            if (dtos != null) lines.addAll(dtos);
        }
        JSONObject quote = db.quote(lines.toJavaList(JSONObject.class));
        List<String> ids = new ArrayList<>();
        double fee = 0;
        for (Object x : quote.getJSONArray("userOrderStores")) {
            JSONObject o = db.makeOrder(u, Db.find(db.stores, ((JSONObject) x).getString("storeId")), address, lines, r.s("remark"));
            ids.add(o.getString("id"));
            fee += o.getDoubleValue("paidInfee");
            for (Object d : o.getJSONArray("userOrderDetails")) {
                String gid = ((JSONObject) d).getString("commodityId");
                db.carts.removeIf(c -> u.getString("id").equals(c.getString("userId")) && gid.equals(c.getString("commodityId")));
            }
        }
        JSONObject v = new JSONObject(true);
        v.put("orderIds", String.join(",", ids));
        v.put("totalFee", Db.money(fee));
        return v;
    }

    private JSONObject visible(Req r) {
        JSONObject u = db.user(r);
        JSONObject o = Db.need(db.orders, r.s("id"), "订单不存在");
        JSONObject store = Db.find(db.stores, o.getString("storeId"));
        if (!u.getString("id").equals(o.getString("userId")) && (store == null || !u.getString("id").equals(store.getString("userId")))) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    private JSONObject order(JSONObject o, boolean detail) {
        JSONObject v = db.out(o, "id,orderNumber,totalNumber,totalCost,paidInfee,status,storeName,tranceFee,createTime"
                + (detail ? ",addressName,addressPhone,addressAddr,remark,discount" : ""), "storeFile");
        JSONArray details = new JSONArray();
        for (Object x : o.getJSONArray("userOrderDetails")) details.add(db.out((JSONObject) x, "commodityId,commodityName,number,price,createTime", "fileId"));
        v.put("userOrderDetails", details);
        return v;
    }

    private Object orderStatus(Req r) {
        JSONObject o = db.owned(db.orders, r.s("id"), db.user(r), "订单");
        int to = r.i("status", 0), from = o.getIntValue("status");
        if (to == 5 && from == 1) {
            for (Object x : o.getJSONArray("userOrderDetails")) {
                JSONObject d = (JSONObject) x;
                JSONObject g = Db.find(db.goods, d.getString("commodityId"));
                if (g == null) continue;
                g.put("stock", g.getIntValue("stock") + d.getIntValue("number"));
                g.put("salesVolume", Math.max(0, g.getIntValue("salesVolume") - d.getIntValue("number")));
            }
        } else if (!(to == 3 && from == 2)) {
            throw new Fail("当前订单状态不能进行此操作");
        }
        o.put("status", to);
        return null;
    }

    private Object prepay(Req r) {
        JSONObject u = db.user(r);
        List<String> ids = db.ids(r.p.get("orderIds"));
        if (ids.isEmpty()) throw new Fail("订单不存在");
        for (String id : ids) {
            if (db.owned(db.orders, id, u, "订单").getIntValue("status") != 1) throw new Fail("订单状态已变更，无需支付");
        }
        JSONObject v = new JSONObject(true);
        v.put("appid", db.pay.getString("appid"));
        v.put("partnerid", db.pay.getString("partnerid"));
        // The prepay id is built locally from the current time and a fresh id, and no request is
        // sent to WeChat Pay. In WeChat Pay's app payment flow, the prepayid is issued by WeChat's
        // unified order API. The signature below is still computed over these locally made values.
        v.put("prepayid", "wx" + System.currentTimeMillis() + db.newId());
        v.put("package", "Sign=WXPay");
        v.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        v.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder plain = new StringBuilder();
        for (String k : List.of("appid", "noncestr", "package", "partnerid", "prepayid", "timestamp")) plain.append(k).append('=').append(v.getString(k)).append('&');
        plain.append("key=").append(db.pay.getString("key"));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.toString().getBytes(StandardCharsets.UTF_8));
            v.put("sign", String.format("%032X", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        v.put("extdata", String.join(",", ids));
        return v;
    }

    private Object evaluate(Req r) {
        JSONObject u = db.user(r);
        JSONObject o = db.owned(db.orders, r.s("orderId"), u, "订单");
        if (o.getIntValue("status") != 3) throw new Fail("该订单当前不能评价");
        int star = r.i("startLevel", 0);
        if (star < 1 || star > 5) throw new Fail("请选择评分");
        String text = r.need("describe", "请输入评价内容");
        List<String> files = db.ids(r.p.get("fileIds"));
        for (Object x : o.getJSONArray("userOrderDetails")) {
            JSONObject e = new JSONObject();
            e.put("id", db.newId());
            e.put("commodityId", ((JSONObject) x).getString("commodityId"));
            e.put("orderId", o.getString("id"));
            e.put("userId", u.getString("id"));
            e.put("startLevel", star);
            e.put("describe", text);
            e.put("files", files);
            e.put("createTime", System.currentTimeMillis());
            db.evaluations.add(e);
        }
        o.put("status", 4);
        return null;
    }
}
