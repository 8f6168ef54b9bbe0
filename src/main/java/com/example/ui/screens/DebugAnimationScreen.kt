/*
 * Shows a debug screen that plays hand-built skeletal clips on a six-bone, five-triangle figure
 * and draws the deformed result as a flat 2D picture. A remembered AnimationController holds the
 * skeleton, the clips and the skinned vertices. A LaunchedEffect loop advances it by wall-clock
 * time about every 33 ms and copies its playback time and clip name into Compose state. On each
 * draw the Canvas asks the same controller for a deformed mesh and its skin matrices, then
 * projects both by dropping z. The buttons only call setAnimState; the status text and the
 * highlighted button change once the loop's next tick reads the clip name back.
 */
package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.rendering3d.animation.AnimationClip
import com.example.rendering3d.animation.AnimationController
import com.example.rendering3d.animation.Bone
import com.example.rendering3d.animation.BoneAnimationTrack
import com.example.rendering3d.animation.Keyframe
import com.example.rendering3d.animation.Skeleton
import com.example.rendering3d.animation.SkinnedVertex
import com.example.rendering3d.contract.StandardAnimState
import com.example.rendering3d.math.Quaternion
import com.example.rendering3d.math.Vector3
import com.example.ui.theme.CombatRed
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldDark
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateNight
import com.example.ui.theme.SlateSurface
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight
import kotlinx.coroutines.delay
import kotlin.math.PI

/**
 * Takes only a back callback. All animation data and playback state are created inside this
 * composable and kept across recompositions by remember, so they start over each time the screen
 * enters composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DebugAnimationScreen(onBack: () -> Unit) {
    // Sends system back to the same onBack as the top bar arrow, so both ways of leaving behave
    // alike.
    BackHandler(onBack = onBack)

    // Build hierarchical skeleton and clips
    val controller = remember {
        // 1. Define Skeleton Hierarchy
        val bRoot = Bone(0, "Hips", -1, Vector3(0f, 0f, 0f))
        // The third argument is -1 only on Hips. Every other bone gives the first argument of an
        // earlier bone: 1 (Spine) for the arms and 0 (Hips) for the legs.
        val bSpine = Bone(1, "Spine", 0, Vector3(0f, 0.8f, 0f))
        // Left and right bones mirror each other in x (arms at -0.6 and 0.6, legs at -0.4 and
        // 0.4), which keeps the figure symmetric at rest.
        val bLArm = Bone(2, "LeftArm", 1, Vector3(-0.6f, 0.4f, 0f))
        val bRArm = Bone(3, "RightArm", 1, Vector3(0.6f, 0.4f, 0f))
        val bLLeg = Bone(4, "LeftLeg", 0, Vector3(-0.4f, -0.7f, 0f))
        val bRLeg = Bone(5, "RightLeg", 0, Vector3(0.4f, -0.7f, 0f))
        // The list order matches each bone's first argument, 0 to 5. Tracks below refer to bones
        // by that number, so renumbering here changes which part each track moves.
        val skeleton = Skeleton(listOf(bRoot, bSpine, bLArm, bRArm, bLLeg, bRLeg))

        // 2. Define Clips
        val idleClip = AnimationClip("anim_idle", 1.6f, listOf(
            BoneAnimationTrack(1, listOf(
                Keyframe(0f, Vector3(0f, 0.8f, 0f)),
                Keyframe(0.8f, Vector3(0f, 0.84f, 0f)),
                Keyframe(1.6f, Vector3(0f, 0.8f, 0f))
            ))
        ), true)

        // Idle only moves Spine's position, between 0.8 and 0.84 in y, and 0.8 is Spine's own
        // value in its Bone. Walk only rotates, about X. The arms swing ±0.5 rad in opposite
        // phase, and the legs swing ±0.4 rad, with each leg in opposite phase to the arm on its
        // side. Every track's 1 s key equals its 0 s key, so the loop wraps without a jump.
        val walkClip = AnimationClip("anim_walk", 1f, listOf(
            BoneAnimationTrack(2, rotationKeys = listOf(
                Keyframe(0f, Quaternion.fromAxisAngle(Vector3(1f, 0f, 0f), 0.5f)),
                Keyframe(0.5f, Quaternion.fromAxisAngle(Vector3(1f, 0f, 0f), -0.5f)),
                Keyframe(1f, Quaternion.fromAxisAngle(Vector3(1f, 0f, 0f), 0.5f))
            )),
            BoneAnimationTrack(3, rotationKeys = listOf(
                Keyframe(0f, Quaternion.fromAxisAngle(Vector3(1f, 0f, 0f), -0.5f)),
                Keyframe(0.5f, Quaternion.fromAxisAngle(Vector3(1f, 0f, 0f), 0.5f)),
                Keyframe(1f, Quaternion.fromAxisAngle(Vector3(1f, 0f, 0f), -0.5f))
            )),
            BoneAnimationTrack(4, rotationKeys = listOf(
                Keyframe(0f, Quaternion.fromAxisAngle(Vector3(1f, 0f, 0f), -0.4f)),
                Keyframe(0.5f, Quaternion.fromAxisAngle(Vector3(1f, 0f, 0f), 0.4f)),
                Keyframe(1f, Quaternion.fromAxisAngle(Vector3(1f, 0f, 0f), -0.4f))
            )),
            BoneAnimationTrack(5, rotationKeys = listOf(
                Keyframe(0f, Quaternion.fromAxisAngle(Vector3(1f, 0f, 0f), 0.4f)),
                Keyframe(0.5f, Quaternion.fromAxisAngle(Vector3(1f, 0f, 0f), -0.4f)),
                Keyframe(1f, Quaternion.fromAxisAngle(Vector3(1f, 0f, 0f), 0.4f))
            ))
        ), true)

        // Moves only RightArm (bone 3): a twist of 1.2 rad about Z by 0.3 s, then 1.4 rad about X
        // by 0.5 s, then back to identity at 0.8 s. Ending on identity means the arm is back at
        // rest when this one-shot clip finishes.
        val attackClip = AnimationClip("anim_attack", 0.8f, listOf(
            BoneAnimationTrack(3, rotationKeys = listOf(
                Keyframe(0f, Quaternion.IDENTITY),
                Keyframe(0.3f, Quaternion.fromAxisAngle(Vector3(0f, 0f, 1f), 1.2f)),
                Keyframe(0.5f, Quaternion.fromAxisAngle(Vector3(1f, 0f, 0f), 1.4f)),
                Keyframe(0.8f, Quaternion.IDENTITY)
            ))
        ), false)

        // A short flinch: Spine tips to -0.4 rad about X at 0.15 s and returns to identity by 0.4
        // s. The dip is quicker than the recovery (0.15 s against 0.25 s).
        val hitClip = AnimationClip("anim_hit", 0.4f, listOf(
            BoneAnimationTrack(1, rotationKeys = listOf(
                Keyframe(0f, Quaternion.IDENTITY),
                Keyframe(0.15f, Quaternion.fromAxisAngle(Vector3(1f, 0f, 0f), -0.4f)),
                Keyframe(0.4f, Quaternion.IDENTITY)
            ))
        ), false)

        // Moves Hips (bone 0) with both translation and rotation keys. By 0.8 s Hips has dropped
        // 0.6 in y, moved -0.4 in z and turned -π/2 about X. The 0.8 s and 1.2 s keys are equal,
        // so the last 0.4 s holds still on the fallen pose.
        val deathClip = AnimationClip("anim_death", 1.2f, listOf(
            BoneAnimationTrack(
                boneIndex = 0,
                translationKeys = listOf(
                    Keyframe(0f, Vector3(0f, 0f, 0f)),
                    Keyframe(0.8f, Vector3(0f, -0.6f, -0.4f)),
                    Keyframe(1.2f, Vector3(0f, -0.6f, -0.4f))
                ),
                rotationKeys = listOf(
                    Keyframe(0f, Quaternion.IDENTITY),
                    Keyframe(0.8f, Quaternion.fromAxisAngle(Vector3(1f, 0f, 0f), -PI.toFloat()/2f)),
                    Keyframe(1.2f, Quaternion.fromAxisAngle(Vector3(1f, 0f, 0f), -PI.toFloat()/2f))
                )
            )
        ), false)

        // A 2π turn about Y ends on the same orientation it starts from, and slerp takes the
        // shortest path, so those two keys alone would show no spin. Keys at one and two thirds of
        // the turn keep each step under a half turn, so the frames between show a full spin.
        val abilityClip = AnimationClip("anim_ability", 1f, listOf(
            BoneAnimationTrack(0, rotationKeys = listOf(
                Keyframe(0f, Quaternion.IDENTITY),
                Keyframe(1f / 3f, Quaternion.fromAxisAngle(Vector3(0f, 1f, 0f), 2f * PI.toFloat() / 3f)),
                Keyframe(2f / 3f, Quaternion.fromAxisAngle(Vector3(0f, 1f, 0f), 4f * PI.toFloat() / 3f)),
                Keyframe(1f, Quaternion.fromAxisAngle(Vector3(0f, 1f, 0f), 2f * PI.toFloat()))
            ))
        ), false)

        // 3. Simple single-segment triangles bound to bones for skinned mapping demo
        val vertices = listOf(
            // Torso (Bone 1)
            SkinnedVertex(Vector3(-0.4f, 0.2f, 0f), Vector3(0f, 0f, 1f), intArrayOf(1, 0, 0, 0), floatArrayOf(1f, 0f, 0f, 0f)),
            SkinnedVertex(Vector3(0.4f, 0.2f, 0f), Vector3(0f, 0f, 1f), intArrayOf(1, 0, 0, 0), floatArrayOf(1f, 0f, 0f, 0f)),
            SkinnedVertex(Vector3(0f, 1.2f, 0f), Vector3(0f, 0f, 1f), intArrayOf(1, 0, 0, 0), floatArrayOf(1f, 0f, 0f, 0f)),
            // Left Arm (Bone 2)
            SkinnedVertex(Vector3(-0.5f, 0.8f, 0f), Vector3(0f, 0f, 1f), intArrayOf(2, 0, 0, 0), floatArrayOf(1f, 0f, 0f, 0f)),
            SkinnedVertex(Vector3(-1.1f, 0.3f, 0f), Vector3(0f, 0f, 1f), intArrayOf(2, 0, 0, 0), floatArrayOf(1f, 0f, 0f, 0f)),
            SkinnedVertex(Vector3(-0.6f, 0.1f, 0f), Vector3(0f, 0f, 1f), intArrayOf(2, 0, 0, 0), floatArrayOf(1f, 0f, 0f, 0f)),
            // Right Arm (Bone 3)
            SkinnedVertex(Vector3(0.5f, 0.8f, 0f), Vector3(0f, 0f, 1f), intArrayOf(3, 0, 0, 0), floatArrayOf(1f, 0f, 0f, 0f)),
            SkinnedVertex(Vector3(1.1f, 0.3f, 0f), Vector3(0f, 0f, 1f), intArrayOf(3, 0, 0, 0), floatArrayOf(1f, 0f, 0f, 0f)),
            SkinnedVertex(Vector3(0.6f, 0.1f, 0f), Vector3(0f, 0f, 1f), intArrayOf(3, 0, 0, 0), floatArrayOf(1f, 0f, 0f, 0f)),
            // Left Leg (Bone 4)
            SkinnedVertex(Vector3(-0.2f, -0.1f, 0f), Vector3(0f, 0f, 1f), intArrayOf(4, 0, 0, 0), floatArrayOf(1f, 0f, 0f, 0f)),
            SkinnedVertex(Vector3(-0.5f, -1.0f, 0f), Vector3(0f, 0f, 1f), intArrayOf(4, 0, 0, 0), floatArrayOf(1f, 0f, 0f, 0f)),
            SkinnedVertex(Vector3(-0.1f, -1.0f, 0f), Vector3(0f, 0f, 1f), intArrayOf(4, 0, 0, 0), floatArrayOf(1f, 0f, 0f, 0f)),
            // Right Leg (Bone 5)
            SkinnedVertex(Vector3(0.2f, -0.1f, 0f), Vector3(0f, 0f, 1f), intArrayOf(5, 0, 0, 0), floatArrayOf(1f, 0f, 0f, 0f)),
            SkinnedVertex(Vector3(0.5f, -1.0f, 0f), Vector3(0f, 0f, 1f), intArrayOf(5, 0, 0, 0), floatArrayOf(1f, 0f, 0f, 0f)),
            SkinnedVertex(Vector3(0.1f, -1.0f, 0f), Vector3(0f, 0f, 1f), intArrayOf(5, 0, 0, 0), floatArrayOf(1f, 0f, 0f, 0f))
        )

        // Keys repeat each clip's own name. They are also the strings that currentClip is compared
        // against to highlight buttons, so a renamed clip must change in all three places.
        val clips = mapOf(
            "anim_idle" to idleClip,
            "anim_walk" to walkClip,
            "anim_attack" to attackClip,
            "anim_hit" to hitClip,
            "anim_death" to deathClip,
            "anim_ability" to abilityClip
        )

        // The 15 vertices come in five groups of three, and each group is bound only to its own
        // bone: the first weight is 1 and the rest are 0, so the trailing 0 bone indices carry no
        // influence. Consecutive indices 0..14 make one triangle per group, for five triangles.
        // The status bar's "6 / 5 / 15" text is a literal and must be edited by hand if these
        // lists change.
        val indices = (0 until 15).toList()
        // From here on, the controller is the only holder of the skeleton, the clips and the
        // vertices. The rest of the screen reaches them through update, generateDeformedMesh,
        // skinMatrices and setAnimState.
        val ac = AnimationController(skeleton, clips, vertices, indices)
        // Starts in IDLE before the first frame, which agrees with the initial currentClip of
        // "anim_idle" below.
        ac.setAnimState(StandardAnimState.IDLE)
        ac
    }

    // These four values are Compose state. Changing animTime or currentClip recomposes the status
    // text and the button colours, and changing isRunning or speedMultiplier restarts the update
    // loop.
    var animTime by remember { mutableFloatStateOf(0f) }
    var currentClip by remember { mutableStateOf("anim_idle") }
    // The loop below runs only while this is true. It is also a key of the LaunchedEffect, so
    // setting it back to true would start a fresh loop.
    var isRunning by remember { mutableStateOf(true) }
    // Scales elapsed real time before it reaches the controller. For example, 2.0 turns a 33 ms
    // gap into 0.066 s of animation.
    var speedMultiplier by remember { mutableFloatStateOf(1.0f) }

    // Update animation continuously
    LaunchedEffect(isRunning, speedMultiplier) {
        // Taken again on each restart of the effect, so the first tick after a key change measures
        // only the time since that restart, not time spent stopped.
        var lastTime = System.currentTimeMillis()
        while (isRunning) {
            val now = System.currentTimeMillis()
            // Milliseconds become seconds before scaling. For example, 33 ms at speed 1.0 gives
            // 0.033 s.
            val dt = ((now - lastTime) / 1000f) * speedMultiplier
            lastTime = now
            
            // The clamp keeps each step between 1 ms and 100 ms. A 2 s stall (2000 ms → 2.0 s)
            // advances only 0.1 s, so clips don't skip ahead. A zero gap still advances 0.001 s,
            // so playback never stands still while running.
            controller.update(dt.coerceIn(0.001f, 0.1f))
            // Copies the controller's time into state, since the status bar reads animTime and not
            // the controller.
            animTime = controller.playbackTime
            // A null clip name falls back to "anim_idle", so the IDLE button lights up. A button
            // press shows up here on the next tick, up to about 33 ms later.
            currentClip = controller.currentClipName ?: "anim_idle"
            delay(33) // ~30 FPS updates for animation canvas
        }
    }

    // The screen and the back button carry test tags so UI tests can find them.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .testTag("debug_animation_screen"),
        topBar = {
            TopAppBar(
                title = { Text("Debug Animation Visualizer") },
                navigationIcon = {
                    IconButton(
                        onClick = onBack,
                        modifier = Modifier.testTag("btn_debug_back"),
                        content = { Icon(Icons.Default.ArrowBack, contentDescription = "Go Back") }
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = SlateDark)
            )
        },
        containerColor = SlateNight
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Metrics status bar
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = SlateDark,
                border = BorderStroke(1.dp, SlateBorder)
            ) {
                // Puts clip info on the left and playback time on the right, pushed apart by
                // SpaceBetween.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(horizontalAlignment = Alignment.Start) {
                        // Shows the controller's clip name as last copied by the update loop, not
                        // the state the last button asked for.
                        Text(
                            text = "ACTIVE CLIP: $currentClip",
                            color = ForgeGoldLight,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // Fixed text that agrees with the six bones, 15 vertices and 15 indices
                        // built above.
                        Text(
                            text = "Bones: 6  |  Triangles: 5  |  Vertices: 15",
                            color = SlateTextMuted,
                            fontSize = 11.sp
                        )
                    }
                    // Playback time with two decimals, for example 0.8 s of walk shows "0.80s".
                    Text(
                        text = "%.2fs".format(animTime),
                        color = TextLight,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // 2D Viewport
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .background(SlateSurface, RoundedCornerShape(12.dp))
                    .border(1.dp, ForgeGoldDark.copy(alpha = 0.5f), RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center
            ) {
                // Draws, from back to front, the floor lines, the mesh triangles and then the bone
                // dots, so the dots stay visible on top of the mesh.
                Canvas(modifier = Modifier.fillMaxSize()) {
                    val cx = size.width / 2f
                    val cy = size.height / 2f
                    // One model unit maps to 28% of the smaller side. On a 1000×800 px canvas that
                    // is 224 px, so the torso apex at y 1.2 sits about 269 px above the centre.
                    val scale = size.minDimension * 0.28f

                    // Draw floor grid lines
                    for (i in -4..4) {
                        // Nine 80 px lines, each 28 px further right and 6 px lower than the last,
                        // form a slanted floor below the figure. They use fixed pixel sizes and do
                        // not follow scale.
                        val gx = cx + i * 28f
                        drawLine(
                            color = SlateBorder.copy(alpha = 0.4f),
                            start = Offset(gx - 40f, cy + 120f + i * 6f),
                            end = Offset(gx + 40f, cy + 120f + i * 6f),
                            strokeWidth = 1f
                        )
                    }

                    // Draw Deformed Mesh in real-time
                    val mesh = controller.generateDeformedMesh("debug_hero")
                    // When the controller returns no mesh, no triangles are drawn, but the bone
                    // dots below are still drawn.
                    if (mesh != null) {
                        // Each triangle is projected by keeping x and y and dropping z. y is
                        // negated because canvas y grows downward while model y grows upward.
                        for (tri in mesh.triangles) {
                            // Define 2D projection (x, y)
                            val p1 = Offset(cx + tri.v0.pos.x * scale, cy - tri.v0.pos.y * scale)
                            val p2 = Offset(cx + tri.v1.pos.x * scale, cy - tri.v1.pos.y * scale)
                            val p3 = Offset(cx + tri.v2.pos.x * scale, cy - tri.v2.pos.y * scale)

                            // A closed three-point path, so both the fill and the outline include
                            // the third edge back to the first point.
                            val path = Path().apply {
                                moveTo(p1.x, p1.y)
                                lineTo(p2.x, p2.y)
                                lineTo(p3.x, p3.y)
                                close()
                            }

                            // Draw semi-transparent surface and solid wireframe
                            val alpha = 0.85f
                            // Compute normal-aligned lighting simulated color
                            val light = (tri.normal.z * 0.4f + 0.6f).coerceIn(0.2f, 1.0f)
                            // light is 1.0 for a normal facing +z (z = 1), 0.6 edge-on (z = 0) and
                            // 0.2 facing away (z = -1). It scales ForgeGold's RGB, and alpha is
                            // fixed at 0.85.
                            val fillColor = ForgeGold.copy(
                                alpha = alpha,
                                red = ForgeGold.red * light,
                                green = ForgeGold.green * light,
                                blue = ForgeGold.blue * light
                            )
                            // The fill goes first and the 2 px ForgeGoldLight outline second, so
                            // edges stay visible over the tinted fill.
                            drawPath(path, color = fillColor)
                            drawPath(path, color = ForgeGoldLight, style = Stroke(width = 2f))
                        }
                    }

                    // Draw bone joints as small red points
                    controller.skinMatrices.forEach { matrix ->
                        val pos = matrix.transformPoint(Vector3(0f, 0f, 0f))
                        // Each skin matrix maps the model origin, and the result goes through the
                        // same centre, scale and y flip as the mesh, so the dots line up with the
                        // triangles.
                        val jx = cx + pos.x * scale
                        val jy = cy - pos.y * scale
                        // A red disc of radius 5 with a white disc of radius 2 drawn over it gives
                        // a ringed dot.
                        drawCircle(
                            color = CombatRed,
                            radius = 5f,
                            center = Offset(jx, jy)
                        )
                        drawCircle(
                            color = Color.White,
                            radius = 2f,
                            center = Offset(jx, jy)
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Animation Playback Controls
            Text(
                text = "SELECT ANIMATION STATE",
                color = SlateTextMuted,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 6.dp)
            )

            // The first row of buttons. Each button takes an equal third of the width through
            // weight(1f).
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each button only asks the controller for a state. Its highlight follows
                // currentClip, which the loop updates, not the press itself.
                Button(
                    onClick = { controller.setAnimState(StandardAnimState.IDLE) },
                    modifier = Modifier
                        .weight(1f)
                        .testTag("btn_debug_idle"),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (currentClip == "anim_idle") ForgeGold else SlateDark
                    ),
                    content = { Text("IDLE", fontSize = 11.sp, fontWeight = FontWeight.Bold) }
                )
                // Lights up on "anim_walk", the clip name the controller reports for this state.
                Button(
                    onClick = { controller.setAnimState(StandardAnimState.MOVE) },
                    modifier = Modifier
                        .weight(1f)
                        .testTag("btn_debug_walk"),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (currentClip == "anim_walk") ForgeGold else SlateDark
                    ),
                    content = { Text("WALK", fontSize = 11.sp, fontWeight = FontWeight.Bold) }
                )
                // IDLE and MOVE use the call's default loop. ATTACK, HIT, DEATH and ABILITY
                // all pass false.
                Button(
                    onClick = { controller.setAnimState(StandardAnimState.ATTACK, loop = false) },
                    modifier = Modifier
                        .weight(1f)
                        .testTag("btn_debug_attack"),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (currentClip == "anim_attack") ForgeGold else SlateDark
                    ),
                    content = { Text("ATTACK", fontSize = 11.sp, fontWeight = FontWeight.Bold) }
                )
            }

            Spacer(modifier = Modifier.height(6.dp))

            // The second row of buttons, laid out like the first.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The highlight follows the controller's reported clip, so it stays on only while
                // the controller reports "anim_hit".
                Button(
                    onClick = { controller.setAnimState(StandardAnimState.HIT, loop = false) },
                    modifier = Modifier
                        .weight(1f)
                        .testTag("btn_debug_hit"),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (currentClip == "anim_hit") ForgeGold else SlateDark
                    ),
                    content = { Text("HIT", fontSize = 11.sp, fontWeight = FontWeight.Bold) }
                )
                // The only button whose highlight is CombatRed. All the others use ForgeGold.
                Button(
                    onClick = { controller.setAnimState(StandardAnimState.DEATH, loop = false) },
                    modifier = Modifier
                        .weight(1f)
                        .testTag("btn_debug_death"),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (currentClip == "anim_death") CombatRed else SlateDark
                    ),
                    content = { Text("DEATH", fontSize = 11.sp, fontWeight = FontWeight.Bold) }
                )
                // Lights up on "anim_ability" while the controller reports that clip.
                Button(
                    onClick = { controller.setAnimState(StandardAnimState.ABILITY, loop = false) },
                    modifier = Modifier
                        .weight(1f)
                        .testTag("btn_debug_ability"),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (currentClip == "anim_ability") ForgeGold else SlateDark
                    ),
                    content = { Text("ABILITY", fontSize = 11.sp, fontWeight = FontWeight.Bold) }
                )
            }
        }
    }
}
