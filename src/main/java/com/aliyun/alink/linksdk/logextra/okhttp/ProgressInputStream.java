/*
 * Wraps an input stream and reports the running count of bytes read to a ProgressCallback after
 * each read. A negative total means the size is unknown, and then every read reports -1 for all
 * three values instead of counting.
 */
package com.aliyun.alink.linksdk.logextra.okhttp;

import java.io.IOException;
import java.io.InputStream;

class ProgressInputStream extends InputStream {

    private final InputStream    stream;
    private final ProgressCallback listener;
    private       long           total;
    private       long           totalRead;


    public ProgressInputStream(InputStream stream, ProgressCallback listener, long total) {
        this.stream = stream;
        this.listener = listener;
        this.total = total;
    }

    @Override
    public int read() throws IOException {
        int result = stream.read();
        if (this.total<0){
            listener.onProgressChanged(-1, -1, -1F);
            return result;
        }
        // A result of -1 marks the end of the stream and is neither counted nor reported.
        if (result >= 0) {
            this.totalRead++;
            this.listener.onProgressChanged(this.totalRead,total,totalRead*1.0f/total);
        }
        return result;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int result = stream.read(b, off, len);
        if (this.total<0){
            listener.onProgressChanged(-1, -1, -1F);
            return result;
        }
        // For example, with total 200, two reads of 50 bytes report (50, 200, 0.25) and then (100,
        // 200, 0.5).
        if (result >= 0) {
            this.totalRead += result;
            this.listener.onProgressChanged(this.totalRead,total,totalRead*1.0f/total);
        }
        return result;
    }

    @Override
    public void close() throws IOException {
        if (this.stream != null) {
            this.stream.close();
        }
    }
}
