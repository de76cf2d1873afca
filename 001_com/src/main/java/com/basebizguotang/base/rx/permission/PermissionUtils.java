package com.basebizguotang.base.rx.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Runtime permissions as a stream: request emits true once every permission asked for is
 * granted, false otherwise. The page's onRequestPermissionsResult hands the answer back.
 */
public class PermissionUtils {
    private static final SparseArray<PublishSubject<Boolean>> pending = new SparseArray<>();
    private static int nextRequestCode = 0x4F00;
    private final Context context;

    public PermissionUtils(Context context) {
        this.context = context;
    }

    public boolean isGranted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean all = true;
        for (String permission : permissions) {
            all &= isGranted(permission);
        }
        if (all || !(context instanceof Activity)) {
            return Observable.just(all);
        }
        PublishSubject<Boolean> result = PublishSubject.create();
        int requestCode = nextRequestCode++;
        pending.put(requestCode, result);
        ((Activity) context).requestPermissions(permissions, requestCode);
        return result;
    }

    /**
     * Whether the system would still show its dialog for the permission: false once the user has
     * refused it for good (and before it was ever asked).
     */
    public boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PublishSubject<Boolean> result = pending.get(requestCode);
        if (result == null) {
            return;
        }
        pending.remove(requestCode);
        boolean all = grantResults.length > 0;
        for (int grant : grantResults) {
            all &= grant == PackageManager.PERMISSION_GRANTED;
        }
        result.onNext(all);
        result.onComplete();
    }
}
