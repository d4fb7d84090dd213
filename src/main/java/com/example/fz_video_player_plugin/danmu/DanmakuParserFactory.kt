package com.example.fz_video_player_plugin.danmu

import android.graphics.Color
import android.util.Xml
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream

object DanmakuParserFactory {

    /**
     * Parser for an XML comments file: `<i><d p="time,type,size,color">text</d>...</i>`, where time is in
     * seconds (1.5 = 1500 ms), type a BaseDanmaku type, size the text size and color a decimal RGB value
     * (16777215 = white). A missing or broken file gives no comments.
     */
    fun createParser(stream: InputStream?): BaseDanmakuParser {
        return object : BaseDanmakuParser() {
            override fun parse(): List<BaseDanmaku> {
                val danmakus = mutableListOf<BaseDanmaku>()
                if (stream == null) return danmakus
                try {
                    val parser = Xml.newPullParser()
                    parser.setInput(stream, "UTF-8")
                    while (parser.next() != XmlPullParser.END_DOCUMENT) {
                        if (parser.eventType != XmlPullParser.START_TAG || parser.name != "d") continue
                        // Entries without p, or with fewer than four fields, are skipped.
                        val p = parser.getAttributeValue(null, "p")?.split(",") ?: continue
                        if (p.size < 4) continue
                        val danmaku = mContext.mDanmakuFactory.createDanmaku(p[1].toInt())
                        danmaku.time = (p[0].toFloat() * 1000).toLong()
                        danmaku.textSize = p[2].toFloat()
                        // OR-ing BLACK sets alpha to 0xFF: 16777215 becomes opaque white,
                        // 0xFFFFFFFF.
                        danmaku.textColor = Color.BLACK or p[3].toInt()
                        danmaku.text = parser.nextText()
                        danmakus.add(danmaku)
                    }
                } catch (e: Exception) {
                    // A bad number or bad XML ends parsing, but the comments read so far are still
                    // returned.
                    e.printStackTrace()
                } finally {
                    // The stream is closed in every case, so only the first parse() call yields
                    // comments.
                    stream.close()
                }
                return danmakus
            }
        }
    }
}
