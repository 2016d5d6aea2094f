/*
 * Keeps a Camera turned toward a tracked node and placed at a set distance from a target point,
 * extending AxisController. attach or attachOffset first runs init or initDual to record the node,
 * camera, track axes and modes. It then copies the camera's current translation into
 * target_position and calls update. update runs applyTracking, which rotates the camera with track
 * for the first axis and, unless the second axis equals nullAxis, for the second. It then moves
 * the camera along the line between target_position and the node's translation, plus cameraOffset.
 * nullAxis is static, so all instances share the value last read from settings slot 17.
 */
package talsaren.core;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Node;

public final class CameraController extends AxisController {

    protected float fov;
    protected float aspect;
    protected float near;
    protected float far;
    protected float distance;
    /**
     * The distance update aims for; no method here changes it.
     */
    protected float distance_desired = 15.0f;
    protected float[] target_position = new float[]{0.0f, 0.0f, 0.0f};
    private float distance_delta;
    /**
     * Added to the final camera position; setOffset keeps the caller's array itself, so later
     * edits to it move the camera on the next update.
     */
    private float[] cameraOffset = new float[]{0.0f, 0.0f, 0.0f};
    protected Camera camera;
    protected int axis;
    protected float[] axisVector = new float[3];
    protected float[] cameraPosition = new float[3];
    protected float[] direction = new float[3];
    protected int firstMode;
    protected int secondMode;
    protected int firstAxis;
    protected int secondAxis;
    protected int axisIndex;
    protected float[] pan = new float[]{0.0f, 0.0f, 0.0f};
    protected float angle;
    protected static int nullAxis;

    /**
     * No method here reallocates these arrays, so they stay null until reassigned.
     */
    public final void disable() {
        super.disable();
        target_position = null;
        cameraOffset = null;
    }

    public final void attach(talsarenMIDletBase base, int mode, Node node, Camera camera, int trackAxis) {
        init(base, mode, node, camera, trackAxis);
        // The camera's position at attach time becomes the fixed reference point that update
        // measures from.
        camera.getTranslation(target_position);
        update();
        enabled = true;
    }

    public final void attachOffset(talsarenMIDletBase base, int mode1, int mode2, Node node, Camera camera, int firstTrackAxis, int secondTrackAxis) {
        initDual(base, mode1, mode2, node, camera, firstTrackAxis, secondTrackAxis);
        camera.getTranslation(target_position);
        update();
        enabled = true;
    }

    public final void setPerspective(float fov, float aspect, float near, float far) {
        this.fov = fov;
        this.aspect = aspect;
        this.near = near;
        this.far = far;
        camera.setPerspective(this.fov, this.aspect, this.near, this.far);
    }

    public final void setOffset(float[] offset) {
        cameraOffset = offset;
    }

    /**
     * Example: a node 20 units from target_position with the desired 15 gives delta 5. The camera
     * is set 5 units from target_position along the normalized subtract result, then shifted by
     * cameraOffset. A distance of 10 also gives delta 5.
     */
    public final void update() {
        try {
            applyTracking();
            node.getTranslation(translation);
            distance = VectorMath.distance(target_position, translation);
            if (distance == distance_desired) {
                return;
            }
            if (distance < distance_desired) {
                direction[0] = (direction[0] * -1.0f);
                direction[1] = (direction[1] * -1.0f);
                direction[2] = (direction[2] * -1.0f);
                distance_delta = distance_desired - distance;
            } else {
                distance_delta = (distance - distance_desired);
            }
            direction = VectorMath.subtract(target_position, translation);
            VectorMath.normalize(direction);
            direction[0] = (direction[0] * distance_delta);
            direction[1] = (direction[1] * distance_delta);
            direction[2] = (direction[2] * distance_delta);
            camera.setTranslation(target_position[0] + direction[0] + cameraOffset[0], target_position[1] + direction[1] + cameraOffset[1], target_position[2] + direction[2] + cameraOffset[2]);
        } catch (IllegalArgumentException iae) {
            return;
        }
    }

    public final void initDual(talsarenMIDletBase base, int mode1, int mode2, Node node, Camera camera, int firstTrackAxis, int secondTrackAxis) {
        super.initialize(base);
        // Only the first id is stored as the camera axis; the other two are only validated.
        setCameraAxes(axisNegZ, axisNegX, axisY);
        nullAxis = base.settings.getInt(17);
        this.node = node;
        this.camera = camera;
        firstAxis = firstTrackAxis;
        secondAxis = secondTrackAxis;
        firstMode = mode1;
        secondMode = mode2;
        enabled = true;
    }

    public final void init(talsarenMIDletBase base, int mode, Node node, Camera camera, int trackAxis) {
        super.initialize(base);
        setCameraAxes(axisNegZ, axisNegX, axisY);
        nullAxis = base.settings.getInt(17);
        this.node = node;
        this.camera = camera;
        firstAxis = trackAxis;
        // Setting the second axis to nullAxis makes applyTracking stop after the first track call.
        secondAxis = nullAxis;
        firstMode = mode;
        enabled = true;
    }

    public final void setPan(float[] v) {
        // Copies the values, unlike setOffset, which keeps the caller's array.
        pan[0] = v[0];
        pan[1] = v[1];
        pan[2] = v[2];
    }

    public final void setCameraAxes(int ax1, int ax2, int ax3) {
        try {
            // If ax1 fails its check, axis keeps its old value; a failure on ax2 or ax3 comes
            // after axis is already set.
            checkAxis(ax1);
            axis = ax1;
            checkAxis(ax2);
            checkAxis(ax3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void track(int axId, int mode) throws IllegalArgumentException {
        int axis = axId;
        // The local axis is the requested track axis; this.axis is the camera axis from
        // setCameraAxes.
        if (axis == nullAxis) {
            throw new IllegalArgumentException("CameraController.track:  Null track axis!");
        }
        camera.getTranslation(cameraPosition);
        node.getTranslation(translation);
        // The mode picks which component is flattened, for example axisY or axisNegY zeroes index
        // 1. A mode matching none of them reuses the previous axisIndex.
        if ((mode == axisX) || (mode == axisNegX)) {
            axisIndex = 0;
        } else if ((mode == axisY) || (mode == axisNegY)) {
            axisIndex = 1;
        } else if ((mode == axisZ) || (mode == axisNegZ)) {
            axisIndex = 2;
        }
        // Pan shifts the node position the camera turns toward before that position is flattened.
        translation[0] += pan[0];
        translation[1] += pan[1];
        translation[2] += pan[2];
        cameraPosition[axisIndex] = 0.0f;
        translation[axisIndex] = 0.0f;
        // Only the node side is flattened; target_position keeps all three components.
        direction = VectorMath.subtract(target_position, translation);
        // Measures the angle between the camera's own axis vector and the direction to the node,
        // in the plane picked by mode.
        VectorMath.getAxisVector(camera, this.axis, axisVector);
        // An axis other than X, Y or Z applies no rotation.
        angle = VectorMath.angleBetweenAxis(axisVector, direction, mode);
        if (axis == axisX) {
            camera.postRotate(this.angle, 1.0f, 0.0f, 0.0f);
        } else if (axis == axisY) {
            camera.postRotate(this.angle, 0.0f, 1.0f, 0.0f);
        } else if (axis == axisZ) {
            camera.postRotate(this.angle, 0.0f, 0.0f, 1.0f);
        }
    }

    /**
     * The first axis is always tracked; the second only when it differs from the shared nullAxis.
     */
    public final void applyTracking() {
        track(firstAxis, firstMode);
        if (secondAxis == nullAxis) {
            return;
        }
        track(secondAxis, secondMode);
    }
}
