/*
 * Shows the home screen's health cards in a RecyclerView, with MyHealthPresenter driving it
 * through the MyHealthView callbacks. The fragment asks the presenter to reload through
 * setCurrentUserTag. It does this on each resume, on skin care detail events and on
 * swipe-to-refresh. The presenter answers by calling replaceHomeCardInList, removeCard and
 * refreshFinish. All of these paths share the one adapter field created in initFragmentData. RxBus
 * events and some activity results clear the cards, and other callbacks open web pages or a
 * firmware upgrade prompt.
 */
package com.calladex.health.function.home.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calladex.health.R
import com.calladex.health.config.base.FileConfig
import com.calladex.health.config.event.RefreshEvent
import com.calladex.health.config.event.TYPE_REFRESH_HOME
import com.calladex.health.config.event.SkinCareTimeEvent
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.rx.RxBus
import com.calladex.health.db.config.UserConfig
import com.calladex.health.function.home.adapter.MyHealthCardsAdapter
import com.calladex.health.function.home.contract.MyHealthFragContract
import com.calladex.health.function.home.model.CARD_TYPE_ADVERTISEMENT
import com.calladex.health.function.home.model.GetBindInfoBean
import com.calladex.health.function.home.model.HomeCard
import com.calladex.health.function.home.presenter.MyHealthPresenter
import com.calladex.health.function.skincare.view.FirmwareVersionActivity
import com.calladex.health.function.web.WebActivity
import com.calladex.health.lib.base.fragment.BaseMVPFragment
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.FileUtils
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.SPUtil
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogTwoButton
import io.reactivex.functions.Consumer
import java.io.Serializable

class MyHealthFragment : BaseMVPFragment<MyHealthPresenter, MyHealthFragContract.MyHealthView, MyHealthFragContract.MyHealthModel>(), MyHealthFragContract.MyHealthView {
    companion object {
        /**
         * Request code checked in onActivityResult: an OK result for it makes the presenter reload
         * weight data with getDeviceWeightData(true).
         */
        val ACTION_INPUT_WEIGHT = 1001
        val PATH_ID = 10
    }

    private var adapter: MyHealthCardsAdapter? = null

    override fun createPresenter(): MyHealthPresenter {
        return MyHealthPresenter()
    }

    override fun initFragmentView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fragment_my_health, container, false)
    }

    override fun initFragmentChildView(view: View) {

        // A refresh event of type TYPE_REFRESH_HOME clears all cards
        addSubscription(RxBus.toObservable(RefreshEvent::class.java).subscribe(object : Consumer<RefreshEvent> {
            override fun accept(event: RefreshEvent) {
                if (event.type == TYPE_REFRESH_HOME) {
                    adapter!!.clearAllItem()
                }
            }
        }))

        // Reload the cards when a skin care detail event arrives
        addSubscription(RxBus.toObservable(SkinCareTimeEvent::class.java).subscribe(object : Consumer<SkinCareTimeEvent> {
            override fun accept(event: SkinCareTimeEvent) {
                if (event.type == SkinCareTimeEvent.TYPE_DETAIL) {
                    refresh()
                }
            }
        }))
    }

    override fun loadData(first: Boolean) {
        super.loadData(first)
    }

    override fun initFragmentData(savedInstanceState: Bundle?) {
        // The bus handlers and replaceHomeCardInList dereference adapter with !!, so they depend
        // on this assignment having run first.
        adapter = MyHealthCardsAdapter(TokenConfig.getUserTag())
        val layoutManager = LinearLayoutManager(context)
        //设置下拉刷新 条目监听
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A swipe passes true, while refresh() passes false for the same presenter call;
                // the presenter decides what the flag changes.
                mPresenter.setCurrentUserTag(ctx, true)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // 18dp above every card, and 18dp below the last one as well
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // With 3 items, position 2 is the last one and gets 18dp top and bottom, while
                // positions 0 and 1 get only the 18dp top.
                val childLayoutPosition = parent.getChildPosition(view)
                if (childLayoutPosition == parent.adapter!!.itemCount - 1) {
                    outRect.set(0, DensityUtil.dip2px(context, 18f), 0, DensityUtil.dip2px(context, 18f))
                } else {
                    outRect.set(0, DensityUtil.dip2px(context, 18f), 0, 0)
                }
            }
        })
        // The birthday is read only so the user's age can be logged.
        val birthday = UserConfig.getUser(TokenConfig.getUserTag()).getUser_birthday()
        LogUtil.d("user age:" + DateUtils.getAgeByBirth(DateUtils.dateToLong(birthday)))
    }


    /**
     * Called from onResume and from skin care detail events, so the cards reload each time the
     * fragment comes back to the foreground.
     */
    override fun refresh() {
        super.refresh()
        mPresenter.setCurrentUserTag(ctx, false)
    }

    override fun refreshFinish() {
        // The spinner stays for 2000 ms after the presenter reports completion. The delayed block
        // looks the view up again with safe calls, because the view may already be destroyed by
        // the time it runs.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).postDelayed({
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.setRefreshing(false)
        }, 2000)
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onDestroyView() {
        // Detaching the adapter disposes its bus subscription.
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = null
        super.onDestroyView()
    }

    // Removes the last card of the given type
    override fun removeCard(cardType: Int) {
        // -1 marks "not found". Example: item types [A, B, A] with cardType A leave idx at 2, so
        // only the third item is removed and its removal is animated.
        var idx = -1
        adapter?.data?.forEachIndexed { index, item ->
            if (item.itemType == cardType) {
                idx = index
            }
        }
        if (idx != -1) {
            adapter?.data?.removeAt(idx)
            adapter?.notifyItemRemoved(idx)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Results other than RESULT_OK are ignored. An OK result for request code 1002 clears
            // every card instead of reloading.
            if (requestCode == ACTION_INPUT_WEIGHT && mPresenter != null) {
                mPresenter.getDeviceWeightData(true)
            } else if (requestCode == 1002) {
                adapter?.clearAllItem()
            }
        }
    }

    override fun replaceHomeCardInList(card: HomeCard, isMaster: Boolean) {
        // Advertisement cards are stored in the adapter's advertiseCard property rather than in
        // its list. Every other card type goes through replaceItem.
        if (card.itemType == CARD_TYPE_ADVERTISEMENT) {
            adapter!!.advertiseCard = card
        } else {
            adapter!!.replaceItem(card)
        }
    }

    override fun withoutNetwork() {
        // Reads a stored file name (empty by default) and checks whether APP_PATH_FILE + name +
        // ".zip" exists.
        val fileName: String = SPUtil.get("object", "version_new_code", "", String::class.java)
        FileUtils.fileIsExists(FileConfig.APP_PATH_FILE + fileName + ".zip")
    }

    override fun startToAppWebActivity(url: String) {
        // Opens the URL inside the app's WebActivity.
        startActivity(WebActivity.getStartIntent(context, 0, url))
    }

    override fun openUrlWithSystemBrowser(url: String) {
        // The action string is Intent.ACTION_VIEW, so the system picks an app that can handle the
        // URL.
        val intent = Intent("android.intent.action.VIEW")
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    private var mUpgradePromptDialog: DialogTwoButton? = null
    private fun showUpgradePrompt(infoBean: GetBindInfoBean) {
        // The dialog is built and shown only while the field is null. Any later call does nothing,
        // and the dialog keeps the infoBean captured on the first call.
        if (mUpgradePromptDialog == null) {
            mUpgradePromptDialog = DialogTwoButton(activity, object : DialogCallBack() {
                override fun commit() {
                    val intent = Intent(activity, FirmwareVersionActivity::class.java)
                    // The cast throws ClassCastException if GetBindInfoBean does not implement
                    // Serializable.
                    intent.putExtra("info", infoBean as Serializable)
                    startActivity(intent)
                }

                // Declining the upgrade hands over to the presenter's market info dialog check.
                override fun cancel() {
                    super.cancel()
                    mPresenter.checkMarketInfoDialog(context)
                }
            })
            mUpgradePromptDialog!!.setTitle(getString(R.string.notice))
            mUpgradePromptDialog!!.setContent(getString(R.string.upgrade_prompt_tips), true)
            mUpgradePromptDialog!!.setButtonText(getString(R.string.commit), getString(R.string.cancel))
            mUpgradePromptDialog!!.show()
        }
    }
}
