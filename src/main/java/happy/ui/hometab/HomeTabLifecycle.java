package happy.ui.hometab;

import android.support.annotation.NonNull;

/**
 * Callbacks a home tab component receives from its host: lifecycle steps, permission results and a
 * visibility flag.
 */
public interface HomeTabLifecycle {

    /**
     * 绑定生命周期
     */
    void bindLifecycle();

    /**
     * 开始
     */
    void onStart();

    /**
     * 恢复
     */
    void onResume();

    /**
     * 暂停
     */
    void onPause();

    /**
     * 销毁
     */
    void onDestroy();

    /**
     * 请求回调
     *
     * @param requestCode  请求code
     * @param permissions  请求权限
     * @param grantResults 授权结果
     */
    void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    /**
     * 可视状态回调
     */
    void onVisibilityChanged(boolean isVisible);
}
