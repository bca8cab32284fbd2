/*
 * Loads every manually addable product and reshapes the list into a two-level category tree for
 * the browser page. getViewData subscribes to ProductManager's observable, maps the product list
 * through assembleVo, and delivers the result or error to viewDataLV via ResultDataSubscriber.
 * assembleVo groups products under subcategories built from each product's own category fields. It
 * then groups those subcategories under root categories read from two asset JSON files: one
 * mapping each category id to its parent id, and one listing the roots. Subcategories that cannot
 * be matched go under a default root. One Subscription is kept, so a new request cancels the
 * previous one, and onCleared cancels it too.
 */
package com.prilatia.smart.service.android.ui.manual;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSON;
import com.prilatia.smart.service.android.ResultDataSubscriber;
import com.prilatia.smart.service.android.iot.ProductManager;
import com.prilatia.smart.service.android.iot.dto.Category;
import com.prilatia.smart.service.android.iot.dto.ManualProductInfoRes;
import com.prilatia.smart.service.android.ui.vo.DeviceManualVo;
import com.prilatia.smart.service.framework.ResultData;
import com.prilatia.smart.service.framework.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

import rx.Subscription;
import rx.functions.Func1;

public class DeviceManualViewModel extends ViewModel {

    /**
     * Holds the running request; null until the first getViewData call.
     */
    public Subscription subscribe;
    public final MutableLiveData<ResultData<DeviceManualVo>> viewDataLV = new MutableLiveData<>();

    public MutableLiveData<ResultData<DeviceManualVo>> getViewDataLV() {
        return viewDataLV;
    }

    /**
     * Unsubscribing first means a repeated call cannot deliver an older result after a newer one.
     */
    public void getViewData() {
        if (subscribe != null) {
            subscribe.unsubscribe();
        }

        subscribe = ProductManager.getInstance().getAllManualProductInfo()
                .map(new Func1<List<ManualProductInfoRes>, DeviceManualVo>() {
                    @Override
                    public DeviceManualVo call(List<ManualProductInfoRes> manualProductInfoRes) {
                        return assembleVo(manualProductInfoRes);
                    }
                }).subscribe(new ResultDataSubscriber<>(viewDataLV));
    }

    /**
     * Example: products P1 and P2 in category 10 and P3 in category 11, with 10 and 11 both under
     * root 1, give productListMap {10: [P1, P2], 11: [P3]}, categoryRelationMap {1: [cat10,
     * cat11]} and rootCategories [root1].
     */
    public final DeviceManualVo assembleVo(List<ManualProductInfoRes> list) {
        Map<Category, List<ManualProductInfoRes>> subCategoryAndProductMap = extractChildCategory(list); //二级品类和对应的设备列表的映射关系
        // Keyed by id because the activity looks up products with category.getId() on its own
        // Category objects.
        Map<Long, List<ManualProductInfoRes>> subCategoryProductMapForKey = new HashMap<>();
        for (Map.Entry<Category, List<ManualProductInfoRes>> entry : subCategoryAndProductMap.entrySet()) {
            if (entry == null || entry.getKey() == null) {
                continue;
            }
            subCategoryProductMapForKey.put(entry.getKey().getId(), entry.getValue());
        }

        // The order here follows the HashMap, so subcategories are only ordered by the per-root
        // sort below.
        List<Category> subCategoryList = new ArrayList<>(subCategoryAndProductMap.keySet());
        Map<Category, List<Category>> rootCategoryAndSubCategoryMap = associateRootCategory(subCategoryList); //一级品类和对应的二级品类列表的映射关系
        Map<Long, List<Category>> rootCategoryAndSubCategoryMapForKey = new HashMap<>();
        for (Map.Entry<Category, List<Category>> entry : rootCategoryAndSubCategoryMap.entrySet()) {
            if (entry == null || entry.getKey() == null) {
                continue;
            }
            List<Category> value = entry.getValue();
            // A root with an empty list is left out of the relation map but still appears in the
            // root list built from keySet below.
            if (value == null || value.isEmpty()) {
                continue;
            }
            // Sorts each root's subcategories in place by ascending id.
            Collections.sort(value, new CategoryComparator());
            rootCategoryAndSubCategoryMapForKey.put(entry.getKey().getId(), value);
        }

        DeviceManualVo vo = new DeviceManualVo();
        // Roots come out by ascending id when a TreeMap was built, or as the single default root
        // in the fallback path.
        vo.setRootCategories(new ArrayList<>(rootCategoryAndSubCategoryMap.keySet()));
        vo.setCategoryRelationMap(rootCategoryAndSubCategoryMapForKey);
        vo.setProductListMap(subCategoryProductMapForKey);
        return vo;
    }

    /**
     * 从全部产品列表中提取二级品类和对应的所有产品列表的映射关系
     */
    public final Map<Category, List<ManualProductInfoRes>> extractChildCategory(List<ManualProductInfoRes> list) {
        // An empty input gives an empty map, so the page has no subcategories to show.
        if (list == null || list.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<Category, List<ManualProductInfoRes>> map = new HashMap<>();
        List<ManualProductInfoRes> productList;
        for (ManualProductInfoRes productInfo : list) {
            // Products without a category key are skipped and never reach any list.
            if (productInfo == null || TextUtils.isEmpty(productInfo.getCategoryKey())) {
                continue;
            }
            // A fresh Category is built per product, so merging products into one group depends on
            // how Category defines equals and hashCode.
            Category category = new Category();
            category.setId(productInfo.getCategoryId());
            category.setCategoryKey(productInfo.getCategoryKey());
            category.setCategoryName(productInfo.getCategoryName());
            // Only the first product of a group has its key stored, so that product's image
            // becomes the subcategory icon.
            category.setImageUrl(productInfo.getImage());

            if (!map.containsKey(category)) {
                productList = new ArrayList<>();
                map.put(category, productList);
            } else {
                productList = map.get(category);
                if (productList == null) {
                    productList = new ArrayList<>();
                    map.put(category, productList);
                }
            }
            productList.add(productInfo);
        }
        return map;
    }

    /**
     * 二级品类列表和所属的一级品类的映射关系
     */
    public final Map<Category, List<Category>> associateRootCategory(List<Category> subCategories) {
        if (subCategories == null) {
            return Collections.emptyMap();
        }

        Map<Long, Long> rootChildRelationMap = getRootChildRelationMap(); //品类id和品类对应的一级品类id的映射
        Map<Long, Category> rootCategoryMap = getRootCategory(); //一级品类id和品类的映射
        // If either asset map is empty, all subcategories go under one default root in their input
        // order.
        if (rootChildRelationMap == null || rootChildRelationMap.isEmpty() || rootCategoryMap.isEmpty()) {
            Category category = Category.defaultRootCategory();
            Map<Category, List<Category>> result = new HashMap<>();
            result.put(category, subCategories);
            return result;
        }
        // The TreeMap compares keys only by id, so two roots with the same id share one entry.
        Map<Category, List<Category>> map = new TreeMap<>(new CategoryComparator());
        // The default root is sorted among the real roots by its own id.
        Category category = Category.defaultRootCategory(); //未找到一级分类时的兜底分类

        //遍历二级分类列表
        for (Category subCategory : subCategories) {
            if (subCategory == null) {
                continue;
            }

            // The first asset maps a subcategory id to its parent id, and the second maps that
            // parent id to the root Category.
            Long rootCategoryId = rootChildRelationMap.get(subCategory.getId());
            List<Category> tempList;
            // Example: subcategory 11 with no parent entry, or with parent 9 missing from the root
            // asset, is placed under the default root.
            if (rootCategoryId == null || rootCategoryMap.get(rootCategoryId) == null) { //当前二级品类没有找到所属的一级分类, 将其放置到默认分类下
                if (!map.containsKey(category)) {
                    tempList = new ArrayList<>();
                    map.put(category, tempList);
                } else {
                    tempList = map.get(category);
                    if (tempList == null) {
                        tempList = new ArrayList<>();
                    }
                }
                tempList.add(subCategory);
            } else {
                Category rootCategory = rootCategoryMap.get(rootCategoryId);
                if (rootCategory == null) {
                    continue;
                }
                if (!map.containsKey(rootCategory)) {
                    tempList = new ArrayList<>();
                    map.put(rootCategory, tempList);
                } else {
                    tempList = map.get(rootCategory);
                    if (tempList == null) {
                        tempList = new ArrayList<>();
                    }
                }
                tempList.add(subCategory);
            }
        }

        return map;
    }

    /**
     * 所有品类id和品类对应的一级品类id的映射
     */
    public final Map<Long, Long> getRootChildRelationMap() {
        try {
            String s = ResourceUtils.readAssets2String("all_category.json");
            List<Category> categories = JSON.parseArray(s, Category.class);

            HashMap<Long, Long> map = new HashMap<>();
            for (Category tempCategory : categories) {
                if (tempCategory == null) {
                    continue;
                }
                map.put(tempCategory.getId(), tempCategory.getSuperId());
            }
            return map;
        } catch (Throwable e) {
            e.printStackTrace();
            return Collections.emptyMap();
        }
    }

    /**
     * 所有一级品类列表
     */
    @NotNull
    public final Map<Long, Category> getRootCategory() {
        // Never returns null: a null parse result or any exception gives a one-entry map holding
        // the default root under its own id.
        try {
            String s = ResourceUtils.readAssets2String("root_category.json");
            List<Category> rootList = JSON.parseArray(s, Category.class);

            if (rootList == null) {
                Category category = Category.defaultRootCategory();
                return Collections.singletonMap(category.getId(), category);
            }
            // Roots are keyed by id, and a later duplicate id replaces an earlier one.
            Map<Long, Category> map = new HashMap<>(rootList.size());
            for (Category category : rootList) {
                if (category == null) {
                    continue;
                }
                map.put(category.getId(), category);
            }
            return map;
        } catch (Throwable e) {
            Category category = Category.defaultRootCategory();
            return Collections.singletonMap(category.getId(), category);
        }
    }

    /**
     * Orders categories by ascending id, with a null argument ordered first.
     */
    public static class CategoryComparator implements Comparator<Category> {

        /**
         * Instances can be created only from the enclosing class.
         */
        private CategoryComparator() {
        }

        @Override
        public int compare(Category o1, Category o2) {
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }
            return (int) (o1.getId() - o2.getId());
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Stops delivery into viewDataLV once the view model is discarded.
        if (subscribe !=null){
            subscribe.unsubscribe();
        }
    }
}
