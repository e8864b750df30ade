#version 300 es
// Number labels: one quad per unfilled segment; aNumberOpacity is 1 until the segment is filled.
uniform mat4 uMvpM;
uniform float uScale;
in vec2 aPosition;
in vec2 aTexture;
in float aNumberHeight;
in float aNumberOpacity;
out vec2 vTexture;
out float vOpacity;
void main() {
    vTexture = aTexture;
    // a label shows once it is large enough on screen at the current zoom
    vOpacity = aNumberOpacity * smoothstep(0.02, 0.04, aNumberHeight * uScale);
    gl_Position = uMvpM * vec4(aPosition, 0.0, 1.0);
}
