/*
 * Wraps an array of files as the data of a generic call result.
 */
package com.aliyun.alink.linksdk.logextra.bean.result;

import java.io.File;

/**
 *  文件列表返回对象 {@link File[]}
 **/
public class FileListResult extends LogExtraResult<File[]>{

    public FileListResult(File[] data){
        this.data = data;
    }
}
