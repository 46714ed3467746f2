precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D texture;
uniform sampler2D lutTexture;
uniform int enableLut;
uniform float intensity;

// A 512x512 lookup table: 64 blue slices of 64x64 (red across, green down), 8 slices a row.
vec4 lookup(vec4 color) {
    float blue = color.b * 63.0;
    vec2 q1;
    q1.y = floor(floor(blue) / 8.0);
    q1.x = floor(blue) - q1.y * 8.0;
    vec2 q2;
    q2.y = floor(ceil(blue) / 8.0);
    q2.x = ceil(blue) - q2.y * 8.0;
    vec2 p1 = q1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;
    vec2 p2 = q2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;
    vec4 c = mix(texture2D(lutTexture, p1), texture2D(lutTexture, p2), fract(blue));
    return vec4(c.rgb, color.a);
}

void main() {
    vec4 color = texture2D(texture, vTexCoord);
    if (enableLut == 1) {
        color = mix(color, lookup(color), intensity);
    }
    gl_FragColor = color;
}
