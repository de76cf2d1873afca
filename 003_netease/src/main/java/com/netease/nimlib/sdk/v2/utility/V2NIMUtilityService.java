package com.netease.nimlib.sdk.v2.utility;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.utility.option.V2NIMExportMessageOption;
import com.netease.nimlib.sdk.v2.utility.option.V2NIMImportMessageOption;

/**
 * 工具类服务
 */
public interface V2NIMUtilityService {

    /**
     * 点对点消息迁移导出数据表接口。
     *
     * @param model 导出数据的配置
     * @param successCallback   成功回调，返回导出的数据文件路径
     * @param failureCallback   失败回调
     * @param progressCallback  进度回调
     */
    void exportMessagesToPath(V2NIMExportMessageOption model,
                              V2NIMSuccessCallback<String> successCallback,
                              V2NIMFailureCallback failureCallback,
                              V2NIMProgressCallback progressCallback);

    /**
     * 点对点消息迁移导入数据文件接口。
     *
     * @param model 导入数据的配置
     * @param successCallback   成功回调
     * @param failureCallback   失败回调
     * @param progressCallback  进度回调
     */
    void importMessagesFromPath(V2NIMImportMessageOption model,
                              V2NIMSuccessCallback<Void> successCallback,
                              V2NIMFailureCallback failureCallback,
                              V2NIMProgressCallback progressCallback);

    /**
     * 取消导入和导出的数据任务
     */
    void cancelMigrateMessages();
}
