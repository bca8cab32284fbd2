// Stand-in for the native "musicvisualization" library behind VisualizerJNI (the library can't be had,
// and building a native one is not part of this project's build). The same methods, computed in Java
// from the PCM samples given: a magnitude spectrum of frequenceLength bins, a beat ("rhythmic tap")
// when the frame's energy jumps over the recent average and above the silence threshold, and an HSV
// colour: the hue from the loudest bin (within the single-colour range, or picking one of the
// multiple colours), the value from the loudness.
package com.aliyun.iot.visualizer;

class VisualizerJNI {
    public static VisualizerJNI sInstnce = null;

    private static final int HISTORY = 43;
    private static final int SHINNING_DURATION_MS = 200;

    private int pcmSize;
    private int sampleRateInHZ;
    private int frequenceLength = 360;
    private boolean started;
    private Visualizer.SingleColorParam singleColor = new Visualizer.SingleColorParam();
    private Visualizer.MultipleColorParam multipleColor;
    private boolean shinning = true;
    private int deviceEffectType;
    private float silenceThresholdRate;
    private final double[] history = new double[HISTORY];
    private int historyCount;

    public VisualizerJNI() {
    }

    public void nativeInit(Visualizer.Config config) {
        pcmSize = config == null ? 0 : config.pcmSize;
        sampleRateInHZ = config == null ? 0 : config.sampleRateInHZ;
        historyCount = 0;
    }

    public void nativeUninit() {
        started = false;
        historyCount = 0;
    }

    public void nativeStart(Visualizer.StartParam startParam) {
        frequenceLength = startParam.frequenceLength;
        started = true;
        historyCount = 0;
    }

    public void nativeStop() {
        started = false;
    }

    public void nativeSetOption(int option, Object param) {
        if (param instanceof Visualizer.SingleColorParam) {
            singleColor = (Visualizer.SingleColorParam) param;
            multipleColor = null;
        } else if (param instanceof Visualizer.MultipleColorParam) {
            multipleColor = (Visualizer.MultipleColorParam) param;
        } else if (param instanceof Visualizer.ShinningSwitchParam) {
            shinning = ((Visualizer.ShinningSwitchParam) param).onOff;
        } else if (param instanceof Visualizer.DeviceEffectParam) {
            deviceEffectType = ((Visualizer.DeviceEffectParam) param).deviceEffectType;
        } else if (param instanceof Visualizer.SilenceThresholdParam) {
            silenceThresholdRate = ((Visualizer.SilenceThresholdParam) param).stRate;
        }
    }

    public void nativeGetOption(int option, Object param) {
        if (param instanceof Visualizer.ShinningSwitchParam) {
            ((Visualizer.ShinningSwitchParam) param).onOff = shinning;
        } else if (param instanceof Visualizer.DeviceEffectParam) {
            ((Visualizer.DeviceEffectParam) param).deviceEffectType = deviceEffectType;
        } else if (param instanceof Visualizer.SilenceThresholdParam) {
            ((Visualizer.SilenceThresholdParam) param).stRate = silenceThresholdRate;
        } else if (param instanceof Visualizer.SingleColorParam) {
            Visualizer.SingleColorParam out = (Visualizer.SingleColorParam) param;
            out.hue = singleColor.hue;
            out.saturation = singleColor.saturation;
            out.value = singleColor.value;
        }
    }

    public void nativeVisualize(short[] pcmData, Visualizer.Result result) {
        int n = pcmData == null ? 0 : pcmData.length;
        int bins = Math.max(1, frequenceLength);
        int[] fft = new int[bins];
        double energy = 0;
        for (int i = 0; i < n; i++) {
            double s = pcmData[i] / 32768.0;
            energy += s * s;
        }
        double rms = n == 0 ? 0 : Math.sqrt(energy / n);
        // magnitude of bin k of a DFT over the frame, the bins spread over the lower half
        int loudest = 0;
        for (int k = 0; k < bins && n > 0; k++) {
            double w = Math.PI * (k + 1) / bins;
            double re = 0, im = 0;
            for (int i = 0; i < n; i++) {
                re += pcmData[i] * Math.cos(w * i);
                im -= pcmData[i] * Math.sin(w * i);
            }
            fft[k] = (int) (Math.sqrt(re * re + im * im) / n);
            if (fft[k] > fft[loudest]) {
                loudest = k;
            }
        }
        result.setFft(fft);

        double average = 0;
        int count = Math.min(historyCount, HISTORY);
        for (int i = 0; i < count; i++) {
            average += history[i];
        }
        average = count == 0 ? 0 : average / count;
        history[historyCount % HISTORY] = rms;
        historyCount++;

        boolean loudEnough = rms > silenceThresholdRate * 0.1;
        result.rhythmicTap = started && loudEnough && count > 0 && rms > average * 1.3;
        result.shinningDuration = result.rhythmicTap && shinning ? SHINNING_DURATION_MS : 0;

        float position = bins <= 1 ? 0 : (float) loudest / (bins - 1);
        float level = (float) Math.min(1.0, rms * 4);
        if (multipleColor != null && multipleColorCount() > 0) {
            Visualizer.MultipleColorItem item = multipleColorAt(Math.min(multipleColorCount() - 1,
                    (int) (position * multipleColorCount())));
            result.hsv[0] = item.hue;
            result.hsv[1] = item.saturation;
            result.hsv[2] = loudEnough ? item.value * level : 0;
        } else {
            Visualizer.SingleColorParam c = singleColor;
            result.hsv[0] = c.hue.min + (c.hue.max - c.hue.min) * position;
            result.hsv[1] = c.saturation.max;
            result.hsv[2] = loudEnough ? c.value.min + (c.value.max - c.value.min) * level : 0;
        }
    }

    private int multipleColorCount() {
        Visualizer.MultipleColorItem[] colors = multipleColors();
        return colors == null ? 0 : colors.length;
    }

    private Visualizer.MultipleColorItem multipleColorAt(int i) {
        return multipleColors()[i];
    }

    // the colour list is private to MultipleColorParam, as the native side read it by field
    private Visualizer.MultipleColorItem[] multipleColors() {
        try {
            java.lang.reflect.Field f = Visualizer.MultipleColorParam.class.getDeclaredField("colors");
            f.setAccessible(true);
            return (Visualizer.MultipleColorItem[]) f.get(multipleColor);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
