#version 300 es
// Colour mode. Position in -1..1 picture units; tap point and frame come from the tap buffer.
uniform mat4 uMvpM;
in vec2 aPosition;
in vec3 aMainColor;
in float aDiagonalRatio;
in vec2 aTapPoint;
in float aTapFrame;
out vec2 vPosition;
out vec2 vPatternCoord;
flat out vec3 vMainColor;
flat out float vDiagonalRatio;
flat out vec2 vTapPoint;
flat out float vTapFrame;
void main() {
    vPosition = aPosition;
    vPatternCoord = aPosition * 16.0;
    vMainColor = aMainColor;
    vDiagonalRatio = aDiagonalRatio;
    vTapPoint = aTapPoint;
    vTapFrame = aTapFrame;
    gl_Position = uMvpM * vec4(aPosition, 0.0, 1.0);
}
