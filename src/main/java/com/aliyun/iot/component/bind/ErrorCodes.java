/*
 * Gathers the bind component's error identifiers as public static final String constants: 999xxx
 * codes such as "999102" for a missing token, sub codes in a 5xxxx/6xxxx group and in a 257–277
 * run, and a 1016xx group. Only two values are derived rather than written out. ERROR_FAIL_CODE
 * comes from String.valueOf(102001), giving "102001", and ERROR_BIND_BY_OTHER_USER appends "+2064"
 * to ERROR_BIND_API, giving "999103+2064". Every value is a String, so a code read from a response
 * must be matched with equals, since == compares references and a parsed string is generally a
 * different object.
 */
package com.aliyun.iot.component.bind;

/**
 * Has no methods and no instance state; every member is reached statically, as in
 * ErrorCodes.ERROR_TOKEN_NOT_FOUND.
 */
public class ErrorCodes {

    //token 不存在
    public static final String ERROR_TOKEN_NOT_FOUND = "999102";

    // bind失败
    public static final String ERROR_BIND_API = "999103";

    /**
     * String.valueOf keeps this from being a compile-time constant, so unlike its neighbours it is
     * set when the class initialises and is read from this class at run time rather than copied
     * into callers' bytecode.
     */
    public static final String ERROR_FAIL_CODE = String.valueOf(102001);
    //code  is  sub code
    public static final String ERROR_SUB_CODE_60101= "60101";
    /**
     * Sub codes are plain decimal strings with no padding, so a match is character for character:
     * "60101" matches only that exact text, not "060101" or the int 60101.
     */
    public static final String ERROR_SUB_CODE_60102= "60102";
    public static final String ERROR_SUB_CODE_60103= "60103";
    public static final String ERROR_SUB_CODE_60104= "60104";
    public static final String ERROR_SUB_CODE_50208= "50208";
    public static final String ERROR_SUB_CODE_50176= "50176";
    public static final String ERROR_SUB_CODE_50272= "50272";
    public static final String ERROR_SUB_CODE_50273= "50273";
    public static final String ERROR_SUB_CODE_50274= "50274";
    public static final String ERROR_SUB_CODE_50275= "50275";
    public static final String ERROR_SUB_CODE_50276= "50276";
    public static final String ERROR_SUB_CODE_50277= "50277";
    public static final String ERROR_SUB_CODE_50278= "50278";
    public static final String ERROR_SUB_CODE_61701= "61701";
    public static final String ERROR_SUB_CODE_61702= "61702";
    public static final String ERROR_SUB_CODE_61703= "61703";
    public static final String ERROR_SUB_CODE_61709= "61709";
    public static final String ERROR_SUB_CODE_61705= "61705";
    public static final String ERROR_SUB_CODE_61704= "61704";
    public static final String ERROR_SUB_CODE_61601= "61601";
    public static final String ERROR_SUB_CODE_61603= "61603";
    public static final String ERROR_SUB_CODE_61602= "61602";
    public static final String ERROR_SUB_CODE_61605= "61605";
    public static final String ERROR_SUB_CODE_61607= "61607";
    public static final String ERROR_SUB_CODE_50434= "50434";
    public static final String ERROR_SUB_CODE_50433= "50433";
    public static final String ERROR_SUB_CODE_50432= "50432";
    public static final String ERROR_SUB_CODE_50435= "50435";
    public static final String ERROR_SUB_CODE_61710= "61710";
    public static final String ERROR_SUB_CODE_50440= "50440";
    public static final String ERROR_SUB_CODE_50441= "50441";
    public static final String ERROR_SUB_CODE_50442= "50442";
    public static final String ERROR_SUB_CODE_50443= "50443";
    public static final String ERROR_SUB_CODE_50437= "50437";
    public static final String ERROR_SUB_CODE_50436= "50436";
    public static final String ERROR_SUB_CODE_50439= "50439";
    public static final String ERROR_SUB_CODE_50438= "50438";
    public static final String ERROR_SUB_CODE_50400= "50400";
    public static final String ERROR_SUB_CODE_50403= "50403";
    public static final String ERROR_SUB_CODE_50402= "50402";
    public static final String ERROR_SUB_CODE_50404= "50404";
    public static final String ERROR_SUB_CODE_50401= "50401";

    // 异常
    // 该设备已被其它用户绑定
    public static final String ERROR_BIND_BY_OTHER_USER = ERROR_BIND_API + "+2064";
    /**
     * The constants from here through ERROR_PIDRETURNTOPK_FAIL continue the 999xxx series begun by
     * ERROR_TOKEN_NOT_FOUND and ERROR_BIND_API, running from 999304 to 999310.
     */
    public static final String ERROR_APP_TIMEOUT = "999304";
    public static final String ERROR_BIND_API_FAILURE = "999305";
    public static final String ERROR_BREEZE_LOGIN = "999306";
    public static final String ERROR_BIND_STATUS_DOING = "999306";
    public static final String ERROR_DEVICE_HAS_NULL = "999307";
    public static final String ERROR_DEVICE_TOKEN_FAIL = "999308";
    public static final String ERROR_QUERY_DEVICE_INFO = "999309";
    public static final String ERROR_PIDRETURNTOPK_FAIL = "999310";
    /**
     * At four digits this value is shorter than its neighbours, so a check by length or by the 999
     * or 1016 prefix would leave it out.
     */
    public static final String AUTH_SIGNI_LLEGAL_ERROR = "4106";
    /**
     * The 1016xx codes are not consecutive: 101602, 101605, 101608 and 101611 to 101615 have no
     * constant.
     */
    public static final String ERROR_CODE_101600= "101600";
    public static final String ERROR_CODE_101601= "101601";
    public static final String ERROR_CODE_101603= "101603";
    public static final String ERROR_CODE_101604= "101604";
    public static final String ERROR_CODE_101606= "101606";
    public static final String ERROR_CODE_101607= "101607";
    public static final String ERROR_CODE_101610= "101610";
    public static final String ERROR_CODE_101609= "101609";
    public static final String ERROR_CODE_101616= "101616";
    public static final String ERROR_CODE_101617= "101617";
    public static final String ERROR_CODE_101618= "101618";

    /**
     * A second set of sub codes, one constant for each value from 257 to 277 inclusive, 21 in all,
     * again held as strings rather than ints.
     */
    public static final String ERROR_SUB_CODE_257= "257";
    public static final String ERROR_SUB_CODE_258= "258";
    public static final String ERROR_SUB_CODE_259= "259";
    public static final String ERROR_SUB_CODE_260= "260";
    public static final String ERROR_SUB_CODE_261= "261";
    public static final String ERROR_SUB_CODE_262= "262";
    public static final String ERROR_SUB_CODE_263= "263";
    public static final String ERROR_SUB_CODE_264= "264";
    public static final String ERROR_SUB_CODE_265= "265";
    public static final String ERROR_SUB_CODE_266= "266";
    public static final String ERROR_SUB_CODE_267= "267";
    public static final String ERROR_SUB_CODE_268= "268";
    public static final String ERROR_SUB_CODE_269= "269";
    public static final String ERROR_SUB_CODE_270= "270";
    public static final String ERROR_SUB_CODE_271= "271";
    public static final String ERROR_SUB_CODE_272= "272";
    public static final String ERROR_SUB_CODE_273= "273";
    public static final String ERROR_SUB_CODE_274= "274";
    public static final String ERROR_SUB_CODE_275= "275";
    public static final String ERROR_SUB_CODE_276= "276";
    public static final String ERROR_SUB_CODE_277= "277";
}
