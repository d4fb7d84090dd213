/*
 * Base activity that stays a config observer from onCreate to onDestroy and applies sad mode to
 * the window's decor view on each focus change and whenever notified. When focus is gained it
 * makes the status bar immersive, and falls back to setting transparent status bar flags by hand
 * if the helper throws.
 */
package cn.com.zennotor.ct.sdk.fusion.page

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import cn.com.zennotor.ct.sdk.fusion.CtFusionInfo
import cn.com.zennotor.ct.sdk.fusion.Fusion
import cn.com.zennotor.ct.sdk.fusion.FusionAgent
import cn.com.zennotor.ct.sdk.fusion.IConfig
import cn.com.zennotor.ct.sdk.helper.CtUtils
import cn.com.zennotor.ct.sdk.helper.immerse

open class CtBaseActivity:AppCompatActivity(),IConfig {

    override fun onConfigReady(fusionConf: CtFusionInfo) {
        super.onConfigReady(fusionConf)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FusionAgent.addConfigObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        FusionAgent.delConfigObserver(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on focus gained and lost alike, reading the global Fusion.sadMode rather than the
        // flag from onSadMod.
        CtUtils.handleSadMod(window.decorView,Fusion.sadMode)
        if(hasFocus) {
            immerse()
        }
    }

    override fun onSadMod(on: Boolean) {
        // Any exception from applying the mode is swallowed.
        runCatching {
            CtUtils.handleSadMod(window.decorView,on)
        }
    }

    private fun immerse(){
        runCatching {
            immerse(WindowInsetsCompat.Type.statusBars())
        }.exceptionOrNull()?.apply {
            // fall back to a transparent status bar drawn behind the content
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Clearing the translucent flag lets statusBarColor take effect, and the layout flags
            // keep content laid out behind the bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
    }
}
