/*
 * Stands in for the app's backend (stubs/server): the shop host (ShopApiService), for the account
 * whose main uid OkHttpInterceptorOther sends. Goods, SKU stock, banners, discount codes and
 * shipping rates come from data/shop.json; stock is live, taken when an order is placed and given
 * back when an unpaid order closes. Each account keeps its cart lines (kind "shop_cart": id, pid,
 * tid, num), addresses ("shop_address", AddressBean's fields; the first is the default, type 1),
 * used codes ("shop_coupon") and orders ("shop_order", OrderBean's fields with zyDetails as the
 * lines, plus "created" in ms). Order status: 2 unpaid, 3 shipped, 4 received, 5 closed unpaid
 * (30 minutes after it was placed), 6 closed; a list asks for 1 (all), 2, 3, 4 or 100 (5 and 6).
 * Payment is not rebuilt: user/wgxpay answers the parameters a payment app would take, and nothing
 * here ever marks an order paid.
 */
package com.calladex.health.backend;

import com.calladex.health.backend.Call.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopApi {

    /** An unpaid order closes this long after it was placed (OrderDetailActivity counts it down). */
    static final long PAY_WINDOW_MS = 30 * 60 * 1000L;
    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String CART = "shop_cart", ADDRESS = "shop_address", ORDER = "shop_order", COUPON = "shop_coupon";

    /** data/shop.json, read once; its stock figures change as orders take and give back goods. */
    static final class Catalogue {
        List<Map<String, Object>> banners;
        List<Category> categories;
        List<Goods> goods;
        List<Map<String, String>> service;
        Map<String, Double> dhl;
        List<Coupon> coupons;
        Map<String, List<String>> countries;
    }

    static final class Category {
        int id;
        String name;
        List<Integer> goods;
    }

    static final class Goods {
        int id, tag, sales_volume;
        String product, describe;
        double y_price, freight;
        List<Map<String, String>> params;
        List<Sku> productSku;
    }

    /** A SKU as the app's ColorBean reads it. */
    static final class Sku {
        int id, stock;
        String sku, c_img;
        double price;
        List<String> main;
    }

    static final class Coupon {
        int id;
        String code;
        double price;
    }

    private static Catalogue catalogue;

    static void register(Router r) {
        r.shop("zyproduct/getbanner", c -> Json.shop(Json.obj("list", shop().banners)));
        r.shop("zyproduct/productlist", ShopApi::goodsList);
        r.shop("zyproduct/zyproductdetail", ShopApi::goodsDetail);
        r.shop("zytrade/checknum", ShopApi::checkStock);
        r.shop("shopping/insertshopping", ShopApi::addToCart);
        r.shop("shopping/selectshopping", ShopApi::cart);
        r.shop("shopping/shoppingcount", c -> Json.shop(Json.obj("num", c.shopAccount().rows(CART).size())));
        r.shop("shopping/upshopping", ShopApi::updateCart);
        r.shop("shopping/shoppingdel", ShopApi::deleteCart);
        r.shop("zyproduct/selectaddress", c -> Json.shop(c.shopAccount().rows(ADDRESS)));
        r.shop("zyproduct/createaddress", ShopApi::addAddress);
        r.shop("zyproduct/dnty", ShopApi::countryOrCity);
        r.shop("zytrade/freight", ShopApi::freight);
        r.shop("coupon/checkcoupon", ShopApi::checkCoupon);
        r.shop("zytrade/insertzytrade", ShopApi::submitOrder);
        r.shop("user/selectorder", ShopApi::orders);
        r.shop("user/selectorderdetails", c -> Json.shop(order(c, c.need("oid"))));
        r.shop("user/wgxpay", ShopApi::pay);
        r.shop("zytrade/surereceive", ShopApi::receive);
        r.shop("zytrade/orderdel", ShopApi::deleteOrder);
        r.shop("user/selectnum", ShopApi::mineCount);
    }

    private static Catalogue shop() {
        if (catalogue == null) catalogue = Json.read("shop.json", Catalogue.class);
        return catalogue;
    }

    private static Goods goods(Call c, int id) {
        for (Goods g : shop().goods) {
            if (g.id == id) return g;
        }
        throw new Fail(WebApi.cn(c) ? "没有这件商品" : "No such goods");
    }

    private static Sku sku(Call c, Goods g, int id) {
        for (Sku s : g.productSku) {
            if (s.id == id) return s;
        }
        throw new Fail(WebApi.cn(c) ? "没有这个规格" : "No such specification");
    }

    /** The SKU of that id in any goods, or null. */
    private static Sku anySku(int id) {
        for (Goods g : shop().goods) {
            for (Sku s : g.productSku) {
                if (s.id == id) return s;
            }
        }
        return null;
    }

    private static String picture(Sku s) {
        return s.main == null || s.main.isEmpty() ? "" : s.main.get(0);
    }

    static Object goodsList(Call c) {
        List<Object> list = new ArrayList<>();
        for (Category category : shop().categories) {
            List<Object> items = new ArrayList<>();
            for (int id : category.goods) {
                Goods g = goods(c, id);
                double price = Double.MAX_VALUE;
                for (Sku s : g.productSku) price = Math.min(price, s.price);
                items.add(Json.obj("id", g.id, "cid", category.id, "product", g.product, "pic", picture(g.productSku.get(0)),
                        "price", price, "sales_volume", g.sales_volume, "tag", g.tag));
            }
            list.add(Json.obj("id", category.id, "name", category.name, "product_list", items));
        }
        return Json.shop(Json.obj("list", list));
    }

    static Object goodsDetail(Call c) {
        Goods g = goods(c, Integer.parseInt(c.need("pid")));
        int stock = 0;
        double price = Double.MAX_VALUE;
        List<String> colors = new ArrayList<>();
        for (Sku s : g.productSku) {
            stock += s.stock;
            price = Math.min(price, s.price);
            colors.add(s.sku);
        }
        return Json.shop(Json.obj("id", g.id, "product", g.product, "describe", g.describe, "status", 1,
                "color", String.join(" ", colors), "s_price", price, "y_price", g.y_price, "sales_volume", g.sales_volume,
                "zyImg", new ArrayList<>(), "productSku", g.productSku, "is_liked", false, "stock", stock,
                "service", shop().service, "image_text", "<p>" + g.describe + "</p>", "params", g.params, "freight", g.freight));
    }

    /** Fills in the live stock of each {id, sku_id} asked for; an unknown SKU has none. */
    static Object checkStock(Call c) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : Json.GSON.fromJson(c.need("data_json"), JsonArray.class)) {
            JsonObject o = e.getAsJsonObject();
            Sku s = anySku(o.get("sku_id").getAsInt());
            list.add(Json.obj("id", o.get("id").getAsInt(), "sku_id", o.get("sku_id").getAsInt(),
                    "num", o.has("num") ? o.get("num").getAsInt() : 0, "stock", s == null ? 0 : s.stock));
        }
        return Json.shop(list);
    }

    /** Adds to the line of the same SKU, or starts one; a cart line never asks for more than the stock. */
    static Object addToCart(Call c) {
        Store.Account a = c.shopAccount();
        Goods g = goods(c, Integer.parseInt(c.need("pid")));
        Sku s = sku(c, g, Integer.parseInt(c.need("tid")));
        int num = Integer.parseInt(c.need("num"));
        if (num < 1) throw new Fail(WebApi.cn(c) ? "请选择数量" : "Please choose a quantity");
        Map<String, Object> line = null;
        for (Map<String, Object> row : a.rows(CART)) {
            if (num(row.get("tid")) == s.id) line = row;
        }
        int total = num + (line == null ? 0 : num(line.get("num")));
        if (total > s.stock) throw new Fail(WebApi.cn(c) ? "库存不足" : "Not enough stock");
        if (line == null) line = c.store.addRow(a, CART, Json.obj("pid", g.id, "tid", s.id));
        line.put("num", total);
        return Json.shop(cartBean(c, line));
    }

    /** A cart line as the app's CartBean: status 1 on sale, 2 sold out. */
    private static Map<String, Object> cartBean(Call c, Map<String, Object> line) {
        Goods g = goods(c, num(line.get("pid")));
        Sku s = sku(c, g, num(line.get("tid")));
        return Json.obj("id", line.get("id"), "pid", g.id, "tid", s.id, "num", line.get("num"), "price", s.price,
                "c_price", s.price, "f_price", g.y_price, "status", s.stock == 0 ? 2 : 1, "product", g.product,
                "sku", s.sku, "url", picture(s), "productSku", s, "freight", g.freight);
    }

    static Object cart(Call c) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> line : c.shopAccount().rows(CART)) list.add(cartBean(c, line));
        return Json.shop(list);
    }

    /** type 1 adds one unit (up to the stock), 2 takes one away (down to one). */
    static Object updateCart(Call c) {
        Map<String, Object> line = row(c.shopAccount().rows(CART), c.need("id"));
        if (line == null) throw new Fail(WebApi.cn(c) ? "该商品已不在购物车中" : "The item is no longer in the cart");
        int n = num(line.get("num")) + ("1".equals(c.need("type")) ? 1 : -1);
        if (n < 1) throw new Fail(WebApi.cn(c) ? "请选择数量" : "Please choose a quantity");
        if (n > sku(c, goods(c, num(line.get("pid"))), num(line.get("tid"))).stock) throw new Fail(WebApi.cn(c) ? "库存不足" : "Not enough stock");
        line.put("num", n);
        return Json.shop(null);
    }

    /** id may name several lines, comma separated. */
    static Object deleteCart(Call c) {
        List<String> ids = Arrays.asList(c.need("id").split(","));
        c.shopAccount().rows(CART).removeIf(row -> ids.contains(String.valueOf(row.get("id"))));
        return Json.shop(null);
    }

    static Object addAddress(Call c) {
        Store.Account a = c.shopAccount();
        List<Map<String, Object>> rows = a.rows(ADDRESS);
        c.store.addRow(a, ADDRESS, Json.obj("user_id", Integer.parseInt(a.uid), "user_name", c.need("username"),
                "mobile", c.need("mobile"), "address", c.need("ress"), "province", c.param("province", ""),
                "city", c.param("city", ""), "area", c.param("area", ""), "code", c.param("code", ""),
                "email", c.param("email", ""), "type", rows.isEmpty() ? 1 : 0));
        return Json.shop(null);
    }

    /** Without cnty the countries, with it that country's cities. */
    static Object countryOrCity(Call c) {
        String country = c.param("cnty", "");
        if (country.isEmpty()) return Json.shop(new ArrayList<>(shop().countries.keySet()));
        List<String> cities = shop().countries.get(country);
        if (cities == null) throw new Fail(WebApi.cn(c) ? "没有这个国家/地区" : "No such country");
        return Json.shop(cities);
    }

    /** The order lines sent as product_json or order: each with a SKU and a number of units. */
    private static final class Line {
        int cartId, num;
        Goods goods;
        Sku sku;
    }

    private static List<Line> lines(Call c, String json, String skuField) {
        List<Line> lines = new ArrayList<>();
        for (JsonElement e : Json.GSON.fromJson(json, JsonArray.class)) {
            JsonObject o = e.getAsJsonObject();
            Line l = new Line();
            l.goods = goods(c, o.has("pid") ? o.get("pid").getAsInt() : o.get("id").getAsInt());
            l.sku = sku(c, l.goods, o.get(skuField).getAsInt());
            l.num = o.get("num").getAsInt();
            l.cartId = o.has("pid") && o.has("id") ? o.get("id").getAsInt() : 0;
            if (l.num < 1) throw new Fail(WebApi.cn(c) ? "请选择数量" : "Please choose a quantity");
            lines.add(l);
        }
        if (lines.isEmpty()) throw new Fail(WebApi.cn(c) ? "请选择商品" : "Please choose the goods");
        return lines;
    }

    /** The shipping price of a choice: 1 the goods' highest own freight, 2 DHL. */
    private static double freight(List<Line> lines, int type) {
        double price = 0;
        int units = 0;
        for (Line l : lines) {
            price = Math.max(price, l.goods.freight);
            units += l.num;
        }
        return type == 2 ? shop().dhl.get("base") + shop().dhl.get("per_item") * (units - 1) : price;
    }

    static Object freight(Call c) {
        List<Line> lines = lines(c, c.need("product_json"), "sku_id");
        return Json.shop(Json.obj("International", Json.obj("type", 1, "price", freight(lines, 1)),
                "DHL", Json.obj("type", 2, "price", freight(lines, 2))));
    }

    private static Coupon coupon(Call c, Store.Account a, String code, int id) {
        for (Coupon coupon : shop().coupons) {
            if (coupon.code.equalsIgnoreCase(code) || coupon.id == id) {
                for (Map<String, Object> used : a.rows(COUPON)) {
                    if (num(used.get("coupon_id")) == coupon.id) throw new Fail(WebApi.cn(c) ? "该优惠码已使用" : "This discount code has been used");
                }
                return coupon;
            }
        }
        throw new Fail(WebApi.cn(c) ? "该优惠码无效" : "This discount code is not valid");
    }

    static Object checkCoupon(Call c) {
        Coupon coupon = coupon(c, c.shopAccount(), c.need("code").trim(), -1);
        return Json.shop(Json.obj("id", coupon.id, "price", coupon.price));
    }

    /**
     * Places an unpaid order. The server prices it itself: the goods at their SKU prices, the
     * chosen shipping, less the discount code (never more than the goods). The stock is taken now;
     * goods bought from the cart (type 2) leave it.
     */
    static Object submitOrder(Call c) {
        Store.Account a = c.shopAccount();
        String address = c.need("ress"), name = c.need("name");
        List<Line> lines = lines(c, c.need("order"), "tid");
        int units = 0;
        double goodsPrice = 0;
        for (Line l : lines) {
            units += l.num;
            goodsPrice += l.sku.price * l.num;
        }
        for (Line l : lines) {
            int wanted = 0;
            for (Line other : lines) {
                if (other.sku == l.sku) wanted += other.num;
            }
            if (wanted > l.sku.stock) throw new Fail(l.goods.product + " " + l.sku.sku + (WebApi.cn(c) ? "：库存不足" : ": not enough stock"));
        }
        Coupon coupon = c.param("coupon_id", "").isEmpty() ? null : coupon(c, a, "", Integer.parseInt(c.param("coupon_id")));
        double discount = coupon == null ? 0 : Math.min(coupon.price, goodsPrice);
        double freight = freight(lines, Integer.parseInt(c.param("f_type", "1")));
        double pay = Math.round((goodsPrice + freight - discount) * 100) / 100.0;

        for (Line l : lines) l.sku.stock -= l.num;
        if (coupon != null) a.rows(COUPON).add(Json.obj("coupon_id", coupon.id));
        if ("2".equals(c.param("type", "2"))) {
            a.rows(CART).removeIf(row -> lines.stream().anyMatch(l -> l.cartId == num(row.get("id"))));
        }
        long now = System.currentTimeMillis();
        Map<String, Object> order = c.store.addRow(a, ORDER, new LinkedHashMap<>());
        String id = String.valueOf(order.get("id"));
        List<Object> details = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            Line l = lines.get(i);
            details.add(Json.obj("ctime", time(now), "explain", "", "goods_id", String.valueOf(l.goods.id), "goods_num", l.num,
                    "goods_price", l.sku.price, "id", id + "-" + (i + 1), "order_id", id, "product", l.goods.product,
                    "t_status", "1", "url", picture(l.sku), "goods_color", l.sku.sku, "sku_id", String.valueOf(l.sku.id)));
        }
        order.putAll(Json.obj("id", id, "number", DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneId.systemDefault())
                        .format(Instant.ofEpochMilli(now)) + id, "uid", a.uid, "status", 2, "p_status", "0",
                "pay_type", c.param("pay_type", "1"), "pay_price", pay, "product_num", units, "f_price", money(freight),
                "d_price", money(discount), "c_price", money(discount), "coupon_id", coupon == null ? "" : String.valueOf(coupon.id),
                "address", address, "address_name", name, "address_mobile", c.param("mobile", ""), "email", c.param("email", ""),
                "ctime", time(now), "utime", time(now), "ftime", "", "htime", "", "pay_no", "", "stream_no", "", "kd", "",
                "zyDetails", details, "created", now));
        return Json.shop(payParameters(order));
    }

    /**
     * What the payment app of the order's way would be handed (1 WeChat Pay, 2 Alipay, 3 card). No
     * payment service stands behind them, so the order stays unpaid.
     */
    private static Map<String, Object> payParameters(Map<String, Object> order) {
        String number = String.valueOf(order.get("number"));
        int type = Integer.parseInt(String.valueOf(order.get("pay_type")));
        return Json.obj("pay_type", type, "price", money((Double) order.get("pay_price")),
                "appid", "wx-stand-in", "mch_id", "stand-in", "nonce_str", number, "prepay_id", "prepay-" + number,
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "data", "out_trade_no=" + number + "&total_amount=" + money((Double) order.get("pay_price")),
                "client_secret", "pi_" + number + "_secret_stand_in");
    }

    /** Closes the account's unpaid orders whose time is up, giving their goods back to the stock. */
    private static void expire(Store.Account a) {
        long now = System.currentTimeMillis();
        for (Map<String, Object> order : a.rows(ORDER)) {
            if (num(order.get("status")) == 2 && now - ((Number) order.get("created")).longValue() >= PAY_WINDOW_MS) {
                order.put("status", 5);
                order.put("utime", time(now));
                for (Object o : (List<?>) order.get("zyDetails")) {
                    Map<?, ?> d = (Map<?, ?>) o;
                    Sku s = anySku(Integer.parseInt((String) d.get("sku_id")));
                    if (s != null) s.stock += num(d.get("goods_num"));
                }
            }
        }
    }

    /** The order with the server's time of the answer (now_time), after closing expired ones. */
    private static Map<String, Object> order(Call c, String id) {
        Store.Account a = c.shopAccount();
        expire(a);
        Map<String, Object> order = row(a.rows(ORDER), id);
        if (order == null) throw new Fail(WebApi.cn(c) ? "没有这个订单" : "No such order");
        order.put("now_time", time(System.currentTimeMillis()));
        return order;
    }

    static Object orders(Call c) {
        Store.Account a = c.shopAccount();
        expire(a);
        int status = Integer.parseInt(c.param("status", "1"));
        int page = Math.max(Integer.parseInt(c.param("page", "1")), 1);
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, Object>> rows = a.rows(ORDER);
        for (int i = rows.size() - 1; i >= 0; i--) {
            int s = num(rows.get(i).get("status"));
            if (status == 1 || s == status || status == 100 && (s == 5 || s == 6)) list.add(rows.get(i));
        }
        int from = Math.min((page - 1) * PAGE_SIZE, list.size());
        List<Map<String, Object>> pageRows = new ArrayList<>(list.subList(from, Math.min(from + PAGE_SIZE, list.size())));
        String now = time(System.currentTimeMillis());
        for (Map<String, Object> order : pageRows) order.put("now_time", now);
        return Json.shop(pageRows);
    }

    static Object pay(Call c) {
        Map<String, Object> order = order(c, c.need("order_id"));
        if (num(order.get("status")) != 2) throw new Fail(WebApi.cn(c) ? "该订单已无法支付" : "This order can no longer be paid");
        return Json.shop(payParameters(order));
    }

    static Object receive(Call c) {
        Map<String, Object> order = order(c, c.need("zid"));
        if (num(order.get("status")) != 3) throw new Fail(WebApi.cn(c) ? "该订单尚未发货" : "This order has not been shipped");
        order.put("status", 4);
        order.put("htime", time(System.currentTimeMillis()));
        return Json.shop(null);
    }

    static Object deleteOrder(Call c) {
        Map<String, Object> order = order(c, c.need("order_id"));
        int status = num(order.get("status"));
        if (status != 5 && status != 6) throw new Fail(WebApi.cn(c) ? "只能删除已关闭的订单" : "Only closed orders can be deleted");
        c.shopAccount().rows(ORDER).remove(order);
        return Json.shop(null);
    }

    static Object mineCount(Call c) {
        Store.Account a = c.shopAccount();
        expire(a);
        int noPay = 0, noReceive = 0;
        for (Map<String, Object> order : a.rows(ORDER)) {
            if (num(order.get("status")) == 2) noPay++;
            if (num(order.get("status")) == 3) noReceive++;
        }
        return Json.shop(Json.obj("no_pay", noPay, "no_receive", noReceive, "shopping", a.rows(CART).size()));
    }

    private static Map<String, Object> row(List<Map<String, Object>> rows, String id) {
        for (Map<String, Object> row : rows) {
            if (String.valueOf(row.get("id")).equals(id)) return row;
        }
        return null;
    }

    private static int num(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }

    private static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    private static String time(long ms) {
        return TIME.withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(ms));
    }
}
