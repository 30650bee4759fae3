/*
 * Stand-in for the server's provider endpoints: home feed, workers, decoration companies and their
 * cases, house owners and leases, the store list, merchant applications and collects.
 */
package cn.seltavex.backend;

import cn.seltavex.backend.Backend.Fail;
import cn.seltavex.backend.Backend.Req;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers every provider route on the Backend in its constructor. The handlers read and change
 * the shared Db tables directly and build their replies through Db.out. Nearby lists first keep
 * only approved records whose status is 1 or unset, then sort them by distance and page them ten
 * at a time.
 */
class ProviderApi {

    private static final String LEASE = "id,leaserId,name,phone,hourseFlag,hourseLeaseTypeId,price,areaMeasure,address,kirchen,"
            + "totalFloor,theFloor,elevator,apartmentlayout,describe,createTime,hourseOrientation,status";
    private final Db db;

    ProviderApi(Backend b, Db db) {
        this.db = db;
        b.on("index/getIndex", this::home);
        b.on("worker/getWorkersPage", this::workerPage);
        b.on("worker/getWorkerById", r -> {
            JSONObject w = Db.need(db.workers, r.s("id"), "工人不存在");
            JSONObject o = worker(w, r);
            o.put("attestationStatus", Db.approved(w) ? 1 : 0);
            double km = Db.km(w, r);
            o.put("distance", km < 0 ? "" : Db.kmText(km));
            return o;
        });
        b.on("worker/getWorkerInfoByUserId", r -> db.out(mine(db.workers, r, "工人"), "id,name,serviceArea,onLine,describe", "headPortrait"));
        b.on("worker/saveLocation", this::saveLocation);
        b.on("worker/updateDescribe", r -> {
            db.owned(db.workers, r.s("id"), db.user(r), "工人").put("describe", r.need("describe", "请输入个人简介"));
            return null;
        });
        b.on("worker/saveWorker", r -> apply(r, db.workers, 1, "categoryId", "name,serviceArea,latitude,longitude,describe,phone,categoryId",
                "headPortrait,idCardFront,idCardBack,holdCard,certificate"));
        b.on("decrotionCompany/getCompanyPage", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : near(db.companies, r)) {
                if (same(r.s("companyTypeId"), c.getString("companyTypeId")) && Db.match(r.s("keyword"), c, "name,describe,address")) list.add(company(c));
            }
            return Db.page(list, r.i("pageNum", 1));
        });
        b.on("decrotionCompany/getDectotionById", this::companyDetail);
        b.on("decrotionCompany/geteDecrotionCompanyByUserId", r -> db.out(mine(db.companies, r, "装修公司"), "id,name,describe,phone", "fileId"));
        b.on("decrotionCompany/EditCompanyInfo", this::editCompany);
        b.on("decrotionCompany/saveDecrotionCompany", r -> apply(r, db.companies, 2, "companyTypeId",
                "name,address,latitude,longitude,describe,phone,companyTypeId", "fileId,idCardFront,idCardBack,holdCard,certificate"));
        b.on("comanyCase/getCompanyCaseById", r -> {
            JSONObject c = Db.need(db.cases, r.s("id"), "案例不存在");
            c.put("visitNum", c.getIntValue("visitNum") + 1);
            JSONObject o = db.out(c, "id,title,companyId,totalPrice,status,createTime,visitNum,areaMeasure,describe,duration,decritionType", "fileId");
            o.put("caseDetail", db.html(c.getString("caseDetail")));
            o.put("decorationCaseFiles", db.fileRows(c, "caseId"));
            return o;
        });
        b.on("comanyCase/getAllCase", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : Db.where(db.cases, "companyId", r.s("companyId"))) {
                if (c.getIntValue("status") == r.i("status", 1)) list.add(db.out(c, "id,title,totalPrice,areaMeasure,duration,visitNum,status,createTime", "fileId"));
            }
            return Db.page(newest(list), r.i("pageNum", 1));
        });
        b.on("comanyCase/saveDecrotionCase", this::saveCase);
        b.on("comanyCase/batchSaveDecrotionCase", r -> batch(r, db.cases, db.companies, "companyId", "案例", false));
        b.on("comanyCase/batchDelDecrotionCase", r -> batch(r, db.cases, db.companies, "companyId", "案例", true));
        b.on("hourseOwner/getHourseOwner", this::ownerPage);
        b.on("hourseOwner/getHourseOwnerInfo", r -> {
            JSONObject o = owner(Db.need(db.owners, r.s("id"), "房东不存在"), r);
            o.put("qrcodeImage", db.img("qr-hourseOwner-" + r.s("id")));
            return o;
        });
        b.on("hourseOwner/getHourseOwnerByUserId", r -> db.out(mine(db.owners, r, "房东"), "id,name,describe,phone", "fileId"));
        b.on("hourseOwner/addHourseOwnerRenzheng", r -> apply(r, db.owners, 3, "leaseTypeId", "name,address,describe,phone,leaseTypeId",
                "fileId,idCardFront,idCardBack,holdCard,certificate"));
        b.on("hourseLease/getPage", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject l : near(db.leases, r)) {
                if (same(r.s("leaseTypeId"), l.getString("hourseLeaseTypeId")) && Db.match(r.s("keyword"), l, "name,address,hourseFlag,describe")) list.add(lease(l));
            }
            return Db.page(list, r.i("pageNum", 1));
        });
        b.on("hourseLease/getHourseLeaseById", this::leaseDetail);
        b.on("hourseLease/getHourseLeaseByStatus", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject l : Db.where(db.leases, "leaserId", r.s("hourseOwnerId"))) if (l.getIntValue("status") == r.i("status", 1)) list.add(lease(l));
            return Db.page(newest(list), r.i("pageNum", 1));
        });
        b.on("hourseLease/saveHourseLease", this::saveLease);
        b.on("hourseLease/batchHoueseLease", r -> batch(r, db.leases, db.owners, "leaserId", "房源", false));
        b.on("hourseLease/batchDeleteHourseLease", r -> batch(r, db.leases, db.owners, "leaserId", "房源", true));
        b.on("materialStore/getMaterialStorePage", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject s : near(db.stores, r)) {
                if (same(r.s("typeId"), s.getString("typeId")) && (Db.match(r.s("keyword"), s, "name,mainBusiness,describe") || sells(s, r.s("keyword")))) {
                    list.add(store(s, r));
                }
            }
            return Db.page(list, r.i("pageNum", 1));
        });
        b.on("materialStore/addMaterialStore", r -> apply(r, db.stores, 4, "typeId", "name,address,latitude,longitude,describe,phone,typeId",
                "fileId,doorWay,idCardFront,idCardBack,holdCard,certificate"));
        b.on("mycollect/addMycolect", this::collect);
        b.on("mycollect/getMycollectPage", this::collectPage);
    }

    private static boolean same(String filter, String value) {
        return filter.isEmpty() || filter.equals("0") || filter.equals(value);
    }

    private static List<JSONObject> newest(List<JSONObject> list) {
        list.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return list;
    }

    private static List<JSONObject> near(List<JSONObject> all, Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : all) if (Db.approved(o) && (!o.containsKey("status") || o.getIntValue("status") == 1)) list.add(o);
        Db.sortNear(list, r);
        return list;
    }

    private Object batch(Req r, List<JSONObject> items, List<JSONObject> parents, String key, String what, boolean delete) {
        db.batch(r, items, parents, key, what, delete);
        return null;
    }

    private JSONObject mine(List<JSONObject> table, Req r, String what) {
        List<JSONObject> l = Db.where(table, "userId", db.user(r).getString("id"));
        if (l.isEmpty()) throw new Fail("未找到您的" + what + "信息");
        return l.get(0);
    }

    private JSONObject worker(JSONObject w, Req r) {
        JSONObject o = db.out(w, "id,name,phone,describe,totalPrice,serviceArea,workYears,sex", "headPortrait");
        o.put("categoryName", db.categoryName(w.getString("categoryId")));
        o.put("easemodId", db.easemod(w));
        o.put("authStatus", Db.approved(w));
        o.put("collected", db.collected(db.optUser(r), 1, w.getString("id")));
        return o;
    }

    private JSONObject company(JSONObject c) {
        JSONObject o = db.out(c, "id,name,companyTypeId,describe,address,phone,visitorNumber,createTime", "fileId");
        o.put("easemodId", db.easemod(c));
        o.put("authStatus", Db.approved(c) ? 1 : 0);
        o.put("authed", o.get("authStatus"));
        return o;
    }

    private JSONObject owner(JSONObject w, Req r) {
        JSONObject o = db.out(w, "id,name,leaseTypeId,describe,address,phone,visitNum,createTime", "fileId");
        o.put("authStatus", Db.approved(w) ? 1 : 0);
        o.put("selected", db.collected(db.optUser(r), 3, w.getString("id")));
        return o;
    }

    private JSONObject lease(JSONObject l) {
        JSONObject o = db.out(l, LEASE, null);
        List<String> files = db.ids(l.get("files"));
        o.put("fileId", db.img(files.isEmpty() ? "" : files.get(0)));
        o.put("hourseType", db.categoryName(l.getString("hourseLeaseTypeId")));
        JSONObject owner = Db.find(db.owners, l.getString("leaserId"));
        o.put("easemodId", owner == null ? "" : db.easemod(owner));
        return o;
    }

    JSONObject store(JSONObject s, Req r) {
        JSONObject o = db.out(s, "id,name,typeId,mainBusiness,address,phone,createTime", "fileId,doorWay");
        o.put("description", s.getString("describe"));
        o.put("distance", Db.kmText(Db.km(s, r)));
        o.put("lat", s.getDoubleValue("latitude"));
        o.put("lang", s.getDoubleValue("longitude"));
        o.put("authStatus", Db.approved(s) ? 1 : 0);
        o.put("easemodId", db.easemod(s));
        JSONArray goods = new JSONArray();
        for (JSONObject g : Db.where(db.goods, "storeId", s.getString("id"))) {
            if (g.getIntValue("status") == 1 && goods.size() < 3) goods.add(db.out(g, "id,storeId,name,price,stock,salesVolume,transportFee,status,createTime", "fileId"));
        }
        o.put("commodities", goods);
        return o;
    }

    private boolean sells(JSONObject store, String keyword) {
        if (keyword.isEmpty()) return true;
        for (JSONObject g : Db.where(db.goods, "storeId", store.getString("id"))) if (g.getIntValue("status") == 1 && Db.match(keyword, g, "name")) return true;
        return false;
    }

    private Object home(Req r) {
        JSONObject o = new JSONObject(true);
        JSONArray workers = new JSONArray(), stores = new JSONArray(), companies = new JSONArray(), leases = new JSONArray(), adv = new JSONArray();
        for (JSONObject w : near(db.workers, r)) {
            if (w.getIntValue("onLine") == 1 && workers.size() < 6) {
                JSONObject x = worker(w, r);
                x.put("distance", Math.max(0, Db.money(Db.km(w, r))));
                workers.add(x);
            }
        }
        for (JSONObject s : near(db.stores, r)) if (stores.size() < 4) stores.add(store(s, r));
        for (JSONObject c : near(db.companies, r)) if (companies.size() < 4) companies.add(company(c));
        for (JSONObject l : near(db.leases, r)) if (leases.size() < 4) leases.add(lease(l));
        for (JSONObject a : Db.where(db.banners, "location", 1)) adv.add(db.out(a, "id,itemId,location,type", "fileId"));
        o.put("workers", workers);
        o.put("materialStores", stores);
        o.put("companies", companies);
        o.put("hourseLeases", leases);
        o.put("advFiles", adv);
        return o;
    }

    private Object workerPage(Req r) {
        double limit = r.d("distance", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject w : near(db.workers, r)) {
            double km = Db.km(w, r);
            JSONObject x = worker(w, r);
            if (w.getIntValue("onLine") != 1 || !same(r.s("categoryId"), w.getString("categoryId")) || (limit > 0 && km > limit)
                    || !Db.match(r.s("keyword"), x, "name,categoryName,serviceArea,describe")) continue;
            x.put("distance", km < 0 ? 0 : (int) Math.round(km * 1000));
            list.add(x);
        }
        return Db.page(list, r.i("pageNum", 1));
    }

    private Object saveLocation(Req r) {
        JSONObject w = db.owned(db.workers, r.s("id"), db.user(r), "工人");
        if (!r.s("serviceArea").isEmpty()) w.put("serviceArea", r.s("serviceArea"));
        if (!r.s("online").isEmpty()) w.put("onLine", r.i("online", 0) == 1 ? 1 : 0);
        double lat = r.d("latitude", -1), lng = r.d("longitude", -1);
        if (lat != -1 && lng != -1 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180) {
            w.put("latitude", lat);
            w.put("longitude", lng);
        }
        return null;
    }

    private Object apply(Req r, List<JSONObject> table, int type, String typeKey, String plain, String images) {
        JSONObject u = db.user(r);
        JSONObject old = db.merchant(u.getString("id"));
        if (old != null && old.getIntValue("reviewStatus") == 1) throw new Fail("您的入驻申请正在审核中");
        if (old != null && old.getIntValue("reviewStatus") != 3) throw new Fail("您已入驻，无需重复申请");
        String name = r.need("name", "请输入名称");
        JSONObject category = Db.find(db.categories, r.s(typeKey));
        if (category == null || category.getIntValue("categoryType") != type) throw new Fail("请选择类型");
        for (String k : List.of("idCardFront", "idCardBack", "holdCard")) if (r.s(k).isEmpty()) throw new Fail("请上传身份证照片");
        if (old != null) List.of(db.workers, db.companies, db.owners, db.stores).forEach(t -> t.remove(old));
        JSONObject m = new JSONObject();
        for (String k : plain.split(",")) m.put(k, r.s(k));
        for (String k : images.split(",")) m.put(k, db.fid(r.s(k)));
        m.put("name", name);
        m.put("id", db.newId());
        m.put("userId", u.getString("id"));
        m.put("reviewStatus", 1);
        m.put("createTime", System.currentTimeMillis());
        if (type == 1) {
            m.put("totalPrice", category.get("totalPrice"));
            m.put("onLine", 1);
            m.put("workYears", 0);
            m.put("sex", u.getString("sex"));
        }
        table.add(m);
        return null;
    }

    private Object companyDetail(Req r) {
        JSONObject c = Db.need(db.companies, r.s("id"), "公司不存在");
        c.put("visitorNumber", c.getIntValue("visitorNumber") + 1);
        JSONObject o = company(c);
        o.put("qrcodeImage", db.img("qr-company-" + c.getString("id")));
        o.put("collected", db.collected(db.optUser(r), 2, c.getString("id")));
        JSONArray cases = new JSONArray();
        for (JSONObject x : Db.where(db.cases, "companyId", c.getString("id"))) {
            if (x.getIntValue("status") == 1) cases.add(db.out(x, "id,companyId,title,totalPrice,areaMeasure,duration,decritionType,describe,status,createTime,visitNum", "fileId"));
        }
        o.put("decorationDetails", cases);
        return o;
    }

    private Object editCompany(Req r) {
        JSONObject u = db.user(r);
        JSONObject c = Db.find(db.companies, r.s("id"));
        if (c == null) c = Db.find(db.owners, r.s("id"));
        if (c == null) throw new Fail("公司不存在");
        if (!u.getString("id").equals(c.getString("userId"))) throw new Fail("无权修改该信息");
        c.put("describe", r.need("describe", "请输入简介"));
        c.put("phone", r.need("phone", "请输入联系电话"));
        if (!r.s("fileId").isEmpty()) c.put("fileId", db.fid(r.s("fileId")));
        return null;
    }

    private Object saveCase(Req r) {
        JSONObject company = db.owned(db.companies, r.s("companyId"), db.user(r), "公司");
        JSONObject c = new JSONObject();
        c.put("title", r.need("title", "请输入案例标题"));
        c.put("totalPrice", positive(r, "totalPrice", "请输入正确的造价"));
        c.put("areaMeasure", r.need("areaMeasure", "请输入面积"));
        c.put("duration", positive(r, "duration", "请输入正确的工期"));
        c.put("describe", r.s("describe"));
        c.put("caseDetail", r.s("caseDetail"));
        List<String> files = db.ids(r.p.get("decorationCaseFiles"));
        if (files.isEmpty()) throw new Fail("请上传案例图片");
        c.put("files", files);
        c.put("fileId", files.get(0));
        c.put("companyId", company.getString("id"));
        c.put("decritionType", db.categoryName(company.getString("companyTypeId")));
        c.put("id", db.newId());
        c.put("status", 1);
        c.put("visitNum", 0);
        c.put("createTime", System.currentTimeMillis());
        db.cases.add(c);
        return null;
    }

    /** A positive number, kept as the app sent it: 120 stays 120, 12.5 stays 12.5. */
    static Number positive(Req r, String key, String msg) {
        try {
            BigDecimal v = new BigDecimal(r.s(key));
            if (v.signum() > 0) return v;
        } catch (NumberFormatException e) {
            // not a number: refused below
        }
        throw new Fail(msg);
    }

    private Object ownerPage(Req r) {
        JSONObject w = Db.need(db.owners, r.s("id"), "房东不存在");
        w.put("visitNum", w.getIntValue("visitNum") + 1);
        JSONObject o = owner(w, r);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject l : Db.where(db.leases, "leaserId", w.getString("id"))) if (l.getIntValue("status") == 1) list.add(lease(l));
        JSONObject page = Db.page(newest(list), 1);
        page.put("list", list);
        o.put("hourseLeases", page);
        return o;
    }

    private Object leaseDetail(Req r) {
        JSONObject l = Db.need(db.leases, r.s("id"), "房源不存在");
        JSONObject o = lease(l);
        o.put("latitude", l.getDoubleValue("latitude"));
        o.put("longitude", l.getDoubleValue("longitude"));
        o.put("collected", db.collected(db.optUser(r), 3, l.getString("id")));
        o.put("hourseLeaseFiles", db.fileRows(l, "hourseLeaseId"));
        JSONObject owner = Db.find(db.owners, l.getString("leaserId"));
        o.put("leaseName", owner == null ? "" : owner.getString("name"));
        o.put("leaseFile", owner == null ? "" : db.img(owner.getString("fileId")));
        JSONArray more = new JSONArray();
        for (JSONObject x : near(db.leases, r)) {
            if (x != l && more.size() < 4 && x.getIntValue("status") == 1 && same(l.getString("hourseLeaseTypeId"), x.getString("hourseLeaseTypeId"))) more.add(lease(x));
        }
        o.put("hourseLeases", more);
        return o;
    }

    private Object saveLease(Req r) {
        JSONObject owner = db.owned(db.owners, r.s("leaserId"), db.user(r), "房东");
        JSONObject l = new JSONObject();
        l.put("name", r.need("name", "请输入房源名称"));
        l.put("price", positive(r, "price", "请输入正确的租金"));
        l.put("areaMeasure", r.need("areaMeasure", "请输入面积"));
        l.put("address", r.need("address", "请选择房源位置"));
        for (String k : List.of("latitude", "longitude")) l.put(k, r.d(k, 0));
        for (String k : List.of("theFloor", "totalFloor", "kirchen", "elevator")) l.put(k, r.i(k, 0));
        for (String k : List.of("apartmentlayout", "hourseFlag", "hourseOrientation", "describe")) l.put(k, r.s(k));
        l.put("phone", r.s("phone").isEmpty() ? owner.getString("phone") : r.s("phone"));
        List<String> files = db.ids(r.p.get("hourseLeaseFiles"));
        if (files.isEmpty()) throw new Fail("请上传房源图片");
        l.put("files", files);
        l.put("leaserId", owner.getString("id"));
        l.put("hourseLeaseTypeId", owner.getString("leaseTypeId"));
        l.put("id", db.newId());
        l.put("status", 1);
        l.put("createTime", System.currentTimeMillis());
        db.leases.add(l);
        return null;
    }

    private Object collect(Req r) {
        JSONObject u = db.user(r);
        int type = r.i("itemType", 0);
        String id = r.s("itemId");
        List<List<JSONObject>> kinds = List.of(db.workers, db.companies, db.owners, db.stores);
        if (type < 1 || type > 4) throw new Fail("收藏类型有误");
        if (Db.find(kinds.get(type - 1), id) == null && (type != 3 || Db.find(db.leases, id) == null)) throw new Fail("收藏对象不存在");
        int status = r.i("status", -1);
        boolean on = db.collected(u, type, id) == 1;
        boolean want = status == -1 ? !on : status != 0;
        if (want && !on) {
            JSONObject c = new JSONObject();
            c.put("userId", u.getString("id"));
            c.put("itemId", id);
            c.put("itemType", type);
            c.put("createTime", System.currentTimeMillis());
            db.collects.add(c);
        } else if (!want) {
            db.collects.removeIf(c -> c.getIntValue("itemType") == type && id.equals(c.getString("itemId")) && u.getString("id").equals(c.getString("userId")));
        }
        return null;
    }

    private Object collectPage(Req r) {
        JSONObject u = db.user(r);
        int type = r.i("type", 1);
        List<JSONObject> mine = newest(Db.where(Db.where(db.collects, "userId", u.getString("id")), "itemType", type));
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (JSONObject c : mine) {
            String id = c.getString("itemId");
            JSONObject row = null;
            if (type == 1 && Db.find(db.workers, id) != null) {
                JSONObject w = Db.find(db.workers, id);
                row = worker(w, r);
                row.put("distance", Db.kmText(Db.km(w, r)));
            } else if (type == 2 && Db.find(db.companies, id) != null) {
                row = company(Db.find(db.companies, id));
            } else if (type == 3) {
                JSONObject lease = Db.find(db.leases, id);
                JSONObject w = Db.find(db.owners, lease != null ? lease.getString("leaserId") : id);
                if (w != null) row = owner(w, r);
            } else if (type == 4 && Db.find(db.stores, id) != null) {
                row = store(Db.find(db.stores, id), r);
            }
            if (row == null) continue;
            row.put("authStatus", true);
            row.remove("collected");
            rows.putIfAbsent(row.getString("id"), row);
        }
        return Db.page(new ArrayList<>(rows.values()), r.i("pageNum", 1));
    }
}
