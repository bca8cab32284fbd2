/*
 * Plain data holder for one country or region entry, with a getter and setter per field plus a
 * pinyin string.
 */
package com.aliyun.iot.bean;

public class CountryBean {
    public String getIso_code() {
        return iso_code;
    }

    public void setIso_code(String iso_code) {
        this.iso_code = iso_code;
    }

    /**
     * iso_code : CN
     * hot : false
     * area_name : 中国大陆
     * code : 86
     * domain_abbreviation : CN
     */

    private String iso_code;
    /**
     * The sample values above show the shapes: iso_code and domain_abbreviation as two-letter
     * codes, code held as a string such as 86, area_name as a display name.
     */
    private boolean hot;
    private String area_name;
    private String code;
    private String domain_abbreviation;

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDomain_abbreviation() {
        return domain_abbreviation;
    }

    public void setDomain_abbreviation(String domain_abbreviation) {
        this.domain_abbreviation = domain_abbreviation;
    }


    /**
     * Not among the sample fields and not derived from area_name here, so it stays null unless
     * setPinyin is called.
     */
    private String pinyin;

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

}
