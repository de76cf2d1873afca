package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the picker configured from the intent extras and returns the chosen paths to the caller,
 * then closes with no animation.
 */
public class PictureIndex extends YRBaseActivity {


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        int type = getIntent().getIntExtra("type",0);
        // Both limits default to 1 when the caller sends no extra.
        int maxImageSelectNumber = getIntent().getIntExtra("enable_select_image_max_num",1);
        int maxVideoSelectNumber = getIntent().getIntExtra("enable_select_video_max_num",1);

        int mChooseMode;
        // Type 0, 1 and 2 pick a mode; any other value falls back to the type 0 mode.
        switch (type){
            case 0:
                mChooseMode = com.luck.picture.lib.config.ggnggaagonun_2.gonaougata();
                break;
            case 1:
                mChooseMode = com.luck.picture.lib.config.ggnggaagonun_2.uagggatggonna();
                break;
            case 2:
                mChooseMode = com.luck.picture.lib.config.ggnggaagonun_2.ggnggaagonun();
                break;
            default:
                mChooseMode = com.luck.picture.lib.config.ggnggaagonun_2.gonaougata();
                break;
        }

        ggnggaagonun_2 selectionCreator = uaugouan_2.ggnggaagonun(PictureIndex.this)
                .uaugouan(mChooseMode);

        selectionCreator.ggnggaagonun(true);

        selectionCreator.uaugouan(true);

        selectionCreator.ggnggaagonun(1,1);

        selectionCreator.gognutggatttg(1);

        selectionCreator.gonaougata(maxImageSelectNumber);

        selectionCreator.uagggatggonna(maxVideoSelectNumber);

        selectionCreator.uaugouan(4);

        selectionCreator.uagggatggonna(true);

        selectionCreator.uattaatt(20);

        selectionCreator.ugtugoagougut(5);

        selectionCreator.gngounut(20);

        selectionCreator.utagntt(2);

        // 188 is the same request code handled in onActivityResult; change both together.
        selectionCreator.ggnggaagonun(188);


    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result closes without setting a result, so the caller sees RESULT_CANCELED.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                //图片选择
                case 188:
                    List<LocalMedia> selectList = uaugouan_2.ggnggaagonun(data);

                    Intent it = new Intent();
                    ArrayList<String> path = new ArrayList<>();
                    // one path per selected item, chosen by the item's two flags
                    for (LocalMedia select : selectList) {
                        // First flag alone takes uaugouan(), the second flag (with or without the
                        // first) takes ggnggaagonun(), and neither takes utagntt().
                        if (select.uogutagto() && !select.uutgtgogtuo()) {
                            path.add(select.uaugouan());
                        } else if (select.uutgtgogtuo() || (select.uogutagto() && select.uutgtgogtuo())) {
                            path.add(select.ggnggaagonun());
                        } else {
                            path.add(select.utagntt());
                        }

                    }
                    it.putExtra("extra_result_selection_path", path);
                    if (path.get(0) != null) {
                        it.putExtra("extra_result_selection_path_first", path.get(0));
                    }
                    setResult(Activity.RESULT_OK,it);
                    finish();
                    break;
            }
        } else {
            finish();
        }


    }



    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() so the zero resources replace the exit transition.
        overridePendingTransition(0, 0);
    }
}
