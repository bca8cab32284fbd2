/*
 * Wraps the native music visualizer library behind one process-wide instance: callers pass a
 * Config to init and a StartParam to start, then feed arrays of PCM samples with a Result to
 * visualize, and end with stop and uninit. setOption checks that each known option code comes with
 * its matching Param subclass before handing it to native code, while getOption passes straight
 * through. Every call goes through the single VisualizerJNI created with the instance. The version
 * line is logged on init, start, setOption and every 200th visualize call.
 */
package com.aliyun.iot.visualizer;

import android.app.Application;
import android.os.Build;
import android.util.Log;

public class Visualizer {
    private final VisualizerJNI mJni;
    public static Visualizer sInstnce = null;
    private long mTime;

    private static final boolean MEASURE = false;
    private static final String TAG = "visualizer";

    /**
     * Option codes for setOption and getOption; each of these five pairs with one Param subclass
     * in the check inside setOption.
     */
    public static int  OPTION_SINGLE_COLOR = 0x1;
    public static int  OPTION_MULTIPLE_COLOR = 0x2;
    public static int  OPTION_SHINNING_SWITCH = 0x3;
    public static int  OPTION_DEVICE_EFFECT = 0x04;
    public static int  OPTION_SILENCE_THRESHOLD_RATE = 0x05;

    /**
     * Upper bound on StartParam.frequenceLength; start replaces any value outside 0..360 with it.
     */
    private static final int MAX_FFT_LENGTH = 360;

    /**
     * Creating the JNI object here triggers its static block, which loads the native library. On
     * API 21 and above the supported ABIs are logged space-separated with a trailing space, for
     * example "arm64-v8a armeabi-v7a ".
     */
    private Visualizer(Application application) {
        mJni = new VisualizerJNI();
        new Version().logcat();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String s = "";
            for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++) {
                s += Build.SUPPORTED_ABIS[i] + " ";
            }
            Log.d(TAG, "abi:" + s);
        }
    }

    /**
     * Creates the instance on the first call only; later calls return it and ignore their
     * application argument.
     */
    public static Visualizer getInstance(Application application) {
        if (sInstnce == null) {
            sInstnce = new Visualizer(application);
        }
        return sInstnce;
    }

    public void init(Config config) {
        mJni.nativeInit(config);

        new Version().logcat();
    }

    public void uninit() {
        mJni.nativeUninit();
    }

    /**
     * A null param falls back to the default length of 360. A length below 0 or above 360, such as
     * -1 or 500, becomes 360, while 0 passes through unchanged.
     */
    public void start(StartParam param) {
        if (null == param) {
            param = new StartParam();
        }
        if (param.frequenceLength < 0 || param.frequenceLength > MAX_FFT_LENGTH) {
            param.frequenceLength = MAX_FFT_LENGTH;
        }
        mJni.nativeStart(param);

        new Version().logcat();
    }

    public void stop() {
        mJni.nativeStop();
    }

    public void setOption(int option, Param param) {
        if (null == param) {
            throw new IllegalArgumentException("param is null");
        }

        // Each known option code must come with its own Param type; for example,
        // OPTION_MULTIPLE_COLOR with a SingleColorParam throws. Codes outside the five listed pass
        // this check.
        if (option == OPTION_SINGLE_COLOR && !(param instanceof SingleColorParam)
                || option == OPTION_MULTIPLE_COLOR && !(param instanceof MultipleColorParam)
                || option == OPTION_SHINNING_SWITCH && !(param instanceof ShinningSwitchParam)
                || option == OPTION_DEVICE_EFFECT && !(param instanceof DeviceEffectParam)
                || option == OPTION_SILENCE_THRESHOLD_RATE && !(param instanceof SilenceThresholdParam)) {
            throw new IllegalArgumentException("param and type mismatch");
        }

        if (param instanceof SingleColorParam) {
        } else if (param instanceof MultipleColorParam) {
            // A MultipleColorParam needs at least one add() call first, because colors stays null
            // until then.
            if (null == ((MultipleColorParam) param).colors) {
                throw new IllegalArgumentException("colors is null");
            }
        }

        new Version().logcat();

        mJni.nativeSetOption(option, param);
    }

    public void getOption(int option, Object param) {
        mJni.nativeGetOption(option, param);
    }

    public void visualize(short[] pcmData, Result result) {
        limitLogVersion();

        mJni.nativeVisualize(pcmData, result);
    }

    public long sCount = 0;
    /**
     * Counts visualize calls and logs the version only on calls 200, 400 and so on.
     */
    private void limitLogVersion(){
        sCount++;
        if(0 == sCount % 200){
            new Version().logcat();
        }
    }

    /**
     * Logs the array length, then the first min(num, pcmData.length) samples; for example, num 5
     * with 3 samples logs indices 0 to 2. pcmData must be non-null.
     */
    public void dumpPcmData(short[] pcmData, int num) {
        Log.d(TAG, "pcm len:" + pcmData.length);
        for (int i = 0; i < num & i < pcmData.length; i++) {
            Log.d(TAG, "pcmData[" + i + "]:" + pcmData[i]);
        }
    }

    public static class StartParam {
        /**
         * The default of 360 equals MAX_FFT_LENGTH.
         */
        public int frequenceLength = 360;
    }

    /**
     * Each channel is a min/max range; the defaults cover the full hue circle and the full
     * saturation and value ranges.
     */
    public static class SingleColorParam extends Param {
        //unit 度
        public SingleColorItem hue = new SingleColorItem(0, 360);
        //unit 百分数
        public SingleColorItem saturation = new SingleColorItem(0, 100);
        //unit 百分数
        public SingleColorItem value = new SingleColorItem(0, 100);
    }

    /**
     * The four DEVICE_EFFECT_ fields are instance fields holding 0 to 3; deviceEffectType carries
     * the chosen value to native code.
     */
    public static class DeviceEffectParam extends Param {
        public int DEVICE_EFFECT_SHINNING = 0;
        public int DEVICE_EFFECT_LINEAR = 1;
        public int DEVICE_EFFECT_JUMP = 2;
        public int DEVICE_EFFECT_BREATHING = 3;
        public int deviceEffectType = 0;

        public DeviceEffectParam(int deviceEffectType){
            this.deviceEffectType = deviceEffectType;
        }
    }

    public static class SingleColorItem {
        public float min;
        public float max;

        public SingleColorItem(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }

    public static class MultipleColorParam extends Param {
        private MultipleColorItem[] colors;

        /**
         * Grows the array by one slot per call and copies the existing items, so the order of adds
         * is kept, and n adds copy O(n^2) elements in total.
         */
        public void add(MultipleColorItem colorItem) {
            if (colors == null) {
                colors = new MultipleColorItem[1];
                colors[0] = colorItem;

            } else {
                MultipleColorItem[] tmp = new MultipleColorItem[colors.length + 1];
                System.arraycopy(this.colors, 0, tmp, 0, colors.length);
                tmp[colors.length] = colorItem;
                colors = tmp;
            }
        }
    }

    public static class SilenceThresholdParam extends Param {
        public float stRate = 0;
        public SilenceThresholdParam(float stRate) {
            this.stRate = stRate;
        }
    }

    public static class MultipleColorItem {
        //unit 百分数
        public float value;

        //unit 度
        public float hue;
        //unit 百分数
        public float saturation;

        public MultipleColorItem(float hue, float saturation, float value) {
            this.value = value;
            this.hue = hue;
            this.saturation = saturation;
        }
    }

    public static class ShinningSwitchParam extends Param {
        public boolean onOff;

        public ShinningSwitchParam(boolean onOff) {
            this.onOff = onOff;
        }
    }

    public static class Config {
        public int pcmSize;//算法支持一次送算的号码数量,与 Visualizer.visualize 函数接口中的 pcmData.length 一致
        public int sampleRateInHZ;
    }

    public static class Result {
        public boolean rhythmicTap = false;
        public int shinningDuration;
        /**
         * Indices 0, 1 and 2 hold hue, saturation and value, the same order toString prints.
         */
        public float[] hsv = new float[3];

        public int[] fft;
        public int fftLength;

        public Result() {
            this(MAX_FFT_LENGTH);
        }

        /**
         * Keeps fftLength equal to the array length; a null argument throws NullPointerException.
         */
        public void setFft(int[] fft) {
            this.fft = fft;
            this.fftLength = fft.length;
        }

        /**
         * The length argument is ignored, so fft stays null after construction, and toString reads
         * fft.length.
         */
        private Result(int length) {
        }

        @Override
        public String toString() {
            return "rhythmicTap:" + rhythmicTap + " shinningDuration:" + shinningDuration + " h:" + hsv[0] + " s:" + hsv[1] + " v:" + hsv[2] + " fftLength:" + fft.length;
        }
    }

    /**
     * Common base type for every setOption payload; it has no members.
     */
    public static class Param {
    }
}
