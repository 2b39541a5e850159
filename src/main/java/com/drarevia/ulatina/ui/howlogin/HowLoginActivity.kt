/*
 * Shows a login help screen whose toolbar up arrow returns to the previous screen.
 */
package com.drarevia.ulatina.ui.howlogin

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.drarevia.ulatina.R
import com.drarevia.ulatina.base.BaseActivity

class HowLoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_how_login)

        val toolbar: Toolbar? = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            // An empty title leaves the toolbar showing only the up arrow.
            title = ""
            setDisplayHomeAsUpEnabled(true)
        }

        // u_name is passed as the format argument of how_login_text.
        val uName = getString(R.string.u_name)
        findViewById<TextView>(R.id.tv_how_to_login_text)?.text =
            getString(R.string.how_login_text, uName)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The up arrow acts as a back press, and the item is still passed to super afterwards.
        if (id == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }
}
