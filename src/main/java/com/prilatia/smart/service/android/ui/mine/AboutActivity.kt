/*
 * Shows the About screen with the app version and three tappable rows. onCreate fills the version
 * text and registers this activity as click listener on each row, and onClick dispatches on the
 * view id. The version row logs AppContext.getTTID() under the tag "Version" and opens a web
 * container only when AppUtils.isAppDebug() is true. The other two rows open the privacy policy
 * and the service agreement.
 */
package com.prilatia.smart.service.android.ui.mine

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.prilatia.smart.service.android.R
import com.prilatia.smart.service.framework.AppContext
import com.prilatia.smart.service.framework.BaseActivity
import com.prilatia.smart.service.framework.utils.AppUtils

@Route(path = "/page/mine/about")
class AboutActivity : BaseActivity() {

  @SuppressLint("SetTextI18n")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_mine_about)
    setUpToolBar(findViewById<Toolbar>(R.id.about_toolbar))
    // The version is shown with a "v" prefix, so a versionName of 1.2.0 displays as "v1.2.0".
    findViewById<TextView>(R.id.tvCurVersion)?.text = "v${AppUtils.getAppInfo().versionName}"

    // Each registration uses a safe call, so a row missing from the layout simply gets no
    // listener.
    findViewById<View>(R.id.aboutVersionLayout)?.setOnClickListener(this)
    findViewById<View>(R.id.aboutPrivacyPolicyLayout)?.setOnClickListener(this)
    findViewById<View>(R.id.aboutServiceProtocolLayout)?.setOnClickListener(this)
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.aboutVersionLayout -> {
        Log.d("Version", AppContext.getTTID())
        if (AppUtils.isAppDebug()) {
          AppUtils.openWebContainer(this, "http://h5.devhost.example/dev/checkUCEnv.html")
        }
      }

      R.id.aboutPrivacyPolicyLayout -> AppUtils.openPrivacyPolice(this)

      R.id.aboutServiceProtocolLayout -> AppUtils.openSoftAgreement(this)
    }
  }
}
