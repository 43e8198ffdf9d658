/*
 * Moves the texture coordinates of each of the actor's polygon faces toward the matching face of
 * the current key frame, either by per-frame steps or with a single jump. An actor without faces
 * is reported as an error and left unchanged.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonFace;

public class UVCinematicTimeLine extends CinematicTimeLine {

    public UVCinematicTimeLine() {
        type = TimeLineType.UV;
    }

    @Override
    public void applyToEntity(Entity actor, int currentTime) {
        PolygonFace[] polygonFaces = actor.getFaces();
        if (polygonFaces == null) {
            GameError.showError("FACES NOT FOUND FOR actor " + actor.name);
            return;
        }
        // In step mode each u and v offset is multiplied by this speed, except when currentTime is
        // -1 or 1800.
        float gameDifficulty = actor.currentEntityTimeLineManager.speed;
        // each vertex takes 5 floats: x, y and two unused before u, v at +3 and +4
        for (int faceIndex = 0; faceIndex < polygonFaces.length; faceIndex++) {
            // Key frame faces are read with the actor's face and vertex indices, so each key frame
            // needs at least as many faces and floats as the actor.
            for (int vertexIndex = 0; vertexIndex < polygonFaces[faceIndex].vertexData.length; vertexIndex += 5) {
                if (interpolationMode == 0) {
                    float u = polygonFaces[faceIndex].vertexData[vertexIndex + 3];
                    float v = polygonFaces[faceIndex].vertexData[vertexIndex + 4];
                    // e.g. u 0.1 toward 0.5 with 4 frames left gives an offset of 0.1, which a
                    // speed of 2 doubles to 0.2.
                    float uOffset = (currentKeyFrame.polygonFaces[faceIndex].vertexData[vertexIndex + 3] - u) / Math.abs(currentKeyFrame.time - currentTime);
                    float vOffset = (currentKeyFrame.polygonFaces[faceIndex].vertexData[vertexIndex + 4] - v) / Math.abs(currentKeyFrame.time - currentTime);
                    if (currentTime != -1 && currentTime != 1800) {
                        uOffset *= gameDifficulty;
                        vOffset *= gameDifficulty;
                    }
                    polygonFaces[faceIndex].setUV(vertexIndex, u + uOffset, v + vOffset);
                } else if (interpolationMode == 1) {
                    // Jump mode writes the key frame's u and v once, on the frame before its time.
                    if (currentTime == currentKeyFrame.time - 1) {
                        float u = currentKeyFrame.polygonFaces[faceIndex].vertexData[vertexIndex + 3];
                        float v = currentKeyFrame.polygonFaces[faceIndex].vertexData[vertexIndex + 4];
                        polygonFaces[faceIndex].setUV(vertexIndex, u, v);
                    }
                }
            }
        }
    }

    @Override
    public void rewind() {
        currentKeyFrame = keyFrames[0];
    }
}
