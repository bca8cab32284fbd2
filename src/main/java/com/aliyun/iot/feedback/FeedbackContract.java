/*
 * Declares the progress, success and error callbacks that a feedback view implements.
 */
package com.aliyun.iot.feedback;

public interface FeedbackContract {

    interface View {
        void onError(String message);

        void onUploaded();

        void onUploading(int percent);
    }
}
