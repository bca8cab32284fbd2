/*
 * Wraps an output stream and reports the running count of bytes written to a ProgressCallback
 * after each write, once the bytes have gone to the wrapped stream. With a negative total, every
 * write reports -1 for all three values and nothing is counted.
 */
package com.aliyun.alink.linksdk.logextra.okhttp;

import java.io.IOException;
import java.io.OutputStream;

class ProgressOutputStream extends OutputStream {

    private final OutputStream   stream;
    private final ProgressCallback listener;
    private       long           total;
    private       long           totalWritten;


    public ProgressOutputStream(OutputStream stream, ProgressCallback listener, long total) {
        this.stream = stream;
        this.listener = listener;
        this.total = total;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        stream.write(b, off, len);
        //如果获取不到总数据,就不回调出去了
        if (this.total<0){
            listener.onProgressChanged(-1, -1, -1F);
            return;
        }

        //根据长度记录已写字节数
        if (len<b.length){
            this.totalWritten += len;
        }else {
            this.totalWritten += b.length;
        }

        //传递回调
        listener.onProgressChanged(this.totalWritten,total,totalWritten*1.0f/total);

    }

    @Override
    public void write(int b) throws IOException {
        stream.write(b);
        if (this.total<0){
            listener.onProgressChanged(-1, -1, -1F);
            return;
        }
        //每次写一个字节
        this.totalWritten++;
        this.listener.onProgressChanged(this.totalWritten,total,totalWritten*1.0f/total);
    }

    @Override
    public void close() throws IOException {
        if (this.stream != null) {
            this.stream.close();
        }
    }

    /**
     * Flush is only forwarded and reports no progress.
     */
    @Override
    public void flush() throws IOException {
        if (this.stream != null) {
            this.stream.flush();
        }
    }
}
