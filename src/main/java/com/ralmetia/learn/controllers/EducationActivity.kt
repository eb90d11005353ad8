/*
 * Builds the Learn menu screen: it sets up the education layout, the info button and the bottom
 * nav, then fills a button list with three entries that open articles, news and the glossary, in
 * that order. A profile loads asynchronously; when it arrives it supplies the disclaimer text, the
 * compliance footer and the side nav, and the subscription is handed to addDisposable. onCreate
 * reads both injected fields, so inject must already have set them by the time it runs.
 */
package com.ralmetia.learn.controllers

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.inflateButtons
import com.ralmetia.util.initBottomNav
import com.ralmetia.util.initComplianceFooter
import com.ralmetia.util.initSideNav
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.contacts.controllers.LoInfoActivity
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.navigation.ClickAction
import com.ralmetia.rss.controllers.ArticlesActivity
import com.ralmetia.rss.controllers.NewsActivity
import javax.inject.Inject

/**
 * Learn menu linking to articles, news and the glossary.
 */
class EducationActivity : SNBaseActivity() {

    /**
     * Passed to initComplianceFooter together with the profile; being lateinit, reading it before
     * injection throws.
     */
    @Inject lateinit var picassoUtils: PicassoImageLoader
    @Inject lateinit var profileProvider: ProfileLoader

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectEducationActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same fade pair is set again in onResume, so returning to this screen uses it too.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.education)
        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.setText(R.string.education)

        val hintIcon = findViewById<ImageButton>(R.id.lo_info_button)
        hintIcon.setOnClickListener { startActivity(Intent(this, LoInfoActivity::class.java)) }

        // These are the same rssBtn ids that GlossaryActivity passes, so both screens share one
        // bottom-nav tab.
        this.initBottomNav(R.id.rssBtn, R.id.rssBtnTxt)

        // The disclaimer, compliance footer and side nav are filled only once the profile arrives.
        // Until then, or if loading fails, they keep their layout defaults.
        val noProfileSubscription = profileProvider.loadCurrentProfile(false)
            .subscribe({ profile ->
                findViewById<TextView>(R.id.education_disclaimer).apply {
                    text = profile.getEducationDisclaimer()
                }
                this.initComplianceFooter(profile, picassoUtils, logUtils)
                this.initSideNav(profile)
            }, { error ->
                Log.w("EducationActivity", "Profile load failed", error)
            })

        addDisposable(noProfileSubscription)

        // Buttons appear in the order createMenuItems returns them: articles, news, glossary.
        findViewById<LinearLayout>(R.id.educationButtonList).inflateButtons(createMenuItems())

        logUtils.logEvent("LEARN_education_menu")
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    /**
     * Builds one ClickAction per destination, each with a title string as label, a description
     * string as tag and an explicit Intent to the target activity; adding a destination means
     * adding one more block like these.
     */
    private fun createMenuItems(): List<ClickAction> {
        val clickActions = ArrayList<ClickAction>()
        val articles = ClickAction(this).apply {
            label = getString(R.string.articles_title)
            tag = getString(R.string.articles_description)
            // The qualified this is needed because inside apply the bare this is the ClickAction,
            // not the activity.
            intent = Intent(this@EducationActivity, ArticlesActivity::class.java)
        }
        clickActions.add(articles)

        val news = ClickAction(this).apply {
            label = getString(R.string.news_title)
            tag = getString(R.string.news_description)
            intent = Intent(this@EducationActivity, NewsActivity::class.java)
        }
        clickActions.add(news)

        val glossary = ClickAction(this).apply {
            label = getString(R.string.glossary)
            tag = getString(R.string.glossary_description)
            intent = Intent(this@EducationActivity, GlossaryActivity::class.java)
        }
        clickActions.add(glossary)
        return clickActions
    }
}
