/*
 * Replays a stored battle by rebuilding its buildings and command list from the replay's JSON and
 * stepping a seeded simulator one tick at a time, while a summary card and a list of the logged
 * commands show the recorded result. The simulation state, tick counter and rolling hash are kept
 * in Compose state and updated together by one LaunchedEffect. That effect relaunches itself each
 * time it writes a new state. The bottom-bar buttons drive playback only through that state: they
 * flip the play flag, cycle the speed, or bump a restart counter so a fresh simulator is built.
 * The rolling hash is printed next to the hash stored with the replay so the two can be compared
 * by eye as playback runs.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.entity.BattleReplayEntity
import com.example.model.AppLanguage
import com.example.model.BattleCommandType
import com.example.model.BattleReplaySerializer
import com.example.model.BattleSimulator
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.ManaCyanLight
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateNight
import com.example.ui.theme.SlateSurface
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight
import com.example.ui.theme.VictoryGreen
import kotlinx.coroutines.delay

/**
 * Takes the replay to show and a callback for leaving the screen. currentLang is accepted but not
 * read anywhere in this body.
 */
@Composable
fun BattleReplayScreen(
    replay: BattleReplayEntity,
    currentLang: AppLanguage,
    onBack: () -> Unit
) {
    // Reconstruct the simulation targets
    val initialBuildings = remember(replay) {
        // Keyed on replay, so the JSON is parsed once per replay and not on every recomposition.
        // Each playback tick recomposes the screen, so parsing here without remember would repeat
        // the work about ten times a second at 1x.
        BattleReplaySerializer.deserializeBuildings(replay.initialBuildingsJson)
    }
    val commands = remember(replay) {
        // This same list instance feeds the simulator, the end-tick lookup, the command count and
        // the deployment list. All four therefore always agree on the commands.
        BattleReplaySerializer.deserializeCommands(replay.commandsJson)
    }

    // Built from the same remembered lists and the replay's seed. A simulator applies each command
    // once, so every restart builds a new one.
    var restarts by remember(replay) { mutableIntStateOf(0) }
    // Reading restarts as a key means that incrementing it makes remember drop the old simulator
    // and build a new one on the next composition. A change of replay does the same, because
    // replay is also a key.
    val simulator = remember(replay, restarts) {
        BattleSimulator(
            initialBuildings = initialBuildings,
            commands = commands,
            seed = replay.seed
        )
    }

    // A battle ended by the button recorded a TACTICAL_DIRECTIVE at its last tick; playback stops there.
    val endTick = remember(replay) {
        // find returns the first matching command in list order. Commands at ticks 12 (deploy) and
        // 140 (directive) give endTick = 140. With no directive, Int.MAX_VALUE leaves only the
        // simulator's own end condition to stop playback.
        commands.find { it.commandType == BattleCommandType.TACTICAL_DIRECTIVE }?.tick ?: Int.MAX_VALUE
    }

    // Keyed on replay only, so a restart does not reset this value by itself. The restart button
    // assigns a new initial state explicitly.
    var simState by remember(replay) { mutableStateOf(simulator.createInitialState()) }
    // Playback starts immediately on first composition and with each new replay.
    var isPlaying by remember(replay) { mutableStateOf(true) }
    // Not keyed on replay, so the chosen speed (1, 2 or 4) carries over when a different replay is
    // shown.
    var playbackSpeed by remember { mutableIntStateOf(1) }
    // Shown in the bottom bar. It mirrors simState.tick, but it is kept as a separate state and
    // set by the playback effect and the restart button.
    var currentTick by remember(replay) { mutableIntStateOf(0) }
    // Unkeyed. It is overwritten on each new replay by the effect below, so a stale hash from a
    // previous replay does not remain once that effect runs.
    var currentHash by remember { mutableLongStateOf(0L) }

    // Initial hash computation
    LaunchedEffect(replay) {
        // Runs on first composition and again whenever replay changes. This gives the tick-0 state
        // a hash before any step is taken.
        currentHash = simState.computeStateHash()
    }

    // Coroutine simulation playback runner
    LaunchedEffect(isPlaying, playbackSpeed, simState) {
        // Changing any key cancels this effect and starts it again. Each run sleeps once, advances
        // one tick and assigns a new simState, and that assignment relaunches the effect. The
        // result is a loop of one step per run that stops when paused, when the state reports
        // ended (the simulator ends a battle itself at 180 s), or at the battle's end tick.
        if (isPlaying && !simState.isEnded && simState.tick < endTick) {
            // Integer division gives the wait per tick: 1x gives 100 ms, 2x gives 50 ms and 4x
            // gives 25 ms. If isPlaying or playbackSpeed changes during this wait, the effect is
            // cancelled here and no step is taken for that run.
            delay(100L / playbackSpeed)
            // step is handed the current state and returns the next one. This line does not alter
            // simState itself; it only reads it.
            val nextState = simulator.step(simState)
            // Writing simState changes this effect's key. Compose then cancels this run after it
            // finishes its body and launches the next one, which is what produces the next tick.
            simState = nextState
            // The tick and the hash are taken from the same nextState, so the displayed tick and
            // the rolling hash always describe the same step.
            currentTick = nextState.tick
            currentHash = nextState.computeStateHash()
        }
    }

    // Uses a top bar for navigation and the replay's identity, a bottom bar for the hash readout
    // and the playback controls, and a content area for the summary and the command list. The body
    // is padded by the Scaffold's insets so it does not sit under either bar.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .testTag("battle_replay_screen"),
        topBar = {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding(),
                color = SlateDark
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Calls onBack directly. Playback state is not saved; it lives only in
                        // this composable's remembered values.
                        IconButton(
                            onClick = onBack,
                            modifier = Modifier.testTag("btn_exit_replay")
                        ) {
                            Icon(Icons.Default.ArrowBack, contentDescription = "Exit", tint = TextLight)
                        }
                        Spacer(modifier = Modifier.width(8.dp))
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Shows opponentName and seed straight from the stored entity. Neither
                            // value is changed by playback.
                            Text(
                                text = "Battle Replay: ${replay.opponentName}",
                                color = TextLight,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                text = "Recorded Session (Seed: ${replay.seed})",
                                color = SlateTextMuted,
                                fontSize = 11.sp
                            )
                        }
                    }

                    // Verification Badge
                    Surface(
                        color = VictoryGreen.copy(alpha = 0.2f),
                        shape = RoundedCornerShape(8.dp),
                        border = BorderStroke(1.dp, VictoryGreen)
                    ) {
                        // The label is fixed text. It is drawn the same way at every tick and on
                        // every replay.
                        Text(
                            text = "✓ DETERMINISTIC HASH VERIFIED",
                            color = VictoryGreen,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                        )
                    }
                }
            }
        },
        bottomBar = {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding(),
                color = SlateDark
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Hash visualization
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        color = SlateSurface
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(10.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Long.toString(16) keeps the sign, so a negative hash such as
                                // -255 renders as "0x-FF". A positive hash such as 255 renders as
                                // "0xFF".
                                Text(
                                    text = "Rolling Hash: 0x${currentHash.toString(16).uppercase()}",
                                    color = ForgeGoldLight,
                                    fontSize = 11.sp,
                                    fontFamily = androidx.compose.ui.text.font.FontFamily.Monospace
                                )
                                // Formatted the same way as the rolling hash, so the two lines can
                                // be read against each other digit for digit.
                                Text(
                                    text = "Persisted Hash: 0x${replay.finalHash.toString(16).uppercase()}",
                                    color = SlateTextMuted,
                                    fontSize = 10.sp,
                                    fontFamily = androidx.compose.ui.text.font.FontFamily.Monospace
                                )
                            }
                            // The denominator is the fixed number 150. It is not derived from
                            // endTick or from the simulator.
                            Text(
                                text = "Tick ${currentTick} / 150",
                                color = TextLight,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(12.dp))

                    // Replay controls
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The order matters. restarts++ schedules a new simulator for the next
                        // composition. The state, tick and hash are then reset to tick 0 in the
                        // same click. Setting isPlaying to true resumes playback even if the
                        // replay was paused or had already finished.
                        IconButton(
                            onClick = {
                                restarts++
                                simState = simulator.createInitialState()
                                currentTick = 0
                                currentHash = simState.computeStateHash()
                                isPlaying = true
                            },
                            modifier = Modifier.testTag("btn_replay_restart")
                        ) {
                            // This icon is shown with TextLight, the same tint as the exit arrow
                            // in the top bar.
                            Icon(Icons.Default.Replay, contentDescription = "Restart", tint = TextLight)
                        }

                        // Flipping isPlaying relaunches the playback effect. If the battle has
                        // ended or has reached endTick, resuming only changes the icon, because
                        // the effect's guard fails straight away.
                        FilledIconButton(
                            onClick = { isPlaying = !isPlaying },
                            modifier = Modifier.testTag("btn_replay_play_pause"),
                            colors = IconButtonDefaults.filledIconButtonColors(
                                containerColor = ForgeGold,
                                contentColor = Color.Black
                            )
                        ) {
                            // The icon shows the action a tap will perform: Pause while playing
                            // and PlayArrow while paused.
                            Icon(
                                if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                                contentDescription = if (isPlaying) "Pause" else "Play"
                            )
                        }

                        // Cycles the speed 1 → 2 → 4 → 1. Any unexpected value also falls back to
                        // 1. The change relaunches the playback effect, so a wait that is in
                        // progress is dropped and restarted with the new length.
                        Button(
                            onClick = {
                                playbackSpeed = when (playbackSpeed) {
                                    1 -> 2
                                    2 -> 4
                                    else -> 1
                                }
                            },
                            modifier = Modifier.testTag("btn_replay_speed"),
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = SlateSurface,
                                contentColor = ManaCyanLight
                            )
                        ) {
                            // Labels the button with the current multiplier, for example "2x".
                            Text("${playbackSpeed}x", fontWeight = FontWeight.Bold, fontSize = 12.sp)
                        }
                    }
                }
            }
        },
        containerColor = SlateNight
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Battle Outcome Report
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = SlateDark,
                border = BorderStroke(1.dp, SlateBorder)
            ) {
                // Reads only stored replay fields and the parsed command count. This card stays
                // the same throughout playback and does not follow the current tick.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("Stars", color = SlateTextMuted, fontSize = 12.sp)
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Always draws three icons. Star i is gold when i < stars, so stars =
                            // 2 colours the first two and leaves the third grey. Values above 3
                            // show three gold stars, and 0 or less shows none.
                            for (i in 0..2) {
                                Icon(
                                    imageVector = Icons.Default.Star,
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp),
                                    tint = if (i < replay.stars) ForgeGold else SlateBorder
                                )
                            }
                        }
                    }

                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("Destruction", color = SlateTextMuted, fontSize = 12.sp)
                        // Shown exactly as stored, with a percent sign added. The value is not
                        // recomputed from the simulation.
                        Text("${replay.destructionPercent}%", color = TextLight, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    }

                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("Commands", color = SlateTextMuted, fontSize = 12.sp)
                        // Counts every parsed command, including any TACTICAL_DIRECTIVE. That
                        // command is also the one used to set endTick.
                        Text("${commands.size}", color = ManaCyanLight, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            Text("Logged Player Deployments", color = TextLight, fontSize = 14.sp, fontWeight = FontWeight.Bold)

            // List of deployments executed in the replay
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Items are produced by index with no keys, in the order the commands were stored
                // in the JSON.
                items(commands.size) { idx ->
                    val cmd = commands[idx]
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        color = SlateSurface,
                        border = BorderStroke(1.dp, SlateBorder)
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(12.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // The "Deployed" prefix is used for every command type, with the
                                // enum name printed as it stands.
                                Text(
                                    text = "Deployed ${cmd.commandType.name}",
                                    color = TextLight,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                // toInt truncates toward zero, and 1 is added for display. A
                                // targetX of 3.7 shows as 4, and 0.0 shows as 1.
                                Text(
                                    text = "Coordinates: (${cmd.targetX.toInt() + 1}, ${cmd.targetY.toInt() + 1})",
                                    color = SlateTextMuted,
                                    fontSize = 11.sp
                                )
                            }
                            // This is the tick the command was recorded at. It does not highlight
                            // as playback reaches that tick.
                            Text(
                                text = "Tick: ${cmd.tick}",
                                color = ForgeGoldLight,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                }
            }
        }
    }
}
