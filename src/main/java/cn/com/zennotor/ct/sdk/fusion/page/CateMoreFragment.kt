/*
 * Shows a bottom sheet of category tags, each a TextView tagged with its integer id, and reports a
 * newly picked id through a callback. The list passed to fillData is kept in dataList and drawn
 * into the FloatLayout once the view exists, so fillData works before or after onCreateView.
 * Tapping a tag always closes the sheet, and only a different id moves the highlight and fires the
 * callback. The sheet is a config observer from view creation until view destruction, and
 * reapplies sad mode on its view when notified.
 */
package cn.com.zennotor.ct.sdk.fusion.page

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.CtFusionInfo
import cn.com.zennotor.ct.sdk.fusion.Fusion
import cn.com.zennotor.ct.sdk.fusion.FusionAgent
import cn.com.zennotor.ct.sdk.fusion.IConfig
import cn.com.zennotor.ct.sdk.helper.CtUtils
import cn.com.zennotor.ct.sdk.helper.immersiveNavigationBar
import cn.com.zennotor.ct.sdk.helper.immersiveStatusBar
import cn.com.zennotor.ct.sdk.helper.setLightStatusBar
import cn.com.zennotor.ct.sdk.widget.FloatLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class CateMoreFragment:BottomSheetDialogFragment(),IConfig {

    private var selectedColumnId = 0
    private var callback :((Int)->Unit)? = null
    private var floatLayout:FloatLayout? = null
    /**
     * The highlighted tag view, cleared before another is chosen; it stays null when no tag
     * carries the selected id.
     */
    private var selectTagV:TextView? = null
    private val dataList = mutableListOf<Pair<Int,String>>()

    override fun onConfigReady(fusionConf: CtFusionInfo) {
        super.onConfigReady(fusionConf)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CtBottomSheetDialog)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ct_topic_dlg, container, false)
        view.findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        floatLayout = view.findViewById(R.id.cateLayout)
        // fillData may have run before the view existed and stopped at its floatLayout check, so
        // the stored list is drawn here.
        if(dataList.isNotEmpty())updateFloatLayout()
        CtUtils.handleSadMod(view,Fusion.sadMode)
        FusionAgent.addConfigObserver(this)
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.apply {
            immersiveStatusBar()
            immersiveNavigationBar()
            setLightStatusBar(true)
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        FusionAgent.delConfigObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onSadMod(on: Boolean) {
        view?.apply { CtUtils.handleSadMod(this,Fusion.sadMode) }
    }

    fun setCallback(call:((Int)->Unit)?){
        callback = call
    }

    /**
     * findViewWithTag compares tags with equals, so the boxed Int matches: select(5) finds the
     * view tagged from Pair(5, name).
     */
    fun select(columnId:Int){
        selectedColumnId = columnId
        selectTagV?.isSelected = false
        selectTagV = floatLayout?.findViewWithTag(selectedColumnId)
        selectTagV?.isSelected = true
    }

    /**
     * With the default 0, no tag starts highlighted unless a category has id 0.
     */
    fun fillData(cateList:List<Pair<Int,String>>,selectedColumnId:Int = 0){
        dataList.clear()
        dataList.addAll(cateList)
        this.selectedColumnId = selectedColumnId
        // Without a view the data is only stored; onCreateView draws it later.
        floatLayout ?: return
        updateFloatLayout()
    }

    private fun updateFloatLayout() {
        floatLayout?.apply {
            // Clearing first keeps the tags in list order with no views left from an earlier fill.
            removeAllViews()

            dataList.forEach { dt ->
                val tagV = layoutInflater.inflate(R.layout.ct_topic_item_cate2, this, false) as TextView
                tagV.tag = dt.first
                tagV.text = dt.second
                if (dt.first == selectedColumnId) {
                    tagV.isSelected = true
                    selectTagV = tagV
                }
                tagV.setOnClickListener {v->
                    dismiss()
                    val selId = v.tag as Int
                    // Tapping the already selected tag only closes the sheet: with
                    // selectedColumnId 3, tapping tag 3 skips select and the callback.
                    if(selectedColumnId == selId)return@setOnClickListener
                    select(selId)
                    callback?.invoke(selId)
                }

                addView(tagV)
            }
        }
    }
}
