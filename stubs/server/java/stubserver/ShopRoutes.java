// Part of the stand-in for the app's server (see AppServer): the paths of one area.
// Catalogue tables (seed, block "shop"): shopGood (parts), shopAd (the shop's banners), shopSystemCode
// (categories, levels 2-4, parentId), shopBrand (brandType "0" motorcycle brand, "1" parts brand),
// shopMotorcycle (motorcycle models of a brand), shopAlbum (parts-catalogue album pages with their parts).
// User tables: shopCart {shoppingCartId, accountId, goodId, goodNum, createdTime} (one row per part),
// shopCollect {accountId, goodId, createdTime}.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ShopRoutes {

    private static final String P = "/mobile/weixiu/after/";

    private ShopRoutes() {
    }

    static void register(AppServer s) {
        // browsing, favourites, add to cart
        s.route(P + "good/good-list", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            List<JsonObject> goods = s.where("shopGood", g -> onSale(g) && matches(s, g, r));
            sort(goods, "sales", r.num("sales", 0));
            sort(goods, "goodPrice", r.num("price", 0));
            int rows = r.num("rows", 10);
            JsonObject c = new JsonObject();
            c.addProperty("inventory", cartCount(s, me));
            c.add("goodAllList", searchDetails(AppServer.page(goods, r.num("page", 1), rows)));
            c.add("adManagerList", AppServer.array(s.table("shopAd")));
            c.addProperty("pageNum", pages(goods.size(), rows));
            return c;
        });

        s.route(P + "good/good-info", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            JsonObject g = good(s, r.need("goodId", "商品不存在"));
            JsonObject c = AppServer.pick(g, "goodId", "goodName", "goodDetailDesc", "goodDetailDescUrl",
                    "specification", "goodMainPics", "createdTime", "threeGuaranteesDay", "brandName", "goodPrice",
                    "isDelete", "applyValue", "allStore", "goodShelfStatus", "goodAttrList");
            c.addProperty("goodId", AppServer.str(g, "goodId"));
            c.addProperty("inventory", cartCount(s, me));
            c.addProperty("isCollect", collected(s, me, AppServer.str(g, "goodId")) == null ? 0 : 1);
            JsonArray joint = new JsonArray();
            for (JsonElement id : g.getAsJsonArray("jointGoodIds")) {
                JsonObject j = s.find("shopGood", "goodId", id.getAsString());
                if (j != null && onSale(j)) {
                    joint.add(goodsDetail(j));
                }
            }
            c.add("goodOfJointList", joint);
            JsonArray albums = new JsonArray();
            for (JsonObject a : s.table("shopAlbum")) {
                if (albumPart(a, AppServer.str(g, "goodId")) != null) {
                    JsonObject o = AppServer.pick(a, "albumName", "albumCode");
                    o.addProperty("photoId", AppServer.str(a, "photoId"));
                    albums.add(o);
                }
            }
            c.add("sysList", albums);
            return c;
        });

        s.route(P + "shoppingCart/good-add-shopping-cart", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            int num = quantity(r.need("goodNum", "请选择数量"));
            List<String> ids = ids(r.need("goodId", "请选择配件"));
            List<Integer> nums = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                nums.add(num);
            }
            return addToCart(s, me, ids, nums);
        });

        s.route(P + "shoppingCart/photoalbum-add-shoppingcart", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            List<String> ids = ids(r.need("goodId", "请选择配件"));
            List<String> numText = ids(r.need("goodNum", "请选择数量"));
            if (numText.size() != ids.size()) {
                throw Reply.fail("配件与数量不一致");
            }
            List<Integer> nums = new ArrayList<>();
            for (String n : numText) {
                nums.add(quantity(n));
            }
            return addToCart(s, me, ids, nums);
        });

        s.route(P + "goodCollect/good-collect-add", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            JsonObject g = good(s, r.need("goodId", "商品不存在"));
            String id = AppServer.str(g, "goodId");
            if (collected(s, me, id) != null) {
                throw Reply.fail("您已收藏过该配件");
            }
            JsonObject f = new JsonObject();
            f.addProperty("accountId", me);
            f.addProperty("goodId", id);
            f.addProperty("createdTime", AppServer.now());
            s.table("shopCollect").add(f);
            return Result.ok("收藏成功", null);
        });

        s.route(P + "goodCollect/good-collect-del", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            int removed = 0;
            for (String id : ids(r.need("goodId", "请选择需要删除的配件"))) {
                JsonObject f = collected(s, me, id);
                if (f != null && s.remove("shopCollect", f)) {
                    removed++;
                }
            }
            if (removed == 0) {
                throw Reply.fail("未收藏该配件");
            }
            return Result.ok("取消收藏成功", null);
        });

        s.route(P + "goodCollect/my-good-collect-list", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            List<JsonObject> goods = new ArrayList<>();
            List<JsonObject> mine = s.findAll("shopCollect", "accountId", me);
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject g = s.find("shopGood", "goodId", AppServer.str(mine.get(i), "goodId"));
                if (g != null) {
                    goods.add(g);
                }
            }
            int rows = r.num("rows", 10);
            JsonObject c = new JsonObject();
            c.addProperty("inventory", cartCount(s, me));
            c.add("myGoodCollectList", searchDetails(AppServer.page(goods, r.num("page", 1), rows)));
            c.addProperty("pageNum", pages(goods.size(), rows));
            return c;
        });

        s.route(P + "systemBrand/brand-list", r -> {
            JsonObject c = new JsonObject();
            c.add("motorcycleBrandList", brands(s, "0"));
            List<JsonObject> models = s.table("shopMotorcycle");
            c.add("motorcycleListSix", models(models.subList(0, Math.min(6, models.size()))));
            c.add("partsBrandList", brands(s, "1"));
            c.add("seriesPicturesSix", new JsonArray());
            return c;
        });

        s.route(P + "systemBrand/system-brand", r -> {
            int type = r.num("type", -1);
            JsonArray list = new JsonArray();
            if (type == 0 || type == 1) {
                for (JsonElement e : brands(s, String.valueOf(type))) {
                    JsonObject b = e.getAsJsonObject();
                    b.add("brandId", b.get("systemBrandId"));
                    list.add(b);
                }
            } else if (type == 2) {
                for (JsonObject m : s.table("shopMotorcycle")) {
                    JsonObject b = new JsonObject();
                    b.addProperty("brandName", AppServer.str(m, "motorcycleName"));
                    b.addProperty("systemBrandId", AppServer.str(m, "motorcycleId"));
                    b.addProperty("brandId", AppServer.str(m, "motorcycleId"));
                    list.add(b);
                }
            } else {
                throw Reply.fail("品牌类型错误");
            }
            JsonObject c = new JsonObject();
            c.add("brandList", list);
            return c;
        });

        s.route(P + "systemcode/one", r -> {
            List<JsonObject> twos = s.findAll("shopSystemCode", "level", 2);
            JsonObject c = classify(s, twos.isEmpty() ? null : AppServer.str(twos.get(0), "systemId"));
            JsonArray left = new JsonArray();
            for (JsonObject two : twos) {
                left.add(code(two));
            }
            c.add("systemCodeTwoList", left);
            return c;
        });

        s.route(P + "systemcode/two", r -> {
            String id = r.need("systemId", "请选择分类");
            JsonObject two = s.find("shopSystemCode", "systemId", id);
            if (two == null || two.get("level").getAsInt() != 2) {
                throw Reply.fail("分类不存在");
            }
            return classify(s, id);
        });

        s.route(P + "photoalbum/photoalbum-systembrand", r -> {
            JsonArray left = brands(s, "0");
            JsonObject c = new JsonObject();
            c.add("systemBrandList", left);
            c.add("motorcycleTypeList", left.size() == 0 ? new JsonArray()
                    : modelsOf(s, left.get(0).getAsJsonObject().get("systemBrandId").getAsString()));
            c.add("systemCodeTwoList", new JsonArray());
            c.add("systemCodeThreeList", new JsonArray());
            return c;
        });

        s.route(P + "photoalbum/photoalbum-motorcycle", r -> modelsOf(s, r.need("systemBrandId", "请选择品牌")));

        s.route(P + "photoalbum/photoalbum-search", r -> {
            String brand = r.str("systemBrandId", "");
            String model = r.str("motorcycleTypeId", "");
            String name = r.str("photoAlbumName", "").trim();
            List<JsonObject> found = s.where("shopAlbum", a -> (brand.isEmpty() || AppServer.same(a.get("systemBrandId"), brand))
                    && (model.isEmpty() || AppServer.same(a.get("motorcycleTypeId"), model))
                    && (name.isEmpty() || AppServer.str(a, "albumName").contains(name)
                        || AppServer.str(a, "albumCode").contains(name)));
            int rows = r.num("pageSize", 20);
            JsonArray list = new JsonArray();
            for (JsonObject a : AppServer.page(found, r.num("pageNum", 1), rows)) {
                list.add(albumPage(a));
            }
            JsonObject c = new JsonObject();
            c.add("photoAlbumAllList", list);
            c.addProperty("pageNum", pages(found.size(), rows));
            return c;
        });

        s.route(P + "photoalbum/photoalbum-list", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            String brand = r.str("systemBrandId", "");
            String model = r.str("motorcycleTypeId", "");
            int photoId = r.num("photoAlbumId", 0);
            List<JsonObject> pages = s.where("shopAlbum", a -> (brand.isEmpty() || AppServer.same(a.get("systemBrandId"), brand))
                    && (model.isEmpty() || AppServer.same(a.get("motorcycleTypeId"), model)));
            JsonObject shown = photoId > 0 ? s.find("shopAlbum", "photoId", photoId) : pages.isEmpty() ? null : pages.get(0);
            JsonObject c = new JsonObject();
            JsonArray pageList = new JsonArray();
            for (JsonObject a : pages) {
                pageList.add(albumPage(a));
            }
            c.add("photoAlbumList", pageList);
            JsonArray parts = new JsonArray();
            if (shown != null) {
                c = AppServer.pick(shown, "photoId", "albumName", "albumCode", "photo");
                c.add("photoAlbumList", pageList);
                for (JsonElement e : shown.getAsJsonArray("parts")) {
                    JsonObject p = e.getAsJsonObject().deepCopy();
                    JsonObject g = s.find("shopGood", "goodId", AppServer.str(p, "goodId"));
                    if (g == null || !onSale(g)) {
                        p.addProperty("goodId", "");
                    } else {
                        p.add("goodName", g.get("goodName"));
                        p.add("goodMainPics", g.get("goodMainPics"));
                        p.add("goodPrice", g.get("goodPrice"));
                        p.add("specification", g.get("specification"));
                        p.add("applyValue", g.get("applyValue"));
                    }
                    parts.add(p);
                }
            }
            c.add("systemDetailsList", parts);
            c.addProperty("inventory", cartCount(s, me));
            return c;
        });
        // end of browsing, favourites, add to cart

        // cart, orders, payment, after-sale, evaluation
        // Tables: shopOrder (one per order, OrderdetailEntity.Content's fields + accountId),
        // shopOrderGood (one per good of an order, PartDetail/PartList fields + accountId, goodAppraise),
        // shopAfterSale (an application: kind "money" refund before shipping / "good" return after receipt,
        // OnlineOrderDetailModel.ApproveInfo's fields + kind, accountId, statusTime), shopAfterSaleTrack
        // (ReturnDetailRecordModel.TrackInfo), shopPayment (third-party prepays), seed
        // shopReturnMoneyReason / shopReturnGoodReason {reasonId, content}. Shared: coupon {couponId,
        // accountId, couponMoney, couponMax, takeDate, pastData ("yyyy-MM-dd"), status 0 unused / 1 used,
        // createdTime, UseTime}, bill {billId, accountId, type, flatId 1 in / 2 out, money, orderNo, time,
        // onlyId, repairsCode} (MyRechageEntity.BillList), address (AddressEntity.AddressDetail + accountId),
        // account money / usableLineOfCredit / redPackets / payPassword, redPacketsRecord (MyRepairRoutes.RED_RECORD).
        s.route(P + "shoppingCart/get-shopping-cart-good-list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : s.findAll("shopCart", "accountId", me(r))) {
                JsonObject o = AppServer.pick(row, "goodNum");
                o.addProperty("shoppingCartId", AppServer.str(row, "shoppingCartId"));
                o.addProperty("goodId", AppServer.str(row, "goodId"));
                JsonObject g = s.find("shopGood", "goodId", AppServer.str(row, "goodId"));
                if (g != null && g.get("isDelete").getAsInt() == 0) {
                    o.add("goodInfo", goodsDetail(g));
                    o.add("spec", g.get("specification"));
                }
                list.add(o);
            }
            JsonObject c = new JsonObject();
            c.addProperty("pageNumber", 1);
            c.add("shCartGoodList", list);
            return c;
        });

        s.route(P + "shoppingCart/good-update-shopping-cart", r -> {
            long me = me(r);
            JsonArray items;
            try {
                items = com.google.gson.JsonParser.parseString(r.need("goodAllNum", "请选择商品")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw Reply.fail("参数错误：goodAllNum");
            }
            List<JsonObject> rows = new ArrayList<>();
            List<Integer> nums = new ArrayList<>();
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                JsonObject row = cartRow(s, me, AppServer.str(item, "goodId"));
                if (row == null) {
                    throw Reply.fail("购物车中没有该商品");
                }
                int n = quantity(String.valueOf(AppServer.str(item, "goodNum")));
                JsonObject g = good(s, AppServer.str(row, "goodId"));
                if (n > g.get("allStore").getAsInt()) {
                    throw Reply.fail(AppServer.str(g, "goodName") + "库存不足");
                }
                rows.add(row);
                nums.add(n);
            }
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).addProperty("goodNum", nums.get(i));
            }
            return Result.ok("修改成功", null);
        });

        s.route(P + "shoppingCart/good-del-shopping-cart", r -> {
            long me = me(r);
            int removed = 0;
            for (String id : ids(r.need("goodIdAll", "请选择要删除的商品"))) {
                JsonObject row = cartRow(s, me, id);
                if (row != null && s.remove("shopCart", row)) {
                    removed++;
                }
            }
            if (removed == 0) {
                throw Reply.fail("购物车中没有该商品");
            }
            return Result.ok("删除成功", null);
        });

        s.route(O + "confirmOrder", r -> {
            JsonObject a = r.requireAccount();
            JsonObject c = new JsonObject();
            c.addProperty("redPacket", dbl(a, "redPackets"));
            c.addProperty("approvalStatus", AppServer.str(a, "approvalStatus"));
            for (JsonObject ad : s.findAll("address", "accountId", me(r))) {
                if (AppServer.same(ad.get("isDefault"), 1)) {
                    c.add("defaultAddress", address(ad));
                }
            }
            return c;
        });

        s.route(O + "generateOrderInfo", r -> {
            JsonObject a = r.requireAccount();
            long me = me(r);
            List<String> ids = ids(r.need("ids", "请选择商品"));
            List<String> numbers = ids(r.need("numbers", "请选择商品数量"));
            if (ids.size() != numbers.size()) {
                throw Reply.fail("商品与数量不一致");
            }
            JsonObject ad = s.find("address", "addressId", r.need("addressId", "请先设置地址"));
            if (ad == null || !AppServer.same(ad.get("accountId"), me)) {
                throw Reply.fail("收货地址不存在");
            }
            List<JsonObject> goods = new ArrayList<>();
            List<Integer> nums = new ArrayList<>();
            double goodsTotal = 0;
            for (int i = 0; i < ids.size(); i++) {
                JsonObject g = good(s, ids.get(i));
                int n = quantity(numbers.get(i));
                if (g.get("goodShelfStatus").getAsInt() != 1) {
                    throw Reply.fail(AppServer.str(g, "goodName") + "已下架");
                }
                if (n > g.get("allStore").getAsInt()) {
                    throw Reply.fail(AppServer.str(g, "goodName") + "库存不足");
                }
                goods.add(g);
                nums.add(n);
                goodsTotal += g.get("goodPrice").getAsDouble() * n;
            }
            JsonObject coupon = null;
            String couponId = r.str("couponId", "").trim();
            if (!couponId.isEmpty() && !couponId.equals("null")) {
                coupon = s.find("coupon", "couponId", couponId);
                if (coupon == null || !AppServer.same(coupon.get("accountId"), me)) {
                    throw Reply.fail("优惠券不存在");
                }
                if (couponState(coupon) != 0 || AppServer.str(coupon, "takeDate").compareTo(today()) > 0) {
                    throw Reply.fail("该优惠券不可用");
                }
                if (goodsTotal < dbl(coupon, "couponMax")) {
                    throw Reply.fail("该优惠券不满足使用条件");
                }
            }
            double couponMoney = coupon == null ? 0 : dbl(coupon, "couponMoney");
            double red = r.dbl("redPacket", 0);
            if (red < 0) {
                throw Reply.fail("请输入正确的金额格式");
            }
            if (red > dbl(a, "redPackets") + 0.001) {
                throw Reply.fail("您的红包余额不足");
            }
            double total = round2(goodsTotal - couponMoney - red);
            if (total < 0) {
                throw Reply.fail("抵扣金额超过商品金额");
            }
            long now = System.currentTimeMillis();
            JsonObject o = new JsonObject();
            o.addProperty("orderId", s.nextId("shopOrder", "orderId"));
            o.addProperty("orderNo", new java.text.SimpleDateFormat("yyMMddHHmmss").format(new java.util.Date(now))
                    + String.format("%04d", o.get("orderId").getAsLong()));
            o.addProperty("accountId", me);
            o.addProperty("orderStatus", UNPAID);
            o.addProperty("allPrice", round2(goodsTotal));
            o.addProperty("couponMoney", couponMoney);
            o.addProperty("couponId", coupon == null ? "" : AppServer.str(coupon, "couponId"));
            o.addProperty("redPacket", red);
            o.addProperty("totalAmount", total);
            o.addProperty("leaveWord", r.str("leaveWord", ""));
            o.addProperty("receiveName", AppServer.str(ad, "name"));
            o.addProperty("phoneNo", AppServer.str(ad, "mobile"));
            for (String f : new String[]{"province", "city", "country", "town"}) {
                o.addProperty(f, AppServer.str(ad, f) == null ? "" : AppServer.str(ad, f));
            }
            o.addProperty("detailAddr", AppServer.str(ad, "address"));
            o.addProperty("time", now);
            for (String f : new String[]{"payTime", "deliveryTime", "receiveTime", "isAppraise", "isAfterSale",
                    "isBuyerDelay", "isTipDelivery"}) {
                o.addProperty(f, 0);
            }
            s.insert("shopOrder", "orderId", o);
            for (int i = 0; i < goods.size(); i++) {
                JsonObject g = goods.get(i);
                JsonObject p = new JsonObject();
                p.addProperty("orderGoodRecordId", s.nextId("shopOrderGood", "orderGoodRecordId"));
                p.add("id", p.get("orderGoodRecordId"));
                p.add("orderId", o.get("orderId"));
                p.addProperty("accountId", me);
                p.addProperty("goodId", AppServer.str(g, "goodId"));
                p.add("goodName", g.get("goodName"));
                p.add("unitPrice", g.get("goodPrice"));
                p.addProperty("num", nums.get(i));
                p.addProperty("totalAmount", round2(g.get("goodPrice").getAsDouble() * nums.get(i)));
                p.addProperty("mainPic", mainPic(AppServer.str(g, "goodMainPics")));
                p.add("spec", g.get("specification"));
                s.insert("shopOrderGood", "orderGoodRecordId", p);
                g.addProperty("allStore", g.get("allStore").getAsInt() - nums.get(i));
            }
            for (String cartId : ids(r.str("cartIds", ""))) {
                JsonObject row = s.find("shopCart", "shoppingCartId", cartId);
                if (row != null && AppServer.same(row.get("accountId"), me)) {
                    s.remove("shopCart", row);
                }
            }
            if (coupon != null) {
                coupon.addProperty("status", 1);
                coupon.addProperty("UseTime", now);
            }
            a.addProperty("redPackets", round2(dbl(a, "redPackets") - red));
            redRecord(s, o, 1);
            return Result.ok("提交订单成功", AppServer.str(o, "orderNo"));
        });

        s.route(O + "to-pay", r -> {
            JsonObject o = ownOrder(s, r, "orderNo");
            if (!UNPAID.equals(AppServer.str(o, "orderStatus"))) {
                throw Reply.fail("该订单不是待付款订单");
            }
            return AppServer.pick(o, "orderId", "orderNo", "totalAmount");
        });

        s.route(O + "pay", r -> payOrder(s, r, false));

        s.route(O + "creditPay", r -> payOrder(s, r, true));

        s.route("/mobile/chezhu/after/pay/order-pay", r -> {
            JsonObject o = ownOrder(s, r, "orderNo");
            if (!UNPAID.equals(AppServer.str(o, "orderStatus"))) {
                throw Reply.fail("该订单不是待付款订单");
            }
            int payType = r.num("payType");
            if (payType != 1 && payType != 2 && payType != 3) {
                throw Reply.fail("支付方式错误");
            }
            if (Math.abs(r.dbl("payMoney") - dbl(o, "totalAmount")) > 0.005) {
                throw Reply.fail("支付金额与订单金额不符");
            }
            long now = System.currentTimeMillis();
            JsonObject p = new JsonObject();
            p.add("accountId", o.get("accountId"));
            p.add("orderId", o.get("orderId"));
            p.add("orderNo", o.get("orderNo"));
            p.addProperty("payType", payType);
            p.add("payMoney", o.get("totalAmount"));
            p.addProperty("status", "unpaid");
            p.addProperty("createdTime", now);
            s.insert("shopPayment", "paymentId", p);
            String money = String.format(java.util.Locale.ROOT, "%.2f", dbl(o, "totalAmount"));
            if (payType == 3) {
                return CaifuRoutes.wxPrepay("wx" + now + p.get("paymentId").getAsString(), now);
            }
            if (payType == 1) {
                return CaifuRoutes.aliOrder(AppServer.str(o, "orderNo"), "配件商城订单", "订单编号" + AppServer.str(o, "orderNo"), money);
            }
            return new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(now))
                    + String.format("%07d", p.get("paymentId").getAsLong());
        });

        s.route(O + "orderList", r -> {
            List<JsonObject> mine = new ArrayList<>(s.findAll("shopOrder", "accountId", me(r)));
            java.util.Collections.reverse(mine);
            int rows = r.num("rows", 20);
            JsonArray list = new JsonArray();
            for (JsonObject o : AppServer.page(mine, r.num("page", 1), rows)) {
                JsonObject item = AppServer.pick(o, "totalAmount", "orderId", "orderNo", "orderStatus", "leaveWord",
                        "time", "couponMoney", "isBuyerDelay", "isTipDelivery", "isAfterSale", "isAppraise");
                item.add("partsList", orderGoods(s, o, true));
                list.add(item);
            }
            JsonObject c = new JsonObject();
            c.addProperty("pageNumber", pages(mine.size(), rows));
            c.add("orderList", list);
            return c;
        });

        s.route(O + "orderInfo", r -> {
            JsonObject o = ownOrder(s, r, "orderId");
            JsonObject c = AppServer.pick(o, "allPrice", "orderId", "orderNo", "orderStatus", "receiveName", "country",
                    "province", "city", "town", "detailAddr", "phoneNo", "leaveWord", "time", "couponMoney",
                    "isBuyerDelay", "isTipDelivery", "isAfterSale", "isAppraise", "payTime", "receiveTime",
                    "deliveryTime", "totalAmount", "closeType", "closeReason");
            c.add("partList", orderGoods(s, o, false));
            c.addProperty("nowTime", System.currentTimeMillis());
            return c;
        });

        s.route(O + "remind", r -> {
            JsonObject o = ownOrder(s, r, "orderId");
            if (!PAID.equals(AppServer.str(o, "orderStatus"))) {
                throw Reply.fail("只有待发货的订单可以提醒发货");
            }
            if (o.get("isTipDelivery").getAsInt() == 1) {
                throw Reply.fail("您已提醒过卖家，请耐心等待");
            }
            o.addProperty("isTipDelivery", 1);
            return Result.ok("已提醒卖家发货", null);
        });

        s.route(O + "delay", r -> {
            JsonObject o = ownOrder(s, r, "orderId");
            if (!SHIPPED.equals(AppServer.str(o, "orderStatus"))) {
                throw Reply.fail("只有待收货的订单可以延迟收货");
            }
            if (o.get("isBuyerDelay").getAsInt() == 1) {
                throw Reply.fail("每个订单只能延迟收货一次");
            }
            o.addProperty("isBuyerDelay", 1);
            return Result.ok("延迟收货成功", null);
        });

        s.route(O + "confirmGood", r -> {
            JsonObject o = ownOrder(s, r, "orderId");
            if (!SHIPPED.equals(AppServer.str(o, "orderStatus"))) {
                throw Reply.fail("只有待收货的订单可以确认收货");
            }
            o.addProperty("orderStatus", RECEIVED);
            o.addProperty("receiveTime", System.currentTimeMillis());
            return Result.ok("确认收货成功", null);
        });

        s.route(O + "canelOrder", r -> {
            JsonObject o = ownOrder(s, r, "orderId");
            if (!UNPAID.equals(AppServer.str(o, "orderStatus"))) {
                throw Reply.fail("只有待付款的订单可以取消");
            }
            o.addProperty("orderStatus", CLOSED);
            o.addProperty("closeType", "买家取消");
            o.addProperty("closeReason", r.str("reason", ""));
            for (JsonObject p : s.findAll("shopOrderGood", "orderId", AppServer.str(o, "orderId"))) {
                JsonObject g = s.find("shopGood", "goodId", AppServer.str(p, "goodId"));
                if (g != null) {
                    g.addProperty("allStore", g.get("allStore").getAsInt() + p.get("num").getAsInt());
                }
            }
            JsonObject coupon = s.find("coupon", "couponId", AppServer.str(o, "couponId"));
            if (coupon != null) {
                coupon.addProperty("status", 0);
            }
            JsonObject a = r.requireAccount();
            a.addProperty("redPackets", round2(dbl(a, "redPackets") + dbl(o, "redPacket")));
            redRecord(s, o, 0);
            return Result.ok("取消成功", null);
        });

        s.route(O + "evaluation", r -> {
            JsonObject o = ownOrder(s, r, "orderId");
            JsonObject c = new JsonObject();
            c.addProperty("orderId", AppServer.str(o, "orderId"));
            c.add("orderGoodRecordList", orderGoods(s, o, true));
            return c;
        });

        s.route(O + "evaluationGood", r -> {
            JsonObject o = ownOrder(s, r, "orderId");
            if (!RECEIVED.equals(AppServer.str(o, "orderStatus"))) {
                throw Reply.fail("确认收货后才能评价");
            }
            if (o.get("isAppraise").getAsInt() == 1) {
                throw Reply.fail("您已评价过该订单");
            }
            JsonArray list;
            try {
                list = com.google.gson.JsonParser.parseString(r.need("evaluationJson", "请填写评价"))
                        .getAsJsonObject().getAsJsonArray("evaluationList");
            } catch (RuntimeException e) {
                throw Reply.fail("参数错误：evaluationJson");
            }
            if (list == null || list.size() == 0) {
                throw Reply.fail("请填写评价");
            }
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement e : list) {
                JsonObject p = s.find("shopOrderGood", "orderGoodRecordId", AppServer.str(e.getAsJsonObject(), "orderGoodRecordId"));
                int star = (int) parseDouble(AppServer.str(e.getAsJsonObject(), "star"));
                if (p == null || !AppServer.same(p.get("orderId"), AppServer.str(o, "orderId"))) {
                    throw Reply.fail("评价的商品不在该订单中");
                }
                if (star < 1 || star > 5) {
                    throw Reply.fail("请为商品打分");
                }
                records.add(p);
            }
            int anonymous = r.num("isAnonymity", 0) == 1 ? 1 : 0;
            for (int i = 0; i < records.size(); i++) {
                JsonObject e = list.get(i).getAsJsonObject();
                JsonObject appraise = new JsonObject();
                String text = AppServer.str(e, "content");
                appraise.addProperty("content", text == null ? "" : text.trim());
                appraise.addProperty("score", (int) parseDouble(AppServer.str(e, "star")));
                appraise.addProperty("shareOrderPics", String.join(",", ids(String.valueOf(AppServer.str(e, "imgStr")))));
                appraise.addProperty("isAnonymity", anonymous);
                records.get(i).add("goodAppraise", appraise);
            }
            o.addProperty("isAppraise", 1);
            return Result.ok("评价成功", null);
        });

        s.route(O + "return-money-reason", r -> AppServer.array(s.table("shopReturnMoneyReason")));

        s.route(O + "return-good-reason", r -> AppServer.array(s.table("shopReturnGoodReason")));

        s.route(O + "apply-money-add", r -> applyAfterSale(s, r, MONEY));

        s.route(O + "apply-good-add", r -> applyAfterSale(s, r, GOOD));

        s.route(O + "apply-money-detail", r -> afterSaleDetail(s, r, MONEY));

        s.route(O + "apply-good-detail", r -> afterSaleDetail(s, r, GOOD));

        s.route(O + "cancel-apply-money", r -> {
            JsonObject ap = ownAfterSale(s, r, MONEY);
            if (ap.get("status").getAsInt() != 0 && ap.get("status").getAsInt() != 2) {
                throw Reply.fail("该申请不能撤销");
            }
            afterSaleStep(s, r, ap, 3, "买家撤销了退款申请", "");
            return Result.ok("撤销成功", null);
        });

        s.route(O + "cancel-apply-good", r -> {
            JsonObject ap = ownAfterSale(s, r, GOOD);
            int st = ap.get("status").getAsInt();
            if (st != 0 && st != 1 && st != 2 && st != 6) {
                throw Reply.fail("该申请不能撤销");
            }
            afterSaleStep(s, r, ap, 3, "买家撤销了退货退款申请", "");
            return Result.ok("撤销成功", null);
        });

        s.route(O + "back-good", r -> {
            JsonObject ap = s.find("shopAfterSale", "id", r.need("approveId", "售后申请不存在"));
            if (ap == null || !AppServer.same(ap.get("accountId"), me(r)) || !GOOD.equals(AppServer.str(ap, "kind"))) {
                throw Reply.fail("售后申请不存在");
            }
            if (ap.get("status").getAsInt() != 1) {
                throw Reply.fail("客服同意退货后才能寄回商品");
            }
            afterSaleStep(s, r, ap, 7, "买家已将商品寄回，等待卖家收货", "");
            return Result.ok("商品已寄回", null);
        });

        s.route("/mobile/chezhu/after/coupon/coupon-list", r -> {
            List<JsonObject> mine = s.findAll("coupon", "accountId", me(r));
            int[] counts = new int[3];
            List<JsonObject> shown = new ArrayList<>();
            int status = r.num("status", 0);
            for (JsonObject c : mine) {
                int st = couponState(c);
                counts[st]++;
                if (st == status) {
                    shown.add(c);
                }
            }
            int rows = r.num("pageSize", 20);
            JsonArray list = new JsonArray();
            for (JsonObject c : AppServer.page(shown, r.num("pageNum", 1), rows)) {
                JsonObject o = AppServer.pick(c, "couponMoney", "couponMax", "createdTime", "UseTime", "pastData", "takeDate");
                o.addProperty("couponId", AppServer.str(c, "couponId"));
                o.addProperty("status", couponState(c));
                o.addProperty("nowDate", System.currentTimeMillis());
                list.add(o);
            }
            JsonObject content = new JsonObject();
            content.addProperty("oneNum", counts[0]);
            content.addProperty("twoNum", counts[1]);
            content.addProperty("threeNum", counts[2]);
            content.addProperty("allPage", pages(shown.size(), rows));
            content.add("couponList", list);
            return content;
        });

        s.route("/upload", r -> {
            Req.Upload u = r.upload("file") != null ? r.upload("file") : r.uploads().isEmpty() ? null : r.uploads().get(0);
            if (u == null || u.bytes.length == 0) {
                throw Reply.fail("请选择图片");
            }
            String ext = u.filename != null && u.filename.lastIndexOf('.') > 0
                    ? u.filename.substring(u.filename.lastIndexOf('.')).toLowerCase(java.util.Locale.ROOT) : ".jpg";
            JsonObject rec = new JsonObject();
            rec.addProperty("time", System.currentTimeMillis());
            s.insert("upload", rec);
            String name = "pic_" + rec.get("id").getAsString() + ext;
            rec.addProperty("address", s.storeFile(name, u.bytes).substring(1));
            JsonObject c = AppServer.pick(rec, "address");
            int w = 0;
            int h = 0;
            try {
                java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(u.bytes));
                if (img != null) {
                    w = img.getWidth();
                    h = img.getHeight();
                }
            } catch (java.io.IOException | RuntimeException ignored) {
                // not a picture the JDK reads: no size
            }
            c.addProperty("width", w);
            c.addProperty("height", h);
            return Result.ok("上传成功", c);
        });
        // end of cart, orders, payment, after-sale, evaluation
    }

    // ---------------------------------------------------------------- helpers of browsing

    /** Number of parts (rows) in the account's cart: the app's cart count ("inventory"). */
    static int cartCount(AppServer s, long accountId) {
        return s.findAll("shopCart", "accountId", accountId).size();
    }

    /** A stored part in the shape of GoodsDetailEntity (goodPrice as text), e.g. a cart row's goodInfo. */
    static JsonObject goodsDetail(JsonObject g) {
        JsonObject o = AppServer.pick(g, "goodName", "goodMainPics", "specification", "threeGuaranteesDay",
                "goodDetailDesc", "goodShelfStatus", "allStore", "applyValue");
        o.addProperty("goodId", AppServer.str(g, "goodId"));
        o.addProperty("goodPrice", AppServer.str(g, "goodPrice"));
        return o;
    }

    /** The part of an id; code 0 "商品不存在" when there is none (or it was deleted). */
    static JsonObject good(AppServer s, String goodId) throws Reply {
        JsonObject g = s.find("shopGood", "goodId", goodId);
        if (g == null || g.get("isDelete").getAsInt() != 0) {
            throw Reply.fail("商品不存在");
        }
        return g;
    }

    private static boolean onSale(JsonObject g) {
        return g.get("isDelete").getAsInt() == 0 && g.get("goodShelfStatus").getAsInt() == 1;
    }

    /** The search of good-list: keyword by search type, category, motorcycle brand/model, parts brand. */
    private static boolean matches(AppServer s, JsonObject g, Req r) {
        String word = r.str("word", "").trim();
        if (!word.isEmpty()) {
            int type = r.num("type", 0);
            String name = AppServer.str(g, "goodName");
            String brand = AppServer.str(g, "brandName");
            String itemNo = AppServer.str(g, "itemNo");
            boolean hit;
            if (type == 1) {
                hit = brand.contains(word);
            } else if (type == 4) {
                hit = name.contains(word);
            } else if (type == 5) {
                hit = itemNo.contains(word);
            } else {
                hit = name.contains(word) || brand.contains(word) || itemNo.contains(word)
                        || AppServer.str(g, "specification").contains(word) || AppServer.str(g, "applyValue").contains(word);
            }
            if (!hit) {
                return false;
            }
        }
        for (String key : new String[]{"systemId", "subId"}) {
            String code = r.str(key, "");
            if (!code.isEmpty() && !inCategory(s, AppServer.str(g, "systemId"), code)) {
                return false;
            }
        }
        String partsBrand = r.str("partModelId", "");
        if (!partsBrand.isEmpty() && !AppServer.same(g.get("partsBrandId"), partsBrand)) {
            return false;
        }
        String model = r.str("modelId", "");
        String brand = r.str("brandId", "");
        boolean fitsModel = model.isEmpty();
        boolean fitsBrand = brand.isEmpty();
        for (JsonElement m : g.getAsJsonArray("motorcycleIds")) {
            fitsModel |= AppServer.same(m, model);
            JsonObject moto = s.find("shopMotorcycle", "motorcycleId", m.getAsString());
            fitsBrand |= moto != null && AppServer.same(moto.get("systemBrandId"), brand);
        }
        String series = r.str("seriesId", "");
        return fitsModel && fitsBrand && (series.isEmpty() || AppServer.same(g.get("seriesId"), series));
    }

    /** True when category code is the part's category or one of its ancestors. */
    private static boolean inCategory(AppServer s, String partCode, String code) {
        JsonObject c = s.find("shopSystemCode", "systemId", partCode);
        while (c != null) {
            if (AppServer.same(c.get("systemId"), code)) {
                return true;
            }
            c = s.find("shopSystemCode", "systemId", AppServer.str(c, "parentId"));
        }
        return false;
    }

    /** Sort flag of good-list: 0 none, 1 ascending, 2 descending. */
    private static void sort(List<JsonObject> goods, String field, int flag) {
        if (flag == 1 || flag == 2) {
            Comparator<JsonObject> by = Comparator.comparingDouble(g -> g.get(field).getAsDouble());
            goods.sort(flag == 1 ? by : by.reversed());
        }
    }

    private static int pages(int count, int rows) {
        return rows <= 0 ? 1 : Math.max(1, (count + rows - 1) / rows);
    }

    /** Parts in the shape of FittingSearchEntity.GoodSearchDetail. */
    private static JsonArray searchDetails(List<JsonObject> goods) {
        JsonArray a = new JsonArray();
        for (JsonObject g : goods) {
            JsonObject o = AppServer.pick(g, "goodName", "goodMainPics", "specification", "brandName", "goodPrice",
                    "goodShelfStatus", "isWarehouse", "applyValue");
            o.addProperty("goodId", AppServer.str(g, "goodId"));
            o.addProperty("allStore", AppServer.str(g, "allStore"));
            a.add(o);
        }
        return a;
    }

    private static int quantity(String text) throws Reply {
        try {
            int n = Integer.parseInt(text.trim());
            if (n > 0) {
                return n;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw Reply.fail("数量错误");
    }

    /** The ids of a comma-joined list, blanks left out (",12,15" gives 12 and 15). */
    private static List<String> ids(String joined) {
        List<String> out = new ArrayList<>();
        for (String id : joined.split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    /** Adds each part with its quantity (to the row it already has); all or nothing; answers the cart count. */
    private static Result addToCart(AppServer s, long me, List<String> ids, List<Integer> nums) throws Reply {
        if (ids.isEmpty()) {
            throw Reply.fail("请选择配件");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            JsonObject g = good(s, ids.get(i));
            if (!onSale(g)) {
                throw Reply.fail(AppServer.str(g, "goodName") + "已下架");
            }
            JsonObject row = s.where("shopCart", c -> AppServer.same(c.get("accountId"), me)
                    && AppServer.same(c.get("goodId"), AppServer.str(g, "goodId"))).stream().findFirst().orElse(null);
            int had = row == null ? 0 : row.get("goodNum").getAsInt();
            if (had + nums.get(i) > g.get("allStore").getAsInt()) {
                throw Reply.fail(AppServer.str(g, "goodName") + "库存不足");
            }
            rows.add(row);
        }
        for (int i = 0; i < ids.size(); i++) {
            JsonObject row = rows.get(i);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("accountId", me);
                row.addProperty("goodId", ids.get(i));
                row.addProperty("goodNum", 0);
                row.addProperty("createdTime", AppServer.now());
                s.insert("shopCart", "shoppingCartId", row);
            }
            row.addProperty("goodNum", row.get("goodNum").getAsInt() + nums.get(i));
        }
        JsonObject c = new JsonObject();
        c.addProperty("inventory", cartCount(s, me));
        return Result.ok("加入购物车成功", c);
    }

    private static JsonObject collected(AppServer s, long me, String goodId) {
        for (JsonObject f : s.findAll("shopCollect", "accountId", me)) {
            if (AppServer.same(f.get("goodId"), goodId)) {
                return f;
            }
        }
        return null;
    }

    /** Brands of a type in the shape of FilterEntity.Brand / Parts (ids as text). */
    private static JsonArray brands(AppServer s, String type) {
        JsonArray a = new JsonArray();
        for (JsonObject b : s.findAll("shopBrand", "brandType", type)) {
            JsonObject o = AppServer.pick(b, "brandName");
            o.addProperty("systemBrandId", AppServer.str(b, "systemBrandId"));
            a.add(o);
        }
        return a;
    }

    /** Models in the shape of FilterEntity.Motorcycle / OrderClassifyEntity.ItemDeatil. */
    private static JsonArray models(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject m : list) {
            JsonObject o = AppServer.pick(m, "motorcycleName");
            o.addProperty("motorcycleId", AppServer.str(m, "motorcycleId"));
            o.addProperty("systemBrandId", AppServer.str(m, "systemBrandId"));
            a.add(o);
        }
        return a;
    }

    private static JsonArray modelsOf(AppServer s, String systemBrandId) {
        return models(s.findAll("shopMotorcycle", "systemBrandId", systemBrandId));
    }

    private static JsonObject code(JsonObject c) {
        JsonObject o = AppServer.pick(c, "systemName");
        o.addProperty("systemId", AppServer.str(c, "systemId"));
        o.add("hierarchy", c.get("level"));
        o.add("systemTypeLevel", c.get("level"));
        return o;
    }

    /** OrderClassifyEntity.Content with the level-3 groups (and their level-4 items) of a level-2 code. */
    private static JsonObject classify(AppServer s, String twoId) {
        JsonArray right = new JsonArray();
        if (twoId != null) {
            for (JsonObject three : s.findAll("shopSystemCode", "parentId", twoId)) {
                JsonObject o = code(three);
                JsonArray fours = new JsonArray();
                for (JsonObject four : s.findAll("shopSystemCode", "parentId", AppServer.str(three, "systemId"))) {
                    fours.add(code(four));
                }
                o.add("systemCodeFourList", fours);
                right.add(o);
            }
        }
        JsonObject c = new JsonObject();
        c.add("systemCodeTwoList", new JsonArray());
        c.add("systemCodeThreeList", right);
        c.add("systemBrandList", new JsonArray());
        c.add("motorcycleTypeList", new JsonArray());
        return c;
    }

    private static JsonObject albumPage(JsonObject a) {
        return AppServer.pick(a, "photoId", "albumName", "albumCode", "photo");
    }

    private static JsonObject albumPart(JsonObject album, String goodId) {
        for (JsonElement e : album.getAsJsonArray("parts")) {
            if (AppServer.same(e.getAsJsonObject().get("goodId"), goodId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers of the cart and orders

    private static final String O = "/mobile/chezhu/after/order/";
    static final String UNPAID = "待付款";
    static final String PAID = "待发货";
    static final String SHIPPED = "待收货";
    static final String RECEIVED = "已收货";
    static final String CLOSED = "交易关闭";
    private static final String MONEY = "money";
    private static final String GOOD = "good";

    private static long me(Req r) throws Reply {
        return r.requireAccount().get("accountId").getAsLong();
    }

    private static double parseDouble(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A numeric member (also numeric text) as a double; 0 when missing or not a number. */
    private static double dbl(JsonObject o, String field) {
        return parseDouble(AppServer.str(o, field));
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    private static JsonObject cartRow(AppServer s, long me, String goodId) {
        for (JsonObject row : s.findAll("shopCart", "accountId", me)) {
            if (AppServer.same(row.get("goodId"), goodId)) {
                return row;
            }
        }
        return null;
    }

    /** The first picture of a part's picture list (",upload/a.png,upload/b.png" gives "upload/a.png"). */
    private static String mainPic(String pics) {
        List<String> list = ids(pics == null ? "" : pics);
        return list.isEmpty() ? "" : list.get(0);
    }

    /** An address record in the shape of MyAddressInfoEntity.DefaultAddress (ids as text, no nulls). */
    private static JsonObject address(JsonObject ad) {
        JsonObject o = new JsonObject();
        o.addProperty("addressId", AppServer.str(ad, "addressId"));
        for (String f : new String[]{"name", "mobile", "province", "city", "country", "town", "address"}) {
            o.addProperty(f, AppServer.str(ad, f) == null ? "" : AppServer.str(ad, f));
        }
        o.add("isDefault", ad.get("isDefault"));
        return o;
    }

    /** The signed-in account's order named by the parameter (orderId or orderNo); code 0 when none. */
    private static JsonObject ownOrder(AppServer s, Req r, String param) throws Reply {
        String value = r.need(param, "订单不存在");
        JsonObject o = null;
        for (JsonObject x : s.findAll("shopOrder", "accountId", me(r))) {
            o = value.equals(AppServer.str(x, param)) ? x : o;
        }
        if (o == null) {
            throw Reply.fail("订单不存在");
        }
        return o;
    }

    /** The goods of an order, as OrderListlEctity.PartList (withAppraise) or OrderdetailEntity.PartDetail. */
    private static JsonArray orderGoods(AppServer s, JsonObject o, boolean withAppraise) {
        JsonArray a = new JsonArray();
        for (JsonObject p : s.findAll("shopOrderGood", "orderId", AppServer.str(o, "orderId"))) {
            JsonObject item = AppServer.pick(p, "id", "orderId", "orderGoodRecordId", "goodId", "goodName", "unitPrice",
                    "num", "totalAmount", "mainPic", "spec", "afterSaleType", "afterSaleStatus");
            item.add(withAppraise ? "goodAppraise" : "returnGoodStatus", p.get(withAppraise ? "goodAppraise" : "returnGoodStatus"));
            a.add(item);
        }
        return a;
    }

    /** Unused (0), used (1) or expired (2: unused and its last day has passed). */
    private static int couponState(JsonObject c) {
        if (AppServer.same(c.get("status"), 1)) {
            return 1;
        }
        String past = AppServer.str(c, "pastData");
        return past != null && past.compareTo(today()) < 0 ? 2 : 0;
    }

    /** The red-packet record (MyRepairRoutes.RED_RECORD) of an order's red packets: type 1 spent, 0 given back. */
    private static void redRecord(AppServer s, JsonObject o, int type) {
        if (dbl(o, "redPacket") <= 0) {
            return;
        }
        JsonObject rec = new JsonObject();
        rec.add("accountId", o.get("accountId"));
        rec.addProperty("repairsCode", "");
        rec.add("orderNo", o.get("orderNo"));
        rec.addProperty("createdTime", System.currentTimeMillis());
        rec.addProperty("money", dbl(o, "redPacket"));
        rec.addProperty("type", type);
        s.insert(MyRepairRoutes.RED_RECORD, "recordId", rec);
    }

    /** Pays an unpaid order from the wallet balance or the credit line after checking the pay password. */
    private static Object payOrder(AppServer s, Req r, boolean credit) throws Reply {
        JsonObject a = r.requireAccount();
        JsonObject o = ownOrder(s, r, "orderId");
        if (!UNPAID.equals(AppServer.str(o, "orderStatus"))) {
            throw Reply.fail("订单状态已改变，请刷新后重试");
        }
        String stored = AppServer.str(a, "payPassword");
        if (!AppServer.same(a.get("isPayPsw"), 1) || stored == null || stored.isEmpty()) {
            throw Reply.fail("请先设置交易密码");
        }
        if (!stored.equalsIgnoreCase(r.need("payPassword", "请输入交易密码"))) {
            throw Reply.fail("交易密码错误");
        }
        double amount = dbl(o, "totalAmount");
        if (credit) {
            double left = dbl(a, "usableLineOfCredit");
            if (left + 0.001 < amount) {
                throw Reply.fail("授信额度不足");
            }
            a.addProperty("usableLineOfCredit", String.format(java.util.Locale.ROOT, "%.2f", left - amount));
        } else {
            double money = dbl(a, "money");
            if (money + 0.001 < amount) {
                throw Reply.fail("余额不足");
            }
            a.addProperty("money", round2(money - amount));
        }
        long now = System.currentTimeMillis();
        o.addProperty("orderStatus", PAID);
        o.addProperty("payTime", now);
        o.addProperty("payWay", credit ? "授信支付" : "余额支付");
        JsonObject b = new JsonObject();
        b.add("accountId", a.get("accountId"));
        b.addProperty("type", 10);
        b.addProperty("flatId", 2);
        b.addProperty("money", amount);
        b.add("orderNo", o.get("orderNo"));
        b.addProperty("time", now);
        b.add("onlyId", o.get("orderId"));
        s.insert("bill", "billId", b);
        return Result.ok("支付成功", null);
    }

    /** The latest application of a kind for an order good, or null. */
    private static JsonObject latestAfterSale(AppServer s, String recordId, String kind) {
        JsonObject last = null;
        for (JsonObject ap : s.findAll("shopAfterSale", "recordId", recordId)) {
            if (kind.equals(AppServer.str(ap, "kind"))) {
                last = ap;
            }
        }
        return last;
    }

    /** The signed-in account's latest application of a kind for the recordId parameter; code 0 when none. */
    private static JsonObject ownAfterSale(AppServer s, Req r, String kind) throws Reply {
        JsonObject ap = latestAfterSale(s, r.need("recordId", "售后申请不存在"), kind);
        if (ap == null || !AppServer.same(ap.get("accountId"), me(r))) {
            throw Reply.fail("售后申请不存在");
        }
        return ap;
    }

    /** Moves an application to a status, mirrors it on its order good and adds the buyer's track entry. */
    private static void afterSaleStep(AppServer s, Req r, JsonObject ap, int status, String text, String pics) throws Reply {
        long now = System.currentTimeMillis();
        ap.addProperty("status", status);
        ap.addProperty("statusTime", now);
        JsonObject p = s.find("shopOrderGood", "orderGoodRecordId", AppServer.str(ap, "recordId"));
        boolean money = MONEY.equals(AppServer.str(ap, "kind"));
        p.addProperty("afterSaleType", money ? "2" : "1");
        if (money) {
            p.addProperty("afterSaleStatus", status == 0 ? "2" : status == 2 ? "0" : String.valueOf(status));
        } else {
            p.addProperty("returnGoodStatus", String.valueOf(status));
        }
        s.find("shopOrder", "orderId", AppServer.str(p, "orderId")).addProperty("isAfterSale", 1);
        JsonObject t = new JsonObject();
        t.add("orderGoodRecordId", ap.get("recordId"));
        t.add("memberId", ap.get("accountId"));
        t.add("memberNickName", r.requireAccount().get("nickName"));
        t.addProperty("applyType", money ? 1 : 2);
        t.addProperty("type", 0);
        t.addProperty("content", text);
        t.addProperty("pics", pics);
        t.addProperty("time", now);
        s.insert("shopAfterSaleTrack", t);
    }

    /** apply-money-add / apply-good-add: a new application, or (type "1") a change of the pending or refused one. */
    private static Object applyAfterSale(AppServer s, Req r, String kind) throws Reply {
        boolean money = MONEY.equals(kind);
        JsonObject p = s.find("shopOrderGood", "orderGoodRecordId", r.need("recordId", "商品不存在"));
        if (p == null || !AppServer.same(p.get("accountId"), me(r))) {
            throw Reply.fail("商品不存在");
        }
        JsonObject reason = s.find(money ? "shopReturnMoneyReason" : "shopReturnGoodReason", "reasonId",
                r.need("reasonId", money ? "请选择退款原因" : "请选择退货原因"));
        if (reason == null) {
            throw Reply.fail(money ? "请选择退款原因" : "请选择退货原因");
        }
        String pics = money ? "" : String.join(",", ids(r.str("picUrl", "")));
        JsonObject ap = latestAfterSale(s, AppServer.str(p, "orderGoodRecordId"), kind);
        boolean edit = "1".equals(r.str("type"));
        if (edit) {
            int st = ap == null ? -1 : ap.get("status").getAsInt();
            if (st != 0 && st != 2 && (money || st != 6)) {
                throw Reply.fail("该申请当前不能修改");
            }
        } else {
            String status = AppServer.str(s.find("shopOrder", "orderId", AppServer.str(p, "orderId")), "orderStatus");
            if (!(money ? PAID : RECEIVED).equals(status)) {
                throw Reply.fail(money ? "只有待发货的订单可以申请退款" : "确认收货后才能申请售后");
            }
            if (ap != null) {
                throw Reply.fail("该商品已申请过售后");
            }
            ap = new JsonObject();
            ap.add("recordId", p.get("orderGoodRecordId"));
            ap.add("accountId", p.get("accountId"));
            ap.addProperty("kind", kind);
            ap.addProperty("createdTime", System.currentTimeMillis());
            s.insert("shopAfterSale", ap);
            ap.addProperty("afterSaleNo", "SH" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())
                    + String.format("%04d", ap.get("id").getAsLong()));
        }
        ap.addProperty(money ? "returnMoneyReasonId" : "returnGoodReasonId", reason.get("reasonId").getAsInt());
        ap.add("reasonContent", reason.get("content"));
        ap.addProperty("introduction", r.str("applyRemark", "").trim());
        ap.addProperty("applyGoodPics", pics);
        ap.addProperty("rejectExplain", "");
        afterSaleStep(s, r, ap, 0, (edit ? "买家修改了" : "买家发起了") + (money ? "退款申请" : "退货退款申请")
                + "，原因：" + AppServer.str(reason, "content") + "，金额：¥"
                + String.format(java.util.Locale.ROOT, "%.2f", dbl(p, "totalAmount")), pics);
        return Result.ok(edit ? "修改成功" : "提交成功", null);
    }

    /** apply-money-detail / apply-good-detail: ReturnDetailRecordModel.ReturnDetailRecordContent. */
    private static Object afterSaleDetail(AppServer s, Req r, String kind) throws Reply {
        JsonObject ap = ownAfterSale(s, r, kind);
        JsonObject p = s.find("shopOrderGood", "orderGoodRecordId", AppServer.str(ap, "recordId"));
        JsonObject o = s.find("shopOrder", "orderId", AppServer.str(p, "orderId"));
        JsonObject record = AppServer.pick(p, "orderId", "goodName", "unitPrice", "num", "totalAmount", "mainPic",
                "spec", "afterSaleType");
        record.add("recordId", p.get("orderGoodRecordId"));
        record.add("orderNo", o.get("orderNo"));
        record.addProperty("isAfterSale", 1);
        JsonObject approve = AppServer.pick(ap, "id", "recordId", "afterSaleNo", "introduction", "status",
                "returnMoneyReasonId", "returnGoodReasonId", "reasonContent", "rejectExplain", "applyGoodPics",
                "createdTime");
        List<JsonObject> tracks = new ArrayList<>(s.findAll("shopAfterSaleTrack", "orderGoodRecordId", AppServer.str(ap, "recordId")));
        java.util.Collections.reverse(tracks);
        int st = ap.get("status").getAsInt();
        long days = st == 0 ? 2 : st == 1 || st == 2 || st == 6 ? 7 : st == 7 ? 10 : 0;
        long left = Math.max(0, (ap.get("statusTime").getAsLong() + days * 24 * 3600 * 1000 - System.currentTimeMillis()) / 1000);
        JsonObject c = new JsonObject();
        c.add("orderRecord", record);
        c.add("approve", approve);
        c.addProperty("isApply", true);
        c.add("trackList", AppServer.array(tracks));
        c.addProperty("time", left);
        c.addProperty("times", left);
        return c;
    }
}
