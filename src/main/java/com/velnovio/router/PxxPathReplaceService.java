/*
 * ARouter path-replacement service that hands every path and uri back unchanged, so routing
 * targets are never rewritten.
 */
package com.velnovio.router;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.velnovio.proxy.Services;

/**
 * The Route annotation lets ARouter discover this class as its PathReplaceService.
 */
@Route(path = "/path/PxxPathReplaceService")
public class PxxPathReplaceService implements PathReplaceService {

    /**
     * For normal path.
     *
     * @param path raw path
     */
    @Override
    public String forString(String path) {
        Services.getFeatureSwitch().isEnabled();
        return path;
    }

    /**
     * For uri type.
     *
     * @param uri raw uri
     */
    @Override
    public Uri forUri(Uri uri) {
        return uri;
    }

    /**
     * No per-context setup is needed, because neither forString nor forUri keeps state.
     */
    @Override
    public void init(Context context) {

    }
}
