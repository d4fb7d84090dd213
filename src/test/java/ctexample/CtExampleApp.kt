package ctexample

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import android.widget.Toast
import cn.com.zennotor.ct.sdk.CtSdk
import cn.com.zennotor.ct.sdk.fusion.Fusion
import cn.com.zennotor.ct.sdk.fusion.model.IFusionInf
import cn.com.zennotor.ct.sdk.fusion.model.ShareInfo
import cn.com.zennotor.ct.sdk.fusion.model.UserProfile
import cn.com.zennotor.ct.sdk.model.CtConf
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsNetworkType
import java.net.URL

/** Example host of the content SDK: starts Sensors Analytics, then the SDK and its fusion module. */
class CtExampleApp : Application() {
    override fun onCreate() {
        super.onCreate()
        start(this)
    }

    companion object {
        const val APP_KEY = "ct-example-appkey"
        const val CHANNEL = "ct-example"

        /** The host's own analytics server. */
        var analyticsServerUrl = "http://127.0.0.1:8106/sa"
        /**
         * Companion state, so it outlives any one Application instance: a second onCreate in the
         * same process skips every init below.
         */
        private var started = false

        /** Once per process. */
        fun start(app: Application) {
            if (started) return
            // analyticsServerUrl is read here, so it has to be set before the first start; the
            // Robolectric test sets it in @BeforeClass.
            SensorsDataAPI.startWithConfigOptions(app, SAConfigOptions(analyticsServerUrl).setNetworkTypePolicy(SensorsNetworkType.TYPE_ALL)
                .setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN))
            CtSdk.init(app, CtConf(false, APP_KEY, CHANNEL))
            Fusion.initFusion(ExampleFusion(app), null)
            // Set only after all three inits return, so a throw in any of them leaves it false and
            // the next call runs all three again.
            started = true
        }
    }
}

/** What the SDK asks of its host: user, images, toast, share, download, links, login. */
class ExampleFusion(private val app: Application) : IFusionInf {
    override fun onGetUserProfile() = UserProfile("example-user", "示例用户", null, null)

    /** type 1: the float icon, a local file; otherwise a URL, fetched off the UI thread. */
    override fun onImageLoad(image: ImageView, data: String, type: Int) {
        // decodeFile gives null for a missing or unreadable file, which clears the view.
        if (type == 1) image.setImageBitmap(BitmapFactory.decodeFile(data))
        else Thread {
            // Any failure (bad URL, network error, undecodable data) becomes null, and the view is
            // then cleared.
            val bitmap = runCatching { URL(data).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
            // Back to the view's own thread, since views are touched only there.
            image.post { image.setImageBitmap(bitmap) }
        }.start()
    }

    override fun onToast(msg: String?) = Toast.makeText(app, msg, Toast.LENGTH_SHORT).show()

    override fun onShare(ac: Activity, info: ShareInfo, callback: (Int) -> Unit) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, info.title).putExtra(Intent.EXTRA_TEXT, info.link)
        ac.startActivity(Intent.createChooser(send, info.title))
        // Reports 0 as soon as the chooser is started; what the user does in it is not awaited.
        callback(0)
    }

    /**
     * Started from the Application context, not an activity, so FLAG_ACTIVITY_NEW_TASK is
     * required.
     */
    override fun onDownload(url: String) = app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    override fun onOpenUrl(ac: Activity, title: String?, url: String) = ac.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    /** The example has one built-in user, always signed in. */
    override fun onLogin(ac: Activity, callback: (Boolean) -> Unit) = callback(true)
}
