#version 300 es
// Texture mode. The picture's texture coordinates come from the position (-1..1, y down).
uniform mat4 uMvpM;
in vec2 aPosition;
in float aDiagonalRatio;
in vec2 aTapPoint;
in float aTapFrame;
out vec2 vPosition;
out vec2 vPictureCoord;
out vec2 vPatternCoord;
flat out float vDiagonalRatio;
flat out vec2 vTapPoint;
flat out float vTapFrame;
void main() {
    vPosition = aPosition;
    vPictureCoord = aPosition * 0.5 + 0.5;
    vPatternCoord = aPosition * 16.0;
    vDiagonalRatio = aDiagonalRatio;
    vTapPoint = aTapPoint;
    vTapFrame = aTapFrame;
    gl_Position = uMvpM * vec4(aPosition, 0.0, 1.0);
}
