#version 300 es
// Tap frame: -2 filled, -1 highlighted (selected colour), 0 idle, >= 0 the frame a fill started at.
precision mediump float;
uniform sampler2D uTextureUnit;
uniform vec3 uDefaultColor;
uniform float uCurrentFrame;
in vec2 vPosition;
in vec2 vPatternCoord;
flat in vec3 vMainColor;
flat in float vDiagonalRatio;
flat in vec2 vTapPoint;
flat in float vTapFrame;
out vec4 fragColor;
void main() {
    vec3 highlight = uDefaultColor * texture(uTextureUnit, vPatternCoord).rgb;
    vec3 color = uDefaultColor;
    if (vTapFrame < -1.5) {
        color = vMainColor;
    } else if (vTapFrame < -0.5) {
        color = highlight;
    } else if (vTapFrame > 0.5) {
        // the fill spreads from the tap point and covers the segment in about 30 frames
        float radius = (uCurrentFrame - vTapFrame) / 30.0 * max(vDiagonalRatio, 0.01) * 3.0;
        color = distance(vPosition, vTapPoint) <= radius ? vMainColor : highlight;
    }
    fragColor = vec4(color, 1.0);
}
