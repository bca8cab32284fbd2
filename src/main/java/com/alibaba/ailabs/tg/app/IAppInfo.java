/*
 * Contract for build and environment facts about the app. EnvMode names the deployment
 * environments, and each carries an scm tag, which is empty for ONLINE and DAILY.
 */
package com.alibaba.ailabs.tg.app;

import android.text.TextUtils;

import com.alibaba.ailabs.tg.utils.LogUtils;

public interface IAppInfo {
    boolean isDebug();

    EnvMode getEnv();

    String getCommitId();

    String getVersionCode();

    String getVersionName();

    String getTtid();

    boolean isMonkey();

    boolean isBeta();

    enum EnvMode {
        ONLINE(""), TEST("default-ide-project-staging1"), PREPARE("default-ide-project-staging2"),
        PREPARE3("default-ide-project-staging3"), PREPARE4("default-ide-project-staging4"),
        PREPARE5("default-ide-project-staging5"), PREPARE6("default-ide-project-staging6"),
        PREPARE7("default-ide-project-staging7"), PREPARE8("default-ide-project-staging8"), DAILY("");
        public String scm;

        EnvMode(String scm) {
            this.scm = scm;
        }

        public String getScm() {
            return scm;
        }

        public static EnvMode getEnv(String env) {
            LogUtils.d("EnvMode env is " + env);
            // Null or empty input selects PREPARE. Otherwise valueOf needs an exact constant name,
            // so "TEST" works but "test" or an unknown name throws IllegalArgumentException.
            if (TextUtils.isEmpty(env)) {
                return PREPARE;
            }
            return valueOf(env);
        }
    }
}
