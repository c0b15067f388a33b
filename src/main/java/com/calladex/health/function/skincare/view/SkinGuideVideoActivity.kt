/*
 * Plays a language-specific skin-care guide video from the server in an embedded GSY player and
 * keeps the player in step with the activity lifecycle. initViews builds the URL, sets up
 * OrientationUtils and the player options, then starts playback. The isPlay flag is set once the
 * video is prepared, and isPause is toggled by onPause and onResume. Together they decide whether
 * onDestroy releases the player and whether configuration changes are passed to it. Screen
 * rotation stays off until the user unlocks the player's lock.
 */
package com.calladex.health.function.skincare.view

import android.content.res.Configuration
import android.view.View

import com.calladex.health.R
import com.calladex.health.config.base.HttpConfig
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.lib.base.BaseView
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import kotlinx.android.synthetic.main.activity_skin_guide_video.*

class SkinGuideVideoActivity : BaseSimpleActivity<BaseModelPresenter<BaseView>, BaseView>() {

    // Set only in onPrepared. If the video never prepares it stays false, and onDestroy then skips
    // releasing the player.
    var isPlay= false
    var isPause= false
    lateinit var orientationUtils:OrientationUtils;

    override fun createPresenter(): BaseModelPresenter<BaseView> {
        return BaseModelPresenter<BaseView>()
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_skin_guide_video)
        // A Chinese locale gets the Chinese video path and every other language gets the English
        // one; either is appended to the server prefix.
        val url = HttpConfig.getServerPrefix()+if (LanguageConfig.isChinese()){
            "video/SKC-1S.mp4"
        }else{
            "video/SKC-1S-EN.mp4"
        }
        orientationUtils = OrientationUtils(this, detail_player);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        detail_player.getBackButton().setImageResource(R.drawable.back_white);
        detail_player.getBackButton().setOnClickListener {
            onBackPressed()
        }
        // Landscape is locked for fullscreen and auto-rotation is off; the lock listener turns
        // orientation following back on only while the player is unlocked.
        GSYVideoOptionBuilder()
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(true)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(url)
                .setCacheWithPlay(true)
                .setVideoTitle("")
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    // Marks the video as prepared, so later lifecycle calls may release or
                    // reconfigure the player.
                    override fun onPrepared(url: String, vararg objects: Any?) {
                        super.onPrepared(url, *objects)
                        isPlay = true
                    }

                    override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                        super.onQuitFullscreen(url, *objects)
                        Debuger.printfError("***** " + "onQuitFullscreen" + " **** " + objects[0])
                        Debuger.printfError("***** " + "onQuitFullscreen" + " **** " + objects[1])
                        //返回按钮事件可以在这里处理屏幕方向强制改为竖屏的时候走这里
                        orientationUtils.backToProtVideo();
                    }
                }).setLockClickListener { view, lock ->
                    //锁屏而改变屏幕方向不影响全屏返回
                    orientationUtils.setEnable(!lock);
                }.build(detail_player);
        //设置全屏按键功能
        detail_player.getFullscreenButton().setOnClickListener(View.OnClickListener {
            orientationUtils.resolveByClick()
            //是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏，注意，这时候默认旋转是无效的，
            detail_player.startWindowFullscreen(this, true, true)
        })
        // The fullscreen handler above stays attached, but it cannot be tapped while the button is
        // hidden.
        detail_player.fullscreenButton.visibility = View.GONE
        //开始播放
        detail_player.startPlayLogic()
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onPause() {
        // Pauses the current player before the base onPause. Setting isPause then stops
        // configuration changes from reaching the player until onResume.
        detail_player.currentPlayer.onVideoPause()
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        // Resumes the current player before the base onResume, then clears isPause so
        // configuration changes reach the player again.
        detail_player.currentPlayer.onVideoResume(false)
        super.onResume()
        isPause = false
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isPlay) {
            detail_player.currentPlayer.release()
        }
        if (orientationUtils != null) orientationUtils!!.releaseListener()
    }

    // Forwarded to the player only while a prepared video is not paused. A rotation before
    // preparation or during a pause leaves the player as it is.
    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isPlay && !isPause) {
            detail_player.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
        }
    }
}
