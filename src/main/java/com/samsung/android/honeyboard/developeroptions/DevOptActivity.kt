/*
 * Shows the developer options screen from develop_options_layout. The layout test button opens
 * KeyboardLayoutTestActivity, the language pack button only writes a log line, and the key-info
 * checkbox is passed to CheckBoxHelper.
 */
package com.samsung.android.honeyboard.developeroptions

import com.samsung.android.honeyboard.common.logging.Logger
import D9.CheckBoxHelper
import com.samsung.android.honeyboard.R
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import org.koin.core.component.KoinComponent

class DevOptActivity : Activity(), KoinComponent {
    private val log = Logger.create(DevOptActivity::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.develop_options_layout)

        // requireViewById throws if the id is not in the inflated layout, so every id here must
        // exist in develop_options_layout.
        requireViewById<Button>(R.id.checkDataItemBtn).setOnClickListener { v: View? -> }

        requireViewById<Button>(R.id.layoutEventTestBtn).setOnClickListener { onTestBtnClicked(it)    }

        requireViewById<Button>(R.id.dlmBtn).setOnClickListener { }

        requireViewById<Button>(R.id.resetTransBtn).setOnClickListener { }

        requireViewById<Button>(R.id.languagePackReqBtn).setOnClickListener { onReqLangPackBtnClicked(it) }

        val cbVisibleKeyInfo = requireViewById<CheckBox>(R.id.visibleKeyInfo)

        // The helper is built around the checkbox and is not kept by this activity.
        CheckBoxHelper(cbVisibleKeyInfo)

    }

    private fun onTestBtnClicked(v: View?) {
        startActivity(Intent(this, KeyboardLayoutTestActivity::class.java))
    }

    private fun onReqLangPackBtnClicked(v: View?) {
        log.info("Request Language pack install")
    }
}
