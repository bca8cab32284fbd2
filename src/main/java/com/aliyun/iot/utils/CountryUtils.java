/*
 * Turns the SDK's country list into CountryBean objects and looks countries up by code, domain
 * abbreviation or area name. It also reads and writes the chosen country. Some getters read the
 * "ilop_sp" preferences first ("countryCode" or "phoneCode") and fall back to the code of the
 * country currently set in IoTSmart, or to "" when none is set. Saving a selection passes the
 * matching SDK country to IoTSmart.setCountry.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.region.CountryManager;
import com.aliyun.iot.aep.sdk.framework.region.RegionInfo2;
import com.aliyun.iot.aep.sdk.framework.region.RegionManager;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.bean.CountryBean;

import java.util.ArrayList;
import java.util.List;

public class CountryUtils {
    public static final String TAG = "CountryUtils";

    /**
     * Entries are copied in file order and null entries are skipped. The result is never null: it
     * is empty when the file yields no countries.
     */
    public static List GetCountryBeanList(Context context) {
        List<CountryBean> mlist = new ArrayList<>();
        List<IoTSmart.Country> countryList = CountryManager.getCountryListFromJsonFile();
        if (null != countryList && countryList.size() > 0) {
            ALog.d(TAG, JSON.toJSONString(countryList));
            for (IoTSmart.Country i : countryList) {
                if (null == i) continue;
                CountryBean item = new CountryBean();
                item.setArea_name(i.areaName);
                item.setCode(i.code);
                item.setDomain_abbreviation(i.domainAbbreviation);
                item.setIso_code(i.isoCode);
                item.setPinyin(i.pinyin);
                mlist.add(item);
            }
        }
        return mlist;
    }

    /**
     * Despite its name, domainAbbreviation is compared against the code first. There are three
     * passes, in order of precedence: code and area name, then domain abbreviation and area name,
     * then any single one of the three. The first match of the earliest pass that matches anything
     * wins.
     */
    public static CountryBean GetCountryInfo(String domainAbbreviation, String countryName, Context context) {
        CountryBean ret = null;
        List<CountryBean> list = GetCountryBeanList(context);
        if (null == list || list.isEmpty()) return ret;
        for (CountryBean i : list) {
            if (i.getCode().equals(domainAbbreviation) && i.getArea_name().equals(countryName)) {
                return i;
            }
        }
        for (CountryBean i : list) {
            if (i.getDomain_abbreviation().equals(domainAbbreviation) && i.getArea_name().equals(countryName)) {
                return i;
            }
        }
        for (CountryBean i : list) {
            if (i.getCode().equals(domainAbbreviation) || i.getDomain_abbreviation().equals(domainAbbreviation) || i.getArea_name().equals(countryName)) {
                return i;
            }
        }
        return ret;
    }

    /**
     * Matches on the domain abbreviation, not the code, and returns the first match, or null when
     * nothing matches.
     */
    public static CountryBean getCountryForCode(String code, List<CountryBean> countrys) {
        for (int i = 0; i < countrys.size(); i++) {
            if (countrys.get(i).getDomain_abbreviation().equals(code)) {
                return countrys.get(i);
            }
        }
        return null;
    }

    public static String getCurrentCountryName() {
        IoTSmart.Country country = IoTSmart.getCountry();
        return (country != null) ? country.areaName : "";
    }

    public static String getDomainAbbreviationCountryCode() {
        String countryCode = AApplication.getInstance().getSharedPreferences("ilop_sp",
                Context.MODE_PRIVATE).getString("countryCode", null);
        if (!TextUtils.isEmpty(countryCode)) {
            return countryCode;
        }
        IoTSmart.Country country = IoTSmart.getCountry();
        return (country != null) ? country.code : "";
    }

    /**
     * The order is fixed, with CN first only when LanguageUtils reports Chinese. A code missing
     * from countrys adds null at that position, because getCountryForCode returns null.
     */
    public static List<CountryBean> getHotCountryListFromCode(List<CountryBean> countrys) {
        List<CountryBean> hotCountryList = new ArrayList<>();
        if (LanguageUtils.isChineseLanguage()) {
            hotCountryList.add(getCountryForCode("CN", countrys));
        }
        hotCountryList.add(getCountryForCode("FR", countrys));
        hotCountryList.add(getCountryForCode("DE", countrys));
        hotCountryList.add(getCountryForCode("IN", countrys));
        hotCountryList.add(getCountryForCode("IT", countrys));
        hotCountryList.add(getCountryForCode("JP", countrys));
        hotCountryList.add(getCountryForCode("NL", countrys));
        hotCountryList.add(getCountryForCode("RU", countrys));
        hotCountryList.add(getCountryForCode("KR", countrys));
        hotCountryList.add(getCountryForCode("ES", countrys));
        hotCountryList.add(getCountryForCode("GB", countrys));
        hotCountryList.add(getCountryForCode("US", countrys));
        return hotCountryList;
    }

    /**
     * A stored "phoneCode" takes precedence. Without one, this gives the same result as
     * selectCountryCode.
     */
    public static String getSelectedCountryCode() {
        String phoneCode = AApplication.getInstance().getSharedPreferences("ilop_sp",
                Context.MODE_PRIVATE).getString("phoneCode", null);
        if (!TextUtils.isEmpty(phoneCode)) {
            return phoneCode;
        }

        IoTSmart.Country country = IoTSmart.getCountry();
        return (country != null) ? country.code : "";
    }

    /**
     * True only when IoTSmart has a current country whose code is non-empty.
     */
    public static boolean isCountrySelected(Context context) {
        return !TextUtils.isEmpty(selectCountryCode(context));
    }

    /**
     * The comparison ignores case, and calling it with null throws a NullPointerException.
     */
    public static boolean judgeCodeIsChina(String code) {
        if (code.equalsIgnoreCase("86")) {
            return true;
        }
        return false;
    }

    public static boolean judgeIsChina(Context context) {
        boolean ret = false;
        RegionInfo2 regionInfo2 = RegionManager.getStoredRegion();
        // The stored region counts as China when either its region id or its English name matches.
        // With no stored region, the result is false.
        if (regionInfo2 != null && ("cn-shanghai".equals(regionInfo2.regionId) || "china".equals(regionInfo2.regionEnglishName))) {
            return true;
        }
        return ret;
    }

    public static boolean saveSelectCountryCode(Context context, String code, String domain) {
        boolean ret = false;
        try {
            List<IoTSmart.Country> countryList = CountryManager.getCountryListFromJsonFile();
            if (null != countryList && !countryList.isEmpty()) {
                for (IoTSmart.Country i : countryList) {
                    // setCountry is called for every entry whose domain abbreviation equals
                    // domain, and its callback result is ignored. The method returns true once a
                    // non-empty list has been walked, and false if the list is empty or reading it
                    // throws.
                    if (i.domainAbbreviation.equals(domain)) {
                        IoTSmart.setCountry(i, new IoTSmart.ICountrySetCallBack() {
                            @Override
                            public void onCountrySet(boolean success) {
                            }
                        });
                    }
                }
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public static String selectCountryCode(Context context) {
        IoTSmart.Country country = IoTSmart.getCountry();
        return (country != null) ? country.code : "";
    }

    public static String selectDomainAbreviation(Context context) {
        IoTSmart.Country country = IoTSmart.getCountry();
        return (country != null) ? country.domainAbbreviation : "";
    }

    public static void setDomainAbbreviationCountryCode(String countryCode) {
        // apply() writes asynchronously, but a later read through these preferences in the same
        // process already sees the new value.
        AApplication.getInstance().getSharedPreferences("ilop_sp", Context.MODE_PRIVATE).edit().putString(
                "countryCode", countryCode).apply();
    }

    public static void setSelectedCountryCode(String selectedCountryCode) {
        AApplication.getInstance().getSharedPreferences("ilop_sp", Context.MODE_PRIVATE).edit().putString(
                "phoneCode", selectedCountryCode).apply();
    }

    /**
     * Here the code must equal domainAbbreviation. An empty code acts as a wildcard; otherwise the
     * domain abbreviation must also equal code. Returns the first match or null.
     */
    public static CountryBean GetCountryInfo(Context context, String domainAbbreviation, String code) {
        CountryBean ret = null;
        List<CountryBean> list = GetCountryBeanList(context);
        if (list.size() > 0) {
            for (CountryBean i : list) {
                if (i.getCode().equals(domainAbbreviation) && (TextUtils.isEmpty(code) || i.getDomain_abbreviation().equals(code))) {
                    return i;
                }
            }
        }
        return ret;
    }
}
