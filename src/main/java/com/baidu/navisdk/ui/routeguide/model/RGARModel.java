/*
 * Converts one simple-guidance turn bundle into the small bundle the AR view shows. A single
 * shared instance keeps the last input bundle and one reusable output bundle. simpleGuideToAR
 * stores the input, resolves a turn icon resource id, maps it to an AR arrow by distance, and
 * writes resid, road_name and remain_dist into the output bundle. getLastestARData returns that
 * same output bundle without recomputing. The private getters read the stored input, so they only
 * work after simpleGuideToAR has been given a bundle.
 */
package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeguide.RouteGuideParams;
import com.baidu.navisdk.ui.routeguide.subview.BNavR;

/**
 * 简易导航数据适配AR数据.
 *
 */
public class RGARModel {
    /**
     * Created on the first getInstance call and then returned by every later call, so all callers
     * share one input reference and one output bundle.
     */
    private static RGARModel sInstance = null;

    /**
     * Holds a reference to the caller's bundle, not a copy, and is null until the first
     * simpleGuideToAR call; every private getter reads from it.
     */
    private Bundle mDataBundle = null;//导航信息

    /**
     * One Bundle is reused for every conversion, so each call overwrites the same three keys and
     * any reference returned earlier sees the new values.
     */
    private Bundle mARData = null;//AR展示数据

    /**
     * The constructor is private so instances come only from getInstance; the output bundle is
     * created here, which is why getLastestARData returns an empty bundle rather than null before
     * any conversion.
     */
    private RGARModel() {
        mARData = new Bundle();
    }

    /**
     * Lazily builds the shared instance on first use.
     */
    public static RGARModel getInstance() {
        if (sInstance == null) {
            sInstance = new RGARModel();
        }
        return sInstance;
    }


    /**
     * 适配转向图标.
     */
    public Bundle simpleGuideToAR(Bundle guideInfoBundle) {
        // The input is kept by reference, and the getters below dereference it, so passing null
        // makes them throw NullPointerException.
        this.mDataBundle = guideInfoBundle;
        // The icon is resolved first and then narrowed by distance; for example a left-turn icon
        // with remain_dist 250 becomes the straight-ahead AR arrow, while the same icon at 80
        // becomes the AR left-turn arrow.
        mARData.putInt("resid", simpleGuideResToARRes(getIconResId(), getRemainDist()));
        // A missing road_name key stores null here, since Bundle.getString returns null for an
        // absent key.
        mARData.putString("road_name", getRoadName());
        // The distance is read a second time rather than reused, so the stored value matches what
        // drove the icon choice only because the input bundle is not changed in between.
        mARData.putInt("remain_dist", getRemainDist());
        return mARData;
    }

    /**
     * Returns whatever the last simpleGuideToAR call wrote, with no access to the input bundle.
     */
    public Bundle getLastestARData() {
        return mARData;
    }

    private String getIconName() {
        return mDataBundle.getString("icon_name");
    }

    /**
     * Bundle.getInt returns 0 for an absent key, so a bundle without remain_dist counts as a near
     * turn (0 is below 100) and gets the specific AR arrow.
     */
    private int getRemainDist() {
        return mDataBundle.getInt("remain_dist");
    }

    private String getRoadName() {
        return mDataBundle.getString("road_name");
    }

    /**
     * Resolves the icon id in two stages: an explicit "resid" value wins, and -1 serves as the
     * marker for "not supplied" because it is also the default passed to getInt.
     */
    private int getIconResId() {
        int resId = mDataBundle.getInt("resid", -1);
        if (resId != -1)
            return resId;
        // Only reached when no resid was supplied; the icon is then found by name.
        String iconName = getIconName();
        // With neither a resid nor an icon_name, -1 is returned, which the AR mapping later passes
        // through unchanged.
        if (iconName == null) {
            return -1;
        }
        // The name table and BNavR.gTurnIconID are read with the same index, so entry i of one
        // must describe entry i of the other; a name matching gTurnIconName[3] yields
        // gTurnIconID[3].
        int len = RouteGuideParams.gTurnIconName.length;
        for (int i = 0; i < len; i++) {
            // The comparison is exact and case-sensitive, and the first matching index wins
            // because of the break.
            if (iconName.equals(RouteGuideParams.gTurnIconName[i])) {
                resId = BNavR.gTurnIconID[i];
                break;
            }
        }
        // Still -1 here when no table name matched.
        return resId;
    }

    /**
     * Walks a fixed chain of comparisons. Each guidance icon and its "_s" variant map to the same
     * AR drawable. For every listed turn except plain straight-ahead, a distance of 100 or more
     * returns the straight-ahead AR arrow and anything below returns the turn-specific one. An id
     * not in the chain, including -1, is returned unchanged.
     */
    private int simpleGuideResToARRes(int resId, int remainDist) {
        // 掉头
        if (resId == R.drawable.nsdk_drawable_rg_ic_turn_back
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_back_s) {
            // The boundary is inclusive: remain_dist 100 shows the straight-ahead arrow, 99 shows
            // the U-turn arrow; this same test repeats in every later branch.
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_back;
        } // 靠中间道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_branch_center
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_branch_center;
        } // 靠左侧道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_branch_left
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_branch_left_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_branch_left;
        } // 靠右侧道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_branch_right
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_branch_right_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_branch_right;
        } // 直行
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_front
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_front_s) {
            // Straight-ahead has no distance test because both outcomes would be the same arrow.
            return R.drawable.nsdk_drawable_rg_ar_turn_front;
        } // 左转
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_left
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_left_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_left;
        } // 左前方
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_left_front
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_left_front_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_left_front;
        } // 左后方
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_left_back
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_left_back_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_left_back;
        } // 向左前方行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_left_side
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_left_side_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_left_side;
        } // 进入左侧辅路
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_left_side_ic
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_left_side_ic_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_left_side_ic;
        } // 靠左侧道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_left_side_main
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_left_side_main;
        } // 右转
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_right
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_right_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_right;
        } // 向右前方行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_right_side
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_right_side_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_right_side;
        } // 右后方
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_right_back
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_right_back_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_right_back;
        } // 右前方
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_right_front
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_right_front_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_right_front;
        } // 进入右侧辅路
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_right_side_ic
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_right_side_ic_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_right_side_ic;
        } // 靠右侧道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_right_side_main
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_right_side_main;
        } // 靠左前方道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_branch_left_straight;
        } // 靠右前方道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_branch_right_straight;
        } // 收费站
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_tollgate
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_tollgate_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_tollgate;
        } // 终点
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_dest
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_dest_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_dest;
        } // 途经点
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_via_1
                || resId == R.drawable.nsdk_drawable_rg_ic_turn_via_1_s) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_via;
        } // 靠最左侧道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_front_2branch_left) {
            // The two-branch front icons have no "_s" variant and reuse the existing left-side and
            // right-side AR arrows instead of their own drawables.
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_left_side;
        } // 靠最右侧道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_front_2branch_right) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_right_side;
        } // 靠最左侧道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_front_3branch_left) {
            // The three-branch front icons reuse the keep-left, keep-center and keep-right branch
            // arrows, so two different guidance icons can end on the same AR drawable.
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_branch_left;
        } // 靠中间道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_front_3branch_middle) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_branch_center;
        } // 靠最右侧道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_front_3branch_right) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_branch_right;
        } // 靠最左侧道路并进入左侧辅路
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_lf_2branch_left) {
            // From here on, the lf and rf side-road icons and the left and right multi-branch
            // icons each map to an AR drawable with the matching name, still switching to
            // straight-ahead at 100 or more.
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_lf_2branch_left;
        } // 靠最右侧道路并进入左侧辅路
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_lf_2branch_right) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_lf_2branch_right;
        } // 靠最左侧道路并进入右侧辅路
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_rf_2branch_left) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_rf_2branch_left;
        } // 靠最右侧道路并进入右侧辅路
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_rf_2branch_right) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_rf_2branch_right;
        } // 左转，靠最左侧道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_left_2branch_left) {
            // The left-turn lane-choice icons cover two-branch and three-branch layouts
            // separately, and none of them has an "_s" variant in this chain.
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_left_2branch_left;
        } // 左转，靠最右侧道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_left_2branch_right) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_left_2branch_right;
        } // 左转，靠最左侧道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_left_3branch_left) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_left_3branch_left;
        } // 左转，靠中间道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_left_3branch_middle) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_left_3branch_middle;
        } // 左转，靠最右侧道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_left_3branch_right) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_left_3branch_right;
        } // 右转，靠最左侧道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_right_2branch_left) {
            // The right-turn lane-choice icons follow the same pattern as the left-turn ones
            // above.
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_right_2branch_left;
        } // 右转，靠最右侧道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_right_2branch_right) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_right_2branch_right;
        } // 右转，靠最左侧道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_right_3branch_left) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_right_3branch_left;
        } // 右转，靠中间道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_right_3branch_middle) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_right_3branch_middle;
        } // 右转，靠最右侧道路行驶
        else if (resId == R.drawable.nsdk_drawable_rg_ic_turn_right_3branch_right) {
            if (remainDist >= 100)
                return R.drawable.nsdk_drawable_rg_ar_turn_front;
            return R.drawable.nsdk_drawable_rg_ar_turn_right_3branch_right;
        }
        // Falls through with the input id, so an icon missing from this chain reaches the AR
        // bundle as an ordinary guidance resource, or as -1 when none was resolved.
        return resId;
    }

}
