/*
 * Builds the intent WeChat sends to open WXEntryActivity from a message. The ShowMessageFromWX
 * request is packed into a bundle and sent through MMessageActV2 from a context that reports
 * WeChat's package name. The started intent is then taken back and given the message token extra.
 */
package flutterexample

import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import org.robolectric.Shadows.shadowOf

/** Plays WeChat: the intent it sends to open the app from a message, carrying messageExt. */
object WeChatSide {
  fun showMessageIntent(app: android.app.Application, ext: String): Intent {
    val req = ShowMessageFromWX.Req()
    req.message = WXMediaMessage(WXAppExtendObject()).apply { messageExt = ext }
    val bundle = Bundle().also { req.toBundle(it) }
    val wechat = object : ContextWrapper(app) {
      override fun getPackageName() = "com.tencent.mm"
    }
    MMessageActV2.send(wechat, MMessageActV2.Args().apply {
      targetPkgName = app.packageName
      targetClassName = "com.galvovex.product.wxapi.WXEntryActivity"
      content = "weixin://sendreq?appid="
      this.bundle = bundle
    })
    // nextStartedActivity also removes the intent from the shadow's queue, so the caller's own
    // activity build is its only use.
    return shadowOf(app).nextStartedActivity
      .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
  }

}
