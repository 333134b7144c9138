/*
 * Web page fragment, routed at /pxx/h5page, that runs the base web view setup and then may add a
 * navigation bar margin to its container view.
 */
package com.velnovio.dev;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.common.compat.DeviceCompat;
import com.base.common.web.ui.BaseWebViewFragment;
import com.velnovio.base.utils.NavigationBarUtils;
import com.velnovio.proxy.Services;

@Route(path = "/pxx/h5page")
public class H5PageActivity extends BaseWebViewFragment {


      @Override
    protected void initView(View parent) {
        super.initView(parent);

        boolean isWhitelistedTablet = false;
        if (Services.getFeatureSwitch().isEnabled() && DeviceCompat.INSTANCE.isSupportedDevice()) {
            isWhitelistedTablet = true;
        }

        // The margin is skipped only when the feature switch is on and the device is not
        // supported. With the switch off, the margin is always applied.
        if (!Services.getFeatureSwitch().isEnabled() || isWhitelistedTablet) {
            NavigationBarUtils.INSTANCE
                    .applyNavigationBarMargin(getContainerView(), getActivity());
        }
    }
}
