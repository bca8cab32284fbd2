/*
 * Wraps a RequestBody so every write to the network sink passes through a ProgressOutputStream;
 * its callback adds a speed based on elapsed time and hands the result to the ProgressListener.
 * Content type and length come straight from the wrapped body.
 */
package com.aliyun.alink.linksdk.logextra.okhttp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * Wraps a request body and tells the listener about every write of it, through
 * ProgressOutputStream.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final ProgressListener listener;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Timed from the start of writeTo, so each write of the body restarts the clock.
        final long start = System.currentTimeMillis();
        ProgressOutputStream out = new ProgressOutputStream(sink.outputStream(), new ProgressCallback() {
            @Override
            public void onProgressChanged(long current, long total, float progress) {
                if (listener == null) {
                    return;
                }
                // At least 1 ms, so the division never hits zero: 5000 bytes after 250 ms gives
                // 5000 * 1000 / 250 = 20000 bytes per second.
                long elapsed = Math.max(1, System.currentTimeMillis() - start);
                float speed = current < 0 ? -1F : current * 1000F / elapsed;
                listener.onProgressChanged(current, total, progress, speed);
            }
        }, contentLength());
        // A buffered sink over the counting stream; the flush after writeTo pushes the last
        // buffered bytes through, so the final count is reported.
        BufferedSink progressSink = Okio.buffer(Okio.sink(out));
        requestBody.writeTo(progressSink);
        progressSink.flush();
    }
}
