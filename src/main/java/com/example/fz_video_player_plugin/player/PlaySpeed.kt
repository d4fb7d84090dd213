package com.example.fz_video_player_plugin.player

/**
 * Speed choices as shown in the speed dialog. Each label is the speed's Double text plus "X", so it equals
 * "$currentSpeed" + "X" of the player.
 */
val playSpeed = arrayOf("0.5X", "0.75X", "1.0X", "1.25X", "1.5X", "2.0X")
