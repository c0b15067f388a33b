package com.calladex.health.function.skincare.presenter;

import com.calladex.health.function.plan.skin.model.Nursing;
import com.calladex.health.function.skincare.model.NursingPositionBean;
import com.calladex.health.lib.bluetooth.command.AllKindsCommand;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;

import java.util.Arrays;
import java.util.List;

/**
 * The position flow of NursingPositionFragment: its list marks daily positions through their
 * status, the three modes follow the view's nursing plans (strength and commands), and RF is left
 * out of them when the user chose to remove it.
 */
public class NursingFragPositionPresenter extends NursingPositionPresenter {

    /** Set by the fragment's RF dialog; the next confirm takes it for its sends and clears it. */
    public boolean isRemovingRf = false;
    /** The RF choice of the current confirm, kept for the retries from the failure dialogs. */
    private boolean removeRf = false;

    /**
     * Counts the selection again from the positions' status, which the list changes directly.
     */
    @Override
    public void next() {
        removeRf = isRemovingRf;
        isRemovingRf = false;
        if (loadedBean == null) {
            return;
        }
        getModel().initCareDurationList(loadedBean);
        if (loadedBean.getDaily() != null) {
            for (NursingPositionBean.PositionInfo info : loadedBean.getDaily()) {
                if (info.getStatus() == 1) {
                    getModel().onItemChecked(true, info.getType());
                    getModel().calculateCareDuration(1, info.getType(), false);
                }
            }
        }
        getModel().calculateKeyPositionCareDuration(loadedBean.getKey());
        super.next();
    }

    @Override
    protected void sendModelCommandToScale() {
        List<Nursing.NursingPlan> plans = getView().getNursingPlans();
        if (plans == null || plans.size() < 3) {
            super.sendModelCommandToScale();
            return;
        }
        updateCMDNum = 3;
        for (int i = 0; i < 3; i++) {
            List<Integer> cmd = AllKindsCommand.parseModeToCmd(Arrays.asList(plans.get(i).cmd.split("\\+")));
            if (removeRf) {
                // removes the RF pulse mode (value 2), not the element at index 2
                cmd.remove(Integer.valueOf(AllKindsCommand.SKINCARE_PARAMS_MODEL_INDEX_RF));
            }
            SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel(MODEL_POSITIONS[i],
                    AllKindsCommand.getStrengthCmd(plans.get(i).strength), partSeconds(i), cmd);
        }
        SkinCareScale.INSTANCE.sendCMDToConfirmConfigFinish();
    }
}
