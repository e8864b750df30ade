#version 300 es
// Tap frame: -4 white segment, -2 filled, -1 highlighted (selected colour), 0 idle,
// >= 0 the frame a fill started at.
precision mediump float;
uniform sampler2D uPictureTextureUnit;
uniform sampler2D uTextureUnit;
uniform vec3 uDefaultColor;
uniform vec3 uContourColor;
uniform float uCurrentFrame;
in vec2 vPosition;
in vec2 vPictureCoord;
in vec2 vPatternCoord;
flat in float vDiagonalRatio;
flat in vec2 vTapPoint;
flat in float vTapFrame;
out vec4 fragColor;
void main() {
    vec3 picture = texture(uPictureTextureUnit, vPictureCoord).rgb;
    vec3 highlight = uDefaultColor * texture(uTextureUnit, vPatternCoord).rgb;
    // unfilled parts keep the picture's darkest lines in the contour colour
    vec3 idle = all(lessThan(picture, vec3(0.1))) ? uContourColor : uDefaultColor;
    vec3 color = idle;
    if (vTapFrame < -3.5) {
        color = uDefaultColor;
    } else if (vTapFrame < -1.5) {
        color = picture;
    } else if (vTapFrame < -0.5) {
        color = highlight;
    } else if (vTapFrame > 0.5) {
        float radius = (uCurrentFrame - vTapFrame) / 30.0 * max(vDiagonalRatio, 0.01) * 3.0;
        color = distance(vPosition, vTapPoint) <= radius ? picture : highlight;
    }
    fragColor = vec4(color, 1.0);
}
