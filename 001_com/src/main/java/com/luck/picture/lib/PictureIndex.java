/*
 * Picks media for a caller through the picture selector. An intent's "type" and max-count extras
 * configure the gallery. Its result is answered with the chosen file paths, and the activity then
 * closes without a transition. The picker is launched with request code 188, and onActivityResult
 * acts only on that code.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureIndex extends YRBaseActivity {


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        // Type 0, or any value other than 1 or 2, allows all media; 1 allows only images and 2
        // only videos. A missing extra reads as 0.
        int type = getIntent().getIntExtra("type",0);
        // Both limits default to 1 when the caller omits them.
        int maxImageSelectNumber = getIntent().getIntExtra("enable_select_image_max_num",1);
        int maxVideoSelectNumber = getIntent().getIntExtra("enable_select_video_max_num",1);

        int mChooseMode;
        switch (type){
            case 0:
                mChooseMode = PictureMimeType.ofAll();
                break;
            case 1:
                mChooseMode = PictureMimeType.ofImage();
                break;
            case 2:
                mChooseMode = PictureMimeType.ofVideo();
                break;
            default:
                mChooseMode = PictureMimeType.ofAll();
                break;
        }

        // Each following call sets one option on this same model, so all of them must come before
        // forResult, which starts the gallery.
        PictureSelectionModel selectionCreator = PictureSelector.create(PictureIndex.this)
                .openGallery(mChooseMode);

        selectionCreator.enableCrop(true);

        selectionCreator.compress(true);

        selectionCreator.withAspectRatio(1,1);

        selectionCreator.minSelectNum(1);

        selectionCreator.maxSelectNum(maxImageSelectNumber);

        selectionCreator.maxVideoSelectNum(maxVideoSelectNumber);

        selectionCreator.imageSpanCount(4);

        selectionCreator.isCamera(true);

        selectionCreator.videoMaxSecond(20);

        selectionCreator.videoMinSecond(5);

        selectionCreator.recordVideoSecond(20);

        selectionCreator.selectionMode(2);

        // This request code must match the case in onActivityResult, or the selection is never
        // handled.
        selectionCreator.forResult(188);


    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancel, finishes without calling setResult, so the
        // caller gets Android's default canceled result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                //图片选择
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                    Intent it = new Intent();
                    ArrayList<String> path = new ArrayList<>();
                    // one path per selected item, chosen by the item's two flags
                    for (LocalMedia select : selectList) {
                        // Cut alone takes the cut path, compressed (with or without cut) takes the
                        // compressed path, and neither takes the original path.
                        if (select.isCut() && !select.isCompressed()) {
                            path.add(select.getCutPath());
                        } else if (select.isCompressed() || (select.isCut() && select.isCompressed())) {
                            path.add(select.getCompressPath());
                        } else {
                            path.add(select.getPath());
                        }

                    }
                    // For example, a cut-only item A and a plain item B give the list [cut path of
                    // A, original path of B].
                    it.putExtra("extra_result_selection_path", path);
                    // The first path is also sent under its own key, but only when it is non-null.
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
        // Calling this after super.finish suppresses the exit animation for every finish,
        // including the ones in onActivityResult.
        overridePendingTransition(0, 0);
    }
}
