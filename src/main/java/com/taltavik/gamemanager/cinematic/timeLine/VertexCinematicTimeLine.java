/*
 * Moves the actor's geometry toward the current key frame, either by per-frame steps or with a
 * single jump. For an actor with polygon faces, x and y at the start of each 5-float vertex record
 * are blended against the key frame's matching face. An actor without faces uses its point list
 * instead, blended against the key frame's vertexEdges pairs and written through setVertex with
 * the sine and cosine of the actor's rotation. An actor with neither is left unchanged.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonFace;
import com.taltavik.gamemanager.Utility;

public class VertexCinematicTimeLine extends CinematicTimeLine {

    public VertexCinematicTimeLine() {
        type = TimeLineType.VERTEX;
    }

    @Override
    public void applyToEntity(Entity actor, int currentTime) {
        PolygonFace[] polygonFaces = actor.getFaces();
        if (polygonFaces != null) {
            for (int faceIndex = 0; faceIndex < polygonFaces.length; faceIndex++) {
                // Steps 5 floats per vertex; x and y are the first two, the same layout
                // UVCinematicTimeLine reads.
                for (int vertexIndex = 0; vertexIndex < polygonFaces[faceIndex].vertexData.length; vertexIndex += 5) {
                    if (interpolationMode == 0) {
                        float vertexX = polygonFaces[faceIndex].vertexData[vertexIndex];
                        float vertexY = polygonFaces[faceIndex].vertexData[vertexIndex + 1];
                        // e.g. x 0 toward 12 with 3 frames left moves by 4.
                        float xChange = (currentKeyFrame.polygonFaces[faceIndex].vertexData[vertexIndex] - vertexX) / Math.abs(currentKeyFrame.time - currentTime);
                        float yChange = (currentKeyFrame.polygonFaces[faceIndex].vertexData[vertexIndex + 1] - vertexY) / Math.abs(currentKeyFrame.time - currentTime);
                        polygonFaces[faceIndex].setPosition(vertexIndex, vertexX + xChange, vertexY + yChange);
                    } else if (interpolationMode == 1) {
                        // Jump mode writes the key frame's positions once, on the frame before its
                        // time.
                        if (currentTime == currentKeyFrame.time - 1) {
                            float vertexX = currentKeyFrame.polygonFaces[faceIndex].vertexData[vertexIndex];
                            float vertexY = currentKeyFrame.polygonFaces[faceIndex].vertexData[vertexIndex + 1];
                            polygonFaces[faceIndex].setPosition(vertexIndex, vertexX, vertexY);
                        }
                    }
                }
            }
        } else {
            Point[] polygonVertices = actor.getVertices();
            if (polygonVertices == null) return;
            // Sine and cosine are computed once per call from the rotation in degrees and shared
            // by every setVertex call.
            float rotationSine = Utility.sinDeg(actor.rotation);
            float rotationCos = Utility.cosDeg(actor.rotation);
            for (int vertexIndex = 0; vertexIndex < polygonVertices.length; vertexIndex++) {
                if (interpolationMode == 0) {
                    float vertexX = polygonVertices[vertexIndex].posX;
                    float vertexY = polygonVertices[vertexIndex].posY;
                    // vertexEdges holds one [x, y] pair per vertex index, so it needs at least as
                    // many rows as the actor has points.
                    float xChange = (currentKeyFrame.vertexEdges[vertexIndex][0] - vertexX) / Math.abs(currentKeyFrame.time - currentTime);
                    float yChange = (currentKeyFrame.vertexEdges[vertexIndex][1] - vertexY) / Math.abs(currentKeyFrame.time - currentTime);
                    actor.setVertex(vertexIndex, vertexX + xChange, vertexY + yChange, rotationSine, rotationCos);
                } else if (interpolationMode == 1) {
                    // Jump mode sets each point once, on the frame before the key frame's time.
                    if (currentTime == currentKeyFrame.time - 1) {
                        float vertexX = currentKeyFrame.vertexEdges[vertexIndex][0];
                        float vertexY = currentKeyFrame.vertexEdges[vertexIndex][1];
                        actor.setVertex(vertexIndex, vertexX, vertexY, rotationSine, rotationCos);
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
