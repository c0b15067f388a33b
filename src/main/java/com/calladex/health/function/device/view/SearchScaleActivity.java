/*
 * Screen that searches for a Bluetooth health device and binds it, with texts, pictures, dialogs
 * and the success route all chosen by an integer device type read from the launching intent.
 * onCreate reads the type, sets up the views, hands the type to the presenter and plays the
 * entrance animations. The presenter then calls back through the contract methods to show the
 * dialogs for bind confirmation, device not found, bind failure, Bluetooth off, location off and
 * missing permission, or to open a success screen. Five dialogs are built on first use, reused,
 * and dismissed in onDestroy. isFront, set in onResume and onPause, keeps the not-found dialog
 * from appearing while the screen is not in front.
 */
package com.calladex.health.function.device.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.device.model.SearchScaleContract;
import com.calladex.health.function.device.presenter.SearchScalePresenter;
import com.calladex.health.function.forehead.view.BindEarThermometerSuccessActivity;
import com.calladex.health.function.forehead.view.BindForeHeadSuccessActivity;
import com.calladex.health.function.pregnancy.view.PreconceptionBindSuccessActivity;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.AppUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.NetworkUtils;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;

/**
 * Also serves as the listener for its own fade animator, so each finished fade can start the next
 * one.
 */
public class SearchScaleActivity extends BaseViewActivity<SearchScalePresenter, SearchScaleContract.View, BaseContract.BaseModel> implements View.OnClickListener, Animator.AnimatorListener, SearchScaleContract.View {


    /**
     * The current fade animator; a new one replaces it on every fade, and it stays null unless the
     * type is 3, 5 or 6.
     */
    private ObjectAnimator anim;

    // Direction of the next product fade: true fades out, false fades in
    private boolean antiFlag = false;

    /**
     * Device type from the "type" extra; stays 0 when the extra is absent. The code handles 2, 3,
     * 5, 6 and 8.
     */
    private int scaleType;
    private DialogTwoButton mBindDialog;
    private DialogTwoButton mUnFoundDialog;
    private DialogTwoButton mOpenLocationDialog;
    private DialogTwoButton mOpenBluetoothDialog;
    private DialogTwoButton mBindFailedDialog;
    /**
     * True between onResume and onPause; showUnFoundDialog checks it before showing.
     */
    private boolean isFront = false;
    /**
     * Passed on only to the skin success route for types 2 and 8.
     */
    private boolean isFromQuickEntrance = false;
    private TextView tvLabel1;
    private TextView tvLabel2;
    private TextView tv_notice;
    private ImageView ivProduct;
    private View vClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_scale);

        // Must run before anything that reads scaleType, since every later step branches on it.
        parseGetIntent();
        tvLabel1 = findViewById(R.id.tv_label_1);
        tvLabel2 = findViewById(R.id.tv_label_2);
        tv_notice = findViewById(R.id.tv_bottom_notice);
        ivProduct = findViewById(R.id.iv_product);
        vClose = findViewById(R.id.v_close);
        vClose.setOnClickListener(this);

        mPresenter.setCurrentUserTag(this);
        // Only types 3, 5 and 6 get the looping fade; for the others the product image stays still
        // after its entrance.
        if (scaleType == 3 || scaleType == 5 || scaleType == 6) {
            startAlphaAnimate();
        }
        changeViewWithType();
        mPresenter.initAllConfigs(scaleType);
        setUpElementsAnim();
    }

    /**
     * Type 3 has no case and keeps the layout's defaults; type 6 only swaps the image, while types
     * 2, 8 and 5 also change both labels and hide the bottom notice.
     */
    private void changeViewWithType() {
        switch (scaleType) {
            case 6:
                ivProduct.setImageResource(R.drawable.icon_ear_device_b);
                break;
            case 8:
                tvLabel1.setText(R.string.searching_device);
                tvLabel2.setText(R.string.skin_search_label2);
                ivProduct.setImageResource(R.drawable.binding_skincare2_turnon_pic);
                findViewById(R.id.tv_bottom_notice).setVisibility(View.GONE);
                break;
            case 2:
                tvLabel1.setText(R.string.searching_device);
                tvLabel2.setText(R.string.skin_search_label2);
                ivProduct.setImageResource(R.drawable.binding_skincare_turnon_pic);
                findViewById(R.id.tv_bottom_notice).setVisibility(View.GONE);
                break;
            case 5:
                tvLabel1.setText(R.string.searching);
                tvLabel2.setText(R.string.blink_to_bind);
                ivProduct.setImageResource(R.drawable.devices_preconception_search);
                findViewById(R.id.tv_bottom_notice).setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Each of the four views starts 50dp to the right and fully transparent, then slides back and
     * fades in over 1100ms. The start delays 133, 233, 333 and 433ms stagger them 100ms apart, so
     * the upper label leads and the bottom notice arrives last.
     */
    private void setUpElementsAnim() {
        int dx50 = DensityUtil.dipTpx(50f);
        long duration = 1100;
        tvLabel1.setTranslationX(dx50);
        tvLabel1.setAlpha(0);
        tvLabel1.animate().translationX(0).setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator()).setStartDelay(133).start();
        tvLabel1.animate().alpha(1).setDuration(duration).setStartDelay(133).start();
        tvLabel2.setTranslationX(dx50);
        tvLabel2.setAlpha(0);
        tvLabel2.animate().translationX(0).setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator()).setStartDelay(233).start();
        tvLabel2.animate().alpha(1).setDuration(duration).setStartDelay(233).start();
        ivProduct.setTranslationX(dx50);
        ivProduct.setAlpha(0);
        ivProduct.animate().translationX(0).setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator()).setStartDelay(333).start();
        ivProduct.animate().alpha(1).setDuration(duration).setStartDelay(333).start();
        tv_notice.setTranslationX(dx50);
        tv_notice.setAlpha(0);
        tv_notice.animate().translationX(0).setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator()).setStartDelay(433).start();
        tv_notice.animate().alpha(1).setDuration(duration).setStartDelay(433).start();
    }

    private void parseGetIntent() {
        Intent intent = getIntent();
        // With no intent the type stays 0 and the quick entrance flag stays false.
        if (intent == null) return;
        if (intent.hasExtra("type")) {
            scaleType = intent.getIntExtra("type", -1);
        }
        if (intent.hasExtra("is_from_quick_entrance")) {
            isFromQuickEntrance = intent.getBooleanExtra("is_from_quick_entrance", false);
        }
    }


    @Override
    protected SearchScalePresenter createPresenter() {
        return new SearchScalePresenter();
    }


    // Fades the product image in or out; restarted from onAnimationEnd to loop
    private void startAlphaAnimate() {
        // antiFlag starts false, so the first fade goes 0 to 1 and the next 1 to 0. Each fade
        // lasts 2000ms, which makes one full out-and-in cycle 4 seconds.
        if (antiFlag) {
            anim = ObjectAnimator.ofFloat(ivProduct, "alpha", 1f, 0f).setDuration(2000);
        } else {
            anim = ObjectAnimator.ofFloat(ivProduct, "alpha", 0f, 1f).setDuration(2000);
        }
        anim.start();
        antiFlag = !antiFlag;
        // The listener is added to each new animator; onAnimationEnd calls back here, so the loop
        // keeps going until stopAnim removes the listeners.
        anim.addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
        isFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
        isFront = false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed before the references are cleared so none stays attached to a
        // destroyed window.
        if (mUnFoundDialog != null) {
            mUnFoundDialog.dismiss();
            mUnFoundDialog = null;
        }
        if (mBindDialog != null) {
            mBindDialog.dismiss();
            mBindDialog = null;
        }
        if (mBindFailedDialog != null) {
            mBindFailedDialog.dismiss();
            mBindFailedDialog = null;
        }
        if (mOpenBluetoothDialog != null) {
            mOpenBluetoothDialog.dismiss();
            mOpenBluetoothDialog = null;
        }
        if (mOpenLocationDialog != null) {
            mOpenLocationDialog.dismiss();
            mOpenLocationDialog = null;
        }
        // The fade loop is stopped here for types 5 and 6; for type 3 the close button may already
        // have stopped it.
        if (anim != null) {
            stopAnim();
        }
        mPresenter.onDestroy();
    }

    /**
     * Expects anim to be non-null; onDestroy checks this, and onClick calls it only for type 3,
     * which starts the fade in onCreate.
     */
    private void stopAnim() {
        // Listeners must go first: cancel and end both deliver onAnimationEnd, which would
        // otherwise start a new fade.
        anim.removeAllListeners();
        anim.cancel();
        anim.end();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        startAlphaAnimate();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Confirm binds the preconception device through the network, and the other button restarts
     * the search. The dialog is made non-cancelable so the user has to choose one of the two.
     */
    @Override
    public void showBindDialog() {
        if (mBindDialog == null) {
            mBindDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void commit() {
                    mPresenter.bindPreconceptionScaleWithNet();
                }

                @Override
                public void cancel() {
                    mPresenter.startSearching();
                }
            });
            // The find_scale string is formatted with the preconception monitor's short name as
            // its argument.
            mBindDialog.setTitle(String.format(getString(R.string.find_scale), getStringByResId(R.string.preconception_monitor_simple)));
            mBindDialog.setContent(getString(R.string.blink_to_bind), true);
            mBindDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_success), null, null, null);
            mBindDialog.setButtonText(getString(R.string.bind_confirm), getString(R.string.restart_search));
        }
        mBindDialog.setCancelable(false);
        if (!mBindDialog.isShowing()) mBindDialog.show();
    }

    /**
     * Any open bind dialog is closed first so the two are not stacked. Title, content and buttons
     * are chosen by type only when the dialog is first built, which is enough because scaleType
     * does not change after onCreate.
     */
    @Override
    public void showUnFoundDialog() {
        if (null != mBindDialog) {
            mBindDialog.dismiss();
        }
        if (mUnFoundDialog == null) {
            mUnFoundDialog = new DialogTwoButton(this, new DialogCallBack() {
                @Override
                public void commit() {
                    // Retry restarts the search; the other button disconnects, sets RESULT_OK and
                    // finishes.
                    mPresenter.startSearching();
                }

                @Override
                public void cancel() {
                    mPresenter.disconnectDevice();
                    setResult(RESULT_OK);
                    finishActivity();
                }
            });

            if (scaleType == 3) {
                // Types 3 and 6 use the device-named title only in Chinese; other languages get
                // the generic not-found title.
                String title = LanguageConfig.INSTANCE.isChinese() ? String.format(getString(R.string.undetected_device), getString(R.string.forehead_scale_s)) : getString(R.string.device_not_found);
                mUnFoundDialog.setTitle(title);
                mUnFoundDialog.getContentTv().setText(getString(R.string.device_bind_un_found_tip_tz));
                mUnFoundDialog.setButtonText(getString(R.string.restart_search), getString(R.string.finish_binding));
            } else if (scaleType == 6) {
                String title = LanguageConfig.INSTANCE.isChinese() ? String.format(getString(R.string.undetected_device), getString(R.string.ear_scale_s)) : getString(R.string.device_not_found);
                mUnFoundDialog.setTitle(title);
                mUnFoundDialog.getContentTv().setText(getString(R.string.device_bind_un_found_tip_tz));
                mUnFoundDialog.setButtonText(getString(R.string.restart_search), getString(R.string.finish_binding));
            } else if (scaleType == 2) {
                mUnFoundDialog.setTitle(getString(R.string.connect_device_timeout));
                mUnFoundDialog.getContentTv().setText(getString(R.string.connect_skinscale_timeout_notice));
                // The longer timeout text for skin devices is left-aligned.
                mUnFoundDialog.getContentTv().setGravity(Gravity.LEFT);
                mUnFoundDialog.setButtonText(getString(R.string.retry), getString(R.string.cancel));
            } else if (scaleType == 8) {
                mUnFoundDialog.setTitle(getString(R.string.connect_device_timeout));
                mUnFoundDialog.getContentTv().setText(getString(R.string.connect_skinscale2_timeout_notice));
                mUnFoundDialog.getContentTv().setGravity(Gravity.LEFT);
                mUnFoundDialog.setButtonText(getString(R.string.retry), getString(R.string.cancel));
            } else if (scaleType == 5) {
                String title = getString(R.string.undetected_scale_device);
                mUnFoundDialog.setTitle(title);
                // Type 5 joins the not-found tip and the lost-connection tip with a newline, then
                // appends the retry tip directly.
                String message = getString(R.string.device_bind_un_found_tip_tz) + "\n" + getString(R.string.fertility_tracker_lose_connect_tips_three) + getString(R.string.unbind_tips_retry);
                mUnFoundDialog.getContentTv().setText(message);
                mUnFoundDialog.setButtonText(getString(R.string.restart_search), getString(R.string.finish_binding));
            }

            TextView title = mUnFoundDialog.getTitleTv();
            title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            title.setCompoundDrawablePadding(DensityUtil.dipTpx(mActivity, 3));
        }
        // If the screen is not in front, nothing is shown and nothing is queued; a later call is
        // needed to show it.
        if (isFront && !mUnFoundDialog.isShowing()) mUnFoundDialog.show();
    }

    /**
     * The parameter hides the field. Because the dialog is built only once, its callback keeps the
     * type passed on that first call.
     */
    @Override
    public void showBindFailedDialog(int scaleType) {
        if (null == mBindFailedDialog) {
            mBindFailedDialog = new DialogTwoButton(this, new DialogCallBack() {
                @Override
                public void commit() {
                    // With a network, the bind request matching the type is sent again; types
                    // other than 2, 8 and 5 get no retry action.
                    if (NetworkUtils.checkNetwork(SearchScaleActivity.this)) {
                        if (scaleType == 2) {
                            mPresenter.bindSkinCareScaleWithNet();
                        }
                        if (scaleType == 8) {
                            mPresenter.bindSkinCareScale2WithNet();
                        }
                        if (scaleType == 5) {
                            mPresenter.bindPreconceptionScaleWithNet();
                        }
                    } else {
                        // With no network the method calls itself, which shows the same dialog
                        // again if it is no longer showing.
                        showBindFailedDialog(scaleType);
                    }
                }

                @Override
                public void cancel() {
                    mPresenter.disconnectDevice();
                    setResult(RESULT_OK);
                    finishActivity();
                }
            });
            mBindFailedDialog.setTitle(getString(R.string.bind_failed));
            mBindFailedDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mBindFailedDialog.setContent(getString(R.string.please_check_network), true);
            mBindFailedDialog.setButtonText(getString(R.string.retry), getString(R.string.finish_binding));
        }
        if (!mBindFailedDialog.isShowing()) mBindFailedDialog.show();
    }


    @Override
    public void showOpenBluetoothDialog() {
        if (mOpenBluetoothDialog == null) {
            mOpenBluetoothDialog = new DialogTwoButton(this, new DialogCallBack() {
                @Override
                public void commit() {
                    // The adapter is turned on directly, then the presenter checks the Bluetooth
                    // state again.
                    BluetoothHelper.getAdapter().enable();
                    mPresenter.checkBluetooth(mActivity);
                }

                @Override
                public void cancel() {
                    mPresenter.disconnectDevice();
                    setResult(RESULT_OK);
                    finishActivity();
                }
            });
            mOpenBluetoothDialog.setTitle(getString(R.string.bluetooth_closed));
            mOpenBluetoothDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mOpenBluetoothDialog.setContent(getString(R.string.bluetooth_closed_tips), true);
            mOpenBluetoothDialog.setButtonText(getString(R.string.retry), getString(R.string.finish_binding));
        }
        if (!mOpenBluetoothDialog.isShowing()) mOpenBluetoothDialog.show();
    }


    @Override
    public void finishActivity() {
        mPresenter.clearHandlerMsgs();
        super.finishActivity();
    }


    /**
     * Both buttons close the screen without setting a result. Confirm first asks the presenter to
     * open the GPS location settings, and cancel also disconnects the device.
     */
    @Override
    public void showOpenLocationDialog() {
        if (mOpenLocationDialog == null) {
            mOpenLocationDialog = new DialogTwoButton(this, new DialogCallBack() {
                @Override
                public void commit() {
                    mPresenter.toOpenGPSLocation(mActivity);
                    finishActivity();
                }

                @Override
                public void cancel() {
                    finishActivity();
                    mPresenter.disconnectDevice();
                }
            });
            mOpenLocationDialog.setTitle(getString(R.string.location_request));
            mOpenLocationDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mOpenLocationDialog.setContent(getString(R.string.please_open_location), true);
            mOpenLocationDialog.setButtonText(getString(R.string.location_enable), getString(R.string.finish_binding));
        }
        if (!mOpenLocationDialog.isShowing()) mOpenLocationDialog.show();
    }


    /**
     * Types 2 and 8 go to the skin success route. Type 5 opens the preconception success screen
     * marked as coming from a device. Types 3 and 6 open their success screens with request code
     * 1001. Any other type does nothing.
     */
    @Override
    public void startBindSuccessActivity(NormalBean normalBean) {
        switch (scaleType) {
            case 2:
            case 8:
                Router.INSTANCE.navi2bindSkinSuccess(this, isFromQuickEntrance);
                setResult(RESULT_OK);
                finishActivity();
                break;
            case 5:
                // The "from" extra tells the preconception success screen it was reached from
                // device binding.
                Intent intent = new Intent(this, PreconceptionBindSuccessActivity.class);
                intent.putExtra("from", PreconceptionBindSuccessActivity.TYPE_FROM_DEVICE);
                setResult(RESULT_OK);
                finishActivity();
                startActivity(intent);
                break;
            case 3:
                setResult(RESULT_OK);
                finishActivity();
                startActivityForResult(new Intent(SearchScaleActivity.this, BindForeHeadSuccessActivity.class), 1001);
                break;
            case 6:
                setResult(RESULT_OK);
                finishActivity();
                startActivityForResult(new Intent(SearchScaleActivity.this, BindEarThermometerSuccessActivity.class), 1001);
                break;
        }
    }


    /**
     * Built anew on each call and never cached. Confirm opens this app's system details page,
     * where the permission can be granted, as a new task with request code 1301, then closes the
     * screen; cancel only closes it.
     */
    @Override
    public void requestPermissionDialog() {
        DialogTwoButton dialogTwoButton = new DialogTwoButton(mActivity, new DialogCallBack() {
            @Override
            public void commit() {
                Intent startSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                startSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(startSettings, 1301);
                finishActivity();
            }

            @Override
            public void cancel() {
                super.cancel();
                finishActivity();
            }
        });
        dialogTwoButton.setButtonText(getString(R.string.commit), getString(R.string.cancel))
                .setContent(getString(R.string.bluetooth_permission_request), true)
                .setTitle(getString(R.string.notice)).show();
    }

    /**
     * On API 23 and above, a denied fine location permission is requested first. On grant the
     * method runs again and now reaches checkBluetooth; on refusal the settings dialog is shown
     * instead.
     */
    @Override
    public void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(SearchScaleActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                AppUtils.Companion.requestPermission(SearchScaleActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, () -> {
                    checkPermission();
                    return null;
                }, () -> {
                    requestPermissionDialog();
                    return null;
                });
                // The return keeps the Bluetooth check from running until the permission callback
                // has come back.
                return;
            }
        }
        // Reached below API 23, or once the permission is granted.
        mPresenter.checkBluetooth(this);
    }


    @Override
    public void dismissOpenBluetoothDialog() {
        // Only dismissed if it was built and is showing, so calling this early is harmless.
        if (mOpenBluetoothDialog != null && mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 belongs to the forehead and ear success screens; any result code from
        // them closes this screen with RESULT_OK.
        if (requestCode == 1001) {
            setResult(RESULT_OK);
            finishActivity();
        }
    }

    @Override
    public void onClick(View v) {
        // The close button calls finish() directly rather than the finishActivity override.
        if (v.getId() == R.id.v_close) {
            // Only type 3 stops the fade here; for types 5 and 6 it is stopped in onDestroy.
            if (scaleType == 3) {
                stopAnim();
            }
            setResult(RESULT_OK);
            finish();

        }
    }
}
