#version 300 es
precision mediump float;
uniform sampler2D uTextureUnit;
in vec2 vTexture;
in float vOpacity;
out vec4 fragColor;
void main() {
    // premultiplied texels, blended with ONE, ONE_MINUS_SRC_ALPHA
    fragColor = texture(uTextureUnit, vTexture) * vOpacity;
}
