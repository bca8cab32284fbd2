// Stand-in for the IoT cloud's product catalogue APIs (part of Cloud): the products an app may add
// by hand or search for, one product by its key, and the pairing guides of a product. A product of the seed
// carries its category (categoryId, categoryKey, categoryName), its net type and its guides
// (one a pairing strategy); a product without guides answers an empty list.
package com.aliyun.iot.cloudstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class ProductApi {
    private ProductApi() {
    }

    /** A product as the catalogue shows it (no thing model, panel or guides). */
    static JSONObject productView(JSONObject product) {
        JSONObject v = new JSONObject(true);
        v.put("productKey", product.getString("productKey"));
        v.put("productId", product.getString("productId"));
        v.put("name", product.getString("productName"));
        v.put("productName", product.getString("productName"));
        v.put("image", Cloud.imageOf(product));
        for (String k : new String[]{"categoryId", "categoryKey", "categoryName", "netType", "nodeType", "protocol"}) {
            v.put(k, product.get(k));
        }
        return v;
    }

    static void register(final Cloud c) {
        Cloud.Route catalogue = p -> {
            JSONArray out = new JSONArray();
            for (Object o : c.products) {
                out.add(productView((JSONObject) o));
            }
            return CloudResponse.ok(out);
        };
        c.route("/thing/productInfo/getByAppKey", catalogue);
        // the products a user can search for by name when adding a device
        c.route("/awss/enrollee/product/all/list", catalogue);
        // the app sends the key of this one in lower case ("productkey")
        c.route("/thing/allProductInfo/getByProductKey", p -> {
            String pk = p.getString("productkey") != null ? p.getString("productkey") : p.getString("productKey");
            return CloudResponse.ok(productView(Cloud.need(c.product(pk), "product " + pk)));
        });
        c.route("/awss/enrollee/guide/get", p -> {
            String pk = p.getString("productKey");
            JSONObject product = Cloud.need(c.product(pk), "product " + pk);
            JSONArray out = new JSONArray();
            JSONArray guides = product.getJSONArray("guides");
            if (guides != null) {
                for (Object o : guides) {
                    JSONObject g = new JSONObject(true);
                    g.putAll((JSONObject) o);
                    g.put("productKey", pk);
                    out.add(g);
                }
            }
            return CloudResponse.ok(out);
        });
    }
}
