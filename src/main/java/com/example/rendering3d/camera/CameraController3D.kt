package com.example.rendering3d.camera

import com.example.rendering3d.math.Matrix4
import com.example.rendering3d.math.Ray3D
import com.example.rendering3d.math.Vector3
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

class CameraController3D {
    var target: Vector3 = Vector3(0f, 0f, 0f) // Focus point in XZ plane
    /**
     * The property initializer writes the backing field directly, so this starting value skips the
     * clamp. Changing minDistance or maxDistance later does not re-clamp the current distance.
     */
    var distance: Float = 32f  // Distance from target, clamped to [minDistance, maxDistance]
        set(value) {
            field = value.coerceIn(minDistance, maxDistance)
        }
    var pitchDeg: Float = 52f  // Pitch angle (deg)
    var yawDeg: Float = 45f    // Yaw rotation (deg)

    // Viewport constraints
    var minDistance: Float = 14f
    var maxDistance: Float = 60f
    var panLimit: Float = 22f  // ±panLimit boundary for the focus point

    // Calculate camera eye position in 3D space
    fun getEye(): Vector3 {
        val pitchRad = Math.toRadians(pitchDeg.toDouble()).toFloat()
        val yawRad = Math.toRadians(yawDeg.toDouble()).toFloat()

        // With distance 32 and pitch 52°, horizontalDist ≈ 19.7 and height ≈ 25.2. At yaw 45° the
        // eye sits about 13.9 units from the target on both x and z.
        val horizontalDist = distance * cos(pitchRad)
        val height = distance * sin(pitchRad)

        val x = target.x + horizontalDist * sin(yawRad)
        val y = target.y + height
        val z = target.z + horizontalDist * cos(yawRad)

        return Vector3(x, y, z)
    }

    // Compute View Matrix
    fun getViewMatrix(): Matrix4 {
        return Matrix4.lookAt(getEye(), target, Vector3.UP)
    }

    // Compute Projection Matrix (Perspective)
    fun getProjectionMatrix(aspect: Float): Matrix4 {
        return Matrix4.perspective(45f, aspect, 0.5f, 150f)
    }

    // Combined View-Projection Matrix
    fun getViewProjectionMatrix(aspect: Float): Matrix4 {
        return getProjectionMatrix(aspect) * getViewMatrix()
    }

    // Pan camera focus point, bounded by panLimit
    fun pan(deltaX: Float, deltaZ: Float) {
        // Pan relative to camera yaw rotation
        val yawRad = Math.toRadians(yawDeg.toDouble()).toFloat()
        val cosYaw = cos(yawRad)
        val sinYaw = sin(yawRad)

        // Screen deltas are rotated by yaw, then scaled so 100 input units become 4 world units.
        val worldDx = (deltaX * cosYaw - deltaZ * sinYaw) * 0.04f
        val worldDz = (deltaX * sinYaw + deltaZ * cosYaw) * 0.04f

        // The target moves against the rotated delta, stays on the y = 0 plane and is held inside
        // the ±panLimit square.
        target = Vector3(
            x = (target.x - worldDx).coerceIn(-panLimit, panLimit),
            y = 0f,
            z = (target.z - worldDz).coerceIn(-panLimit, panLimit)
        )
    }

    // Adjust viewport distance/zoom
    fun zoom(zoomDelta: Float) {
        distance = (distance + zoomDelta).coerceIn(minDistance, maxDistance)
    }

    // Snap focus camera to position
    fun focusOn(worldPos: Vector3) {
        target = Vector3(
            x = worldPos.x.coerceIn(-panLimit, panLimit),
            y = 0f,
            z = worldPos.z.coerceIn(-panLimit, panLimit)
        )
    }

    // Project 3D world point to 2D screen offset
    fun projectToScreen(worldPoint: Vector3, screenWidth: Float, screenHeight: Float): Vector3? {
        val aspect = if (screenHeight > 0f) screenWidth / screenHeight else 1.0f
        val vpMatrix = getViewProjectionMatrix(aspect)
        val clipPos = vpMatrix.transformPoint(worldPoint)

        // Cull points behind the camera or too far past the far range
        if (clipPos.z < 0f || clipPos.z > 1.2f) return null

        // Convert Clip Space to Screen Space
        val sx = (clipPos.x + 1f) * 0.5f * screenWidth
        // Screen y grows downward, so clip y is flipped.
        val sy = (1f - clipPos.y) * 0.5f * screenHeight

        return Vector3(x = sx, y = sy, z = clipPos.z) // z holds normalized clip depth
    }

    // Raycast from screen space coordinate to 3D game world
    fun screenToWorldRay(screenX: Float, screenY: Float, screenWidth: Float, screenHeight: Float): Ray3D {
        // 1. Convert screen coordinates to Normalized Device Coordinates [-1, 1]
        val ndcX = (screenX / screenWidth) * 2f - 1f
        // Both screen sizes must be nonzero, because these divisions have no guard.
        val ndcY = 1f - (screenY / screenHeight) * 2f
        val aspect = screenWidth / screenHeight

        val eye = getEye()
        val yawRad = Math.toRadians(yawDeg.toDouble()).toFloat()
        val pitchRad = Math.toRadians(pitchDeg.toDouble()).toFloat()

        // 2. Camera vectors
        val forward = (target - eye).normalized()
        val right = Vector3.UP.cross(forward * -1f).normalized() 
        val up = (forward * -1f).cross(right).normalized()

        // This must match the 45° passed to Matrix4.perspective, or picked rays drift away from
        // what is drawn.
        val fovYRad = Math.toRadians(45.0).toFloat()
        val tanFov = tan(fovYRad / 2f)
        // Only the horizontal extent scales by aspect, because the field of view is vertical.
        val dirX = ndcX * tanFov * aspect
        val dirY = ndcY * tanFov

        // 3. Final world ray dir = forward + (dirX * right) + (dirY * up)
        val rayDir = (forward + right * dirX + up * dirY).normalized()
        return Ray3D(origin = eye, direction = rayDir)
    }
}
