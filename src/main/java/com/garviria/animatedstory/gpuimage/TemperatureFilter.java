/*
 * Adjusts white balance per pixel. Tint shifts the third YIQ component, which is clamped to
 * +-0.5226 before the conversion back. Temperature then blends the result towards an overlay of a
 * fixed warm colour. Kelvin and tint are stored as given and converted in their setters, so
 * onInitialized sends the converted values again after onInit has located both uniforms.
 */
package com.garviria.animatedstory.gpuimage;

import android.opengl.GLES20;

/**
 * White balance: temperature in kelvin (5000 leaves the image unchanged; lower is cooler, higher
 * warmer) and tint (-100 green .. 100 magenta, 0 unchanged).
 */
public class TemperatureFilter extends BaseFilterGroup {
    public static final String FRAGMENT_SHADER = "uniform sampler2D inputImageTexture;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform lowp float temperature;\n" +
            "uniform lowp float tint;\n" +
            "const lowp vec3 warmFilter = vec3(0.93, 0.54, 0.0);\n" +
            "const mediump mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);\n" +
            "const mediump mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    mediump vec3 yiq = RGBtoYIQ * source.rgb;\n" +
            "    yiq.b = clamp(yiq.b + tint * 0.5226 * 0.1, -0.5226, 0.5226);\n" +
            "    lowp vec3 rgb = YIQtoRGB * yiq;\n" +
            "    lowp vec3 processed = vec3(\n" +
            "        (rgb.r < 0.5 ? (2.0 * rgb.r * warmFilter.r) : (1.0 - 2.0 * (1.0 - rgb.r) * (1.0 - warmFilter.r))),\n" +
            "        (rgb.g < 0.5 ? (2.0 * rgb.g * warmFilter.g) : (1.0 - 2.0 * (1.0 - rgb.g) * (1.0 - warmFilter.g))),\n" +
            "        (rgb.b < 0.5 ? (2.0 * rgb.b * warmFilter.b) : (1.0 - 2.0 * (1.0 - rgb.b) * (1.0 - warmFilter.b))));\n" +
            "    gl_FragColor = vec4(mix(rgb, processed, temperature), source.a);\n" +
            "}";
    private int temperatureLocation;
    private int tintLocation;
    private float temperature;
    private float tint;

    public TemperatureFilter(float temperature, float tint) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.temperature = temperature;
        this.tint = tint;
    }

    /** The temperature in kelvin. */
    public float getValue() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
        // Kelvin to the shader's mix amount: 5000 gives 0, below it cools at twice the rate.
        setFloat(temperatureLocation, temperature < 5000 ? (float) (0.0004 * (temperature - 5000.0)) : (float) (0.00006 * (temperature - 5000.0)));
    }

    public void setTint(float tint) {
        this.tint = tint;
        // Per cent to the shader's scale: 50 sends 0.5 and -100 sends -1.
        setFloat(tintLocation, (float) (tint / 100.0));
    }

    @Override
    public void onInit() {
        super.onInit();
        temperatureLocation = GLES20.glGetUniformLocation(getProgram(), "temperature");
        tintLocation = GLES20.glGetUniformLocation(getProgram(), "tint");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setTemperature(temperature);
        setTint(tint);
    }
}
