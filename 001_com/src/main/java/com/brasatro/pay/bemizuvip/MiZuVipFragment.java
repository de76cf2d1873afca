/*
 * Shows one membership tier page: it reads a payment plan, member info and a tier position from
 * its arguments. It builds a privilege grid from the plan's flags, then shows either the member's
 * own card or a savings tip. initEventAndData sets the order: arguments first, then views and
 * adapter, then data, because the grid and the tip need both the plan and the bound views. Tapping
 * a grid item opens a route for type 10, or otherwise a detail dialog whose button asks the
 * hosting MiZuVipActivity to submit payment.
 */
package com.brasatro.pay.bemizuvip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.AppConfigManager;
import com.basebizguotang.base.resource.ResourceManager;
import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.MizuInfo;
import com.brasatro.pay.bean.RiceInfoBean;
import com.brasatro.pay.bean.VipPowerBean;
import com.alvetix.router.Router;
import com.albenix.usermanager.model.AppImageInfoBean;
import com.uikitguotang.uikit.shapeview.YRCircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MiZuVipFragment extends BaseMvpFragment implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerPower;
    private YRCircleImageView avatarView;
    private TextView endTime;
    private TextView nicknameView;
    private ImageView levelIcon;
    private TextView powerNum;
    private ConstraintLayout levelLayout;
    private LinearLayout tipLayout;
    private TextView tipPowerNum;
    private TextView tipSave;
    private ImageView packageIcon;
    private ImageView rechargeImage;

    private RiceInfoBean.Payment payment;
    /**
     * Tier index, expected 1 to 4; it picks the level and package icons and is compared with the
     * member's level.
     */
    private int position;
    private MizuInfo mizuInfo;

    private List<VipPowerBean> powerList;
    private VipPowerAdapter powerAdapter;
    /**
     * Number of privileges counted as held, shown as "count/10"; it is set only by initPowerList.
     */
    private int powerCount;

    /**
     * The bundle keys here must match those read back in readArguments.
     */
    public static MiZuVipFragment newInstance(RiceInfoBean.Payment payment, MizuInfo mizuInfo, int position) {
        MiZuVipFragment fragment = new MiZuVipFragment();
        Bundle args = new Bundle();
        args.putParcelable("payment", payment);
        args.putParcelable("mizu_info", mizuInfo);
        args.putInt("mizu_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An absent position defaults to 0, which later falls to the default level icon and sets no
     * package icon.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        payment = arguments.getParcelable("payment");
        mizuInfo = arguments.getParcelable("mizu_info");
        position = arguments.getInt("mizu_position", 0);
    }

    private void initData() {
        initPowerList();
        // Positions 1 to 4 each get their own level icon; any other value, including 0, shows the
        // level 1 icon.
        switch (position) {
            case 1:
                com.prirelia.tool.ImageLoader.load(this, R.mipmap.uikit_ic_mizu_level_1, levelIcon);
                break;
            case 2:
                com.prirelia.tool.ImageLoader.load(this, R.mipmap.uikit_ic_mizu_level_2, levelIcon);
                break;
            case 3:
                com.prirelia.tool.ImageLoader.load(this, R.mipmap.uikit_ic_mizu_level_3, levelIcon);
                break;
            case 4:
                com.prirelia.tool.ImageLoader.load(this, R.mipmap.uikit_ic_mizu_level_4, levelIcon);
                break;
            default:
                com.prirelia.tool.ImageLoader.load(this, R.mipmap.uikit_ic_mizu_level_1, levelIcon);
                break;
        }
        showMizuInfo(mizuInfo);
    }

    private void initView() {
        // payment must already be read from the arguments, or this dereference fails.
        setTitle(payment.getName());

        TextView clanInfo1 = mContentView.findViewById(R.id.tv_clan_info_1);
        TextView clanInfo2 = mContentView.findViewById(R.id.tv_clan_info_2);
        TextView clanInfo3 = mContentView.findViewById(R.id.tv_clan_info_3);

        clanInfo1.setText(ResourceManager.getInstance().getString(R.string.pay_clan_info_1));
        clanInfo2.setText(ResourceManager.getInstance().getString(R.string.pay_clan_info_2));
        clanInfo3.setText(ResourceManager.getInstance().getString(R.string.pay_clan_info_3));

        TextView openMemberEnjoy = mContentView.findViewById(R.id.tv_open_member_enjoy);
        openMemberEnjoy.setText(ResourceManager.getInstance().getString(R.string.pay_clan_open_member_enjoy));

        recyclerPower = mContentView.findViewById(R.id.recycler_power);
        avatarView = mContentView.findViewById(R.id.iv_avatar);
        endTime = mContentView.findViewById(R.id.tv_end_time);
        nicknameView = mContentView.findViewById(R.id.tv_nickname);
        levelIcon = mContentView.findViewById(R.id.iv_level);
        powerNum = mContentView.findViewById(R.id.tv_power_num);
        levelLayout = mContentView.findViewById(R.id.cl_level_layout);
        tipLayout = mContentView.findViewById(R.id.ll_tip_layout);
        tipPowerNum = mContentView.findViewById(R.id.tv_tip_power_num);
        tipSave = mContentView.findViewById(R.id.tv_tip_save);
        packageIcon = mContentView.findViewById(R.id.iv_package);
        rechargeImage = mContentView.findViewById(R.id.im_mzcz);

        powerAdapter = new VipPowerAdapter();
        recyclerPower.setAdapter(powerAdapter);

        AppImageInfoBean appImageInfoBean = AppConfigManager.getInstance().getAppInitData();
        // The recharge image loads only when app config and its recharge entry both exist;
        // otherwise the view keeps its layout default.
        if (appImageInfoBean != null && appImageInfoBean.getRecharge() != null) {
            com.prirelia.tool.ImageLoader.load(this, appImageInfoBean.getRecharge().getMzcz(), rechargeImage);
        }
    }

    /**
     * Depends on payment from readArguments and on powerAdapter and powerNum from initView. For
     * this reason initData, which calls it, runs after both.
     */
    private void initPowerList() {
        // The five fixed entries are counted up front; each later flag that is not 2 adds one, so
        // the total ranges from 5 to 10.
        powerCount = 5;
        powerList = new ArrayList<>();
        powerList.add(new VipPowerBean(1, ResourceManager.getInstance().getVipName() + "标识", R.mipmap.pay_ic_mz_power_vip));
        powerList.add(new VipPowerBean(2, "私信畅聊", R.mipmap.pay_ic_mz_power_about));
        powerList.add(new VipPowerBean(3, "赠送" + ResourceManager.getInstance().getCoinName(), R.mipmap.pay_ic_mz_power_mi));
        powerList.add(new VipPowerBean(4, "女神视频", R.mipmap.pay_ic_mz_power_video));
        powerList.add(new VipPowerBean(5, "通话折扣", R.mipmap.pay_ic_mz_power_call));
        // Example: fid_open 2 and the other four flags 1 give 5 + 4 = 9, shown as "专属特权 9/10". A
        // flag of 2 picks the non-"normal" icon and adds nothing to the count.
        if (payment.getFid_open() == 2) {
            powerList.add(new VipPowerBean(10, "尊贵靓号", R.mipmap.pay_ic_mz_power_good_mobile));
        } else {
            powerCount++;
            powerList.add(new VipPowerBean(10, "尊贵靓号", R.mipmap.pay_ic_mz_power_good_mobile_normal));
        }
        if (payment.getOnline_notice() == 2) {
            // For types 6 to 9, a flag of 2 also passes an extra false argument, and the
            // three-argument form does not pass it.
            powerList.add(new VipPowerBean(6, "上线通知", R.mipmap.pay_ic_mz_power_notice, false));
        } else {
            powerCount++;
            powerList.add(new VipPowerBean(6, "上线通知", R.mipmap.pay_ic_mz_power_notice_normal));
        }
        if (payment.getRecharge_notice() == 2) {
            powerList.add(new VipPowerBean(7, "充值隐身", R.mipmap.pay_ic_mz_power_up, false));
        } else {
            powerCount++;
            powerList.add(new VipPowerBean(7, "充值隐身", R.mipmap.pay_ic_mz_power_up_normal));
        }
        if (payment.getGift_notice() == 2) {
            powerList.add(new VipPowerBean(8, "礼物隐身", R.mipmap.pay_ic_mz_power_gift, false));
        } else {
            powerCount++;
            powerList.add(new VipPowerBean(8, "礼物隐身", R.mipmap.pay_ic_mz_power_gift_normal));
        }
        if (payment.getHide_notice() == 2) {
            powerList.add(new VipPowerBean(9, "上线隐身", R.mipmap.pay_ic_mz_power_online, false));
        } else {
            powerCount++;
            powerList.add(new VipPowerBean(9, "上线隐身", R.mipmap.pay_ic_mz_power_online_normal));
        }
        powerAdapter.setNewData(powerList);
        // The fragment itself handles taps, so item clicks reach onItemClick below.
        powerAdapter.setOnItemClickListener(this);
        powerNum.setText("专属特权 " + powerCount + "/10");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_fragment_mizu_vip;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        // Order matters: initView needs payment, and initData needs the views and adapter that
        // initView creates.
        readArguments();
        initView();
        initData();
    }


    /**
     * Reads the position and powerCount fields, so it must run after initPowerList has set the
     * count.
     */
    public void showMizuInfo(MizuInfo mizuInfo) {
        // The member card shows only when this page's tier equals the member's level and an end
        // time exists; otherwise the savings tip shows.
        if (position != mizuInfo.getLevel()
                || TextUtils.isEmpty(mizuInfo.getEndTime())) {
            levelLayout.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
            tipPowerNum.setText(String.valueOf(powerCount));
            // The difference is a double, so original "298" and price "198" give "年预计可省100.0元",
            // including the decimal.
            tipSave.setText("年预计可省" + (Double.parseDouble(payment.getOriginal_price()) - Double.parseDouble(payment.getPrice())) + "元");
            // There is no default case, so a position outside 1 to 4 leaves the package icon as
            // the layout sets it.
            switch (position) {
                case 1:
                    packageIcon.setImageResource(R.mipmap.pay_ic_mizu_package_month);
                    break;
                case 2:
                    packageIcon.setImageResource(R.mipmap.pay_ic_mizu_package_quarter);
                    break;
                case 3:
                    packageIcon.setImageResource(R.mipmap.pay_ic_mizu_package_half_year);
                    break;
                case 4:
                    packageIcon.setImageResource(R.mipmap.pay_ic_mizu_package_year);
                    break;
            }
        } else {
            levelLayout.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
            com.prirelia.tool.ImageLoader.load(this, mizuInfo.getAvatar(), avatarView);
            nicknameView.setText(mizuInfo.getNickname());
            endTime.setText("有效期至 " + mizuInfo.getEndTime());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        VipPowerBean item = powerAdapter.getItem(position);
        // Type 10 always navigates, whatever its clickable state; other types open a dialog only
        // if clickable.
        if (item.getType() == 10) {
            Router.getInstance().build("guotangapp://com.guotang.nblive/user_info/good_mobile").navigation(mActivity);
        } else {
            if (item.isClickable())
                showPowerDialog(item.getType());
        }
    }

    public void showPowerDialog(int type) {

        MizuPowerDialog dialogFragment = MizuPowerDialog.newInstance(type);
        dialogFragment.setOnClickListener(new MizuPowerDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick() {
                ((MiZuVipActivity) mActivity).submitPay();
            }
        });
        dialogFragment.show(getChildFragmentManager(), MizuPowerDialog.class.getSimpleName());
    }

}
