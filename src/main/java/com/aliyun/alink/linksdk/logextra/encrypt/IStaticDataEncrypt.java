package com.aliyun.alink.linksdk.logextra.encrypt;

/**
 *  加密接口
 **/
public interface IStaticDataEncrypt {

    /**
     * 加密方法
     * @param input 输入字符串
     * @return 加密结果
     */
    public String staticSafeEncrypt(final String input);

    /**
     * 解密方法
     * @param input 输入字符串
     * @return 解密结果
     */
    public String staticSafeDecrypt(final String input);
}
